/*
 * Checked exception with only a message, raised when the HA context cannot be obtained or
 * released.
 */
package oracle.ops.mgmt.has;

/**
 * Thrown when the clusterware's HA context cannot be had or released.
 */
public class HASContextException extends Exception
{
  private static final long serialVersionUID = 1L;

  public HASContextException(String message)
  {
    super(message);
  }
}
