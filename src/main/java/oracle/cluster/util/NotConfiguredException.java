/*
 * Signals that a setting an operation reads has no configured value; the constructors forward a
 * cause, a message key with arguments, or both to CommonBaseException.
 */
package oracle.cluster.util;

import oracle.cluster.common.CommonBaseException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if a setting that an operation reads is not configured.
 */
public class NotConfiguredException extends CommonBaseException
{
  private static final long serialVersionUID = 1L;

  public NotConfiguredException(Throwable t)
  {
    super(t);
  }

  public NotConfiguredException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public NotConfiguredException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
