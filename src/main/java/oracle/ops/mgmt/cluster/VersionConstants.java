package oracle.ops.mgmt.cluster;

public abstract interface VersionConstants
{
  /**
   * The current version: Version's field defaults, getCurrentVersion() and isPreCurrentVersion()
   * are built from these.
   */
  public static final String LIBMAJORVERSION = "19";
  public static final String MAJORVERSION = "19";
  public static final String MINORVERSION = "0";
  public static final String RELEASEVERSION = "0";
  public static final String PATCHSETVERSION = "0";
  public static final String OSVERSION = "0";
}
