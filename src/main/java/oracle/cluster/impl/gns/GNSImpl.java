/*
 * Implements GNS operations by combining three things. The CRS resource holds the configuration
 * attributes and, through SoftwareModuleImpl, the state and the enable flags. GNSVIPImpl holds the
 * VIP, and static GNSClient calls reach the daemon. Almost every call goes through call(), which
 * turns checked failures into GNSException. m_clusterType caches the role read at construction and
 * is refreshed wherever the role attribute is rewritten. When starting, the VIP comes online
 * before the GNS resource, and the daemon is served after it. When stopping, the daemon shuts down
 * before the resource, and the VIP stops after the GNS.
 */
package oracle.cluster.impl.gns;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.credentials.GNSProperties;
import oracle.cluster.crs.CRSException;
import oracle.cluster.crs.CRSResource;
import oracle.cluster.crs.RelocateException;
import oracle.cluster.gns.GNS;
import oracle.cluster.gns.GNSDomainAlreadyExistsException;
import oracle.cluster.gns.GNSException;
import oracle.cluster.gns.GNSParameter;
import oracle.cluster.gns.GNSRole;
import oracle.cluster.gns.GNSVIP;
import oracle.cluster.impl.common.SoftwareModuleImpl;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceLiterals;
import oracle.cluster.impl.crs.ResourcePermissionsImpl;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.nodeapps.Network;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.server.Node;
import oracle.cluster.server.ServerFactory;
import oracle.cluster.util.AlreadyDisabledException;
import oracle.cluster.util.AlreadyEnabledException;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.AlreadyStoppedException;
import oracle.cluster.util.CompositeOperationException;
import oracle.cluster.util.NotExistsException;
import oracle.cluster.util.NotRunningException;
import oracle.gridnamingservice.AdvertiseRecord;
import oracle.gridnamingservice.GNSClient;
import oracle.gridnamingservice.GNSClusterTypes;
import oracle.gridnamingservice.GNSInfo;
import oracle.gridnamingservice.QueryTypes;
import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.nodeapps.IPAddressUtil;
import oracle.ops.mgmt.nodeapps.NodeException;
import oracle.ops.mgmt.nodeapps.VIPAddress;
import oracle.ops.mgmt.nodeapps.config.NodeApps;

/**
 * The GNS over its resource ora.gns, which keeps its configuration, its VIP, and its daemon,
 * which keeps its domains and records and runs while the resource is online.
 */
class GNSImpl extends SoftwareModuleImpl implements GNS
{
  private final GNSVIPImpl m_vip;
  /**
   * Must be updated together with every write of GNS_ROLE, as modifyRole and importCredentials do,
   * or getClusterType goes stale.
   */
  private GNSClusterTypes m_clusterType;

  GNSImpl(CRSResourceImpl resource, GNSVIPImpl vip) throws CRSException
  {
    m_crsResource = resource;
    m_vip = vip;
    m_clusterType = clusterType(resource.getAttributeValue(ResourceType.GNS.GNS_ROLE.name()));
  }

  /** An operation on the GNS. */
  private interface Call<T>
  {
    T run() throws Exception;
  }

  /** The result of the operation; a failure other than GNSException is wrapped in one. */
  private static <T> T call(Call<T> call) throws GNSException
  {
    // A GNSException keeps its own type and a RuntimeException is not wrapped; only other checked
    // failures become GNSException.
    try
    {
      return call.run();
    }
    catch (GNSException | RuntimeException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new GNSException(e);
    }
  }

  private static GNSClusterTypes clusterType(String role)
  {
    // "CLIENT" gives CLIENT; any other value, including PRIMARY, null or an unknown role, gives
    // SERVER.
    return GNSRole.CLIENT.name().equals(role) ? GNSClusterTypes.CLIENT : GNSClusterTypes.SERVER;
  }

  private String attr(Enum<?> attr) throws GNSException
  {
    return call(() -> m_crsResource.getAttributeValue(attr.name()));
  }

  @Override
  public Network network() throws GNSException
  {
    return call(m_vip::network);
  }

  @Override
  public InetAddress address() throws GNSException
  {
    // Takes the first of the VIP's addresses. An empty array raises
    // ArrayIndexOutOfBoundsException, which call passes through unwrapped.
    return call(() -> m_vip.address().getAddresses()[0]);
  }

  @Override
  public Map<IPAddressUtil.IPAddrType, InetAddress> addresses() throws GNSException
  {
    return call(() -> {
      Map<IPAddressUtil.IPAddrType, InetAddress> addresses = new LinkedHashMap<IPAddressUtil.IPAddrType, InetAddress>();
      // putIfAbsent keeps the first address of each family in order. For example, [v4a, v6a, v4b]
      // gives {IPv4=v4a, IPv6=v6a}.
      for (InetAddress ip : m_vip.address().getAddresses())
        addresses.putIfAbsent(ip instanceof Inet6Address ? IPAddressUtil.IPAddrType.IPv6 : IPAddressUtil.IPAddrType.IPv4, ip);
      return addresses;
    });
  }

  /** The name (or address) of its VIP, by which its clients reach it. */
  @Override
  public String getGNSName() throws GNSException
  {
    return call(() -> m_vip.address().toString());
  }

  @Override
  public boolean isRunning() throws GNSException
  {
    return call(() -> super.isRunning());
  }

  @Override
  public boolean isRunning(Node node) throws GNSException
  {
    return call(() -> super.isRunning(node));
  }

  @Override
  public void start() throws AlreadyRunningException, SoftwareModuleException
  {
    start(null, 0);
  }

  @Override
  public void start(int swcStartOption) throws AlreadyRunningException, SoftwareModuleException
  {
    start(null, swcStartOption);
  }

  @Override
  public void start(Node node) throws AlreadyRunningException, SoftwareModuleException
  {
    start(node, 0);
  }

  /** Brings the VIP online if it is not, then the GNS with its daemon at the VIP. */
  @Override
  public void start(Node node, int startoption) throws AlreadyRunningException, SoftwareModuleException
  {
    // The VIP is started on the same node, or where CRS places it when the node is null, only if
    // it is not already online.
    if (!m_vip.isRunning())
      m_vip.start(node);
    super.start(node);
    try
    {
      call(() -> {
        // The daemon serves on the VIP's first address and under the name of the first node that
        // the resource runs on. If this fails, the resource is stopped with force so it is not
        // left online without a daemon.
        GNSClient.serve(address(), m_crsResource.fetchRunningNodes().get(0).getName());
        return null;
      });
    }
    catch (GNSException e)
    {
      super.stop(true);
      throw e;
    }
  }

  @Override
  public void stop(boolean force) throws SoftwareModuleException
  {
    // The daemon is shut down before the resource stops; if the shutdown fails, the resource is
    // not stopped.
    call(() -> {
      GNSClient.shutdown();
      return null;
    });
    super.stop(force);
  }

  @Override
  public void stop(Node node, boolean force) throws SoftwareModuleException
  {
    // Does nothing when the GNS is not running on the node.
    if (isRunning(node))
      stop(force);
  }

  /** Stops the GNS and its VIP; AlreadyStoppedException if the GNS does not run on the node. */
  @Override
  public void stopResourcesWarnIfExists(Node node, boolean force) throws GNSException, AlreadyStoppedException
  {
    // Checked before anything stops. The VIP is stopped only after the GNS has stopped.
    if (!isRunning(node))
      throw new AlreadyStoppedException(PrCrMsgID.RES_NOT_RUNNING_ON, m_crsResource.entityName(), node);
    call(() -> {
      stop(force);
      m_vip.stop(force);
      return null;
    });
  }

  @Override
  public void relocateTo(Node node) throws NotRunningException, RelocateException
  {
    try
    {
      if (!isRunning())
        throw new NotRunningException(PrCrMsgID.RES_NOT_RUNNING, m_crsResource.entityName());
      // Looking up the target node checks the name first, so an unknown node fails with nothing
      // stopped. start(node) then brings the VIP up on that node before the GNS.
      ServerFactory.getInstance().getNode(node.getName());
      stop(false);
      m_vip.stop(false);
      start(node);
    }
    catch (SoftwareModuleException | AlreadyRunningException | NodeException e)
    {
      throw new RelocateException(e);
    }
  }

  @Override
  public void addDomain(String domainName, String denied, String allowed)
      throws GNSDomainAlreadyExistsException, GNSException
  {
    // The parameters arrive as denied, then allowed, and are passed to GNSClient as allowed, then
    // denied. A false result means the domain already exists.
    if (!call(() -> GNSClient.addDomain(domainName, allowed, denied)))
      throw new GNSDomainAlreadyExistsException(PrCrMsgID.GNS_DOMAIN_EXISTS, domainName);
  }

  @Override
  public void add(String nodeName, String labelName) throws GNSDomainAlreadyExistsException, GNSException
  {
    add(nodeName, labelName, null);
  }

  /** Advertises the label with the address of the node, or of the node's VIP (ora.NODE.vip) if a VIP network is given. */
  @Override
  public void add(String nodeName, String labelName, Network vipNet)
      throws GNSDomainAlreadyExistsException, GNSException
  {
    // Any existing record under the label, of any type, blocks the add.
    if (!call(() -> GNSClient.records(labelName, null)).getRecords().isEmpty())
      throw new GNSDomainAlreadyExistsException(PrCrMsgID.GNS_NAME_EXISTS, labelName);
    call(() -> {
      CRSFactoryImpl cf = CRSFactoryImpl.getInstance();
      // Without vipNet, the node name itself is resolved. With vipNet, the USR_ORA_VIP attribute
      // of "ora.<node>.vip" is resolved, for example "ora.n1.vip" for node "n1". vipNet only
      // selects the branch.
      InetAddress ip = InetAddress.getByName(vipNet == null ? nodeName
          : ((CRSResourceImpl) cf.get(cf.create(ResourceLiterals.NAME.toString(), "ora." + nodeName + ".vip")))
              .getAttributeValue(ResourceType.GNSVIP.USR_ORA_VIP.name()));
      // An IPv6 address gets an AAAA record and any other address an A record.
      GNSClient.advertise(new AdvertiseRecord(labelName, ip instanceof Inet6Address ? "AAAA" : "A", ip.getHostAddress()));
      return null;
    });
  }

  /** Delegates the domain to the secondary name server of the label. */
  @Override
  public void addSecondary(String labelName, String domainName) throws GNSException
  {
    advertiseRecord(new AdvertiseRecord(domainName, "NS", labelName));
  }

  @Override
  public void removeDomain(String domainName) throws AlreadyRunningException, GNSException
  {
    // Domains are removed only while the GNS is stopped.
    if (isRunning())
      throw new AlreadyRunningException(PrCrMsgID.RES_ALREADY_RUNNING, m_crsResource.entityName());
    if (!call(() -> GNSClient.removeDomain(domainName)))
      throw new GNSException(PrCrMsgID.GNS_NAME_NOT_FOUND, domainName);
  }

  /** Enables the GNS and its VIP. */
  @Override
  public void enable() throws AlreadyEnabledException, GNSException
  {
    enable(false);
  }

  @Override
  public void enable(boolean withoutVIP) throws AlreadyEnabledException, GNSException
  {
    try
    {
      super.enable();
      // The VIP is enabled after the GNS, so if enabling the GNS fails, the VIP is left as it was.
      if (!withoutVIP)
        m_vip.enable();
    }
    catch (SoftwareModuleException e)
    {
      throw new GNSException(e);
    }
  }

  @Override
  public void enable(Node node, boolean enableVIP) throws AlreadyEnabledException, GNSException
  {
    try
    {
      super.enable(List.of(node));
      if (enableVIP)
        m_vip.enable(List.of(node));
    }
    catch (CompositeOperationException | SoftwareModuleException e)
    {
      throw new GNSException(e);
    }
  }

  /** Disables the GNS, not its VIP. */
  @Override
  public void disable() throws AlreadyDisabledException, GNSException
  {
    disable(false);
  }

  @Override
  public void disable(boolean disableVIP) throws AlreadyDisabledException, GNSException
  {
    try
    {
      super.disable();
      if (disableVIP)
        m_vip.disable();
    }
    catch (SoftwareModuleException e)
    {
      throw new GNSException(e);
    }
  }

  @Override
  public void disable(Node node, boolean disableVIP) throws AlreadyDisabledException, GNSException
  {
    try
    {
      super.disable(List.of(node));
      if (disableVIP)
        m_vip.disable(List.of(node));
    }
    catch (CompositeOperationException | SoftwareModuleException e)
    {
      throw new GNSException(e);
    }
  }

  /** Removes the GNS, running or not, with its data; not its VIP. */
  @Override
  public void remove() throws GNSException
  {
    remove(false);
  }

  @Override
  public void remove(boolean force) throws GNSException
  {
    call(() -> {
      // The resource is removed with force first, then the daemon is shut down and its data
      // cleared. The VIP resource is removed only with force.
      super.remove(true);
      GNSClient.shutdown();
      GNSClient.clear();
      if (force)
        m_vip.remove(true);
      return null;
    });
  }

  @Override
  public void advertiseRecord(AdvertiseRecord record) throws GNSException
  {
    call(() -> {
      GNSClient.advertise(record);
      return null;
    });
  }

  @Override
  public void deleteRecord(AdvertiseRecord record) throws GNSException
  {
    // A false result means no such record existed.
    if (!call(() -> GNSClient.delete(record)))
      throw new GNSException(PrCrMsgID.GNS_NAME_NOT_FOUND, record);
  }

  @Override
  public void deleteName(String label) throws GNSException
  {
    // Whatever deleteName returns is discarded, so a label that does not exist is not reported.
    call(() -> GNSClient.deleteName(label));
  }

  @Override
  public String resolve(String name) throws GNSException
  {
    String address = call(() -> GNSClient.resolve(name));
    // A null answer means the name is unknown.
    if (address == null)
      throw new GNSException(PrCrMsgID.GNS_NAME_NOT_FOUND, name);
    return address;
  }

  @Override
  public void validate(String name) throws GNSException
  {
    // The name is valid only when no record of any type exists under it.
    if (!call(() -> GNSClient.records(name, null)).getRecords().isEmpty())
      throw new GNSException(PrCrMsgID.GNS_NAME_EXISTS, name);
  }

  @Override
  public String query(QueryTypes queryType) throws GNSException
  {
    return call(() -> GNSClient.query(queryType));
  }

  @Override
  public GNSInfo query(QueryTypes[] opsToPerform, int columnSize) throws GNSException
  {
    // Each type is queried separately, in array order, and the first failure aborts the whole
    // result.
    GNSInfo info = new GNSInfo(columnSize);
    for (QueryTypes queryType : opsToPerform)
      info.put(queryType, query(queryType));
    return info;
  }

  @Override
  public String getQueryResult(GNSInfo info, QueryTypes queryType) throws GNSException
  {
    String result = info.getResult(queryType);
    if (result == null)
      throw new GNSException(PrCrMsgID.INVALID_PARAM_VALUE, queryType);
    return result;
  }

  @Override
  public void setTraceLevel(int level) throws GNSException
  {
    // Both bounds are inclusive.
    if (level < GNS_LOG_LEVEL_MIN || level > GNS_LOG_LEVEL_MAX)
      throw new GNSException(PrCrMsgID.INVALID_PARAM_VALUE, "level");
    call(() -> {
      GNSClient.setTraceLevel(level);
      return null;
    });
  }

  @Override
  public void setParameterList(ArrayList<GNSParameter> params) throws GNSException
  {
    call(() -> {
      // Parameters are set in list order; a failure partway leaves the earlier ones applied.
      for (GNSParameter param : params)
        GNSClient.setParameter(param.getName(), param.getValue());
      return null;
    });
  }

  @Override
  public GNSVIP modifyVIP(VIPAddress address) throws GNSException
  {
    return modifyVIP(address, false);
  }

  /** Moves the VIP, online, to the address, and a running GNS with it. */
  @Override
  public GNSVIP modifyVIP(VIPAddress address, boolean skipVIPReachabilityCheck) throws GNSException
  {
    // The address is checked before anything stops.
    if (!skipVIPReachabilityCheck)
      GNSVIPImpl.checkUnused(address);
    // The state is captured before the stop, so the GNS is restarted only if it was running. If
    // the VIP change fails, it is not restarted.
    boolean running = isRunning();
    if (running)
      call(() -> {
        stop(false);
        return null;
      });
    call(() -> {
      m_vip.modify(address);
      if (running)
        start();
      return null;
    });
    return m_vip;
  }

  /** Takes the credentials that the client data holds. */
  @Override
  public void modifyClientData(String clientData) throws GNSException
  {
    // The subdomain, the role and the daemon's domain are taken from the credentials before
    // CLIENT_DATA is written. If the import fails, CLIENT_DATA is unchanged.
    importCredentials(clientData);
    call(() -> {
      m_crsResource.update(new ResourceAttribute(ResourceType.GNS.CLIENT_DATA.name(), clientData));
      return null;
    });
  }

  @Override
  public void modifyRole(GNSRole newRole) throws GNSException
  {
    modifyRole(newRole, true);
  }

  /** Sets the role; a running GNS takes it at once (restarting) if waitForFinish, else at its next start. */
  @Override
  public void modifyRole(GNSRole newRole, boolean waitForFinish) throws GNSException
  {
    call(() -> {
      m_crsResource.update(new ResourceAttribute(ResourceType.GNS.GNS_ROLE.name(), newRole.name()));
      // The cache is refreshed only after the attribute write has succeeded.
      m_clusterType = clusterType(newRole.name());
      // The restart goes through stop(false) and then start(), and start() brings the VIP back
      // online if needed.
      if (waitForFinish && isRunning())
      {
        stop(false);
        start();
      }
      return null;
    });
  }

  @Override
  public void modify(String subDomain, String[] allowedNetworks, String[] deniedNetworks) throws GNSException
  {
    // The subdomain must match the configured one, and only then must the GNS be running.
    validateSubdomain(subDomain);
    if (!isRunning())
      throw new GNSException(PrCrMsgID.RES_NOT_RUNNING, m_crsResource.entityName());
    if (!call(() -> GNSClient.modifyDomain(subDomain, String.join(",", allowedNetworks), String.join(",", deniedNetworks))))
      throw new GNSException(PrCrMsgID.GNS_NAME_NOT_FOUND, subDomain);
  }

  /** GNSException unless the subdomain is the one that the GNS serves. */
  void validateSubdomain(String subdomain) throws GNSException
  {
    // One trailing dot is dropped and case is ignored, so "Sub.Example.com." matches
    // "sub.example.com". getSubdomain throws when no subdomain is configured.
    if (!subdomain.replaceAll("\\.$", "").equalsIgnoreCase(getSubdomain()))
      throw new GNSException(PrCrMsgID.GNS_SUBDOMAIN_INVALID, subdomain, getSubdomain());
  }

  @Override
  public CRSResource crsResource() throws NotExistsException, GNSException
  {
    try
    {
      return super.crsResource();
    }
    catch (SoftwareModuleException e)
    {
      throw new GNSException(e);
    }
  }

  /** Exports the credentials for a client. */
  @Override
  public void exportCredentials(String targetLoc) throws GNSException
  {
    exportCredentials(targetLoc, GNSRole.CLIENT);
  }

  /** Exports the credentials for the role, of the version of the GNS. */
  @Override
  public void exportCredentials(String targetLoc, GNSRole role) throws GNSException
  {
    // The version comes from the resource's VERSION attribute, so credentials match the version
    // registered for this GNS.
    exportCredentials(targetLoc, role, call(() -> Version.getVersion(attr(ResourceType.ClusterResource.VERSION))));
  }

  @Override
  public void exportCredentials(String targetLoc, GNSRole role, Version version) throws GNSException
  {
    call(() -> {
      GNSClient.exportCredentials(targetLoc, role.name(), version.toString());
      return null;
    });
  }

  /** Serves the subdomain of the credentials, in their role. */
  @Override
  public void importCredentials(String srcLoc) throws GNSException
  {
    call(() -> {
      GNSProperties credentials = new GNSProperties(srcLoc);
      // Both attributes are written in one update. The result of addDomain is ignored, so a domain
      // that is already served is not an error.
      m_crsResource.update(new ResourceAttribute(ResourceType.GNS.SUBDOMAIN.name(), credentials.getSubdomain()),
          new ResourceAttribute(ResourceType.GNS.GNS_ROLE.name(), credentials.getRole()));
      m_clusterType = clusterType(credentials.getRole());
      GNSClient.addDomain(credentials.getSubdomain(), "", "");
      return null;
    });
  }

  @Override
  public void importInstance(String srcLoc) throws GNSException
  {
    call(() -> {
      GNSClient.importInstance(srcLoc);
      return null;
    });
  }

  @Override
  public void exportInstance(String targetLoc) throws GNSException
  {
    call(() -> {
      GNSClient.exportInstance(targetLoc);
      return null;
    });
  }

  @Override
  public boolean isGNSConfigured() throws GNSException
  {
    return isGNSConfigured(true);
  }

  /** Whether the GNS serves a domain, and, if checkCRS, has its resource. */
  @Override
  public boolean isGNSConfigured(boolean checkCRS) throws GNSException
  {
    // With no domains served, the result is false without checking the resource.
    return call(() -> !GNSClient.domains().isEmpty() && (!checkCRS || isGNSResourceExist()));
  }

  @Override
  public String getSubdomain() throws GNSException
  {
    String subdomain = attr(ResourceType.GNS.SUBDOMAIN);
    // An empty value, which create stores when there is no subdomain, is treated as missing.
    if (subdomain == null || subdomain.isEmpty())
      throw new GNSException(PrCrMsgID.RES_ATTR_NOT_EXISTS, ResourceType.GNS.SUBDOMAIN.name());
    return subdomain;
  }

  /** Gives the software owner's group all rights on the GNS resource, for the services that run it. */
  @Override
  public void ntGrantAclsForTransparentHA() throws GNSException
  {
    call(() -> {
      // The ACL is built with the ROOT creator and written over the resource's ACL attribute.
      ResourcePermissionsImpl acl = CRSFactoryImpl.getInstance().createPerm(ResourceType.ACL_CREATOR.ROOT);
      acl.setPerm(ResourceType.ACL.GROUP, new NodeApps(Cluster.getLocalNode()).getGroupName(),
          ResourceType.ACL_PERM.READ, ResourceType.ACL_PERM.WRITE, ResourceType.ACL_PERM.EXECUTE);
      m_crsResource.update(new ResourceAttribute(ResourceLiterals.ACL_ATTR.toString(), acl.getAclString()));
      return null;
    });
  }

  @Override
  public void upgrade180To192() throws GNSException
  {
    upgrade("18", "19.2.0.0.0");
  }

  @Override
  public void upgrade112To121() throws GNSException
  {
    upgrade("11.2", Version.get12100Version().toString());
  }

  @Override
  public void upgrade121To122() throws GNSException
  {
    upgrade("12.1", Version.get122Version().toString());
  }

  /** Sets the VERSION of a GNS of the version from to the version to. */
  private void upgrade(String from, String to) throws GNSException
  {
    String version = attr(ResourceType.ClusterResource.VERSION);
    // The prefix must be followed by a dot. From "12.1", "12.1.0.2.0" passes but "12.10.0.0.0"
    // does not; a missing VERSION fails too.
    if (version == null || !version.startsWith(from + "."))
      throw new GNSException(PrCrMsgID.GNS_UPGRADE_INVALID, version, to);
    call(() -> {
      m_crsResource.update(new ResourceAttribute(ResourceType.ClusterResource.VERSION.name(), to));
      return null;
    });
  }

  @Override
  public boolean isGNSResourceExist() throws GNSException
  {
    return call(() -> m_crsResource.isRegistered());
  }

  @Override
  public GNSClusterTypes getClusterType()
  {
    // Returns the cached value without reading the resource.
    return m_clusterType;
  }

  @Override
  public GNSRole getGNSInstanceRole() throws GNSException
  {
    // A role value with no GNSRole constant raises an unchecked exception, which is not wrapped
    // because it is raised outside call.
    return GNSRole.valueOf(attr(ResourceType.GNS.GNS_ROLE));
  }

  @Override
  public int getSerialNumber() throws GNSException
  {
    // The serial number comes from the daemon, not from the resource.
    return call(GNSClient::serial);
  }
}
