/*
 * Checks ClusterServiceOption dependency bookkeeping on the two nodes n1 and n2, set through
 * stub.cluster.nodes, with the store in a fresh temporary directory for each test. One test adds
 * dependencies cluster-wide and per node, removes one and reads the result back; the other asks
 * about a node outside the cluster.
 */
package oracle.ops.mgmt.cluster;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClusterServiceOptionTest
{
  @TempDir
  Path store;

  @BeforeEach
  void cluster()
  {
    System.setProperty("stub.store.dir", store.toString());
    System.setProperty("stub.cluster.nodes", "n1,n2");
  }

  @AfterEach
  void reset()
  {
    System.clearProperty("stub.cluster.nodes");
  }

  @Test
  void createsQueriesAndRemovesDependencies() throws Exception
  {
    ClusterServiceOption option = new ClusterServiceOption();
    option.createServiceDepCluster("svc", new String[] { "a", "b" }, false);
    option.createServiceDepOnNodes("svc", new String[] { "c" }, new String[] { "n2" }, true);
    option.removeServiceDepOnNodes("svc", new String[] { "a" }, new String[] { "n1" }, true);

    // Cluster-wide a and b, plus c on n2, minus a on n1, leaves b on n1 and a, b, c on n2.
    Map<String, String[]> deps = option.queryServiceDepCluster("svc", false);
    assertArrayEquals(new String[] { "b" }, deps.get("n1"));
    assertArrayEquals(new String[] { "a", "b", "c" }, deps.get("n2"));
    // A service with no dependencies gives an empty array for each node asked, not a missing
    // entry.
    assertArrayEquals(new String[0], option.queryServiceDepOnNodes("other", new String[] { "n1" }, true).get("n1"));
    option.destroy();
  }

  @Test
  void failedNodeGivesClusterException() throws Exception
  {
    ClusterServiceOption option = new ClusterServiceOption();
    ClusterException e = assertThrows(ClusterException.class,
        () -> option.queryServiceDepOnNodes("svc", new String[] { "n1", "n3" }, true));
    // n3 is not in the node list, so the query fails for it and the message names n3.
    assertEquals("PRKN-1022: Failed to query the dependencies of service svc on node n3: node n3 is not reachable",
        e.getMessage());
    option.destroy();
  }
}
