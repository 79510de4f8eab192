/*
 * Exception for invalid arguments that adds no state; every constructor forwards to
 * CommonBaseException unchanged.
 */
package oracle.cluster.common;

import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if an argument is invalid.
 */
public class InvalidArgsException extends CommonBaseException
{
  private static final long serialVersionUID = 1L;

  public InvalidArgsException(Throwable t)
  {
    super(t);
  }

  public InvalidArgsException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public InvalidArgsException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
