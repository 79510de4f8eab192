/*
 * Two constants naming where the DHCP proxy's addresses come from.
 */
package oracle.cluster.network;

/**
 * Where the DHCP proxy takes the nodes' addresses from (its NETTYPE): a DHCP server, or none
 * (a fixed map of MAC to IP addresses).
 */
public enum DHCPServerType
{
  NONE,
  DHCP
}
