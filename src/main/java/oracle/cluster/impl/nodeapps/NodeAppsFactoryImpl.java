/*
 * Keeps one eagerly built instance that checks for HA privilege and passes template-based
 * dependency settings for the management listener and VIP resources on to
 * ResourceType.setDependencies.
 */
package oracle.cluster.impl.nodeapps;

import java.util.List;

import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.resources.PrCrMsgID;
import oracle.ops.mgmt.has.Util;
import oracle.ops.mgmt.has.UtilException;
import oracle.ops.mgmt.trace.Trace;

/**
 * Manages the node applications: networks, VIPs, listeners.
 */
public class NodeAppsFactoryImpl
{
  private static final NodeAppsFactoryImpl s_instance = new NodeAppsFactoryImpl();

  private NodeAppsFactoryImpl()
  {
  }

  public static NodeAppsFactoryImpl getInstance() throws SoftwareModuleException
  {
    // Always returns the instance built at class load, so the declared SoftwareModuleException is
    // never thrown here.
    return s_instance;
  }

  /** Fails unless this process runs as root. */
  public void assertRoot() throws SoftwareModuleException
  {
    try
    {
      // A false result gives ROOT_REQUIRED, and a UtilException from the check is wrapped, so
      // every failure reaches the caller as SoftwareModuleException.
      if (!new Util().hasHAPrivilege())
        throw new SoftwareModuleException(PrCrMsgID.ROOT_REQUIRED);
    }
    catch (UtilException e)
    {
      throw new SoftwareModuleException(e);
    }
  }

  /** Gives the management listener resource its dependencies from the templates in the attributes to write. */
  public void upgradeMgmtLsnrDepAttrs(ResourceAttribute resName, List<ResourceAttribute> attrList,
      boolean startDep, boolean stopDep)
  {
    // resName is used only by this trace. The work is setDependencies on attrList with the two
    // flags, so this method and upgradeVIPDepAttrs behave the same.
    Trace.out("Dependencies of %s from templates", resName.getValue());
    ResourceType.setDependencies(attrList, startDep, stopDep);
  }

  /** Gives the VIP resource its dependencies from the templates in the attributes to write. */
  public void upgradeVIPDepAttrs(ResourceAttribute resName, List<ResourceAttribute> attrList,
      boolean startDep, boolean stopDep)
  {
    Trace.out("Dependencies of %s from templates", resName.getValue());
    ResourceType.setDependencies(attrList, startDep, stopDep);
  }
}
