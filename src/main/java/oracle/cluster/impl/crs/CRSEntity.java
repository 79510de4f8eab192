/*
 * Models one named CRS entity and sends every operation on it through a single static
 * EntityOperations that all entities share. Registration, update and removal pass the entity
 * itself to that object, with an update flag and a force flag. Attribute reads either query the
 * resource manager or use the values attached when the entity came from a search. The static
 * helpers walk type hierarchies by BASE_TYPE, merging the registered types with those that the
 * nested enums of ResourceType and ResourceGroupType define.
 */
package oracle.cluster.impl.crs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import oracle.cluster.crs.CRSException;
import oracle.cluster.impl.crs.cops.CRSNativeException;
import oracle.cluster.impl.crs.cops.EntityOperations;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.util.AlreadyExistsException;

/**
 * An entity of the clusterware's resource manager (CRS): a resource, a type, a server, a
 * category... named within its kind. Its operations go through EntityOperations.
 */
public class CRSEntity
{
  /** The kinds of CRS entities; a kind's value is its number for the resource manager. */
  public enum Type
  {
    Resource,
    ResourceType,
    ResourceGroup,
    ResourceGroupType,
    ServerPool,
    Server,
    ServerCategory,
    ResourceInstance,
    ConfigPolicy,
    ConfigPolicySet;

    /**
     * The number is the constant's position, from Resource at 0 to ConfigPolicySet at 9, so
     * inserting or reordering constants changes the number sent for every later kind.
     */
    public int getValue()
    {
      return ordinal();
    }
  }

  /**
   * One instance serves every entity of every kind; no entity holds an operations object of its
   * own.
   */
  private static final EntityOperations s_ops = new EntityOperations();

  private final Type m_type;
  private final String m_name;
  /**
   * Starts as an empty list; setAttrListToReg replaces it rather than adding to it.
   */
  private List<ResourceAttribute> m_attrListToReg = new ArrayList<ResourceAttribute>();
  /** attribute values read together with the entity, or null */
  private Map<String, String> m_values;

  /**
   * Null and empty names are refused here, so every entity has a usable name, including one the
   * factory builds from attributes that have no NAME.
   */
  protected CRSEntity(Type type, String name) throws CRSException
  {
    if (name == null || name.isEmpty())
      throw new CRSException(PrCrMsgID.INVALID_PARAM_VALUE, "name");
    m_type = type;
    m_name = name;
  }

  public String entityName()
  {
    return m_name;
  }

  public Type getType()
  {
    return m_type;
  }

  static EntityOperations operations()
  {
    return s_ops;
  }

  public boolean isRegistered() throws CRSException
  {
    return s_ops.isRegistered(this);
  }

  public void update(ResourceAttribute attr) throws CRSException
  {
    update(new ResourceAttribute[] { attr });
  }

  public void update(ResourceAttribute... attrList) throws CRSException
  {
    update(false, attrList);
  }

  /**
   * The true flag makes this an update of an existing entity rather than a new registration, and
   * no filter is passed.
   */
  protected void update(boolean force, ResourceAttribute... attrList) throws CRSException
  {
    s_ops.registerEntity(this, true, force, attrList, null);
  }

  protected void update(List<ResourceAttribute> attrList, Filter filter, boolean force)
      throws CRSException
  {
    s_ops.registerEntity(this, true, force, toArray(attrList), filter);
  }

  protected void register(List<ResourceAttribute> attrList, Filter filter, boolean force)
      throws AlreadyExistsException, CRSException
  {
    try
    {
      // Registration passes the false flag. A native failure keyed ENTITY_EXISTS becomes
      // AlreadyExistsException naming the kind and the name; any other native failure is rethrown
      // unchanged.
      s_ops.registerEntity(this, false, force, toArray(attrList), filter);
    }
    catch (CRSNativeException e)
    {
      if (e.getKey() == PrCrMsgID.ENTITY_EXISTS)
        throw new AlreadyExistsException(PrCrMsgID.ENTITY_EXISTS, m_type, m_name);
      throw e;
    }
  }

  public void unregister(boolean force) throws CRSException
  {
    s_ops.unregisterEntity(this, force);
  }

  /** Sets the attributes that a registration of several entities at once gives this one. */
  void setAttrListToReg(List<ResourceAttribute> attrList)
  {
    m_attrListToReg = attrList;
  }

  public List<ResourceAttribute> getAttrListToReg()
  {
    return m_attrListToReg;
  }

  void setValues(Map<String, String> values)
  {
    m_values = values;
  }

  /** The attribute's value as read with the entity, else as registered now; null if it has none. */
  public String getAttributeValue(String name) throws CRSException
  {
    // Values from a search cover only the attributes asked for at that time, so a name outside
    // them gives null here instead of a fresh query.
    Map<String, String> values = m_values;
    if (values == null)
    {
      // Without search values, every call queries all attributes again, because the map is local
      // and nothing is stored on the entity.
      values = new HashMap<String, String>();
      for (ResourceAttribute attr : getAttributes())
        values.put(attr.getName(), attr.getValue());
    }
    return values.get(name);
  }

  public ResourceAttribute getAttribute(String name) throws CRSException
  {
    // The stat call is narrowed to the name, but the result is still scanned for an exact match.
    // No match gives the exception naming only that attribute.
    for (ResourceAttribute attr : s_ops.getStat(this, name))
      if (attr.getName().equals(name))
        return attr;
    throw CRSAttributeNotFoundException.getInstance(new String[] { name });
  }

  public List<ResourceAttribute> getAttributes() throws CRSException
  {
    return s_ops.getStat(this);
  }

  /** The registered types of the kind (resource or resource group types). */
  static List<String> getRegisteredTypes(Type type) throws CRSException
  {
    // Copied into an ArrayList because Arrays.asList gives a fixed-size list, so callers may add
    // or remove entries.
    return new ArrayList<String>(Arrays.asList(s_ops.queryResources(type, null)));
  }

  /** The types of the kind that ResourceType (ResourceGroupType) defines: name to enum class. */
  static HashMap<String, Class<? extends Enum>> getTypeClasses(Type type)
  {
    HashMap<String, Class<? extends Enum>> classes = new HashMap<String, Class<? extends Enum>>();
    // Only ResourceGroupType selects the group enums; every other kind, Resource included, reads
    // the ResourceType enums.
    Class<?> types = type == Type.ResourceGroupType ? ResourceGroupType.class : ResourceType.class;
    for (Class<?> clazz : types.getClasses())
    {
      // A nested class counts only if it is an enum with a NAME constant. ACL_PERM, for instance,
      // is skipped, while ClusterResource is keyed under cluster_resource.
      ResourceAttribute name = clazz.isEnum()
          ? ResourceType.getAttributesMap(clazz.asSubclass(Enum.class), false).get(ResourceLiterals.NAME.toString())
          : null;
      if (name != null)
        classes.put(name.getValue(), clazz.asSubclass(Enum.class));
    }
    return classes;
  }

  /** The first of the registered type's bases (BASE_TYPE) whose own base is not registered. */
  static String getRootType(String typeName, Type type) throws CRSException
  {
    // All entities of the kind are read once, as name to attributes, and the walk below uses only
    // this map.
    Map<String, Map<String, String>> types = s_ops.searchEntities(type, false, null);
    Set<String> seen = new HashSet<String>();
    // The seen set ends the walk if BASE_TYPE values form a cycle. A name that is not registered
    // at all is returned as given.
    while (seen.add(typeName))
    {
      String base = types.containsKey(typeName) ? types.get(typeName).get(ResourceLiterals.BASE_TYPE.toString()) : null;
      // Example: suppose ora.scan_vip.type, ora.cluster_vip.type and cluster_resource are
      // registered with the bases the enums give them, and resource is not. The walk from
      // ora.scan_vip.type then stops at cluster_resource.
      if (base == null || !types.containsKey(base))
        break;
      typeName = base;
    }
    return typeName;
  }

  /** The types based on the type: those registered and those that the enum classes define. */
  static List<String> getChildTypes(String typeName, Type type) throws CRSException
  {
    // Finds only direct children: registered types whose BASE_TYPE equals the name. The TreeSet
    // keeps them sorted and free of duplicates.
    Set<String> children = new TreeSet<String>(Arrays.asList(s_ops.queryResources(type,
        new Filter(Filter.Comparator.EQ, ResourceLiterals.BASE_TYPE.toString(), typeName))));
    // Children defined by enums are added even when not registered. For ora.cluster_vip.type these
    // are ora.gns_vip.type, ora.havip.type and ora.scan_vip.type.
    for (Map.Entry<String, Class<? extends Enum>> clazz : getTypeClasses(type).entrySet())
    {
      ResourceAttribute base = ResourceType.getAttributesMap(clazz.getValue(), false)
          .get(ResourceLiterals.BASE_TYPE.toString());
      if (base != null && base.getValue().equals(typeName))
        children.add(clazz.getKey());
    }
    // Without this, a type that names itself as its base would be listed as its own child.
    children.remove(typeName);
    return new ArrayList<String>(children);
  }

  private static ResourceAttribute[] toArray(List<ResourceAttribute> attrList)
  {
    return attrList.toArray(new ResourceAttribute[attrList.size()]);
  }
}
