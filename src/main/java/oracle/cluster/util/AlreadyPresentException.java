/*
 * Checked exception, a kind of CommonBaseException, signalling that an addition found the member
 * already present. It is built from a cause, from a message key with arguments, or from both.
 */
package oracle.cluster.util;

import oracle.cluster.common.CommonBaseException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if a member that an operation adds is already present.
 */
public class AlreadyPresentException extends CommonBaseException
{
  private static final long serialVersionUID = 1L;

  public AlreadyPresentException(Throwable t)
  {
    super(t);
  }

  public AlreadyPresentException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public AlreadyPresentException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
