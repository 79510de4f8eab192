/*
 * Holds facility names as string constants; FacilityList cannot be instantiated and only groups
 * them.
 */
package oracle.ops.mgmt.nls;

/**
 * The facilities whose catalogs {@link MessageBundle#getMessageBundle(String)} loads.
 */
public class MessageBundleList
{
  /** Facility names, as MessageBundle takes them. */
  public static final class FacilityList
  {
    public static final String PrCz = "PrCz";

    private FacilityList()
    {
    }
  }
}
