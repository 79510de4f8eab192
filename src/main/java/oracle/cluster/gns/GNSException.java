/*
 * Exception for failed GNS operations that adds no state; every constructor forwards to
 * SoftwareModuleException unchanged.
 */
package oracle.cluster.gns;

import oracle.cluster.common.SoftwareModuleException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if an operation on the grid naming service (GNS) fails.
 */
public class GNSException extends SoftwareModuleException
{
  private static final long serialVersionUID = 1L;

  public GNSException(Throwable t)
  {
    super(t);
  }

  public GNSException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public GNSException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
