package oracle.cluster.impl.gns;

import java.util.List;

import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceType;
import oracle.ops.mgmt.has.VIPNotFoundException;
import oracle.ops.mgmt.trace.Trace;

/**
 * Manages the grid naming service (GNS) and its virtual IP address.
 */
public class GNSFactoryImpl
{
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
}
