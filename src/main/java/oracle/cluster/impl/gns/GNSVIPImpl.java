/*
 * Wraps the GNS VIP's CRS resource, held in m_crsResource, to read its address and network number
 * and to move it to another address. checkUnused is static and needs no resource: it probes the
 * addresses of a VIPAddress before they are used. modify writes USR_ORA_VIP before it stops and
 * starts the VIP, so the start reads the new value.
 */
package oracle.cluster.impl.gns;

import java.io.IOException;
import java.net.InetAddress;

import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.crs.CRSException;
import oracle.cluster.gns.GNSVIP;
import oracle.cluster.gns.GNSVIPException;
import oracle.cluster.impl.common.SoftwareModuleImpl;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.nodeapps.Network;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.util.AlreadyRunningException;
import oracle.ops.mgmt.nodeapps.VIPAddress;

/**
 * The GNS VIP over its resource ora.gnsvip.
 */
class GNSVIPImpl extends SoftwareModuleImpl implements GNSVIP
{
  GNSVIPImpl(CRSResourceImpl resource)
  {
    m_crsResource = resource;
  }

  /** GNSVIPException if an address of the VIP answers already: another host uses it. */
  static void checkUnused(VIPAddress address) throws GNSVIPException
  {
    try
    {
      // Each address gets up to 1000 ms to answer, and the first that answers ends the loop. An
      // IOException from the probe is rethrown wrapped.
      for (InetAddress ip : address.getAddresses())
        if (ip.isReachable(1000))
          throw new GNSVIPException(PrCrMsgID.GNS_VIP_IN_USE, ip.getHostAddress());
    }
    catch (IOException e)
    {
      throw new GNSVIPException(e);
    }
  }

  VIPAddress address() throws CRSException
  {
    return new VIPAddress(m_crsResource.getAttributeValue(ResourceType.GNSVIP.USR_ORA_VIP.name()));
  }

  Network network() throws CRSException
  {
    // A NETNUM value that is not a decimal int throws NumberFormatException, which is unchecked
    // and passes through.
    return new Network(Integer.parseInt(m_crsResource.getAttributeValue(ResourceType.GNSVIP.NETNUM.name())));
  }

  /** Gives the VIP the address and brings it online there. */
  void modify(VIPAddress address) throws AlreadyRunningException, CRSException, SoftwareModuleException
  {
    m_crsResource.update(new ResourceAttribute(ResourceType.GNSVIP.USR_ORA_VIP.name(), address.toString()));
    // Stop is called only on a running VIP, and start follows either way.
    if (isRunning())
      stop(false);
    start();
  }
}
