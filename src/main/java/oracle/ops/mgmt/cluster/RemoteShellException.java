/*
 * Signals a remote shell failure, carrying only a text message.
 */
package oracle.ops.mgmt.cluster;

public class RemoteShellException extends ClusterException
{
  public RemoteShellException(String message)
  {
    super(message);
  }
}
