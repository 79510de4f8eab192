/*
 * Signals that a wallet already exists; its message passes straight to CLSWException.
 */
package oracle.cluster.wallet;

/**
 * Thrown if the wallet already exists.
 */
public class CLSWAlreadyExistException extends CLSWException
{
  private static final long serialVersionUID = 1L;

  public CLSWAlreadyExistException(String message)
  {
    super(message);
  }
}
