/*
 * Checked exception, a kind of CommonBaseException, signalling that a create found the entity
 * already existing. It is made from a cause, from a message key with arguments, or from both.
 */
package oracle.cluster.util;

import oracle.cluster.common.CommonBaseException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if the entity that an operation creates already exists.
 */
public class AlreadyExistsException extends CommonBaseException
{
  private static final long serialVersionUID = 1L;

  public AlreadyExistsException(Throwable t)
  {
    super(t);
  }

  public AlreadyExistsException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public AlreadyExistsException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
