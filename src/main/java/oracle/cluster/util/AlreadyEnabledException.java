/*
 * Checked exception, a kind of CommonBaseException, signalling that an enable found the entity
 * already enabled. It is built from a cause, from a message key with arguments, or from both.
 */
package oracle.cluster.util;

import oracle.cluster.common.CommonBaseException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if the entity that an operation enables is already enabled.
 */
public class AlreadyEnabledException extends CommonBaseException
{
  private static final long serialVersionUID = 1L;

  public AlreadyEnabledException(Throwable t)
  {
    super(t);
  }

  public AlreadyEnabledException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public AlreadyEnabledException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
