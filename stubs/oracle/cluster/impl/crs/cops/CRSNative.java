/*
 * STAND-IN for the JNI face of the clusterware's resource manager daemon (CRS), which this machine
 * lacks. It keeps each kind of entity (CRSEntity.Type) as a table of entity name to attributes, in
 * the file <stub.store.dir>/crs.ser, so that separate runs see the same resource manager; a folder
 * without that file is an empty one. It refuses to register an entity that exists and to update,
 * read or unregister one that does not, to unregister a type that a type or resource (group) uses,
 * and to start a resource that is ONLINE. What it answers:
 *  - a resource (resource group) has the attributes of its type (group type) and of the type's
 *    bases (BASE_TYPE) under its own; a new resource is OFFLINE (STATE and TARGET), a start makes
 *    it ONLINE with the attribute values that the start gives it, a stop OFFLINE everywhere, and
 *    its values per server are kept as ATTR@SERVERNAME(node);
 *  - the servers are the active nodes (see GetActiveNodes), each with NAME and the attributes
 *    registered for it;
 *  - the resource instances are the resources' runs on the servers ("resource node"), with
 *    RESOURCE, LAST_SERVER, STATE, TARGET and RESOURCE_GROUP;
 *  - a server category keeps the filter it was registered with, which picks its servers; a
 *    category that picks none gets no map (null) from getServersByCategory.
 */
package oracle.cluster.impl.crs.cops;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.cluster.impl.crs.CRSEntity.Type;
import oracle.cluster.impl.crs.Filter;
import oracle.cluster.resources.PrCrMsgID;
import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.cluster.GetActiveNodes;

public final class CRSNative
{
  private static final String SERVER = "@SERVERNAME(";

  private CRSNative() {}

  /** The registered entities: each kind's table, and the filters they were registered with. */
  private static final class Store implements Serializable
  {
    private static final long serialVersionUID = 1L;

    final Map<Integer, Map<String, Map<String, String>>> tables = new HashMap<>();
    final Map<String, Filter> filters = new HashMap<>();

    Map<String, Map<String, String>> table(int type)
    {
      return tables.computeIfAbsent(type, t -> new HashMap<>());
    }
  }

  static synchronized void register(int type, String name, Map<String, String> attrs, Filter filter,
                                    boolean update) throws CRSNativeException
  {
    Store store = load();
    boolean exists = view(store, type).containsKey(name);
    if (exists != update)
      throw new CRSNativeException(exists ? PrCrMsgID.ENTITY_EXISTS : PrCrMsgID.ENTITY_NOT_EXISTS,
          Type.values()[type], name);
    Map<String, String> entity = store.table(type).computeIfAbsent(name, n -> new HashMap<>());
    if (!update)
    {
      entity.put("NAME", name);
      if (type == Type.Resource.getValue())
      {
        entity.put("STATE", "OFFLINE");
        entity.put("TARGET", "OFFLINE");
      }
    }
    entity.putAll(attrs);
    if (filter != null)
      store.filters.put(type + "/" + name, filter);
    save(store);
  }

  static synchronized void unregister(int type, String name) throws CRSNativeException
  {
    Store store = load();
    int[] users = type == Type.ResourceType.getValue() ? new int[] { type, Type.Resource.getValue() }
        : type == Type.ResourceGroupType.getValue() ? new int[] { type, Type.ResourceGroup.getValue() } : new int[0];
    for (int user : users)
      for (Map<String, String> entity : store.table(user).values())
        if (name.equals(entity.get(user == type ? "BASE_TYPE" : "TYPE")))
          throw new CRSNativeException(PrCrMsgID.ENTITY_IN_USE, Type.values()[type], name, entity.get("NAME"));
    if (store.table(type).remove(name) == null)
      throw new CRSNativeException(PrCrMsgID.ENTITY_NOT_EXISTS, Type.values()[type], name);
    store.filters.remove(type + "/" + name);
    save(store);
  }

  /**
   * Starts the resource on the node, or without one on as many active nodes as its CARDINALITY
   * (all of them without it).
   */
  static synchronized void start(String name, String node, Map<String, String> values)
      throws CRSNativeException
  {
    Store store = load();
    int type = Type.Resource.getValue();
    Map<String, String> attrs = stat(type, name);
    if ("ONLINE".equals(attrs.get("STATE")))
      throw new CRSNativeException(PrCrMsgID.RES_ALREADY_RUNNING, name);
    List<String> nodes = new ArrayList<>(view(store, Type.Server.getValue()).keySet());
    Collections.sort(nodes);
    if (node != null)
      nodes = List.of(node);
    else if (attrs.containsKey("CARDINALITY") && attrs.get("CARDINALITY").matches("\\d+"))
      nodes = nodes.subList(0, Math.min(nodes.size(), Integer.parseInt(attrs.get("CARDINALITY"))));
    Map<String, String> entity = store.table(type).get(name);
    entity.putAll(values);
    for (String attr : new String[] { "STATE", "TARGET" })
    {
      entity.put(attr, "ONLINE");
      for (String n : nodes)
        entity.put(attr + SERVER + n + ")", "ONLINE");
    }
    save(store);
  }

  /** Stops the resource on all its servers. */
  static synchronized void stop(String name) throws CRSNativeException
  {
    Store store = load();
    stat(Type.Resource.getValue(), name);
    store.table(Type.Resource.getValue()).get(name)
        .replaceAll((attr, value) -> attr.matches("(STATE|TARGET)(@.*)?") ? "OFFLINE" : value);
    save(store);
  }

  /** All attributes of the entity. */
  static synchronized Map<String, String> stat(int type, String name) throws CRSNativeException
  {
    Map<String, String> attrs = view(load(), type).get(name);
    if (attrs == null)
      throw new CRSNativeException(PrCrMsgID.ENTITY_NOT_EXISTS, Type.values()[type], name);
    return attrs;
  }

  /** The entities of the kind: name to all attributes. */
  static synchronized Map<String, Map<String, String>> entities(int type) throws CRSNativeException
  {
    return view(load(), type);
  }

  /** The servers that the category's filter picks: name to the attributes asked for; null for none. */
  public static synchronized Map<String, Map<String, String>> getServersByCategory(String[] attrNames,
      String category) throws CRSCompositeOperationException
  {
    try
    {
      Store store = load();
      String key = Type.ServerCategory.getValue() + "/" + category;
      if (!store.table(Type.ServerCategory.getValue()).containsKey(category))
        throw new CRSCompositeOperationException(PrCrMsgID.ENTITY_NOT_EXISTS, Type.ServerCategory, category);
      Map<String, Map<String, String>> servers = view(store, Type.Server.getValue());
      Set<String> names = store.filters.containsKey(key) ? store.filters.get(key).apply(servers) : servers.keySet();
      Map<String, Map<String, String>> result = new HashMap<>();
      for (String name : names)
      {
        Map<String, String> attrs = new HashMap<>();
        for (String attrName : attrNames)
          if (servers.get(name).containsKey(attrName))
            attrs.put(attrName, servers.get(name).get(attrName));
        result.put(name, attrs);
      }
      return result.isEmpty() ? null : result;
    }
    catch (CRSNativeException e)
    {
      throw new CRSCompositeOperationException(PrCrMsgID.CRS_FAILED, e.getMessage());
    }
  }

  /** The entities of the kind as the resource manager answers them (see the top). */
  private static Map<String, Map<String, String>> view(Store store, int type) throws CRSNativeException
  {
    Map<String, Map<String, String>> view = new HashMap<>();
    if (type == Type.Server.getValue())
    {
      try
      {
        for (String node : GetActiveNodes.create().getInternalNodeList())
        {
          Map<String, String> attrs = new HashMap<>(store.table(type).getOrDefault(node, Map.of()));
          attrs.put("NAME", node);
          view.put(node, attrs);
        }
      }
      catch (ClusterException e)
      {
        throw new CRSNativeException(PrCrMsgID.CRS_FAILED, e.getMessage());
      }
    }
    else if (type == Type.ResourceInstance.getValue())
    {
      for (Map<String, String> res : view(store, Type.Resource.getValue()).values())
        for (String attr : res.keySet())
          if (attr.startsWith("STATE" + SERVER))
          {
            String node = attr.substring(("STATE" + SERVER).length(), attr.length() - 1);
            Map<String, String> ri = new HashMap<>();
            ri.put("NAME", res.get("NAME") + " " + node);
            ri.put("RESOURCE", res.get("NAME"));
            ri.put("LAST_SERVER", node);
            ri.put("STATE", res.get(attr));
            ri.put("TARGET", res.get("TARGET" + SERVER + node + ")"));
            ri.put("RESOURCE_GROUP", res.getOrDefault("RESOURCE_GROUP", ""));
            view.put(ri.get("NAME"), ri);
          }
    }
    else
    {
      int typeKind = type == Type.Resource.getValue() ? Type.ResourceType.getValue()
          : type == Type.ResourceGroup.getValue() ? Type.ResourceGroupType.getValue() : -1;
      for (Map.Entry<String, Map<String, String>> entity : store.table(type).entrySet())
      {
        Map<String, String> attrs = new HashMap<>(entity.getValue());
        Set<String> seen = new HashSet<>();
        for (String t = attrs.get("TYPE"); typeKind >= 0 && t != null && seen.add(t);)
        {
          Map<String, String> typeAttrs = store.table(typeKind).getOrDefault(t, Map.of());
          typeAttrs.forEach(attrs::putIfAbsent);
          t = typeAttrs.get("BASE_TYPE");
        }
        view.put(entity.getKey(), attrs);
      }
    }
    return view;
  }

  private static Path file()
  {
    return Paths.get(System.getProperty("stub.store.dir", System.getProperty("java.io.tmpdir")), "crs.ser");
  }

  private static Store load() throws CRSNativeException
  {
    if (!Files.exists(file()))
      return new Store();
    try (InputStream in = Files.newInputStream(file()); ObjectInputStream objects = new ObjectInputStream(in))
    {
      return (Store) objects.readObject();
    }
    catch (IOException | ClassNotFoundException e)
    {
      throw new CRSNativeException(PrCrMsgID.CRS_FAILED, e.getMessage());
    }
  }

  private static void save(Store store) throws CRSNativeException
  {
    try
    {
      Files.createDirectories(file().getParent());
      try (OutputStream out = Files.newOutputStream(file()); ObjectOutputStream objects = new ObjectOutputStream(out))
      {
        objects.writeObject(store);
      }
    }
    catch (IOException e)
    {
      throw new CRSNativeException(PrCrMsgID.CRS_FAILED, e.getMessage());
    }
  }
}
