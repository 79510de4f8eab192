package oracle.ops.mgmt.cluster;

public abstract interface VersionConstants
{
  /**
   * Same numbers as Version's field defaults and getCurrentVersion(); Version does not read these,
   * so the two must change together.
   */
  public static final String LIBMAJORVERSION = "19";
  public static final String MAJORVERSION = "19";
  public static final String MINORVERSION = "0";
  public static final String RELEASEVERSION = "0";
  public static final String PATCHSETVERSION = "0";
  public static final String OSVERSION = "0";
}
