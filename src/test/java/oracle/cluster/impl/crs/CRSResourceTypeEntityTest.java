/*
 * Covers resource type creation, upgrade, recreation and update errors in a temporary store whose
 * cluster has nodes n1 and n2. Resources are made through a helper that sets name, type and
 * FAILURE_INTERVAL, so each test can check which values an upgrade or recreation keeps. The nodes
 * property is cleared after each test.
 */
package oracle.cluster.impl.crs;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.cluster.crs.CRSException;
import oracle.cluster.crs.CRSTypeNotFoundException;
import oracle.ops.mgmt.cluster.Version;

class CRSResourceTypeEntityTest
{
  @TempDir
  Path store;

  private CRSFactoryImpl cf;

  @BeforeEach
  void emptyCrs() throws Exception
  {
    System.setProperty("stub.store.dir", store.toString());
    System.setProperty("stub.cluster.nodes", "n1,n2");
    cf = CRSFactoryImpl.getInstance();
  }

  @AfterEach
  void reset()
  {
    // Cleared so that later tests in the same JVM do not see the two nodes.
    System.clearProperty("stub.cluster.nodes");
  }

  private CRSResourceTypeEntity type(String name) throws Exception
  {
    return cf.getResourceTypeEntity(cf.create("NAME", name));
  }

  private CRSResourceImpl resource(String name, String type, String interval) throws Exception
  {
    return (CRSResourceImpl) cf.create(CRSEntity.Type.Resource,
        List.of(cf.create("NAME", name), cf.create("TYPE", type), cf.create("FAILURE_INTERVAL", interval)));
  }

  @Test
  void createsTypesBaseFirstAndUpgradesThemWithTheirResources() throws Exception
  {
    // Base types must exist before the types derived from them; the mgmtdb type's BASE_TYPE naming
    // the database type shows that order held.
    CRSResourceTypeEntity.createUpgradeResourceTypes(true, false);
    List<String> types = CRSEntity.getRegisteredTypes(CRSEntity.Type.ResourceType);
    assertTrue(types.containsAll(List.of("cluster_resource", "ora.database.type", "ora.mgmtdb.type")), types.toString());
    assertEquals("ora.database.type", type("ora.mgmtdb.type").getAttributeValue("BASE_TYPE"));

    // The type's interval is set to 30 before the upgrade; resource a shares that value, while b
    // is given 45.
    type("ora.database.type").update(cf.create("FAILURE_INTERVAL", "30"));
    resource("ora.a.db", "ora.database.type", "30");
    resource("ora.b.db", "ora.database.type", "45");
    // After the upgrade the type holds 60, resource a, which still matched the old 30, follows to
    // 60, and b keeps its own 45.
    CRSResourceTypeEntity.createUpgradeResourceTypes(false, true);
    assertEquals("60", type("ora.database.type").getAttributeValue("FAILURE_INTERVAL"));
    assertEquals("60", ((CRSResourceImpl) cf.get(cf.create("NAME", "ora.a.db"))).getAttributeValue("FAILURE_INTERVAL"));
    assertEquals("45", ((CRSResourceImpl) cf.get(cf.create("NAME", "ora.b.db"))).getAttributeValue("FAILURE_INTERVAL"));
  }

  @Test
  void recreatesATypeAndItsChildWithTheirResources() throws Exception
  {
    CRSResourceTypeEntity.createUpgradeResourceTypes(true, false);
    CRSResourceImpl db = resource("ora.a.db", "ora.database.type", "45");
    // Started so the test can check that recreation keeps it online on one node.
    db.start();
    resource("ora.m.db", "ora.mgmtdb.type", "50");

    // Recreating the database type also recreates its child mgmtdb type, together with the
    // resources of both.
    CRSResourceTypeEntity.recreateResourceType(CRSEntity.getTypeClasses(CRSEntity.Type.ResourceType),
        "ora.database.type");

    List<String> types = CRSEntity.getRegisteredTypes(CRSEntity.Type.ResourceType);
    assertTrue(types.containsAll(List.of("ora.database.type", "ora.mgmtdb.type")), types.toString());
    // No temporary tmp_ type may remain registered afterwards.
    assertFalse(types.toString().contains("tmp_"), types.toString());
    assertEquals("45", db.getAttributeValue("FAILURE_INTERVAL"));
    // VERSION is set to the current Version, while the resource's own interval and its ONLINE
    // state survive.
    assertEquals(new Version().toString(), db.getAttributeValue("VERSION"));
    assertEquals("ONLINE", db.getAttributeValue("STATE"));
    assertEquals(1, db.fetchRunningNodes().size());
    CRSResourceImpl m = (CRSResourceImpl) cf.get(cf.create("NAME", "ora.m.db"));
    assertEquals("ora.mgmtdb.type", m.getAttributeValue("TYPE"));
    assertEquals("50", m.getAttributeValue("FAILURE_INTERVAL"));
  }

  @Test
  void updateErrors() throws Exception
  {
    CRSResourceTypeEntity.createUpgradeResourceTypes(true, false);
    CRSException e = assertThrows(CRSException.class,
        () -> type("ora.database.type").update(cf.create("name", "ora.other.type")));
    assertTrue(e.getMessage().startsWith("PRCR-CRS_RTYPE_NAME_UPDATE_FAIL"), e.getMessage());
    // Updating a type that does not exist throws CRSTypeNotFoundException.
    assertThrows(CRSTypeNotFoundException.class, () -> type("ora.none.type").update(cf.create("A", "1")));
    // An update with no attributes is rejected as an invalid parameter.
    e = assertThrows(CRSException.class, () -> type("ora.database.type").update());
    assertTrue(e.getMessage().startsWith("PRCR-INVALID_PARAM_VALUE"), e.getMessage());
  }
}
