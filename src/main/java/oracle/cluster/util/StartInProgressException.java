/*
 * Signals that a component an operation starts is still in the middle of starting; the
 * constructors forward a cause, a message key with arguments, or both to CommonBaseException.
 */
package oracle.cluster.util;

import oracle.cluster.common.CommonBaseException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if a component that an operation starts is still starting.
 */
public class StartInProgressException extends CommonBaseException
{
  private static final long serialVersionUID = 1L;

  public StartInProgressException(Throwable t)
  {
    super(t);
  }

  public StartInProgressException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public StartInProgressException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
