package oracle.cluster.impl.cvu;

import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.cvu.CVU;
import oracle.cluster.cvu.CVUConstants;
import oracle.cluster.cvu.CVUException;
import oracle.cluster.impl.crs.ResourceLiterals;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.cluster.Version;

/**
 * CVU factory implementation
 */
public class CVUFactoryImpl implements CVUConstants {
  /**
   * Lazily created singleton. getInstance is synchronized, so check-and-create runs atomically and
   * only one factory exists.
   */
  private static CVUFactoryImpl  s_instance     = null;

  // CVUImpl instance
  private static CVUImpl         s_cvuImpl      = null;

  private CVUFactoryImpl()
    throws CVUException {
    // CVUImpl.getInstance failures propagate as CVUException out of getInstance below.
    s_cvuImpl = CVUImpl.getInstance();
  }

  /**
   * Get instance for CVUFactoryImpl
   * @return the singleton factory instance
   * @throws CVUException
   */
  public synchronized static CVUFactoryImpl getInstance() throws CVUException {
    if (null == s_instance) {
      s_instance = new CVUFactoryImpl();
    }
    return s_instance;
  }


  /**
   * Create CVU instance with the default check interval
   * @param  ver
   * @param  doSetGridOwner
   * @throws AlreadyExistsException
   * @throws CVUException
   */
  public CVU createCVU(Version ver, boolean doSetGridOwner) throws AlreadyExistsException, CVUException {

    // The interval literal is parsed as an int and divided by 60 with integer truncation. For
    // example, "21600" gives 360 and "90" gives 1. A non-numeric literal throws
    // NumberFormatException.
    int checkInterval = Integer.parseInt(ResourceLiterals.CVU_RUN_INTERVAL.toString())/60;
   // destLoc (cvu search location) is left unset
   return internalCreateCVU(ver, checkInterval, null, doSetGridOwner);
  }

  /**
   * Create CVU instance with the default check interval
   * @param  ver
   * @param  destLoc
   * @throws AlreadyExistsException
   * @throws CVUException
   */
  public CVU createCVU(Version ver, String destLoc) throws AlreadyExistsException, CVUException {

    // The interval is derived the same way as in the grid-owner overload.
    int checkInterval = Integer.parseInt(ResourceLiterals.CVU_RUN_INTERVAL.toString())/60;

    return createCVU(ver, checkInterval, destLoc);
  }

  /**
   * Create CVU instance (public)
   * @param  ver
   * @param  checkInterval
   * @param  destLoc
   * @throws AlreadyExistsException
   * @throws CVUException
   */
  public CVU createCVU(Version ver, int checkInterval, String destLoc) throws AlreadyExistsException, CVUException {
    // This public path never sets the grid owner. Only createCVU(Version, boolean) can pass true.
    return internalCreateCVU(ver, checkInterval, destLoc, false);
  }

  /**
   * Create CVU instance
   * @param  ver
   * @param  checkInterval
   * @param  destLoc
   * @param  doSetGridOwner
   * @throws AlreadyExistsException
   * @throws CVUException
   */
  private CVU internalCreateCVU(Version ver, int checkInterval, String destLoc, boolean doSetGridOwner) throws AlreadyExistsException, CVUException {

    try {
      CVUImpl cvuImpl = CVUImpl.getInstance();
      // Creation works on the shared CVUImpl singleton, so the returned CVU is that same instance.
      // SoftwareModuleException is rewrapped as CVUException.
      cvuImpl.internalCreate(ver, checkInterval, destLoc, doSetGridOwner);
      return cvuImpl;
    }
    catch (SoftwareModuleException e) {
      throw new CVUException(e);
    }
  }

  /**
   * Get an existing CVU instance
   * @return the CVU instance
   * @throws NotExistsException
   * @throws CVUException
   */
  public CVU getCVU() throws NotExistsException, CVUException {

    try  {
      CVUImpl cvuImpl = CVUImpl.getInstance();
      // The return value is discarded. The call runs only for its effect on the shared instance
      // before that instance is returned.
      cvuImpl.crsResource();
      return cvuImpl;
    }
    catch (SoftwareModuleException e) {
      throw new CVUException(e);
    }
  }

}
