/*
 * Signals that the wallet refused access; it only passes its message to CLSWException.
 */
package oracle.cluster.wallet;

/**
 * Thrown if access to the wallet is refused.
 */
public class CLSWAccessDeniedException extends CLSWException
{
  private static final long serialVersionUID = 1L;

  public CLSWAccessDeniedException(String message)
  {
    super(message);
  }
}
