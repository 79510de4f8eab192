/*
 * Signals that the entity an operation names does not exist; the constructors forward a cause, a
 * message key with arguments, or both to CommonBaseException.
 */
package oracle.cluster.util;

import oracle.cluster.common.CommonBaseException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if the entity that an operation names does not exist.
 */
public class NotExistsException extends CommonBaseException
{
  private static final long serialVersionUID = 1L;

  public NotExistsException(Throwable t)
  {
    super(t);
  }

  public NotExistsException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public NotExistsException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
