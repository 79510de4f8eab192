package oracle.cluster.pxe;

import java.net.InetAddress;
import java.util.Map;

import oracle.cluster.common.SoftwareModule;

/**
 * The cluster's DHCP proxy, which answers the nodes' network boot (PXE).
 */
public interface DHCPProxy extends SoftwareModule
{
  /** The DHCPServerType that the proxy was last created or modified with, or null. */
  String getNettype();

  /** The fixed MAC to IP address map that it was last created or modified with, or null. */
  Map<String, InetAddress> getMacToIPAddressMap();
}
