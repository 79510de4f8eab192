/*
 * Eagerly created singleton with two methods that trace the resource's name and then hand the
 * attribute list, with the start and stop flags, to ResourceType.setDependencies.
 */
package oracle.cluster.impl.asm;

import java.util.List;

import oracle.cluster.asm.ASMException;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceType;
import oracle.ops.mgmt.trace.Trace;

/**
 * Manages ASM: its instances, disk groups, volumes and group.
 */
public class ASMFactoryImpl
{
  /**
   * The instance is built at class load, so getInstance never makes another, and this code never
   * throws its declared exception.
   */
  private static final ASMFactoryImpl s_instance = new ASMFactoryImpl();

  private ASMFactoryImpl()
  {
  }

  public static ASMFactoryImpl getInstance() throws SoftwareModuleException
  {
    return s_instance;
  }

  /** Gives the volume resource its dependencies from the templates in the attributes to write. */
  public void upgradeVolumeDepAttrs(ResourceAttribute resName, List<ResourceAttribute> attrList,
      boolean startDep, boolean stopDep)
  {
    Trace.out("Dependencies of %s from templates", resName.getValue());
    // Only the attribute list is passed on; resName is used for the trace alone.
    ResourceType.setDependencies(attrList, startDep, stopDep);
  }

  /** Gives the ASM resource group its dependencies from the templates in the attributes to write. */
  public void upgradeASMGrpDepAttrs(ResourceAttribute resName, List<ResourceAttribute> attrList,
      boolean startDep, boolean stopDep) throws ASMException
  {
    Trace.out("Dependencies of %s from templates", resName.getValue());
    // These steps match the volume case; this code never throws the declared ASMException.
    ResourceType.setDependencies(attrList, startDep, stopDep);
  }
}
