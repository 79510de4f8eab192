/*
 * Singleton entry point for GNS administration. It builds attribute lists through CRSFactoryImpl
 * to register the VIP resource and the GNS resource, and finds them again by name to wrap them in
 * GNSVIPImpl and GNSImpl. Most operations go to a GNSImpl that gns() looks up afresh on each call,
 * while cluster and record queries call GNSClient directly. SRV lookups use JNDI's DNS provider
 * against the VIP. The VIP must exist before the GNS, whose start dependency names it.
 */
package oracle.cluster.impl.gns;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.InitialDirContext;

import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.credentials.GNSProperties;
import oracle.cluster.crs.CRSException;
import oracle.cluster.gns.GNS;
import oracle.cluster.gns.GNSClusterInformation;
import oracle.cluster.gns.GNSDomainAlreadyExistsException;
import oracle.cluster.gns.GNSException;
import oracle.cluster.gns.GNSQueryTypes;
import oracle.cluster.gns.GNSRole;
import oracle.cluster.gns.GNSVIP;
import oracle.cluster.gns.GNSVIPException;
import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceLiterals;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.nodeapps.Network;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.NotExistsException;
import oracle.gridnamingservice.GNSClient;
import oracle.gridnamingservice.GNSClusterTypes;
import oracle.gridnamingservice.GNSInfo;
import oracle.gridnamingservice.GNSRecordList;
import oracle.gridnamingservice.QueryTypes;
import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.has.VIPNotFoundException;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.nodeapps.VIPAddress;
import oracle.ops.mgmt.trace.Trace;

/**
 * Manages the grid naming service (GNS), its resource ora.gns, and its virtual IP address, the
 * resource ora.gnsvip.
 */
public class GNSFactoryImpl
{
  static final String GNS_RESOURCE_NAME = "ora." + ResourceLiterals.GNS;
  static final String VIP_RESOURCE_NAME = "ora." + ResourceLiterals.GNSVIP;

  /**
   * Created eagerly; getInstance only returns this instance and never throws the exceptions it
   * declares.
   */
  private static final GNSFactoryImpl s_instance = new GNSFactoryImpl();

  private GNSFactoryImpl()
  {
  }

  public static GNSFactoryImpl getInstance() throws VIPNotFoundException, SoftwareModuleException
  {
    return s_instance;
  }

  /** Gives the GNS VIP resource its dependencies from the templates in the attributes to write. */
  public void upgradeGNSVIPDepAttrs(ResourceAttribute resName, List<ResourceAttribute> attrList,
      boolean startDep, boolean stopDep)
  {
    Trace.out("Dependencies of %s from templates", resName.getValue());
    ResourceType.setDependencies(attrList, startDep, stopDep);
  }

  public GNSVIP getVIP() throws VIPNotFoundException, GNSVIPException
  {
    try
    {
      // A new wrapper over a fresh lookup on every call. A missing resource becomes
      // VIPNotFoundException and any other CRS failure becomes GNSVIPException.
      return new GNSVIPImpl(resource(VIP_RESOURCE_NAME));
    }
    catch (NotExistsException e)
    {
      throw new VIPNotFoundException(PrCrMsgID.RES_NOT_EXISTS, VIP_RESOURCE_NAME);
    }
    catch (CRSException e)
    {
      throw new GNSVIPException(e);
    }
  }

  /** Registers the VIP at the address on the network; unless skipped, the address must not answer. */
  public GNSVIP createVIP(VIPAddress ip, Network network, Version version)
      throws GNSVIPException, AlreadyExistsException
  {
    return createVIP(ip, network, version, false);
  }

  public GNSVIP createVIP(VIPAddress ip, Network network, Version version,
      boolean skipVIPReachabilityCheck) throws GNSVIPException, AlreadyExistsException
  {
    // The address check runs before anything is registered, so an address in use fails with no
    // resource created.
    if (!skipVIPReachabilityCheck)
      GNSVIPImpl.checkUnused(ip);
    try
    {
      CRSFactoryImpl cf = CRSFactoryImpl.getInstance();
      List<ResourceAttribute> attrs = new ArrayList<ResourceAttribute>();
      attrs.add(cf.create(ResourceLiterals.NAME.toString(), VIP_RESOURCE_NAME));
      attrs.add(cf.create(ResourceLiterals.TYPE.name(), ResourceType.GNSVIP.NAME.toString()));
      attrs.add(cf.create(ResourceType.ClusterResource.VERSION.name(), version.toString()));
      attrs.add(cf.create(ResourceLiterals.CARDINALITY.toString(), "1"));
      attrs.add(cf.create(ResourceType.GNSVIP.USR_ORA_VIP.name(), ip.toString()));
      // The VIP is tied to the network by its number, stored as text.
      attrs.add(cf.create(ResourceType.GNSVIP.NETNUM.name(), String.valueOf(network.getNumber())));
      return new GNSVIPImpl((CRSResourceImpl) cf.create(CRSEntity.Type.Resource, attrs));
    }
    catch (CRSException e)
    {
      throw new GNSVIPException(e);
    }
  }

  /** Creates and starts a GNS on the VIP that serves no domain yet. */
  public void create(GNSVIP gnsVIP, Version version)
      throws VIPNotFoundException, NotExistsException, AlreadyExistsException, GNSException
  {
    // The version is given but there is no domain and no client data, so the subdomain is null,
    // the role is PRIMARY and no domain is added to the daemon.
    create(gnsVIP, version, null, null);
  }

  /** Creates and starts the primary GNS of the domain. */
  public void create(GNSVIP gnsVIP, String domain)
      throws GNSDomainAlreadyExistsException, AlreadyExistsException, GNSException
  {
    createCurrent(gnsVIP, domain, null);
  }

  /** Creates and starts a GNS from the credentials file that another GNS exported. */
  public void create(String clientData, GNSVIP gnsVIP) throws GNSException, AlreadyExistsException
  {
    createCurrent(gnsVIP, null, clientData);
  }

  private void createCurrent(GNSVIP gnsVIP, String domain, String clientData)
      throws AlreadyExistsException, GNSException
  {
    try
    {
      // These public overloads do not declare VIPNotFoundException, so it is rethrown as a
      // GNSVIPException.
      create(gnsVIP, Version.getCurrentVersion(), domain, clientData);
    }
    catch (VIPNotFoundException e)
    {
      throw new GNSVIPException(e);
    }
  }

  /**
   * Registers the GNS of the version, serving the domain, or the subdomain in the role that the
   * client data give, starts it and registers this cluster with it.
   */
  private void create(GNSVIP gnsVIP, Version version, String domain, String clientData)
      throws VIPNotFoundException, AlreadyExistsException, GNSException
  {
    try
    {
      // With client data, the subdomain and the role come from the credentials and the domain
      // argument is ignored. Without client data, the domain is used and the role is PRIMARY.
      GNSProperties credentials = clientData == null ? null : new GNSProperties(clientData);
      String subdomain = credentials == null ? domain : credentials.getSubdomain();
      CRSFactoryImpl cf = CRSFactoryImpl.getInstance();
      List<ResourceAttribute> attrs = new ArrayList<ResourceAttribute>();
      attrs.add(cf.create(ResourceLiterals.NAME.toString(), GNS_RESOURCE_NAME));
      attrs.add(cf.create(ResourceLiterals.TYPE.name(), ResourceType.GNS.NAME.toString()));
      attrs.add(cf.create(ResourceType.ClusterResource.VERSION.name(), version.toString()));
      attrs.add(cf.create(ResourceLiterals.CARDINALITY.toString(), "1"));
      // A hard start dependency on the VIP resource's name makes the GNS resource depend on the
      // VIP.
      attrs.add(cf.create(ResourceLiterals.START_DEPENDENCIES.toString(),
          "hard(" + gnsVIP.crsResource().entityName() + ")"));
      // An absent subdomain or absent client data is stored as an empty string, not left unset.
      attrs.add(cf.create(ResourceType.GNS.SUBDOMAIN.name(), subdomain == null ? "" : subdomain));
      attrs.add(cf.create(ResourceType.GNS.GNS_ROLE.name(),
          credentials == null ? GNSRole.PRIMARY.name() : credentials.getRole()));
      attrs.add(cf.create(ResourceType.GNS.CLIENT_DATA.name(), clientData == null ? "" : clientData));
      CRSResourceImpl resource = (CRSResourceImpl) cf.create(CRSEntity.Type.Resource, attrs);
      // The resource is registered before the domain is added. If addDomain returns false, the
      // domain is already served, so the new resource is removed with force before the exception
      // is thrown.
      if (subdomain != null && !GNSClient.addDomain(subdomain, "", ""))
      {
        resource.remove(true);
        throw new GNSDomainAlreadyExistsException(PrCrMsgID.GNS_DOMAIN_EXISTS, subdomain);
      }
      GNSImpl gns = new GNSImpl(resource, (GNSVIPImpl) gnsVIP);
      // start() brings the VIP online first. The cluster is registered only after the start
      // succeeds, with the cluster type derived from the role.
      gns.start();
      GNSClient.registerCluster(Cluster.getClusterName(), gns.getClusterType());
    }
    catch (NotExistsException e)
    {
      // The NotExistsException here comes from the VIP lookup, so it is reported as a missing VIP.
      throw new VIPNotFoundException(e);
    }
    catch (GNSException e)
    {
      // GNSException and its subclasses pass through unwrapped before the broader catch below.
      throw e;
    }
    catch (IOException | CRSException | AlreadyRunningException | SoftwareModuleException e)
    {
      throw new GNSException(e);
    }
  }

  public void modify(String subDomain, String[] allowedNetworks, String[] deniedNetworks)
      throws GNSException
  {
    gns().modify(subDomain, allowedNetworks, deniedNetworks);
  }

  public GNSVIP modifyVIP(VIPAddress address) throws GNSException
  {
    return gns().modifyVIP(address);
  }

  public GNSVIP modifyVIP(VIPAddress address, boolean skipVIPReachabilityCheck) throws GNSException
  {
    return gns().modifyVIP(address, skipVIPReachabilityCheck);
  }

  /** Removes the GNS with its data, not its VIP. */
  public void remove() throws GNSException
  {
    // The false argument leaves the VIP resource registered.
    gns().remove(false);
  }

  public GNS getGNS() throws VIPNotFoundException, NotExistsException, GNSException
  {
    // The VIP is looked up first, so a missing VIP is reported as VIPNotFoundException even when
    // the GNS resource is missing as well.
    GNSVIPImpl vip = (GNSVIPImpl) getVIP();
    try
    {
      return new GNSImpl(resource(GNS_RESOURCE_NAME), vip);
    }
    catch (CRSException e)
    {
      throw new GNSException(e);
    }
  }

  /** The GNS, for the operations that declare GNSException alone. */
  private GNSImpl gns() throws GNSException
  {
    try
    {
      // Nothing is cached, so each operation sees the resources as they are registered at that
      // moment.
      return (GNSImpl) getGNS();
    }
    catch (VIPNotFoundException | NotExistsException e)
    {
      throw new GNSException(e);
    }
  }

  /**
   * The clusters registered with the GNS: all, or those of the name and GUID (either of them
   * if null, none if both are); NotExistsException if there are none.
   */
  public List<GNSClusterInformation> queryClusters(String name, String guid, boolean all)
      throws NotExistsException, GNSException
  {
    List<GNSClusterInformation> clusters = new ArrayList<GNSClusterInformation>();
    try
    {
      // Each entry holds a name, a GUID and a cluster type name. With all set, every entry is
      // taken. Otherwise at least one of name or guid must be non-null, and each non-null one must
      // match exactly. For example, name "c1" with a null guid takes every entry named c1, and
      // both null with all false takes none, which raises NotExistsException.
      for (String[] cluster : GNSClient.clusters())
        if (all || (name != null || guid != null) && (name == null || cluster[0].equals(name))
            && (guid == null || cluster[1].equals(guid)))
          clusters.add(new GNSClusterInformation(cluster[0], cluster[1], GNSClusterTypes.valueOf(cluster[2])));
    }
    catch (IOException e)
    {
      throw new GNSException(e);
    }
    if (clusters.isEmpty())
      throw new NotExistsException(PrCrMsgID.GNS_CLUSTER_NOT_EXISTS, name == null ? guid : name);
    return clusters;
  }

  public void deleteCluster(String name, String guid) throws GNSException
  {
    try
    {
      // A false result means no cluster matched, and it is reported as a GNSException.
      if (!GNSClient.deleteCluster(name, guid))
        throw new GNSException(PrCrMsgID.GNS_CLUSTER_NOT_EXISTS, name == null ? guid : name);
    }
    catch (IOException e)
    {
      throw new GNSException(e);
    }
  }

  public GNSInfo query(MessageBundle module, GNSQueryTypes[] queryTypes) throws GNSException
  {
    QueryTypes[] queries = new QueryTypes[queryTypes.length];
    // Each type is mapped by constant name; a name with no QueryTypes constant raises
    // IllegalArgumentException.
    for (int i = 0; i < queryTypes.length; i++)
      queries[i] = QueryTypes.valueOf(queryTypes[i].name());
    // Passes a column size of 0.
    return gns().query(queries, 0);
  }

  public String query(GNSQueryTypes queryType) throws GNSException
  {
    return gns().query(QueryTypes.valueOf(queryType.name()));
  }

  public GNSRecordList queryRecords() throws GNSException
  {
    return queryRecords(null, null);
  }

  /** The records of the name and type, of all names and types where they are null. */
  public GNSRecordList queryRecords(String name, String type) throws GNSException
  {
    try
    {
      return GNSClient.records(name, type);
    }
    catch (IOException e)
    {
      throw new GNSException(e);
    }
  }

  /** The records of the GNS's running instances: node and address. */
  public GNSRecordList getInstanceList() throws GNSException
  {
    try
    {
      return GNSClient.instances();
    }
    catch (IOException e)
    {
      throw new GNSException(e);
    }
  }

  public void validateSubdomainName(String subdomainName) throws GNSException
  {
    gns().validateSubdomain(subdomainName);
  }

  /** CLUSTER.SUBDOMAIN, the subdomain of the credentials. */
  public static String getGNSSubSubDomain(String clusterName, GNSProperties gnsprops)
      throws GNSException
  {
    if (gnsprops == null || gnsprops.getSubdomain() == null)
      throw new GNSException(PrCrMsgID.INVALID_PARAM_VALUE, "gnsprops");
    // For example, "c1" with the credentials' subdomain "sub.example.com" gives
    // "c1.sub.example.com".
    return clusterName + "." + gnsprops.getSubdomain();
  }

  /** Whether this cluster has a GNS in the client role. */
  public boolean isGNSClient()
  {
    try
    {
      // Any lookup failure is traced and counts as not being a client.
      return getGNS().getClusterType() == GNSClusterTypes.CLIENT;
    }
    catch (VIPNotFoundException | NotExistsException | GNSException e)
    {
      Trace.out(e);
      return false;
    }
  }

  /** Whether this cluster has a GNS, of the client role too unless serverOnly. */
  public boolean isGNSConfigured(boolean serverOnly) throws GNSException
  {
    try
    {
      GNS gns = getGNS();
      // Reaching this line means both resources exist. With serverOnly, a GNS in the client role
      // gives false. A GNSException other than a missing resource propagates.
      return !serverOnly || gns.getClusterType() == GNSClusterTypes.SERVER;
    }
    catch (VIPNotFoundException | NotExistsException e)
    {
      return false;
    }
  }

  /**
   * Host and port of the service of the cluster: the first SRV record of SERVICE.CLUSTER.SUBDOMAIN
   * that the DNS server at vipAddr (address[:port]) answers.
   */
  public String[] executeDNSQueryForHostPort(String vipAddr, String subDomain, String serviceName,
      String clusterName) throws GNSException
  {
    // For example, service "svc", cluster "c1" and subdomain "sub.example.com" query
    // "svc.c1.sub.example.com" and return {host, port}. srv never returns an empty list, so get(0)
    // always has an element.
    return srv(vipAddr, serviceName + "." + clusterName + "." + subDomain).get(0);
  }

  /** The full name of the host among those of the service's SRV records (see executeDNSQueryForHostPort). */
  public String executeDNSQueryForHost(String vipAddr, String subDomain, String serviceName,
      String clusterName, String hostName) throws GNSException
  {
    for (String[] target : srv(vipAddr, serviceName + "." + clusterName + "." + subDomain))
      if (target[0].equalsIgnoreCase(hostName) || target[0].toLowerCase().startsWith(hostName.toLowerCase() + "."))
        return target[0];
    throw new GNSException(PrCrMsgID.GNS_NAME_NOT_FOUND, hostName);
  }

  /** Host and port of each SRV record of the name that the DNS server at vipAddr answers. */
  private static List<String[]> srv(String vipAddr, String name) throws GNSException
  {
    Hashtable<String, String> env = new Hashtable<String, String>();
    env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.dns.DnsContextFactory");
    env.put(Context.PROVIDER_URL, "dns://" + vipAddr);
    List<String[]> targets = new ArrayList<String[]>();
    try
    {
      Attribute records = new InitialDirContext(env).getAttributes(name, new String[] { "SRV" }).get("SRV");
      for (int i = 0; records != null && i < records.size(); i++)
      {
        // SRV text has the form "priority weight port target". For example, "0 5 53
        // node1.sub.example.com." gives {"node1.sub.example.com", "53"}. The trailing dot is
        // dropped, and the order is the server's order, not sorted by priority.
        String[] fields = records.get(i).toString().split(" ");
        targets.add(new String[] { fields[3].replaceAll("\\.$", ""), fields[2] });
      }
    }
    catch (NameNotFoundException e)
    {
      // A name the DNS server does not know becomes a not-found GNSException; every other naming
      // failure is wrapped as is.
      throw new GNSException(PrCrMsgID.GNS_NAME_NOT_FOUND, e, name);
    }
    catch (NamingException e)
    {
      throw new GNSException(e);
    }
    // A name that exists but has no SRV records is also reported as not found.
    if (targets.isEmpty())
      throw new GNSException(PrCrMsgID.GNS_NAME_NOT_FOUND, name);
    return targets;
  }

  private static CRSResourceImpl resource(String name) throws NotExistsException, CRSException
  {
    CRSFactoryImpl cf = CRSFactoryImpl.getInstance();
    // The resource is found by a NAME attribute built through the same factory that registers
    // resources.
    return (CRSResourceImpl) cf.get(cf.create(ResourceLiterals.NAME.toString(), name));
  }
}
