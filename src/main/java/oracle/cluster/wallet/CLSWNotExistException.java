/*
 * Signals that the wallet does not exist; its message passes straight to CLSWException.
 */
package oracle.cluster.wallet;

/**
 * Thrown if the wallet does not exist.
 */
public class CLSWNotExistException extends CLSWException
{
  private static final long serialVersionUID = 1L;

  public CLSWNotExistException(String message)
  {
    super(message);
  }
}
