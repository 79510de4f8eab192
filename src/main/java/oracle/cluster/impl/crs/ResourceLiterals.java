/*
 * Supplies the attribute names and fixed values that the CRS classes compare against and build
 * with. toString returns the given text, or the constant's name when no text is given.
 */
package oracle.cluster.impl.crs;

/**
 * Names and values that the CRS entities read. A literal's text (toString) is its value; for an
 * attribute name it is the name itself.
 */
public enum ResourceLiterals
{
  NAME,
  STATE,
  TARGET,
  ENABLED,
  RESOURCE_GROUP,
  /** the resource of a resource instance */
  RESOURCE,
  /** the server of a resource instance */
  LAST_SERVER,
  ONLINE,
  /** the attribute TYPE; its text is the suffix of a resource type's name */
  TYPE("type"),
  BASE_TYPE,
  AGENT_FILENAME,
  CARDINALITY,
  START_DEPENDENCIES,
  STOP_DEPENDENCIES,
  START_DEPENDENCIES_TEMPLATE,
  STOP_DEPENDENCIES_TEMPLATE,
  /**
   * The constant is ACL_ATTR, but its text, which serves as the attribute name, is ACL.
   */
  ACL_ATTR("ACL"),
  TYPE_ACL,
  /** on a temporary copy of a resource: on how many servers it ran, and its target */
  RES_STATE,
  RES_TARGET,
  /** the suffix of a resource group type's name */
  GTYPE("gtype"),
  /** what the name of a temporary copy of a type or resource has after "ora." */
  TMP_PREFIX("tmp_"),
  ASM_TYPE("ora.asm.type"),
  ASM_LOCAL_TYPE("ora.local_asm.type"),
  ASM_CLUSTER_TYPE("ora.cluster_asm.type"),
  DISKGROUP_TYPE("ora.diskgroup.type"),
  CLUSTER_VIP("cluster_vip"),
  NET("net"),
  /** what the names of the DHCP proxy and TFA resources have after "ora." */
  DHCP_PROXY("dhcpproxy"),
  TFA("tfa"),
  /** how often CVU runs its checks by default, in seconds */
  CVU_RUN_INTERVAL("21600"),
  /** what the names of the GNS and GNS VIP resources have after "ora." */
  GNS("gns"),
  GNSVIP("gnsvip"),
  /** a server pool's configured servers (separated by spaces) and its least and most servers */
  SERVER_NAMES,
  MIN_SIZE,
  MAX_SIZE,
  /** how often a database that can fail over to another node is restarted on its node first */
  RESTART_ATTEMPTS_RACONE("1");

  private final String m_value;

  /**
   * Constants without text pass null, which toString replaces with the name; STATE therefore
   * prints STATE.
   */
  private ResourceLiterals()
  {
    this(null);
  }

  private ResourceLiterals(String value)
  {
    m_value = value;
  }

  @Override
  public String toString()
  {
    return m_value == null ? name() : m_value;
  }
}
