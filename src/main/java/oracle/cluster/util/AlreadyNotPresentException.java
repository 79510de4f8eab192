/*
 * Checked exception, a kind of CommonBaseException, signalling that a removal found the member
 * already absent. It is made from a cause, from a message key with arguments, or from both.
 */
package oracle.cluster.util;

import oracle.cluster.common.CommonBaseException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if a member that an operation removes is not present.
 */
public class AlreadyNotPresentException extends CommonBaseException
{
  private static final long serialVersionUID = 1L;

  public AlreadyNotPresentException(Throwable t)
  {
    super(t);
  }

  public AlreadyNotPresentException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public AlreadyNotPresentException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
