/*
 * A checked exception that carries only a message text, with no message key and no cause.
 */
package oracle.cluster.impl.common.cnative;

/**
 * Thrown when a call into the clusterware's base library (CLSB) fails.
 */
public class ClusterNativeException extends Exception
{
  private static final long serialVersionUID = 1L;

  public ClusterNativeException(String message)
  {
    super(message);
  }
}
