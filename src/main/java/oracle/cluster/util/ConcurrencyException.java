/*
 * Signals that commands meant to run in parallel could not be started or awaited; the constructors
 * forward a cause, a message key with arguments, or both to CommonBaseException.
 */
package oracle.cluster.util;

import oracle.cluster.common.CommonBaseException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if commands that run in parallel cannot be run or waited for.
 */
public class ConcurrencyException extends CommonBaseException
{
  private static final long serialVersionUID = 1L;

  public ConcurrencyException(Throwable t)
  {
    super(t);
  }

  public ConcurrencyException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public ConcurrencyException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
