/*
 * Checks the lifecycle of the single TFA resource through TFAFactory: create once, fetch, start,
 * stop and remove. stub.store.dir points the resource store at a fresh temporary directory for
 * each test, so no resource exists at the start.
 */
package oracle.cluster.tfa;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.NotExistsException;

class TFAFactoryTest
{
  @TempDir
  Path store;

  @BeforeEach
  void emptyCrs()
  {
    System.setProperty("stub.store.dir", store.toString());
  }

  @Test
  void createsGetsStartsAndRemovesTFA() throws Exception
  {
    TFAFactory factory = TFAFactory.getInstance();
    assertThrows(NotExistsException.class, factory::getTFA);
    factory.createTFA("DATA");
    // Only one TFA can exist, whatever disk group a second create names.
    assertThrows(AlreadyExistsException.class, () -> factory.createTFA("RECO"));

    TFA tfa = factory.getTFA();
    CRSResourceImpl res = (CRSResourceImpl) tfa.crsResource();
    assertEquals("ora.tfa", res.entityName());
    assertEquals("DATA", res.getAttributeValue("DISKGROUP"));

    tfa.start();
    assertFalse(res.fetchRunningNodes().isEmpty());
    // Removal without force is refused while the resource runs, whereas remove(true) later
    // succeeds on a running one.
    assertThrows(AlreadyRunningException.class, () -> tfa.remove(false));
    tfa.stop(false);
    assertTrue(res.fetchRunningNodes().isEmpty());
    tfa.start();
    tfa.remove(true);
    assertThrows(NotExistsException.class, factory::getTFA);
    // The TFA object obtained before removal can no longer resolve its resource.
    assertThrows(NotExistsException.class, tfa::crsResource);
  }
}
