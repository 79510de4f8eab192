/*
 * Answers queries from maps handed in at construction: the attributes of four entity kinds, held
 * in m_entities, and the databases. getAttributes returns copies, but the four map accessors
 * return the stored maps, so changes through them alter the snapshot. server checks the name
 * against the servers map before it builds a ServerImpl.
 */
package oracle.cluster.impl.snapshot;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import oracle.cluster.crs.CRSException;
import oracle.cluster.database.Database;
import oracle.cluster.impl.server.ServerImpl;
import oracle.cluster.server.Server;
import oracle.cluster.server.Node;
import oracle.cluster.server.ServerException;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.util.NotExistsException;

/**
 * A snapshot of the cluster: the attributes of its resources, server pools, servers and resource
 * instances (each a map of entity name to attributes), and its databases by unique name.
 */
public class SnapshotImpl
{
  private final Map<Cache.EntityType, Map<String, Map<String, String>>> m_entities =
      new HashMap<Cache.EntityType, Map<String, Map<String, String>>>();
  private final Map<String, Database> m_databases;

  public SnapshotImpl(Map<String, Map<String, String>> resources,
                      Map<String, Map<String, String>> pools,
                      Map<String, Map<String, String>> servers,
                      Map<String, Map<String, String>> ris,
                      Map<String, Database> databases)
  {
    // The maps are stored as given, so later changes by the caller show up in the snapshot.
    m_entities.put(Cache.EntityType.Resource, resources);
    m_entities.put(Cache.EntityType.ServerPool, pools);
    m_entities.put(Cache.EntityType.Server, servers);
    m_entities.put(Cache.EntityType.ResourceInstance, ris);
    m_databases = databases;
  }

  /**
   * The entity's attributes, only those named if any are; empty if the snapshot has no such
   * entity or attribute.
   */
  public Map<String, String> getAttributes(Cache.EntityType type, String name, String[] attrNames)
  {
    // A null type or an unknown name both give the empty map, which is immutable, unlike the
    // HashMap copy returned otherwise.
    Map<String, String> attrs = type == null ? null : m_entities.get(type).get(name);
    if (attrs == null)
      return Collections.emptyMap();
    Map<String, String> result = new HashMap<String, String>(attrs);
    // With attributes A, B and C and the names A and X, the copy keeps only A. A null or empty
    // name array keeps all of them.
    if (attrNames != null && attrNames.length > 0)
      result.keySet().retainAll(Arrays.asList(attrNames));
    return result;
  }

  public Map<String, Map<String, String>> resourcesMap()
  {
    return m_entities.get(Cache.EntityType.Resource);
  }

  public Map<String, Map<String, String>> poolsMap()
  {
    return m_entities.get(Cache.EntityType.ServerPool);
  }

  public Map<String, Map<String, String>> serversMap()
  {
    return m_entities.get(Cache.EntityType.Server);
  }

  public Map<String, Map<String, String>> risMap()
  {
    return m_entities.get(Cache.EntityType.ResourceInstance);
  }

  /** The database of the unique name, or null if the snapshot has none. */
  public Database database(String dbUniqueName)
  {
    return m_databases.get(dbUniqueName);
  }

  public Server server(String serverName) throws NotExistsException, ServerException
  {
    // Only the key in the servers map is checked. The server's stored attributes do not go into
    // the result.
    if (!serversMap().containsKey(serverName))
      throw new NotExistsException(PrCrMsgID.ENTITY_NOT_EXISTS, Cache.EntityType.Server, serverName);
    try
    {
      // A CRSException from building the entity is rethrown as ServerException.
      return new ServerImpl(new Node(serverName));
    }
    catch (CRSException e)
    {
      throw new ServerException(e);
    }
  }
}
