/*
 * Signals that an alias is missing from the wallet; only its message goes to CLSWException.
 */
package oracle.cluster.wallet;

/**
 * Thrown if the alias does not exist in the wallet.
 */
public class CLSWAliasNotExistException extends CLSWException
{
  private static final long serialVersionUID = 1L;

  public CLSWAliasNotExistException(String message)
  {
    super(message);
  }
}
