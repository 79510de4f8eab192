/*
 * Nested enums give each group type's attributes; CRSEntity.getTypeClasses finds them through
 * reflection.
 */
package oracle.cluster.impl.crs;

/**
 * The attributes of the CRS resource group types, as ResourceType has them for resource types.
 */
public class ResourceGroupType
{
  public enum ClusterResourceGroup {
    NAME("ora.cluster_group.gtype"), BASE_TYPE("cluster_resourcegroup");
    private final String m_default;
    private ClusterResourceGroup(String def) { m_default = def; }
    @Override public String toString() { return m_default; }
  }

  /** ASM's group starts after the cluster's disk groups. */
  public enum ASMGroup {
    /**
     * Its base is the cluster group type, so getChildTypes of ora.cluster_group.gtype lists
     * ora.asm_group.gtype.
     */
    NAME("ora.asm_group.gtype"), BASE_TYPE("ora.cluster_group.gtype"),
    START_DEPENDENCIES_TEMPLATE("ora.cluster_diskgroup.type");
    private final String m_default;
    private ASMGroup(String def) { m_default = def; }
    @Override public String toString() { return m_default; }
  }
}
