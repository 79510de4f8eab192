/*
 * GNSException subtype for failures of the GNS address resource; every constructor forwards
 * unchanged.
 */
package oracle.cluster.gns;

import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if an operation on the virtual IP address of the GNS fails.
 */
public class GNSVIPException extends GNSException
{
  private static final long serialVersionUID = 1L;

  public GNSVIPException(Throwable t)
  {
    super(t);
  }

  public GNSVIPException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public GNSVIPException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
