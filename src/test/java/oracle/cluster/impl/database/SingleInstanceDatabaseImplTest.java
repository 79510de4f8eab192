/*
 * Tests node placement for a single-instance database against a store in a temporary directory, on
 * the three nodes listed in stub.cluster.nodes. Each test registers the database resource, and any
 * server pool, through the CRS factory, then wraps the resource by its NAME. A database is either
 * fixed to HOSTING_MEMBERS or placed through SERVER_POOLS. setNodes, start and relocateTo are
 * checked through the resource's attributes and its running nodes. The failure attributes follow
 * the node count, and an edition check decides whether more than one node is allowed.
 */
package oracle.cluster.impl.database;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.cluster.database.DatabaseException;
import oracle.cluster.database.StartOptions;
import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.server.ServerPoolImpl;
import oracle.cluster.server.Node;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.NotRunningException;
import oracle.ops.mgmt.cluster.Version;

class SingleInstanceDatabaseImplTest
{
  @TempDir
  Path store;

  @BeforeEach
  void cluster()
  {
    System.setProperty("stub.store.dir", store.toString());
    System.setProperty("stub.cluster.nodes", "n1,n2,n3");
  }

  @AfterEach
  void reset()
  {
    // This is a JVM-wide property, so it is cleared after each test and does not carry into other
    // test classes.
    System.clearProperty("stub.cluster.nodes");
  }

  /** Registers the entity with NAME and the attributes given as name, value pairs. */
  private static void register(CRSEntity.Type type, String name, String... attrs) throws Exception
  {
    CRSFactoryImpl factory = CRSFactoryImpl.getInstance();
    List<ResourceAttribute> list = new ArrayList<ResourceAttribute>();
    list.add(factory.create("NAME", name));
    // Attributes arrive as flat name, value pairs, so the list must have even length; for example
    // HOSTING_MEMBERS, n1 adds one attribute after NAME.
    for (int i = 0; i < attrs.length; i += 2)
      list.add(factory.create(attrs[i], attrs[i + 1]));
    factory.create(type, list);
  }

  private static SingleInstanceDatabaseImpl database(String name, String... attrs) throws Exception
  {
    register(CRSEntity.Type.Resource, "ora." + name + ".db", attrs);
    // The wrapper is built from the NAME attribute alone, so the resource must already be
    // registered as ora.<name>.db.
    return new SingleInstanceDatabaseImpl(new ResourceAttribute("NAME", "ora." + name + ".db"));
  }

  private static List<String> names(List<Node> nodes)
  {
    List<String> names = new ArrayList<String>();
    for (Node node : nodes)
      names.add(node.getName());
    return names;
  }

  private static CRSResourceImpl resource(SingleInstanceDatabaseImpl db) throws Exception
  {
    return (CRSResourceImpl) db.crsResource();
  }

  private static String attr(SingleInstanceDatabaseImpl db, String name) throws Exception
  {
    return resource(db).getAttributeValue(name);
  }

  @Test
  void fixedDatabaseIsMovedStartedAndRelocated() throws Exception
  {
    SingleInstanceDatabaseImpl db = database("orcl", "HOSTING_MEMBERS", "n1");
    assertEquals("n1", db.getNode().getName());

    db.setNodes(List.of(new Node("n2")));
    assertEquals(List.of("n2"), names(db.getNodes()));
    // With one node the database gets threshold 1, interval 60 and 2 restart attempts; the
    // two-node case below expects 4, 3600 and 1.
    assertEquals("1 60 2", attr(db, "FAILURE_THRESHOLD") + " " + attr(db, "FAILURE_INTERVAL") + " "
        + attr(db, "RESTART_ATTEMPTS"));

    // The options are stored lower-case and space-separated, and the database runs on the node
    // that setNodes chose.
    db.start(db.getNode(), List.of(StartOptions.MOUNT, StartOptions.RESTRICT));
    assertEquals("mount restrict", attr(db, "USR_ORA_OPEN_MODE"));
    assertEquals(List.of("n2"), names(resource(db).fetchRunningNodes()));

    db.relocateTo(new Node("n3"));
    assertEquals(List.of("n3"), names(resource(db).fetchRunningNodes()));
  }

  @Test
  void adminDatabaseRunsOnTheServersOfItsPool() throws Exception
  {
    register(CRSEntity.Type.ServerPool, "ora.sales", "SERVER_NAMES", "n1 n3");
    SingleInstanceDatabaseImpl db = database("sales", "SERVER_POOLS", "ora.sales");
    assertEquals(List.of("n1", "n3"), names(db.getNodes()));

    db.setNodes(List.of(new Node("n2")));
    // For a pool-placed database, setNodes rewrites the pool rather than the database:
    // SERVER_NAMES becomes the new list, MAX_SIZE becomes -1 and MIN_SIZE becomes 0.
    ServerPoolImpl pool = (ServerPoolImpl) db.getServerGroup();
    assertEquals("n2 -1 0", pool.getAttributeValue("SERVER_NAMES") + " " + pool.getAttributeValue("MAX_SIZE")
        + " " + pool.getAttributeValue("MIN_SIZE"));
    assertEquals(List.of("n2"), names(db.getNodes()));

    DatabaseException e = assertThrows(DatabaseException.class, () -> db.setNodes(List.of(new Node("n9"))));
    assertTrue(e.getMessage().startsWith("PRCD-GET_SIDB_HOST_FAILED"), e.getMessage());
    // A database with neither HOSTING_MEMBERS nor SERVER_POOLS has no way to name its nodes.
    e = assertThrows(DatabaseException.class, () -> database("hr").getNodes());
    assertTrue(e.getMessage().startsWith("PRCD-SIDB_GET_NODE_INVALID_TYPE"), e.getMessage());
  }

  @Test
  void moreThanOneNodeOnlyOnStandardEdition(@TempDir Path home) throws Exception
  {
    SingleInstanceDatabaseImpl db = database("orcl", "HOSTING_MEMBERS", "n1", "ORACLE_HOME", home.toString(),
        "VERSION", "19.0.0.0.0");
    List<Node> two = List.of(new Node("n1"), new Node("n2"));
    DatabaseException e = assertThrows(DatabaseException.class, () -> db.setNodes(two));
    assertTrue(e.getMessage().contains("DB_MODIFY_SE_ERROR"), e.getMessage());

    // The edition is read from this file under the home. Before the file exists, two nodes are
    // refused; once it names SE2, the same call succeeds.
    Path props = home.resolve("inventory/ContentsXML/oraclehomeproperties.xml");
    Files.createDirectories(props.getParent());
    Files.writeString(props, "<HOME><PROPERTY_LIST><PROPERTY NAME=\"EDITION\" VAL=\"SE2\"/></PROPERTY_LIST></HOME>");
    // For release 11.2.0.4.0 this home still does not count as standard edition, while the
    // database itself declares 19.0.0.0.0.
    assertFalse(DatabaseImpl.isSEedition(home.toString(), Version.getVersion("11.2.0.4.0")));
    db.setNodes(two);
    assertEquals(List.of("n1", "n2"), names(db.getNodes()));
    assertEquals("4 3600 1", attr(db, "FAILURE_THRESHOLD") + " " + attr(db, "FAILURE_INTERVAL") + " "
        + attr(db, "RESTART_ATTEMPTS"));
  }

  @Test
  void startNeedsAStoppedDatabaseAndRelocateARunningOne() throws Exception
  {
    SingleInstanceDatabaseImpl db = database("orcl", "HOSTING_MEMBERS", "n1 n2");
    // Relocating before any start finds nothing running. Starting with an empty option list, or on
    // a node outside the cluster, fails.
    assertThrows(NotRunningException.class, () -> db.relocateTo(new Node("n2")));
    assertThrows(DatabaseException.class, () -> db.start(new Node("n1"), List.of()));
    assertThrows(DatabaseException.class, () -> db.start(new Node("n9")));

    db.start(new Node("n1"), true);
    // Once the database runs on n1, a second start on another hosting member is refused and n1
    // stays the only running node.
    assertThrows(AlreadyRunningException.class, () -> db.start(new Node("n2")));
    assertEquals(List.of("n1"), names(resource(db).fetchRunningNodes()));
  }
}
