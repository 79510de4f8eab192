/*
 * Keeps the VIP text exactly as given and resolves it only when asked.
 */
package oracle.ops.mgmt.nodeapps;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The address of a virtual IP (VIP), given as an IP address or a host name.
 */
public class VIPAddress
{
  private final String m_address;

  public VIPAddress(String address)
  {
    m_address = address;
  }

  /** The IP addresses of the VIP: the one given, or those of the host name. */
  public InetAddress[] getAddresses() throws UnknownHostException
  {
    // Resolves again on every call, so a host name can give different addresses over time. A name
    // that cannot be resolved throws UnknownHostException.
    return InetAddress.getAllByName(m_address);
  }

  @Override
  public String toString()
  {
    return m_address;
  }
}
