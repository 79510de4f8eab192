/*
 * Signals that the entity an operation stops is not running; each constructor passes a cause, a
 * message key with its arguments, or both unchanged to CommonBaseException.
 */
package oracle.cluster.util;

import oracle.cluster.common.CommonBaseException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if the entity that an operation stops is not running.
 */
public class AlreadyStoppedException extends CommonBaseException
{
  private static final long serialVersionUID = 1L;

  public AlreadyStoppedException(Throwable t)
  {
    super(t);
  }

  public AlreadyStoppedException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public AlreadyStoppedException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
