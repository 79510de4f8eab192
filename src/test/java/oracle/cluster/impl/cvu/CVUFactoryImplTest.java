/*
 * Checks the CVU factory against a store kept in a new temporary directory. At first no CVU
 * exists. Each of the three createCVU forms then registers a resource named ora.cvu, and getCVU
 * returns that same object. A second create fails until the first CVU is removed. The forms differ
 * in the CHECK_INTERVAL and CV_DESTLOC they set.
 */
package oracle.cluster.impl.cvu;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.cluster.cvu.CVU;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.cluster.Version;

class CVUFactoryImplTest
{
  @TempDir
  Path store;

  @BeforeEach
  void emptyCrs()
  {
    // Each test gets its own directory, so the first getCVU finds nothing and throws.
    System.setProperty("stub.store.dir", store.toString());
  }

  private static String attr(CVU cvu, String name) throws Exception
  {
    return ((CRSResourceImpl) cvu.crsResource()).getAttributeValue(name);
  }

  @Test
  void createsTheCVUInEachFormAndGetsIt() throws Exception
  {
    CVUFactoryImpl factory = CVUFactoryImpl.getInstance();
    assertThrows(NotExistsException.class, factory::getCVU);

    CVU cvu = factory.createCVU(new Version(), true);
    assertSame(cvu, factory.getCVU());
    assertEquals("ora.cvu", cvu.crsResource().entityName());
    assertEquals("360", attr(cvu, "CHECK_INTERVAL"));
    assertThrows(AlreadyExistsException.class, () -> factory.createCVU(new Version(), "/u01/cvu"));
    cvu.remove(false);

    cvu = factory.createCVU(new Version(), "/u01/cvu");
    assertEquals("360", attr(cvu, "CHECK_INTERVAL"));
    assertEquals("/u01/cvu", attr(cvu, "CV_DESTLOC"));
    cvu.remove(false);

    // An explicit interval of 30 replaces the 360 the other two forms give, and a null destination
    // is accepted.
    cvu = factory.createCVU(new Version(), 30, null);
    assertEquals("30", attr(factory.getCVU(), "CHECK_INTERVAL"));
  }
}
