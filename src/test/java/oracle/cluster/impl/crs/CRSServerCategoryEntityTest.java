/*
 * Sets up a two-node cluster in a temporary store, with n1 as hub and n2 as leaf. It then checks
 * that a server category selects servers by its ACTIVE_CSS_ROLE filter. Changing the filter
 * changes the selection at once, and a filter that matches no server gives an empty list. Creating
 * an existing category or listing an unknown one fails.
 */
package oracle.cluster.impl.crs;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.cluster.crs.CRSException;
import oracle.cluster.impl.server.ServerImpl;
import oracle.cluster.server.Server;
import oracle.cluster.server.ServerFactory;
import oracle.cluster.util.AlreadyExistsException;

class CRSServerCategoryEntityTest
{
  @TempDir
  Path store;

  @BeforeEach
  void cluster() throws Exception
  {
    System.setProperty("stub.store.dir", store.toString());
    System.setProperty("stub.cluster.nodes", "n1,n2");
    // Each server gets a role, so the category filters have something to match.
    ServerFactory sf = ServerFactory.getInstance();
    ((ServerImpl) sf.getServer(sf.getNode("n1"))).update(new ResourceAttribute("ACTIVE_CSS_ROLE", "hub"));
    ((ServerImpl) sf.getServer(sf.getNode("n2"))).update(new ResourceAttribute("ACTIVE_CSS_ROLE", "leaf"));
  }

  @AfterEach
  void reset()
  {
    System.clearProperty("stub.cluster.nodes");
  }

  /**
   * Maps the category's servers to node names so they can be compared as plain lists.
   */
  private static List<String> servers(String category) throws Exception
  {
    List<String> names = new ArrayList<String>();
    for (Server server : CRSServerCategoryEntity.serversByCategory(category))
      names.add(server.node().getName());
    return names;
  }

  /**
   * Builds an equality filter on ACTIVE_CSS_ROLE through the CRS factory.
   */
  private static Filter role(String role) throws Exception
  {
    return CRSFactoryImpl.getInstance().getFilter(Filter.Comparator.EQ, "ACTIVE_CSS_ROLE", role);
  }

  @Test
  void categoryPicksTheServersOfItsFilter() throws Exception
  {
    // The first argument of create shows up as the category's ACTIVE_CSS_ROLE value.
    CRSServerCategoryEntity category = new CRSServerCategoryEntity("hubs").create("hub", role("hub"));
    assertTrue(category.isRegistered());
    assertEquals("hub", category.getAttributeValue("ACTIVE_CSS_ROLE"));
    assertEquals(List.of("n1"), servers("hubs"));

    // Switching the filter to leaf moves the category to n2 without recreating it.
    category.update(role("leaf"), false);
    assertEquals(List.of("n2"), servers("hubs"));
    // A role that no server has leaves the category empty rather than failing.
    category.update(role("none"), false);
    assertEquals(List.of(), servers("hubs"));
  }

  @Test
  void existingAndUnknownCategories() throws Exception
  {
    new CRSServerCategoryEntity("hubs").create("hub", role("hub"));
    assertThrows(AlreadyExistsException.class,
        () -> new CRSServerCategoryEntity("hubs").create("hub", role("hub")));
    CRSException e = assertThrows(CRSException.class, () -> CRSServerCategoryEntity.serversByCategory("none"));
    // The message names the missing category by its kind and name.
    assertTrue(e.getMessage().contains("ServerCategory none does not exist"), e.getMessage());
  }
}
