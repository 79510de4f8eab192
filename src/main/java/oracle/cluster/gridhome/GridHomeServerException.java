/*
 * Exception for failed operations on the grid home server; it adds no state and forwards every
 * constructor to SoftwareModuleException.
 */
package oracle.cluster.gridhome;

import oracle.cluster.common.SoftwareModuleException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if an operation on the grid home server fails.
 */
public class GridHomeServerException extends SoftwareModuleException
{
  private static final long serialVersionUID = 1L;

  public GridHomeServerException(Throwable t)
  {
    super(t);
  }

  public GridHomeServerException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public GridHomeServerException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
