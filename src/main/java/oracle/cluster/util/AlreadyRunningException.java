/*
 * Signals that the entity an operation starts or removes is already running; its three
 * constructors hand a cause, a message key with arguments, or both straight to
 * CommonBaseException.
 */
package oracle.cluster.util;

import oracle.cluster.common.CommonBaseException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if the entity that an operation starts or removes is already running.
 */
public class AlreadyRunningException extends CommonBaseException
{
  private static final long serialVersionUID = 1L;

  public AlreadyRunningException(Throwable t)
  {
    super(t);
  }

  public AlreadyRunningException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public AlreadyRunningException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
