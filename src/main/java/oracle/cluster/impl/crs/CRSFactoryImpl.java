/*
 * Single entry point that builds entity objects, attributes and filters, and hands registration,
 * search and lookup to the EntityOperations that CRSEntity shares. Lookups of resources and groups
 * check registration before returning. Searches turn the name-to-attributes results into entity
 * objects of the matching subclass, with those values attached. Creating one entity takes its name
 * from the attribute list before registering; creating or updating several sends them all in one
 * call.
 */
package oracle.cluster.impl.crs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.cluster.crs.CRSException;
import oracle.cluster.crs.CRSResource;
import oracle.cluster.crs.CRSResourceGroup;
import oracle.cluster.crs.Relocatable;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.has.UtilException;
import oracle.ops.mgmt.nodeapps.NodeException;

/**
 * Creates the CRS entities, their attributes and filters.
 */
public class CRSFactoryImpl
{
  /**
   * Built eagerly when the class loads, so getInstance needs no locking and always returns the
   * same object.
   */
  private static final CRSFactoryImpl s_instance = new CRSFactoryImpl();

  private CRSFactoryImpl()
  {
  }

  public static CRSFactoryImpl getInstance() throws CRSException
  {
    return s_instance;
  }

  /** A filter that keeps the entities whose attribute compares so with the value. */
  public Filter getFilter(Filter.Comparator comp, String attrName, String value)
  {
    return new Filter(comp, attrName, value);
  }

  public ResourceAttribute create(String name, String value)
  {
    return new ResourceAttribute(name, value);
  }

  /** The registered resource of the name (the attribute's value). */
  public CRSResource get(ResourceAttribute nameAttr) throws NotExistsException, CRSException
  {
    // The object is built first and then asked whether it exists; a name that is not registered
    // gives NotExistsException keyed RES_NOT_EXISTS.
    CRSResourceImpl resource = new CRSResourceImpl(nameAttr.getValue());
    if (!resource.isRegistered())
      throw new NotExistsException(PrCrMsgID.RES_NOT_EXISTS, nameAttr.getValue());
    return resource;
  }

  /** The registered resource of the name (the attribute's value), to move to another node. */
  public Relocatable getRelocatable(ResourceAttribute nameAttr) throws NotExistsException, CRSException
  {
    // The cast always holds, because get only returns CRSResourceImpl.
    return (CRSResourceImpl) get(nameAttr);
  }

  public boolean isRegistered(String name, CRSEntity.Type type) throws CRSException
  {
    // A plain CRSEntity is enough, since only the kind and the name reach the registration check;
    // an empty name fails in the constructor.
    return new CRSEntity(type, name).isRegistered();
  }

  public CRSResourceTypeEntity getResourceTypeEntity(ResourceAttribute nameAttr) throws CRSException
  {
    // Unlike get, this makes no registration check, so the type may not exist yet.
    return new CRSResourceTypeEntity(nameAttr.getValue());
  }

  public CRSResourceGroupTypeEntity getResourceGroupTypeEntity(ResourceAttribute nameAttr) throws CRSException
  {
    return new CRSResourceGroupTypeEntity(nameAttr.getValue());
  }

  /** The registered resource group of the name (the attribute's value). */
  public CRSResourceGroup getResourceGroup(ResourceAttribute nameAttr) throws NotExistsException, CRSException
  {
    CRSResourceGroupImpl group = new CRSResourceGroupImpl(nameAttr.getValue());
    if (!group.isRegistered())
      throw new NotExistsException(PrCrMsgID.ENTITY_NOT_EXISTS, CRSEntity.Type.ResourceGroup, nameAttr.getValue());
    return group;
  }

  /** The names (NAME attributes) of the resources whose attribute has the value. */
  public List<ResourceAttribute> searchResources(ResourceAttribute filterAttr) throws CRSException
  {
    return search(CRSEntity.Type.Resource, filterAttr);
  }

  public List<ResourceAttribute> searchResourceGroups(ResourceAttribute filterAttr) throws CRSException
  {
    return search(CRSEntity.Type.ResourceGroup, filterAttr);
  }

  private List<ResourceAttribute> search(CRSEntity.Type type, ResourceAttribute filterAttr) throws CRSException
  {
    List<ResourceAttribute> names = new ArrayList<ResourceAttribute>();
    // Applies one equality term on the given attribute. Each matching entity comes back as a NAME
    // attribute holding its name, not as an entity object.
    for (String name : CRSEntity.operations().queryResources(type,
        getFilter(Filter.Comparator.EQ, filterAttr.getName(), filterAttr.getValue())))
      names.add(create(ResourceLiterals.NAME.toString(), name));
    return names;
  }

  /** The entities of the kind that the filter keeps, each with the named attributes it has. */
  public List<CRSEntity> getEntities(CRSEntity.Type type, Filter filter, String[] attrNames) throws CRSException
  {
    List<CRSEntity> entities = new ArrayList<CRSEntity>();
    for (Map.Entry<String, Map<String, String>> found :
         CRSEntity.operations().searchEntities(type, false, filter, attrNames).entrySet())
    {
      // Each entity carries the attributes found for it, so later getAttributeValue calls answer
      // from them without a query.
      CRSEntity entity = newEntity(type, found.getKey());
      entity.setValues(found.getValue());
      entities.add(entity);
    }
    return entities;
  }

  /** Registers the entity of the kind with the attributes (the last of a name wins). */
  public CRSEntity create(CRSEntity.Type type, List<ResourceAttribute> attrList)
      throws AlreadyExistsException, CRSException
  {
    return create(type, attrList, false);
  }

  public CRSEntity create(CRSEntity.Type type, List<ResourceAttribute> attrList, boolean force)
      throws AlreadyExistsException, CRSException
  {
    // The last NAME in the list wins. With none, name stays null and newEntity fails with
    // INVALID_PARAM_VALUE before anything is registered.
    String name = null;
    for (ResourceAttribute attr : attrList)
      if (attr.getName().equals(ResourceLiterals.NAME.toString()))
        name = attr.getValue();
    CRSEntity entity = newEntity(type, name);
    // Passes no filter; an entity that already exists surfaces as AlreadyExistsException from
    // register.
    entity.register(attrList, null, force);
    return entity;
  }

  /** Registers the entities, each with the attributes it was given to register. */
  public void createEntities(List<CRSEntity> entities, boolean force) throws CRSException
  {
    // All the entities go in one call with the false flag, meaning registration; updateEntities
    // makes the same call with true.
    CRSEntity.operations().registerEntities(entities, false, force);
  }

  /** Updates the entities, each with the attributes it was given to register. */
  public static void updateEntities(List<CRSEntity> entities, boolean force) throws CRSException
  {
    CRSEntity.operations().registerEntities(entities, true, force);
  }

  /** The ACL of an entity that the creator makes (see ResourcePermissionsImpl). */
  public ResourcePermissionsImpl createPerm(ResourceType.ACL_CREATOR creator)
      throws ClusterException, NodeException, CRSException
  {
    try
    {
      // A ROOT creator without HA privilege fails inside the constructor with a UtilException.
      // That one, like any other UtilException, is wrapped here as a CRSException.
      return new ResourcePermissionsImpl(creator);
    }
    catch (UtilException e)
    {
      throw new CRSException(e);
    }
  }

  /**
   * The resource's ACTIONS from the type's default: %NAME% stands for the resource's name and
   * %SERVERNAME% for the node's, if one is given.
   */
  public String createActionsAttr(String resName, String nodeName, String typeDefault)
  {
    // Example: the default "start %NAME% on %SERVERNAME%" with resName r1 and nodeName n1 gives
    // "start r1 on n1". With a null nodeName, %SERVERNAME% stays in the text.
    String actions = typeDefault.replace("%NAME%", resName);
    return nodeName == null ? actions : actions.replace("%SERVERNAME%", nodeName);
  }

  private static CRSEntity newEntity(CRSEntity.Type type, String name) throws CRSException
  {
    // Resources, groups, resource types, group types and server categories get their own classes;
    // every other kind becomes a plain CRSEntity.
    switch (type)
    {
      case Resource:
        return new CRSResourceImpl(name);
      case ResourceGroup:
        return new CRSResourceGroupImpl(name);
      case ResourceType:
        return new CRSResourceTypeEntity(name);
      case ResourceGroupType:
        return new CRSResourceGroupTypeEntity(name);
      case ServerCategory:
        return new CRSServerCategoryEntity(name);
      default:
        return new CRSEntity(type, name);
    }
  }
}
