/*
 * Models the single DHCP proxy cluster resource, whose name must be "ora." followed by the DHCP
 * proxy literal, and lets root create or reconfigure it in one of two modes: static when a
 * MAC-to-IP map is given, and dynamic DHCP when the map is null. The constructor only validates
 * the name attribute and binds to the resource if it already exists. createDHCPProxyResource and
 * modifyDHCPProxyResource write the CRS attributes and then cache the chosen mode and map in this
 * object. Enable, disable and remove pass to the inherited module operations and turn their errors
 * into PXEException.
 */
package oracle.cluster.impl.pxe;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.crs.CRSException;
import oracle.cluster.impl.common.SoftwareModuleImpl;
import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceLiterals;
import oracle.cluster.impl.crs.ResourcePermissionsImpl;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.impl.nodeapps.NodeAppsFactoryImpl;
import oracle.cluster.network.DHCPServerType;
import oracle.cluster.pxe.DHCPProxy;
import oracle.cluster.pxe.PXEException;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.server.Node;
import oracle.cluster.util.AlreadyDisabledException;
import oracle.cluster.util.AlreadyEnabledException;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.CompositeOperationException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.nodeapps.NodeException;
import oracle.ops.mgmt.nodeapps.config.NodeApps;
import oracle.ops.mgmt.trace.Trace;

public class DHCPProxyImpl extends SoftwareModuleImpl implements DHCPProxy {

  /**
   * The only resource name the constructor accepts and the only one that create and modify write;
   * comparisons against it ignore case.
   */
  protected final static String DHCPPROXY_RESOURCE_NAME =
          "ora."
                  + ResourceLiterals.DHCP_PROXY.toString();

  /**
   * Mode from the last successful create or modify on this instance: NONE for a static map, DHCP
   * otherwise. It is null until one of those calls succeeds, because the constructor does not read
   * it from an existing resource.
   */
  private DHCPServerType m_nettype;
  /**
   * Map passed to the last successful create or modify, kept by reference; null in DHCP mode and
   * before either call.
   */
  private Map<String, InetAddress> m_macToIPMap;

  DHCPProxyImpl(ResourceAttribute nameAttr) throws PXEException {

    // Both the attribute name and its value are checked before CRS is contacted, so a mismatched
    // attribute fails at once with a message naming the expected and actual strings.
    if (!nameAttr.getName().equalsIgnoreCase(ResourceType.DHCPProxy.NAME.name())) {
      throw new PXEException(PrCrMsgID.RES_ATTR_NAME_INVALID, ResourceType.DHCPProxy.NAME.name(), nameAttr.getName());
    }

    Trace.out("resource attribute NAME = " + nameAttr.getValue());

    boolean validName = nameAttr.getValue().equalsIgnoreCase(DHCPPROXY_RESOURCE_NAME);
    if (!validName) {
      throw new PXEException(PrCrMsgID.RES_ATTR_VALUE_INVALID, ResourceType.DHCPProxy.NAME.name(), nameAttr.getValue());
    }
    try {
      // A missing resource is not an error here: m_crsResource stays unset and the object can
      // still be used to create the resource. Any other CRS failure is wrapped in PXEException.
      m_crsResource = (CRSResourceImpl) CRSFactoryImpl.getInstance().get(nameAttr);
    } catch (NotExistsException nee) {
      Trace.out("DHCP Proxy resource \"" + nameAttr.getValue() + "\" is not yet created, which is ok");
    } catch (CRSException crse) {
      throw new PXEException(crse);
    }
  }

  /**
   * Builds the full attribute list from the DHCP proxy type's default profile, overrides the name,
   * mode and mapping, and creates the resource only when running in a cluster. Outside a cluster
   * it returns without creating anything and without updating the cached mode and map.
   */
  public void createDHCPProxyResource(Map<String, InetAddress> macToIPMap) throws PXEException, AlreadyExistsException {

    boolean isStatic;
    try {
      NodeAppsFactoryImpl.getInstance().assertRoot();
      // The root check runs before any CRS call. A null map selects DHCP mode, while any non-null
      // map, even an empty one, selects static mode.
      isStatic = (macToIPMap != null);
    } catch (SoftwareModuleException e) {
      throw new PXEException(e);
    }

    try {
      CRSFactoryImpl crsFactory = CRSFactoryImpl.getInstance();

      // fetch default resource profile from CRS.
      ResourceAttribute dhcpProxyTypeAttr = crsFactory.create(ResourceType.DHCPProxy.NAME.name(), ResourceType.DHCPProxy.NAME.toString());

      List<ResourceAttribute> attrList =
              crsFactory.getResourceTypeEntity(dhcpProxyTypeAttr).getAttributes();

      // Because the list starts from the type's profile, every attribute not overridden below
      // keeps its type default, for example MAC_IP_MAPPING in DHCP mode.
      attrList = ResourceType.getProfile(attrList);

      for (ResourceAttribute attr : attrList) {
        String attributeName = attr.getName();

        if (attributeName.equalsIgnoreCase(ResourceType.DHCPProxy.NAME.name())) {
          attr.setValue(DHCPPROXY_RESOURCE_NAME);
          // The name attribute needs no mode handling, so the loop moves on to the next attribute.
          continue;
        }

        if (isStatic) {
          if (attributeName.equalsIgnoreCase(ResourceType.DHCPProxy.NETTYPE.name())) {
            attr.setValue(DHCPServerType.NONE.toString());
          } else if (attributeName.equalsIgnoreCase(ResourceType.DHCPProxy.MAC_IP_MAPPING.name())) {
            int remainingEntries = macToIPMap.size();
            Set<String> macAddresses = macToIPMap.keySet();
            StringBuilder macIpMapping = new StringBuilder();
            for (String macAddress : macAddresses) {
              remainingEntries--;
              String ipAddress = macToIPMap.get(macAddress).getHostAddress();
              macIpMapping.append(macAddress + "/" + ipAddress);
              if (remainingEntries > 0) {
                macIpMapping.append(",");
              }
            }

            attr.setValue(macIpMapping.toString());
          }
        } else {
          if (attributeName.equalsIgnoreCase(ResourceType.DHCPProxy.NETTYPE.name())) {
            attr.setValue(DHCPServerType.DHCP.toString());
          }
        }
      }

      // Cardinality is appended with value 1 after the loop, so the profile overrides above never
      // touch it.
      attrList.add(new ResourceAttribute(ResourceLiterals.CARDINALITY.toString(), String.valueOf(1)));

      Trace.out("Generating ACL attribute");
      if (Cluster.isCluster()) {
        // The ACL grants the local node's configured user read, write and execute, and its group
        // read and execute. It is added to the list before the single create call that uses that
        // list.
        ResourcePermissionsImpl perm = CRSFactoryImpl.getInstance().createPerm(ResourceType.ACL_CREATOR.ROOT);
        NodeApps nodeApps = new NodeApps(Cluster.getLocalNode());
        String userName = nodeApps.getUserName();
        String groupName = nodeApps.getGroupName();

        perm.setPerm(ResourceType.ACL.USER, userName, ResourceType.ACL_PERM.READ, ResourceType.ACL_PERM.WRITE, ResourceType.ACL_PERM.EXECUTE);
        perm.setPerm(ResourceType.ACL.GROUP, groupName, ResourceType.ACL_PERM.READ, ResourceType.ACL_PERM.EXECUTE);
        attrList.add(crsFactory.create(ResourceLiterals.ACL_ATTR.toString(), perm.getAclString()));

        // create resource on CRS.
        m_crsResource = (CRSResourceImpl) crsFactory.create(CRSEntity.Type.Resource, attrList);
        Trace.out("Successfully created DHCP proxy cluster resource");

        // The cache is set only after create returns, so a failed create leaves the previous mode
        // and map in place.
        m_nettype = isStatic ? DHCPServerType.NONE : DHCPServerType.DHCP;
        m_macToIPMap = macToIPMap;
      }
    } catch (CRSException e) {
      // CRS, cluster and node lookup failures are all reported as RES_ADD_FAILED with the resource
      // name and the user-assigned name.
      throw new PXEException(PrCrMsgID.RES_ADD_FAILED, e, new Object[]{DHCPPROXY_RESOURCE_NAME, getUserAssignedName()});
    } catch (ClusterException e) {
      throw new PXEException(PrCrMsgID.RES_ADD_FAILED, e, new Object[]{DHCPPROXY_RESOURCE_NAME, getUserAssignedName()});
    } catch (NodeException e) {
      throw new PXEException(PrCrMsgID.RES_ADD_FAILED, e, new Object[]{DHCPPROXY_RESOURCE_NAME, getUserAssignedName()});
    }
  }

  /**
   * Unlike create, this sends only the changed attributes: NETTYPE always, and MAC_IP_MAPPING only
   * in static mode, so switching to DHCP leaves the mapping attribute out of the update. The
   * resource is looked up by name first and must already exist.
   */
  public void modifyDHCPProxyResource(Map<String, InetAddress> macToIPMap) throws PXEException, NotExistsException {

    boolean isStatic;
    try {
      NodeAppsFactoryImpl.getInstance().assertRoot();
      isStatic = (macToIPMap != null);
    } catch (SoftwareModuleException e) {
      throw new PXEException(e);
    }

    try {
      CRSFactoryImpl crsFactoryImpl = CRSFactoryImpl.getInstance();
      ResourceAttribute nameAttr = new ResourceAttribute(ResourceType.DHCPProxy.NAME.name(), DHCPPROXY_RESOURCE_NAME);
      m_crsResource = (CRSResourceImpl)crsFactoryImpl.get(nameAttr);
      List<ResourceAttribute> attrList = new LinkedList<ResourceAttribute>();
      String nettypeValue = isStatic ? DHCPServerType.NONE.toString() : DHCPServerType.DHCP.toString();
      attrList.add(new ResourceAttribute(ResourceType.DHCPProxy.NETTYPE.name(), nettypeValue));

      if (macToIPMap != null) {
        // Serialised the same way as in createDHCPProxyResource: "mac/ip" pairs joined by commas,
        // with no trailing comma.
        int remainingEntries = macToIPMap.size();
        Set<String> macAddresses = macToIPMap.keySet();
        StringBuilder macIpMapping = new StringBuilder();
        for (String macAddress : macAddresses) {
          remainingEntries--;
          String ipAddress = macToIPMap.get(macAddress).getHostAddress();
          macIpMapping.append(macAddress + "/" + ipAddress);
          if (remainingEntries > 0) {
            macIpMapping.append(",");
          }
        }

        attrList.add(new ResourceAttribute(ResourceType.DHCPProxy.MAC_IP_MAPPING.name(), macIpMapping.toString()));
      }

      try {
        // An AlreadyExistsException from update is ignored, and the method carries on as if the
        // update succeeded.
        m_crsResource.update(attrList);
      } catch (AlreadyExistsException e) {
        //should not happen
      }
      Trace.out("Successfully modified DHCP proxy cluster resource");

      // The cache is set only after update returns, as in create.
      m_nettype = isStatic ? DHCPServerType.NONE : DHCPServerType.DHCP;
      m_macToIPMap = macToIPMap;
    } catch (CRSException crse) {
      throw new PXEException(crse);
    }
  }

  public void enable(Node node) throws PXEException, AlreadyEnabledException {

    // The superclass works on node lists, so the single node is wrapped in a one-element list.
    // AlreadyEnabledException passes through unwrapped, while other module errors become
    // PXEException.
    List<Node> nodeList = new ArrayList<Node>(1);
    nodeList.add(node);

    try {
      // might throw out AlreadyEnabledException
      super.enable(nodeList);
    } catch (CompositeOperationException e) {
      throw new PXEException(e);
    } catch (SoftwareModuleException e) {
      throw new PXEException(e);
    }
  }

  public void disable(Node node) throws PXEException, AlreadyDisabledException {

    // Same wrapping as enable; AlreadyDisabledException passes through unwrapped.
    List<Node> nodeList = new ArrayList<Node>(1);
    nodeList.add(node);

    try {
      // might throw out AlreadyDisabledException
      super.disable(nodeList);
    } catch (CompositeOperationException e) {
      throw new PXEException(e);
    } catch (SoftwareModuleException e) {
      throw new PXEException(e);
    }
  }

  @Override
  public void remove(boolean force) throws AlreadyRunningException, PXEException {

    // AlreadyRunningException from the superclass passes through unwrapped; the superclass decides
    // how force affects a running resource.
    try {
      // might throw out AlreadyRunningException
      super.remove(force);
    } catch (SoftwareModuleException e) {
      throw new PXEException(e);
    }
  }

  @Override
  public String getNettype() {
    // Null before any successful create or modify on this instance, otherwise the string form of
    // the mode.
    if (m_nettype == null) return null;
    return m_nettype.toString();
  }

  @Override
  public Map<String, InetAddress> getMacToIPAddressMap() {
    return m_macToIPMap;
  }
}
