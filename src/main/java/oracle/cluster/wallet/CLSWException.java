/*
 * Base of the wallet exceptions, built either from a message or from a cause, each passed
 * unchanged to CommonBaseException.
 */
package oracle.cluster.wallet;

import oracle.cluster.common.CommonBaseException;

/**
 * Thrown if an operation on a cluster wallet fails or is given invalid arguments.
 */
public class CLSWException extends CommonBaseException
{
  private static final long serialVersionUID = 1L;

  public CLSWException(String message)
  {
    super(message);
  }

  public CLSWException(Throwable t)
  {
    super(t);
  }
}
