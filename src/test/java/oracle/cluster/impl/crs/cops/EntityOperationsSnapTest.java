/*
 * Exercises EntityOperationsSnap, which answers CRS queries from a fixed in-memory SnapshotImpl.
 * The snapshot holds two resources, one server n1 and one database orcl. The tests query, filter
 * and read attributes, then check that writes and lookups of data the snapshot lacks throw. The
 * last test creates a resource in the live store and shows that the snapshot operations refuse to
 * start or unregister it, so it stays OFFLINE.
 */
package oracle.cluster.impl.crs.cops;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.cluster.database.Database;
import oracle.cluster.impl.crs.CRSAttributeNotFoundException;
import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.Filter;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.server.ServerImpl;
import oracle.cluster.impl.snapshot.SnapshotImpl;
import oracle.cluster.server.Node;
import oracle.cluster.snapshot.SnapshotNotSupportedException;
import oracle.cluster.util.NotExistsException;

class EntityOperationsSnapTest
{
  /**
   * An empty anonymous Database, used only to check that the snapshot returns this very object.
   */
  private final Database orcl = new Database() {};

  /**
   * The five maps hold, in order, resources by name, an empty map, servers, another empty map and
   * databases.
   */
  private final EntityOperationsSnap snap = new EntityOperationsSnap(new SnapshotImpl(
      Map.of("ora.orcl.db", Map.of("NAME", "ora.orcl.db", "TYPE", "ora.database.type",
                                   "STATE@SERVERNAME(n1)", "ONLINE", "STATE@SERVERNAME(n2)", "OFFLINE"),
             "ora.LISTENER.lsnr", Map.of("NAME", "ora.LISTENER.lsnr", "TYPE", "ora.listener.type",
                                         "STATE", "ONLINE")),
      Map.of(), Map.of("n1", Map.of("NAME", "n1")), Map.of(), Map.of("orcl", orcl)));

  @Test
  void queriesAndReadsTheSnapshot() throws Exception
  {
    // With a null filter all resources come back sorted by name: upper-case 'L' (76) sorts before
    // lower-case 'o' (111).
    assertArrayEquals(new String[] { "ora.LISTENER.lsnr", "ora.orcl.db" },
        snap.queryResources(CRSEntity.Type.Resource, null));
    Filter dbs = CRSFactoryImpl.getInstance().getFilter(Filter.Comparator.EQ, "TYPE", "ora.database.type");
    assertArrayEquals(new String[] { "ora.orcl.db" }, snap.queryResources(CRSEntity.Type.Resource, dbs));

    // Per-server attributes such as STATE@SERVERNAME(n1) match the plain name STATE, so orcl
    // returns both per-node values while the listener returns its single STATE.
    assertEquals(Map.of("ora.orcl.db", Map.of("STATE@SERVERNAME(n1)", "ONLINE", "STATE@SERVERNAME(n2)", "OFFLINE"),
                        "ora.LISTENER.lsnr", Map.of("STATE", "ONLINE")),
        snap.searchEntities(CRSEntity.Type.Resource, false, null, "STATE"));

    // getStat reads the named attribute of the snapshot server as a list of ResourceAttribute.
    List<ResourceAttribute> stat = snap.getStat(snap.getServer(null, "n1"), "NAME");
    assertEquals("[NAME=n1]", stat.toString());
    assertTrue(snap.isRegistered(snap.getServer(null, "n1")));
    // A server that is not in the snapshot counts as unregistered.
    assertFalse(snap.isRegistered(new ServerImpl(new Node("n9"))));
    assertSame(orcl, snap.getDatabase(null, "orcl"));
  }

  @Test
  void refusesWritesAndWhatTheSnapshotLacks() throws Exception
  {
    ServerImpl n1 = snap.getServer(null, "n1");
    // Writes are refused with SnapshotNotSupportedException.
    assertThrows(SnapshotNotSupportedException.class, () -> snap.registerEntities(List.of(n1), true, false));
    // internalGetStat on a server is refused too.
    assertThrows(SnapshotNotSupportedException.class, () -> snap.internalGetStat(n1.getType().getValue(), "n1", "n1", null));
    assertThrows(NotExistsException.class, () -> snap.getDatabase(null, "other"));
    // For a resource type the snapshot lacks, internalGetStat reports a missing attribute instead
    // of refusing.
    assertThrows(CRSAttributeNotFoundException.class,
        () -> snap.internalGetStat(CRSEntity.Type.ResourceType.getValue(), "ora.database.type", null, null));
  }

  @Test
  void leavesTheLiveResourceManagerAlone(@TempDir Path store) throws Exception
  {
    System.setProperty("stub.store.dir", store.toString());
    CRSFactoryImpl factory = CRSFactoryImpl.getInstance();
    CRSEntity db = factory.create(CRSEntity.Type.Resource, List.of(factory.create("NAME", "ora.hr.db")));
    EntityOperationsSnap hr = new EntityOperationsSnap(new SnapshotImpl(
        Map.of("ora.hr.db", Map.of("NAME", "ora.hr.db")), Map.of(), Map.of(), Map.of(), Map.of()));
    assertThrows(SnapshotNotSupportedException.class, () -> hr.startResource(db, "east1"));
    assertThrows(SnapshotNotSupportedException.class, () -> hr.unregisterEntity(db, false));
    // The live resource stays OFFLINE, as read through the live EntityOperations.
    assertEquals("OFFLINE", new EntityOperations().getStat(db, "STATE").get(0).getValue());
  }
}
