/*
 * Signals that parallel commands did not finish within their timeout; like its sibling exceptions
 * it only forwards a cause, a message key with arguments, or both to CommonBaseException.
 */
package oracle.cluster.util;

import oracle.cluster.common.CommonBaseException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if commands that run in parallel do not end within their timeout.
 */
public class ConcurrencyTimeoutException extends CommonBaseException
{
  private static final long serialVersionUID = 1L;

  public ConcurrencyTimeoutException(Throwable t)
  {
    super(t);
  }

  public ConcurrencyTimeoutException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public ConcurrencyTimeoutException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
