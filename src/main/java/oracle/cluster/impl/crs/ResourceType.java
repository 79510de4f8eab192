/*
 * Describes entity types as nested enums that are read through reflection. getAttributes turns a
 * type's constants into attribute objects, getProfile turns those into a resource's starting
 * attribute list, and the static list helpers edit such lists in place before registration.
 * CRSEntity.getTypeClasses scans the nested enums, so any nested enum with a NAME constant becomes
 * a known type. Its BASE_TYPE places it in the hierarchy that getChildTypes walks.
 */
package oracle.cluster.impl.crs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The attributes of the CRS entity types. Each nested enum lists a type's attributes: a
 * constant's name is the attribute's name and its text (toString) the attribute's default value;
 * the text of NAME is the type's full name.
 */
public class ResourceType
{
  /** The attributes of the class with their default values, in the order of the constants. */
  public static List<ResourceAttribute> getAttributes(Class<? extends Enum> clazz)
  {
    // Keeps empty defaults, so ClusterResource gives NAME, BASE_TYPE, CARDINALITY and VERSION, the
    // last with an empty value.
    return getAttributes(clazz, false);
  }

  /** As getAttributes(clazz), without those whose default is empty if bNonEmpty. */
  public static List<ResourceAttribute> getAttributes(Class<? extends Enum> clazz, boolean bNonEmpty)
  {
    List<ResourceAttribute> attrs = new ArrayList<ResourceAttribute>();
    // Constants come in declaration order and every call builds new attribute objects. With
    // bNonEmpty, ClusterResource drops VERSION and keeps NAME=cluster_resource, BASE_TYPE=resource
    // and CARDINALITY=1.
    for (Enum attr : clazz.getEnumConstants())
      if (!bNonEmpty || !attr.toString().isEmpty())
        attrs.add(new ResourceAttribute(attr.name(), attr.toString()));
    return attrs;
  }

  /** getAttributes(clazz, bNonEmpty) by attribute name. */
  public static Map<String, ResourceAttribute> getAttributesMap(Class<? extends Enum> clazz, boolean bNonEmpty)
  {
    // A HashMap, so declaration order is lost; each name occurs once per enum, so no entry is
    // overwritten.
    Map<String, ResourceAttribute> attrs = new HashMap<String, ResourceAttribute>();
    for (ResourceAttribute attr : getAttributes(clazz, bNonEmpty))
      attrs.put(attr.getName(), attr);
    return attrs;
  }

  /**
   * The profile of a resource of the type whose attributes are given: TYPE set to the type's
   * name, NAME left to set, and the type's other attributes.
   */
  public static List<ResourceAttribute> getProfile(List<ResourceAttribute> typeAttrs)
  {
    // Every attribute is copied, so values set on the profile leave the type's list untouched. For
    // Database the profile begins TYPE=ora.database.type, then an empty NAME, then
    // BASE_TYPE=cluster_resource and the rest in order.
    List<ResourceAttribute> profile = new ArrayList<ResourceAttribute>();
    for (ResourceAttribute attr : typeAttrs)
    {
      // The type's NAME becomes the resource's TYPE, which takes the constant name because TYPE's
      // text is lowercase; an empty NAME follows for the caller to fill.
      if (attr.getName().equals(ResourceLiterals.NAME.toString()))
      {
        profile.add(new ResourceAttribute(ResourceLiterals.TYPE.name(), attr.getValue()));
        profile.add(new ResourceAttribute(ResourceLiterals.NAME.toString(), ""));
      }
      else
        profile.add(new ResourceAttribute(attr.getName(), attr.getValue()));
    }
    return profile;
  }

  /** Sets the attribute in the list, adding it if the list has none of the name. */
  private static List<ResourceAttribute> set(List<ResourceAttribute> attrList, String name, String value)
  {
    // Only the first attribute with the name is changed, in place; the list itself is returned so
    // calls can be chained.
    for (ResourceAttribute attr : attrList)
      if (attr.getName().equals(name))
      {
        attr.setValue(value);
        return attrList;
      }
    attrList.add(new ResourceAttribute(name, value));
    return attrList;
  }

  /**
   * Adds to the list the dependencies that its dependency templates give a resource: the start
   * ones if start, the stop ones if stop.
   */
  public static void setDependencies(List<ResourceAttribute> attrList, boolean start, boolean stop)
  {
    // Iterates over a copy because set may append to attrList, and appending would break an
    // iterator over the list itself.
    for (ResourceAttribute attr : new ArrayList<ResourceAttribute>(attrList))
    {
      // Example: after DiskGroup.setDepOnASM, START_DEPENDENCIES_TEMPLATE=ora.asm.type yields
      // START_DEPENDENCIES=ora.asm.type; any existing START_DEPENDENCIES is overwritten.
      if (start && attr.getName().equals(ResourceLiterals.START_DEPENDENCIES_TEMPLATE.name()))
        set(attrList, ResourceLiterals.START_DEPENDENCIES.toString(), attr.getValue());
      if (stop && attr.getName().equals(ResourceLiterals.STOP_DEPENDENCIES_TEMPLATE.name()))
        set(attrList, ResourceLiterals.STOP_DEPENDENCIES.toString(), attr.getValue());
    }
  }

  public enum LocalResource {
    /**
     * Base of the node-local types: Listener, Network, CHAD, TFA and LocalASM all name it.
     */
    NAME("local_resource"), BASE_TYPE("resource");
    /**
     * Every enum here repeats this shape: the constructor stores the default and toString returns
     * it, which is what getAttributes reads as the value.
     */
    private final String m_default;
    private LocalResource(String def) { m_default = def; }
    @Override public String toString() { return m_default; }
  }

  public enum ClusterResource {
    /**
     * Base of most cluster-wide types here, from ClusterASM and Database to GNS.
     */
    NAME("cluster_resource"), BASE_TYPE("resource"), CARDINALITY("1"), VERSION("");
    private final String m_default;
    private ClusterResource(String def) { m_default = def; }
    @Override public String toString() { return m_default; }
  }

  /** The ASM instance of each node; %NODE_NUMBER% stands for the node's number. */
  public enum LocalASM {
    NAME("ora.local_asm.type"), BASE_TYPE("local_resource"), INSTANCE_NAME("+ASM%NODE_NUMBER%");
    private final String m_default;
    private LocalASM(String def) { m_default = def; }
    @Override public String toString() { return m_default; }

    /** Where a node is numbered 0, the instances are numbered from 1 all the same. */
    public static List<ResourceAttribute> modifyAttrForAsmWithNode0(List<ResourceAttribute> attrList)
    {
      // Example: +ASM%NODE_NUMBER% becomes +ASM%NODE_NUMBER_PLUS1%; a value without the
      // placeholder is left as it is.
      for (ResourceAttribute attr : attrList)
        if (attr.getName().equals(INSTANCE_NAME.name()))
          attr.setValue(attr.getValue().replace("%NODE_NUMBER%", "%NODE_NUMBER_PLUS1%"));
      return attrList;
    }

    /** A standalone host has a single ASM instance. */
    public static List<ResourceAttribute> addAttrForSHAsm(List<ResourceAttribute> attrList)
    {
      // Replaces any INSTANCE_NAME, placeholder included, with the fixed +ASM, or appends one if
      // the list has none.
      return set(attrList, INSTANCE_NAME.name(), "+ASM");
    }
  }

  public enum ClusterASM {
    NAME("ora.cluster_asm.type"), BASE_TYPE("cluster_resource"), ACTIONS("");
    private final String m_default;
    private ClusterASM(String def) { m_default = def; }
    @Override public String toString() { return m_default; }
  }

  public enum DiskGroup {
    /**
     * Besides being a cluster resource type, DiskGroup is the base of ClusterDiskGroup, which the
     * ASM group type's start template names.
     */
    NAME("ora.diskgroup.type"), BASE_TYPE("cluster_resource");
    private final String m_default;
    private DiskGroup(String def) { m_default = def; }
    @Override public String toString() { return m_default; }

    /** A disk group starts after ASM. */
    public static List<ResourceAttribute> setDepOnASM(List<ResourceAttribute> attrList)
    {
      // Sets only the template; setDependencies copies it into START_DEPENDENCIES.
      return set(attrList, ResourceLiterals.START_DEPENDENCIES_TEMPLATE.name(), ResourceLiterals.ASM_TYPE.toString());
    }
  }

  public enum ClusterDiskGroup {
    NAME("ora.cluster_diskgroup.type"), BASE_TYPE("ora.diskgroup.type");
    private final String m_default;
    private ClusterDiskGroup(String def) { m_default = def; }
    @Override public String toString() { return m_default; }
  }

  public enum Database {
    /**
     * With bNonEmpty, SERVER_POOLS and ORACLE_HOME are dropped, since their defaults are empty.
     */
    NAME("ora.database.type"), BASE_TYPE("cluster_resource"), USR_ORA_OPEN_MODE("open"),
    FAILURE_THRESHOLD("1"), FAILURE_INTERVAL("60"), RESTART_ATTEMPTS("2"), SERVER_POOLS(""),
    ORACLE_HOME("");
    private final String m_default;
    private Database(String def) { m_default = def; }
    @Override public String toString() { return m_default; }
  }

  public enum MgmtDatabase {
    /**
     * Derives from Database by BASE_TYPE, not by Java inheritance, so getAttributes gives only
     * these two constants.
     */
    NAME("ora.mgmtdb.type"), BASE_TYPE("ora.database.type");
    private final String m_default;
    private MgmtDatabase(String def) { m_default = def; }
    @Override public String toString() { return m_default; }
  }

  public enum Service {
    NAME("ora.service.type"), BASE_TYPE("cluster_resource");
    private final String m_default;
    private Service(String def) { m_default = def; }
    @Override public String toString() { return m_default; }
  }

  public enum Listener {
    NAME("ora.listener.type"), BASE_TYPE("local_resource");
    private final String m_default;
    private Listener(String def) { m_default = def; }
    @Override public String toString() { return m_default; }
  }

  public enum ASMListener {
    /**
     * The ASM and management listeners share the base ora.listener.type, so getChildTypes of that
     * type lists both.
     */
    NAME("ora.asm_listener.type"), BASE_TYPE("ora.listener.type");
    private final String m_default;
    private ASMListener(String def) { m_default = def; }
    @Override public String toString() { return m_default; }
  }

  public enum MgmtListener {
    NAME("ora.mgmtlsnr.type"), BASE_TYPE("ora.listener.type");
    private final String m_default;
    private MgmtListener(String def) { m_default = def; }
    @Override public String toString() { return m_default; }
  }

  public enum ScanListener {
    /**
     * Unlike the node-local listeners, the SCAN listener is based on cluster_resource.
     */
    NAME("ora.scan_listener.type"), BASE_TYPE("cluster_resource");
    private final String m_default;
    private ScanListener(String def) { m_default = def; }
    @Override public String toString() { return m_default; }
  }

  public enum ClusterVIP {
    /**
     * Base of ScanVIP, GNSVIP and HAVIP, which getChildTypes therefore lists under
     * ora.cluster_vip.type.
     */
    NAME("ora.cluster_vip.type"), BASE_TYPE("cluster_resource"), HOSTING_MEMBERS("");
    private final String m_default;
    private ClusterVIP(String def) { m_default = def; }
    @Override public String toString() { return m_default; }
  }

  public enum ScanVIP {
    NAME("ora.scan_vip.type"), BASE_TYPE("ora.cluster_vip.type"), SCAN_NAME("");
    private final String m_default;
    private ScanVIP(String def) { m_default = def; }
    @Override public String toString() { return m_default; }
  }

  /** The GNS VIP: its address (or name) and the number of its network. */
  public enum GNSVIP {
    /**
     * NETNUM is 1 unless the caller sets it; USR_ORA_VIP has no default.
     */
    NAME("ora.gns_vip.type"), BASE_TYPE("ora.cluster_vip.type"), USR_ORA_VIP(""), NETNUM("1");
    private final String m_default;
    private GNSVIP(String def) { m_default = def; }
    @Override public String toString() { return m_default; }
  }

  public enum HAVIP {
    NAME("ora.havip.type"), BASE_TYPE("ora.cluster_vip.type");
    private final String m_default;
    private HAVIP(String def) { m_default = def; }
    @Override public String toString() { return m_default; }
  }

  public enum Network {
    NAME("ora.network.type"), BASE_TYPE("local_resource");
    private final String m_default;
    private Network(String def) { m_default = def; }
    @Override public String toString() { return m_default; }
  }

  public enum IOServer {
    NAME("ora.ioserver.type"), BASE_TYPE("cluster_resource");
    private final String m_default;
    private IOServer(String def) { m_default = def; }
    @Override public String toString() { return m_default; }
  }

  public enum Volume {
    NAME("ora.volume.type"), BASE_TYPE("cluster_resource");
    private final String m_default;
    private Volume(String def) { m_default = def; }
    @Override public String toString() { return m_default; }
  }

  public enum CHAD {
    NAME("ora.chad.type"), BASE_TYPE("local_resource");
    private final String m_default;
    private CHAD(String def) { m_default = def; }
    @Override public String toString() { return m_default; }
  }

  public enum CVU {
    NAME("ora.cvu.type"), BASE_TYPE("cluster_resource"), AGENT_FILENAME("cvuagent"),
    /** minutes between two runs of the checks, and where CVU keeps its results */
    CHECK_INTERVAL(""), CV_DESTLOC("");
    private final String m_default;
    private CVU(String def) { m_default = def; }
    @Override public String toString() { return m_default; }
  }

  public enum ServerCategory {
    /**
     * NAME has no default, so each category's name must be set for it; ACTIVE_CSS_ROLE defaults to
     * hub.
     */
    NAME(""), ACTIVE_CSS_ROLE("hub");
    private final String m_default;
    private ServerCategory(String def) { m_default = def; }
    @Override public String toString() { return m_default; }
  }

  /** Who creates an entity whose ACL is made: its owner. */
  public enum ACL_CREATOR {
    /**
     * DB_USER's text is empty and is never used as an owner; ResourcePermissionsImpl takes the
     * software owner's name for it.
     */
    ROOT("root"), DB_USER("");
    private final String m_default;
    private ACL_CREATOR(String def) { m_default = def; }
    @Override public String toString() { return m_default; }
  }

  /** The kinds of the further entries of an ACL. */
  public enum ACL {
    /**
     * The text begins an ACL entry, as in user:name.
     */
    GROUP("group"), USER("user");
    private final String m_default;
    private ACL(String def) { m_default = def; }
    @Override public String toString() { return m_default; }
  }

  public enum ACL_PERM {
    /**
     * Each letter also fixes its place in "rwx": setPerm looks it up there, so EXECUTE's x lands
     * last even though WRITE is declared after it.
     */
    READ("r"), EXECUTE("x"), WRITE("w");
    private final String m_default;
    private ACL_PERM(String def) { m_default = def; }
    @Override public String toString() { return m_default; }
  }

  /** The DHCP proxy: NETTYPE DHCP, or NONE with the fixed MAC_IP_MAPPING "mac/ip,mac/ip". */
  public enum DHCPProxy {
    NAME("ora.dhcpproxy.type"), BASE_TYPE("cluster_resource"), NETTYPE("DHCP"), MAC_IP_MAPPING("");
    private final String m_default;
    private DHCPProxy(String def) { m_default = def; }
    @Override public String toString() { return m_default; }
  }

  /** TFA runs on every node and keeps its trace directories in DISKGROUP. */
  public enum TFA {
    NAME("ora.tfa.type"), BASE_TYPE("local_resource"), DISKGROUP("");
    private final String m_default;
    private TFA(String def) { m_default = def; }
    @Override public String toString() { return m_default; }
  }

  /** The GNS: the subdomain that it serves, its role (GNSRole) and the credentials it was made from. */
  public enum GNS {
    /**
     * Defaults to the PRIMARY role, with SUBDOMAIN and CLIENT_DATA empty for the caller to fill.
     */
    NAME("ora.gns.type"), BASE_TYPE("cluster_resource"), SUBDOMAIN(""), GNS_ROLE("PRIMARY"), CLIENT_DATA("");
    private final String m_default;
    private GNS(String def) { m_default = def; }
    @Override public String toString() { return m_default; }
  }
}
