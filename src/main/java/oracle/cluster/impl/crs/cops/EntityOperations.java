/*
 * Implements entity operations as calls into CRSNative, turning attribute arrays into name/value
 * maps and attribute maps back into ResourceAttribute lists. Queries all run through
 * queryResources, which fetches every entity of one type and applies an optional Filter. The
 * private instances method builds filters over resource instances for the internal instance
 * helpers. select and internalGetStat handle per-server values, which are stored under keys ending
 * in "@SERVERNAME(node)". The mode field is shared with subclasses: in Snapshot mode, unregister,
 * start and stop throw before reaching CRSNative.
 */
package oracle.cluster.impl.crs.cops;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.cluster.crs.CRSException;
import oracle.cluster.crs.CRSResource;
import oracle.cluster.crs.CRSResourceGroup;
import oracle.cluster.database.Database;
import oracle.cluster.database.DatabaseException;
import oracle.cluster.database.ServiceException;
import oracle.cluster.impl.crs.CRSAttributeNotFoundException;
import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.Filter;
import oracle.cluster.impl.crs.FilterFactoryImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceLiterals;
import oracle.cluster.impl.database.DatabaseImpl;
import oracle.cluster.impl.database.ServiceImpl;
import oracle.cluster.impl.policy.ConfigPolicyImpl;
import oracle.cluster.impl.policy.ConfigPolicySetImpl;
import oracle.cluster.impl.server.ServerImpl;
import oracle.cluster.impl.server.ServerPoolImpl;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.server.ServerException;
import oracle.cluster.server.ServerFactory;
import oracle.cluster.snapshot.SnapshotNotSupportedException;
import oracle.cluster.util.AlreadyDisabledException;
import oracle.cluster.util.AlreadyEnabledException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.nodeapps.NodeException;
import oracle.ops.mgmt.trace.Trace;

/**
 * The operations on CRS entities, done live by the resource manager through CRSNative.
 * EntityOperationsSnap answers them from a snapshot instead.
 */
public class EntityOperations
{
  /** Where the operations are answered. */
  public enum EntityOpsMode
  {
    Live,
    Snapshot
  }

  /**
   * Live by default; refuseInSnapshot is the only reader here, so setting Snapshot affects only
   * the calls that invoke it.
   */
  protected EntityOpsMode m_mode = EntityOpsMode.Live;
  /**
   * Read once per instance at construction, so a later change to tracing is not seen by this
   * object.
   */
  protected boolean debugEnabled = Trace.isTraceEnabled();

  /** Registers the entity with the attributes (the last of a name wins), or updates it. */
  public void registerEntity(CRSEntity entity, boolean update, boolean force,
                             ResourceAttribute[] attributes, Filter filter)
  throws CRSException {
    // A LinkedHashMap keeps first-seen order, and a repeated name keeps its first position but its
    // last value; for example, A=1, B=2, A=3 becomes {A=3, B=2}.
    Map<String, String> attrs = new LinkedHashMap<String, String>();
    for (ResourceAttribute attr : attributes)
      attrs.put(attr.getName(), attr.getValue());
    CRSNative.register(entity.getType().getValue(), entity.entityName(), attrs, filter, update);
  }

  /** As registerEntity, the override attributes winning over the others. */
  public void registerEntity(CRSEntity entity, ResourceAttribute[] overrideAttrs, boolean update,
                             boolean force, ResourceAttribute[] attributes, Filter filter)
  throws CRSException {
    // This is a new ArrayList because Arrays.asList is fixed-size and addAll on it would throw
    // UnsupportedOperationException.
    List<ResourceAttribute> attrs = new ArrayList<ResourceAttribute>(Arrays.asList(attributes));
    // Override attributes go last, so the last-wins map lets them win; for example, X=1 with
    // override X=2 registers X=2.
    attrs.addAll(Arrays.asList(overrideAttrs));
    registerEntity(entity, update, force, attrs.toArray(new ResourceAttribute[attrs.size()]), filter);
  }

  /** Registers the entities with the attributes each was given to register. */
  public void registerEntities(List<CRSEntity> entities, boolean update, boolean force)
  throws CRSException {
    // Entities are registered one at a time; an exception stops the loop, and entities registered
    // before it stay registered.
    for (CRSEntity entity : entities)
      registerEntity(entity, update, force);
  }

  public void registerEntity(CRSEntity entity, boolean update, boolean force)
  throws CRSException {
    List<ResourceAttribute> attrs = entity.getAttrListToReg();
    registerEntity(entity, update, force, attrs.toArray(new ResourceAttribute[attrs.size()]), null);
  }

  public void unregisterEntity(CRSEntity entity, boolean force) throws CRSException {
    // The mode check comes before CRSNative, so in Snapshot mode nothing is unregistered.
    refuseInSnapshot("unregister");
    CRSNative.unregister(entity.getType().getValue(), entity.entityName());
  }

  /**
   * Starts the resource on the node, or where the resource manager places it without one, with
   * the attribute values given.
   */
  public void startResource(CRSEntity resource, String nodeName, ResourceAttribute... attributes)
  throws CRSException {
    refuseInSnapshot("start");
    Map<String, String> attrs = new LinkedHashMap<String, String>();
    for (ResourceAttribute attr : attributes)
      attrs.put(attr.getName(), attr.getValue());
    CRSNative.start(resource.entityName(), nodeName, attrs);
  }

  public void stopResource(CRSEntity resource, boolean force) throws CRSException {
    refuseInSnapshot("stop");
    CRSNative.stop(resource.entityName());
  }

  public boolean isRegistered(CRSEntity entity) throws CRSException {
    return internalIsRegistered(entity);
  }

  /** The entity's attributes, only those named if any are. */
  public List<ResourceAttribute> getStat(CRSEntity entity, String... attrNames) throws CRSException {
    // No node is passed, so per-server values stay under their suffixed keys and no plain name is
    // overwritten.
    return internalGetStat(entity.getType().getValue(), entity.entityName(), null, attrNames);
  }

  boolean internalIsRegistered(CRSEntity entity) throws CRSException {
    // Fetches every entity of the type and checks only the name key, so each call costs one full
    // native listing.
    return CRSNative.entities(entity.getType().getValue()).containsKey(entity.entityName());
  }

  /**
   * The entity's attributes, only those named if any are, with the values on the node if one is
   * given. Values per server are kept under ATTR@SERVERNAME(node).
   */
  List<ResourceAttribute> internalGetStat(int type, String entityName, String nodeName, String[] attrNames)
  throws CRSAttributeNotFoundException, CRSNativeException, CRSException {
    // select keeps an attribute when either its plain name or the base of its per-server key was
    // asked for.
    Map<String, String> attrs = select(CRSNative.stat(type, entityName), attrNames);
    if (nodeName != null)
      for (Map.Entry<String, String> attr : new ArrayList<Map.Entry<String, String>>(attrs.entrySet()))
        if (attr.getKey().endsWith("@SERVERNAME(" + nodeName + ")"))
          attrs.put(attr.getKey().substring(0, attr.getKey().indexOf('@')), attr.getValue());
    // Thrown both when none of the named attributes exist and when the entity has no attributes at
    // all.
    if (attrs.isEmpty())
      throw CRSAttributeNotFoundException.getInstance(attrNames);
    // The TreeMap fed into this list keeps the result sorted by attribute name.
    List<ResourceAttribute> result = new LinkedList<ResourceAttribute>();
    for (Map.Entry<String, String> attr : attrs.entrySet())
      result.add(new ResourceAttribute(attr.getKey(), attr.getValue()));
    return result;
  }

  /** The names of the entities of the kind that the filter keeps (all without one), sorted. */
  public String[] queryResources(CRSEntity.Type eType, Filter filter) throws CRSException {
    Map<String, Map<String, String>> entities = CRSNative.entities(eType.getValue());
    // Without a filter, every entity name of the type is returned; sorting makes the order stable
    // whatever the map or filter returns.
    String[] result = (filter == null ? entities.keySet() : filter.apply(entities)).toArray(new String[0]);
    Arrays.sort(result);
    return result;
  }

  /** The named attributes (all without names) of the entities that the filter keeps. */
  public Map<String, Map<String, String>> searchEntities(CRSEntity.Type eType, boolean evalFlag,
                                                         Filter filter, String... attrList)
  throws CRSException {
    // This listing is separate from the one queryResources fetches; names come from that call and
    // values from this one.
    Map<String, Map<String, String>> entities = CRSNative.entities(eType.getValue());
    Map<String, Map<String, String>> result = new HashMap<String, Map<String, String>>();
    for (String name : queryResources(eType, filter)) {
      Map<String, String> attrs = select(entities.get(name), attrList);
      // Entities with none of the named attributes are left out; the result is a HashMap, so it
      // has no order.
      if (!attrs.isEmpty())
        result.put(name, attrs);
    }
    return result;
  }

  String[] internalCheckResource(CRSResource resource, String nodeName) throws CRSException {
    // Matches instances whose RESOURCE attribute equals this resource's name, restricted to the
    // node as the filter factory decides, in any state.
    return instances(ResourceLiterals.RESOURCE, resource.entityName(), nodeName, false);
  }

  String[] internalResInstancesAll(CRSResource resource) throws CRSException {
    return instances(ResourceLiterals.RESOURCE, resource.entityName(), null, false);
  }

  String[] internalResInstancesRunning(CRSResource resource) throws CRSException {
    return internalResInstancesRunning(resource, null);
  }

  String[] internalResInstancesRunning(CRSResource resource, String nodeName) throws CRSException {
    return queryResources(CRSEntity.Type.ResourceInstance,
                          FilterFactoryImpl.getFilter4RunningResource(resource, nodeName));
  }

  String[] internalResInstancesNotRunning(CRSResource resource) throws CRSException {
    List<String> result = new ArrayList<String>(Arrays.asList(internalResInstancesAll(resource)));
    // This is a set difference; for example, all [r1, r2, r3] with running [r2] gives [r1, r3].
    result.removeAll(Arrays.asList(internalResInstancesRunning(resource)));
    return result.toArray(new String[result.size()]);
  }

  String[] internalResInstancesLastServer(CRSResource resource, String nodeName) throws CRSException {
    return instances(ResourceLiterals.RESOURCE, resource.entityName(), nodeName, false);
  }

  String[] internalResInstances2Stop(CRSResource resource, String nodeName) throws CRSException {
    return internalResInstancesRunning(resource, nodeName);
  }

  String[] internalResGrpInstances2Stop(CRSResourceGroup resgrp, String nodeName) throws CRSException {
    // running is true here, so the group's instances must also have STATE equal to ONLINE.
    return instances(ResourceLiterals.RESOURCE_GROUP, resgrp.entityName(), nodeName, true);
  }

  public void setEnableDisable(CRSResourceImpl resource, boolean bEnable)
  throws AlreadyEnabledException, AlreadyDisabledException, CRSException {
    // ENABLED is stored as "1" or "0"; enabling when it already reads "1" throws
    // AlreadyEnabledException, and any other current value, including null, goes on to the write.
    String value = bEnable ? "1" : "0";
    if (value.equals(resource.getAttributeValue(ResourceLiterals.ENABLED.toString()))) {
      if (bEnable)
        throw new AlreadyEnabledException(PrCrMsgID.RES_ALREADY_ENABLED, resource.entityName());
      throw new AlreadyDisabledException(PrCrMsgID.RES_ALREADY_DISABLED, resource.entityName());
    }
    // An update registration that carries only ENABLED, so no other attribute is sent.
    registerEntity(resource, true, false,
                   new ResourceAttribute[] { new ResourceAttribute(ResourceLiterals.ENABLED.toString(), value) },
                   null);
  }

  /** The database of the unique name, over its resource ora.NAME.db. */
  public Database getDatabase(CRSEntity sibling, String dbUniqueName)
  throws NotExistsException, DatabaseException {
    try {
      // The unique name is lower-cased, so "ORCL" looks up ora.orcl.db; NotExistsException passes
      // through unwrapped, while other CRSExceptions become DatabaseException.
      CRSResourceImpl resource = resource("ora." + dbUniqueName.toLowerCase() + ".db");
      // A default Version is passed; DatabaseImpl.version() uses it only when the resource has no
      // VERSION value.
      return new DatabaseImpl(new ResourceAttribute(ResourceLiterals.NAME.toString(), resource.entityName()),
                              new Version());
    } catch (CRSException e) {
      throw new DatabaseException(e);
    }
  }

  /** The service of the database, over its resource ora.DB.SERVICE.svc. */
  public ServiceImpl getService(CRSEntity sibling, String dbUniqueName, String serviceName)
  throws NotExistsException, ServiceException {
    try {
      // Both names are lower-cased; for example, database ORCL with service Sales gives
      // ora.orcl.sales.svc.
      return new ServiceImpl(resource("ora." + dbUniqueName.toLowerCase() + "."
                                      + serviceName.toLowerCase() + ".svc"));
    } catch (CRSException e) {
      throw new ServiceException(e);
    }
  }

  public ServerPoolImpl getServerPool(CRSEntity sibling, String poolName) throws CRSException {
    // A pool that is not registered causes a CRSException with ENTITY_NOT_EXISTS, not a
    // NotExistsException.
    return registered(new ServerPoolImpl(poolName));
  }

  public ConfigPolicyImpl getConfigPolicy(CRSEntity sibling, String policyName) throws CRSException {
    return registered(new ConfigPolicyImpl(policyName));
  }

  /** The cluster's set of configuration policies. */
  public ConfigPolicySetImpl getConfigPolicySet(CRSEntity sibling) throws CRSException {
    String[] names = queryResources(CRSEntity.Type.ConfigPolicySet, null);
    if (names.length == 0)
      throw new CRSException(PrCrMsgID.ENTITY_NOT_EXISTS, CRSEntity.Type.ConfigPolicySet, "");
    // queryResources sorts the names, so when several exist, the alphabetically first one is used.
    return new ConfigPolicySetImpl(names[0]);
  }

  public ServerImpl getServer(CRSEntity sibling, String serverName)
  throws NotExistsException, ServerException {
    ServerFactory factory = ServerFactory.getInstance();
    try {
      // The name is first resolved to a node; a NodeException becomes NotExistsException, and
      // ServerException passes through.
      return (ServerImpl) factory.getServer(factory.getNode(serverName));
    } catch (NodeException e) {
      throw new NotExistsException(e);
    }
  }

  /** Operations over a snapshot refuse the writes that would reach the live resource manager. */
  private void refuseInSnapshot(String action) throws SnapshotNotSupportedException {
    if (m_mode == EntityOpsMode.Snapshot)
      throw new SnapshotNotSupportedException(PrCrMsgID.SNAPSHOT_ACTION_REQ, action);
  }

  private <T extends CRSEntity> T registered(T entity) throws CRSException {
    // Each check is one native listing of all entities of the entity's type.
    if (!isRegistered(entity))
      throw new CRSException(PrCrMsgID.ENTITY_NOT_EXISTS, entity.getType(), entity.entityName());
    return entity;
  }

  private static CRSResourceImpl resource(String name) throws NotExistsException, CRSException {
    CRSFactoryImpl factory = CRSFactoryImpl.getInstance();
    // create builds a NAME attribute for the lookup, and get fetches the registered resource
    // matching it.
    return (CRSResourceImpl) factory.get(factory.create(ResourceLiterals.NAME.toString(), name));
  }

  /** The resource instances whose attribute has the value, on the node and running if asked. */
  private String[] instances(ResourceLiterals attr, String value, String nodeName, boolean running)
  throws CRSException {
    // The filter keeps instances whose attribute equals the value, restricted to the node when one
    // is given.
    Filter filter = FilterFactoryImpl.getFilter4Instances(attr.toString(), value, nodeName);
    if (running)
      filter.and(Filter.Comparator.EQ, ResourceLiterals.STATE.toString(), ResourceLiterals.ONLINE.toString());
    return queryResources(CRSEntity.Type.ResourceInstance, filter);
  }

  /** The attributes named, each with its values per server; all attributes without names. */
  private static Map<String, String> select(Map<String, String> attrs, String... attrNames) {
    // A TreeMap sorts by full key, so a plain name and its per-server variants come out next to
    // each other.
    Map<String, String> result = new TreeMap<String, String>();
    for (Map.Entry<String, String> attr : attrs.entrySet()) {
      String name = attr.getKey();
      int at = name.indexOf("@SERVERNAME(");
      if (attrNames == null || attrNames.length == 0
          || Arrays.asList(attrNames).contains(at < 0 ? name : name.substring(0, at)))
        result.put(name, attr.getValue());
    }
    return result;
  }
}
