/*
 * Runs GNSFactory against cluster state kept in a per-test temporary folder, with the DNS port
 * property set to a free UDP port. One test walks the whole life of a GNS: create its VIP and the
 * GNS, advertise and resolve records, answer DNS queries, then remove it. The other test checks
 * refusals: a second GNS, the three-argument createVIP, null and deleted clusters, a foreign
 * subdomain and unmatched DNS names. Each test ends by force-removing any GNS left behind, so the
 * shared factory starts clean.
 */
package oracle.cluster.gns;

import static org.junit.jupiter.api.Assertions.*;

import java.net.DatagramSocket;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.cluster.crs.RelocateException;
import oracle.cluster.nodeapps.Network;
import oracle.cluster.server.Node;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.NotExistsException;
import oracle.gridnamingservice.AdvertiseRecord;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.has.VIPNotFoundException;
import oracle.ops.mgmt.nodeapps.VIPAddress;

class GNSFactoryTest
{
  /**
   * The subdomain the GNS serves; the test records use names inside it.
   */
  private static final String SUB = "grid.example.test";

  @TempDir
  Path store;

  private String dns;
  private GNSFactory factory;

  @BeforeEach
  void emptyCrs() throws Exception
  {
    System.setProperty("stub.store.dir", store.toString());
    // Binding port 0 picks a free UDP port, and closing the socket frees it for the DNS listener
    // to bind.
    try (DatagramSocket free = new DatagramSocket(0))
    {
      System.setProperty("stub.gns.dns.port", String.valueOf(free.getLocalPort()));
      dns = "127.0.0.1:" + free.getLocalPort();
    }
    factory = GNSFactory.getInstance();
  }

  @AfterEach
  void removeGNS()
  {
    // Removal is forced and any failure is ignored, since a test may end with no GNS.
    try
    {
      factory.getGNS().remove(true);
    }
    catch (Exception e)
    {
      // none left
    }
  }

  private GNS createGNS() throws Exception
  {
    factory.create(factory.createVIP(new VIPAddress("127.0.0.1"), new Network(1), new Version(), true), SUB);
    return factory.getGNS();
  }

  @Test
  void createsTheGNSWhichAdvertisesResolvesAndServesDNSUntilRemoved() throws Exception
  {
    assertFalse(factory.isGNSConfigured(false));
    // Before creation getGNS throws VIPNotFoundException; after removal it throws
    // NotExistsException instead.
    assertThrows(VIPNotFoundException.class, factory::getGNS);
    GNS gns = createGNS();
    assertTrue(gns.isRunning());
    // Relocating to an unknown node fails but leaves the GNS running.
    assertThrows(RelocateException.class, () -> gns.relocateTo(new Node("ghost")));
    assertTrue(gns.isRunning());
    assertTrue(factory.getVIP().isRunning());
    assertTrue(factory.isGNSConfigured());
    assertFalse(factory.isGNSClient());
    // Subdomain matching ignores case and a trailing dot.
    factory.validateSubdomainName("GRID.example.test.");

    gns.advertiseRecord(new AdvertiseRecord("node7." + SUB, "A", "192.0.2.7"));
    gns.advertiseRecord(new AdvertiseRecord("db.c1." + SUB, "SRV", "0 0 1521 node7." + SUB));
    // Resolution ignores case: NODE7 finds the A record advertised as node7.
    assertEquals("192.0.2.7", gns.resolve("NODE7." + SUB));
    assertEquals("node7." + SUB + " A 192.0.2.7", factory.queryRecords("node7." + SUB).getRecords().get(0).toString());
    // The SRV data "0 0 1521 node7..." is priority 0, weight 0, port 1521 and the target host, so
    // service db of cluster c1 yields the host and "1521".
    assertArrayEquals(new String[] { "node7." + SUB, "1521" }, factory.executeDNSQueryForHostPort(dns, SUB, "db", "c1"));
    // The node argument must match the SRV target's host; node8 fails in the other test.
    assertEquals("node7." + SUB, factory.executeDNSQueryForHost(dns, SUB, "db", "c1", "node7"));
    // The cluster state holds one cluster named "cluster".
    assertEquals("cluster", factory.queryAllClusters().get(0).getName());

    factory.removeGNS();
    assertThrows(NotExistsException.class, factory::getGNS);
    assertFalse(factory.isGNSConfigured());
    // Once the GNS is removed, the DNS query fails with GNSException.
    assertThrows(GNSException.class, () -> factory.executeDNSQueryForHostPort(dns, SUB, "db", "c1"));
  }

  @Test
  void refusesASecondGNSAndFindsNoUnknownClusterSubdomainOrHost() throws Exception
  {
    // Before any GNS exists, the three-argument createVIP is refused.
    assertThrows(GNSVIPException.class,
        () -> factory.createVIP(new VIPAddress("127.0.0.1"), new Network(1), new Version()));
    GNS gns = createGNS();
    // A second GNS is refused even for another subdomain, and the first one keeps SUB.
    assertThrows(AlreadyExistsException.class, () -> factory.create(factory.getVIP(), "other.example.test"));
    assertEquals(SUB, gns.getSubdomain());

    String guid = factory.queryClusterByName("cluster").getGUID();
    // Null names are refused: deleting by null throws GNSException, while querying by null throws
    // NotExistsException.
    assertThrows(GNSException.class, () -> factory.deleteClusterByName(null));
    assertThrows(NotExistsException.class, () -> factory.queryClusterByName(null));
    assertEquals("cluster", factory.queryClusterByGUID(guid).getName());
    // Deleting by GUID also removes the cluster from lookups by name.
    factory.deleteClusterByGUID(guid);
    assertThrows(NotExistsException.class, () -> factory.queryClusterByName("cluster"));

    // A subdomain other than the configured one is rejected, and the message starts with the
    // catalog id.
    GNSException e = assertThrows(GNSException.class, () -> factory.validateSubdomainName("other.example.test"));
    assertTrue(e.getMessage().startsWith("PRCR-GNS_SUBDOMAIN_INVALID"), e.getMessage());

    gns.advertiseRecord(new AdvertiseRecord("db.c1." + SUB, "SRV", "0 0 1521 node7." + SUB));
    e = assertThrows(GNSException.class, () -> factory.executeDNSQueryForHost(dns, SUB, "db", "c1", "node8"));
    assertTrue(e.getMessage().startsWith("PRCR-GNS_NAME_NOT_FOUND"), e.getMessage());
    // Service web has no SRV record, so it fails with the same not-found id as an unknown host.
    e = assertThrows(GNSException.class, () -> factory.executeDNSQueryForHostPort(dns, SUB, "web", "c1"));
    assertTrue(e.getMessage().startsWith("PRCR-GNS_NAME_NOT_FOUND"), e.getMessage());
  }
}
