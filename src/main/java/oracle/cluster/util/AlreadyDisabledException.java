/*
 * Checked exception, a kind of CommonBaseException, signalling that a disable found the entity
 * already disabled. It is made from a cause, from a message key with arguments, or from both.
 */
package oracle.cluster.util;

import oracle.cluster.common.CommonBaseException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if the entity that an operation disables is already disabled.
 */
public class AlreadyDisabledException extends CommonBaseException
{
  private static final long serialVersionUID = 1L;

  public AlreadyDisabledException(Throwable t)
  {
    super(t);
  }

  public AlreadyDisabledException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public AlreadyDisabledException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
