/*
 * Exception for failed operations on the grid home client; it adds no state and forwards every
 * constructor to SoftwareModuleException.
 */
package oracle.cluster.gridhome;

import oracle.cluster.common.SoftwareModuleException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if an operation on the grid home client fails.
 */
public class GridHomeClientException extends SoftwareModuleException
{
  private static final long serialVersionUID = 1L;

  public GridHomeClientException(Throwable t)
  {
    super(t);
  }

  public GridHomeClientException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public GridHomeClientException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
