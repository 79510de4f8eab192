/*
 * Only names the two IP versions; no address logic lives here.
 */
package oracle.ops.mgmt.nodeapps;

/**
 * What IP addresses are.
 */
public class IPAddressUtil
{
  /** The versions of IP. */
  public enum IPAddrType
  {
    IPv4,
    IPv6
  }
}
