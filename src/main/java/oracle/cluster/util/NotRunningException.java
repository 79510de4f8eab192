/*
 * Signals that an operation needs a component that is not running; the constructors forward a
 * cause, a message key with arguments, or both to CommonBaseException.
 */
package oracle.cluster.util;

import oracle.cluster.common.CommonBaseException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if an operation needs a component that is not running.
 */
public class NotRunningException extends CommonBaseException
{
  private static final long serialVersionUID = 1L;

  public NotRunningException(Throwable t)
  {
    super(t);
  }

  public NotRunningException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public NotRunningException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
