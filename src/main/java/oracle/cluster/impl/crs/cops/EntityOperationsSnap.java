/*
 * Answers entity queries from one in-memory snapshot rather than from a running cluster. Reads go
 * to the snapshot's per-type maps for resources, server pools, servers and resource instances,
 * each keyed by entity name to a map of attribute names and values. queryResources picks the map
 * for a type, applies an optional filter and returns sorted names; internalResInstancesRunning and
 * searchEntities build on it, and searchEntities then narrows each entity's attributes.
 * Registration, update, enable/disable and resource checks are refused with
 * SnapshotNotSupportedException, after an optional trace of the request.
 */
package oracle.cluster.impl.crs.cops;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.cluster.crs.CRSException;
import oracle.cluster.crs.CRSResource;
import oracle.cluster.crs.CRSResourceGroup;
import oracle.cluster.database.Database;
import oracle.cluster.database.DatabaseException;
import oracle.cluster.database.ServiceException;
import oracle.cluster.impl.crs.CRSAttributeNotFoundException;
import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.Filter;
import oracle.cluster.impl.crs.FilterFactoryImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.database.ServiceImpl;
import oracle.cluster.impl.policy.ConfigPolicyImpl;
import oracle.cluster.impl.policy.ConfigPolicySetImpl;
import oracle.cluster.impl.server.ServerImpl;
import oracle.cluster.impl.server.ServerPoolImpl;
import oracle.cluster.impl.snapshot.Cache;
import oracle.cluster.impl.snapshot.SnapshotImpl;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.server.ServerException;
import oracle.cluster.snapshot.SnapshotNotSupportedException;
import oracle.cluster.util.AlreadyDisabledException;
import oracle.cluster.util.AlreadyEnabledException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.trace.Trace;

/**
 * The implementation of entity operations in Snapshot mode.
 */

public class EntityOperationsSnap extends EntityOperations {
  /**
   * The snapshot that every read in this class consults; it is set once in the constructor and
   * never replaced.
   */
  private SnapshotImpl  m_snapshot;

  /**
   * Constructor
   * @param snap
   */
  EntityOperationsSnap(SnapshotImpl snap) {
    // Keeps the snapshot that all lookups read from and records Snapshot as the inherited
    // operations mode.
    m_snapshot = snap;
    m_mode     = EntityOpsMode.Snapshot;
  }

  /** {@inheritDoc} */

  @Override
  @SuppressWarnings("unused")
  public void registerEntity(CRSEntity entity, boolean update, boolean force,
                             ResourceAttribute[] attributes, Filter filter)
  throws SnapshotNotSupportedException {
    // The trace runs before the throw, so a refused request is still logged with its name, numeric
    // type and update flag.
    if( debugEnabled ) {
      Trace.out("Attempt to register/update Name: %s, "
                + "type: %d, update: %b",
                entity.entityName(),
                entity.getType().getValue(), update);
    }
    // Registration and update are refused in snapshot mode, and the message names the action as
    // "register/update".
    throw new SnapshotNotSupportedException(PrCrMsgID.SNAPSHOT_ACTION_REQ,
                                            "register/update");
  }

  /** {@inheritDoc} */

  @Override
  @SuppressWarnings("unused")
  public void registerEntity (CRSEntity entity, ResourceAttribute[] overrideAttrs,  boolean update, boolean force,
      ResourceAttribute[] attributes, Filter filter)
  throws SnapshotNotSupportedException {
      // Same refusal as the other overload; overrideAttrs and the other arguments are not read,
      // only traced in part.
      if( debugEnabled ) {
          Trace.out("Attempt to register/update Name: %s, "
                    + "type: %d, update: %b",
                    entity.entityName(),
                    entity.getType().getValue(), update);
      }
      throw new SnapshotNotSupportedException(PrCrMsgID.SNAPSHOT_ACTION_REQ,
                                              "register/update");
  }

  /** {@inheritDoc} */

  @Override
  @SuppressWarnings("unused")
  String[] internalCheckResource(CRSResource resource, String nodeName)
  throws SnapshotNotSupportedException {
      // Checking a resource is refused in snapshot mode whatever node is given.
      throw new SnapshotNotSupportedException(PrCrMsgID.SNAPSHOT_ACTION_REQ,
                                              "CheckResource");
  }

  /** {@inheritDoc} */

  @Override
  List<ResourceAttribute> internalGetStat(int type, String entityName, String nodeName, String[] attrNames)
  throws CRSAttributeNotFoundException, CRSNativeException, CRSException {

    // Only cluster-wide stats are served, because the snapshot lookup below takes no node
    // argument; any node-specific request is refused.
    if( nodeName != null ) {
      throw new SnapshotNotSupportedException(PrCrMsgID.SNAPSHOT_ACTION_REQ,
                                              "stat2 on node");
    }

    if( debugEnabled ) {
      Trace.out("Snap: Name: %s, type: %d, %s",
                entityName, type,
                (attrNames != null && attrNames.length > 0)
                ? Arrays.toString(attrNames) : "all");
    }

    // The numeric type is converted to the cache's entity type, and the lookup uses only the
    // entity name and the requested attribute names.
    Map<String, String>  attributes =
            m_snapshot.getAttributes(Cache.EntityType.getInstance(type),
                                     entityName, attrNames);
    // An empty result is turned into CRSAttributeNotFoundException built from attrNames, so a
    // caller never receives an empty list.
    if( attributes.size() == 0 ) {
      throw CRSAttributeNotFoundException.getInstance(attrNames);
    }
    List<ResourceAttribute> result =
            new LinkedList<ResourceAttribute>();
    // Each map entry becomes one ResourceAttribute, in the map's own iteration order.
    for (Map.Entry<String, String> ent : attributes.entrySet()) {
      result.add(new ResourceAttribute(ent.getKey(), ent.getValue()));
    }

    if( debugEnabled ) {
      Trace.out(String.format("Snap: %s", Arrays.toString(result.toArray())));
    }

    return result;
  }

  /** {@inheritDoc} */

  @Override
  @SuppressWarnings("unused")
  String[] internalResInstancesAll(CRSResource resource) throws CRSException {
    throw new RuntimeException("not implemented");
  }

  /** {@inheritDoc} */

  @Override
  String[] internalResInstancesRunning(CRSResource resource)
  throws CRSException {
    // Running instances come from a resource-instance query with the running filter built for this
    // resource, passing null as the node.
    return queryResources(CRSEntity.Type.ResourceInstance,
                          FilterFactoryImpl.getFilter4RunningResource(resource,
                                                                      null));
  }

  /** {@inheritDoc} */

  @Override
  String[] internalResInstancesRunning(CRSResource resource, String nodeName)
  throws CRSException {
    // A node narrows the running filter, while null falls back to the one-argument overload so
    // both paths share the same query.
    if (nodeName != null) {
      return queryResources(CRSEntity.Type.ResourceInstance,
                            FilterFactoryImpl.getFilter4RunningResource(resource,
                                                                        nodeName));
    } else {
      return internalResInstancesRunning(resource);
    }
  }

  /** {@inheritDoc} */

  @Override
  @SuppressWarnings("unused")
  String[] internalResInstancesNotRunning(CRSResource resource)
  throws CRSException {
    throw new RuntimeException("not implemented");
  }

  /** {@inheritDoc} */

  @Override
  @SuppressWarnings("unused")
  String[] internalResInstancesLastServer(CRSResource resource, String nodeName)
  throws CRSException {
    throw new RuntimeException("not implemented");
  }

  /** {@inheritDoc} */

  @Override
  @SuppressWarnings("unused")
  String[] internalResInstances2Stop(CRSResource resource, String nodeName)
  throws CRSException {
    throw new RuntimeException("not implemented");
  }

  /** {@inheritDoc} */

  @Override
  @SuppressWarnings("unused")
  String[] internalResGrpInstances2Stop(CRSResourceGroup resgrp, String nodeName)
  throws CRSException {
    throw new RuntimeException("not implemented");
  }

  /** {@inheritDoc} */

  @Override
  @SuppressWarnings("unused")
  public void setEnableDisable(CRSResourceImpl resource, boolean bEnable)
  throws AlreadyEnabledException, AlreadyDisabledException, CRSException {
    // Enabling and disabling a resource are both refused in snapshot mode, whatever bEnable holds.
    throw new SnapshotNotSupportedException(PrCrMsgID.SNAPSHOT_ACTION_REQ,
                                            "setEnableDisable");
  }

  /** {@inheritDoc} */

  @Override
  public String[] queryResources(CRSEntity.Type eType, Filter filter)
  throws CRSException {
    // Finds the snapshot map for the entity type, then returns either all its names or only those
    // the filter selects, always sorted.
    Map<String, Map<String, String>> entities = null;
    String[]                         result   = null;

    switch(eType) {
      case Resource:
        entities = m_snapshot.resourcesMap();
        break;
      case ServerPool:
        entities = m_snapshot.poolsMap();
        break;
      case Server:
        entities = m_snapshot.serversMap();
        break;
      case ResourceInstance:
        entities = m_snapshot.risMap();
        break;
    default:
      break; // can not happen
    }

    if( debugEnabled ) {
      Trace.out("query: %s %s", eType.name(), String.valueOf(filter));
    }

    // A null filter selects every entity of the type; otherwise the filter receives the whole
    // name-to-attributes map and returns the matching names.
    if( filter == null ) {
      result = new String[entities.size()];
      entities.keySet().toArray(result);
    } else {
      Set<String> entSet = filter.apply(entities);
      result = new String[entSet.size()];
      entSet.toArray(result);
    }

    if( debugEnabled ) {
      Trace.out("done : %d %s", result.length, Arrays.toString(result));
    }
    // Sorting happens after the trace, so the traced order is unsorted while callers get ascending
    // String order, e.g. {"ora.b", "ora.a"} becomes ["ora.a", "ora.b"].
    Arrays.sort(result);
    return result;
  }

  /** {@inheritDoc} */

  @Override
  boolean internalIsRegistered(CRSEntity entity)
  throws CRSException {
    // An entity counts as registered when its name is a key in the snapshot map for its type.
    Map<String, Map<String, String>> entities = null;

    switch(entity.getType()) {
      case Resource:
        entities = m_snapshot.resourcesMap();
        break;
      case ServerPool:
        entities = m_snapshot.poolsMap();
        break;
      case Server:
        entities = m_snapshot.serversMap();
        break;
      case ResourceInstance:
        entities = m_snapshot.risMap();
        break;
    default:
      break; // can not happen
    }

    return entities.containsKey(entity.entityName());
  }

  /** {@inheritDoc} */

  @Override
  @SuppressWarnings("unused")
  public Database getDatabase(CRSEntity sibling, String dbUniqueName)
  throws NotExistsException, DatabaseException {
    // The database is found by unique name alone; sibling is not used.
    Database db = m_snapshot.database(dbUniqueName);

    // A missing database is reported as NotExistsException with RES_NOT_EXISTS and the requested
    // name.
    if( db == null ) {
      throw new NotExistsException(PrCrMsgID.RES_NOT_EXISTS, dbUniqueName);
    }
    return db;
  }

  /** {@inheritDoc} */

  @Override
  @SuppressWarnings("unused")
  public ServiceImpl getService(CRSEntity sibling, String dbUniqueName,
                                String serviceName)
  throws NotExistsException, ServiceException {
    throw new RuntimeException("not implemented");
  }

  /** {@inheritDoc} */

  @Override
  @SuppressWarnings("unused")
  public ServerPoolImpl getServerPool(CRSEntity sibling, String poolName)
  throws CRSException {
    throw new RuntimeException("not implemented");
  }

  /** {@inheritDoc} */

  @Override
  @SuppressWarnings("unused")
  public ConfigPolicyImpl getConfigPolicy(CRSEntity sibling, String policyName)
  throws CRSException {
    throw new RuntimeException("not implemented");
  }

  /** {@inheritDoc} */

  @Override
  @SuppressWarnings("unused")
  public ConfigPolicySetImpl getConfigPolicySet(CRSEntity sibling)
  throws CRSException {
    throw new RuntimeException("not implemented");
  }

  /** {@inheritDoc} */

  @Override
  @SuppressWarnings("unused")
  public ServerImpl getServer(CRSEntity sibling, String serverName)
  throws NotExistsException, ServerException {
    // The server is taken from the snapshot by name and cast to ServerImpl, with no check of its
    // own here.
    return (ServerImpl)m_snapshot.server(serverName);
  }

  /** {@inheritDoc} */

  @Override
  public Map<String, Map<String, String>>
  searchEntities(CRSEntity.Type eType, boolean evalFlag,
                 Filter filter, String ... attrList)
  throws CRSException {
    // Names come from queryResources, so they are already filtered and sorted; the type's map is
    // picked again below to read each entity's attributes.
    String[]                         entityNames = queryResources(eType, filter);
    Map<String, Map<String, String>> entities    = null;

    switch(eType) {
      case Resource:
        entities = m_snapshot.resourcesMap();
        break;
      case ServerPool:
        entities = m_snapshot.poolsMap();
        break;
      case Server:
        entities = m_snapshot.serversMap();
        break;
      case ResourceInstance:
        entities = m_snapshot.risMap();
        break;
    default:
      break; // can not happen
    }
    // now filter the attributes
    Map<String, Map<String, String>> result    = new HashMap<String, Map<String, String>>();
    Map<String, String>              entity    = null;
    for(String enName : entityNames) {
      // filter the attributes
      entity                       = entities.get(enName);
      Map<String, String> entDescr = new HashMap<String, String>();
      // With attrList given, only the listed attributes are copied into a new map; otherwise the
      // entity's whole attribute map is used as is, not copied here.
      if( (attrList != null) && (attrList.length > 0) ) {
        for(String attrName : attrList) {
          // Besides the exact name, keys starting with the name plus "@SERVERNAME(" are kept under
          // their full key; for attrList {"STATE"}, "STATE" and "STATE@SERVERNAME(n1)" are kept
          // but "STATE_DETAILS" is not.
          String attrXName = String.format("%s@SERVERNAME(", attrName);
          for(Map.Entry<String, String> eAttr : entity.entrySet()) {
            String entAttrName = eAttr.getKey();
            if( entAttrName.equals(attrName) ) {
              entDescr.put(attrName, eAttr.getValue());
            }
            if( entAttrName.startsWith(attrXName) ) {
              entDescr.put(entAttrName, eAttr.getValue());
            }
          }
        }
      } else {
        entDescr = entity;
      }
      // An entity with none of the requested attributes, or with an empty attribute map, is left
      // out of the result.
      if( entDescr.size() > 0 ) {
        result.put(enName, entDescr);
        if( debugEnabled ) {
          // Builds a trace line of <key , value> pairs for the kept attributes only.
          StringBuilder sb = new StringBuilder();
          for(Map.Entry<String, String> entry : entDescr.entrySet()) {
            sb.append("<").append(entry.getKey()).append(" , ").append(entry.getValue());
            sb.append(">");
          }
          Trace.out("en: %s, %s", enName, sb.toString());
        }
      }
    }
    return result;
  }

  /** {@inheritDoc} */

  @Override
  @SuppressWarnings("unused")
  public void registerEntities(List<CRSEntity> entities,
                               boolean update, boolean force) throws CRSException {
    // Every entity in the list is traced before one refusal, so none of the batch is registered.
    if( debugEnabled ) {
      for(CRSEntity entity : entities) {
        Trace.out("Attempt to register/update Name: %s, "
                  + "type: %d, update: %b",
                  entity.entityName(),
                  entity.getType().getValue(), update);
      }
    }
    throw new SnapshotNotSupportedException(PrCrMsgID.SNAPSHOT_ACTION_REQ,
                                            "register/update");
  }

  /** {@inheritDoc} */

  @SuppressWarnings("unused")
  @Override
  public void registerEntity(CRSEntity entity, boolean update, boolean force)
  throws CRSException {
    // Same registration refusal for the three-argument overload, after tracing name, type and
    // update flag.
    if( debugEnabled ) {
      Trace.out("Attempt to register/update Name: %s, "
                + "type: %d, update: %b",
                entity.entityName(),
                entity.getType().getValue(), update);
    }
    throw new SnapshotNotSupportedException(PrCrMsgID.SNAPSHOT_ACTION_REQ,
                                            "register/update");
  }
}
