/*
 * Creates the resource group types in a store kept in a temporary folder, then upgrades them and
 * checks what the upgrade rewrites. The asm group type and group g1 hold the old template, while
 * g2 has its own value. After the upgrade, the type and g1 carry the current template, which is
 * also copied into g1's START_DEPENDENCIES, and g2 keeps its own value.
 */
package oracle.cluster.impl.crs;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CRSResourceGroupTypeEntityTest
{
  @TempDir
  Path store;

  @Test
  void createsAndUpgradesGroupTypesAndTheirGroups() throws Exception
  {
    System.setProperty("stub.store.dir", store.toString());
    CRSFactoryImpl cf = CRSFactoryImpl.getInstance();
    // Called with (true, false) here and with (false, true) below: the first run registers the two
    // group types and the second upgrades them.
    CRSResourceGroupTypeEntity.createUpgradeResourceGroupTypes(true, false);
    assertEquals(List.of("ora.asm_group.gtype", "ora.cluster_group.gtype"),
        CRSEntity.getRegisteredTypes(CRSEntity.Type.ResourceGroupType));

    CRSResourceGroupTypeEntity asm = cf.getResourceGroupTypeEntity(cf.create("NAME", "ora.asm_group.gtype"));
    asm.update(cf.create("START_DEPENDENCIES_TEMPLATE", "old"));
    for (String[] group : new String[][] { { "g1", "old" }, { "g2", "own" } })
      cf.create(CRSEntity.Type.ResourceGroup, List.of(cf.create("NAME", group[0]),
          cf.create("TYPE", "ora.asm_group.gtype"), cf.create("START_DEPENDENCIES_TEMPLATE", group[1])));

    CRSResourceGroupTypeEntity.createUpgradeResourceGroupTypes(false, true);
    // The expected value is the current template held by the ASMGroup enum.
    String template = ResourceGroupType.ASMGroup.START_DEPENDENCIES_TEMPLATE.toString();
    assertEquals(template, asm.getAttributeValue("START_DEPENDENCIES_TEMPLATE"));
    CRSEntity g1 = (CRSEntity) cf.getResourceGroup(cf.create("NAME", "g1"));
    assertEquals(template, g1.getAttributeValue("START_DEPENDENCIES_TEMPLATE"));
    assertEquals(template, g1.getAttributeValue("START_DEPENDENCIES"));
    assertEquals("own", ((CRSEntity) cf.getResourceGroup(cf.create("NAME", "g2")))
        .getAttributeValue("START_DEPENDENCIES_TEMPLATE"));
  }
}
