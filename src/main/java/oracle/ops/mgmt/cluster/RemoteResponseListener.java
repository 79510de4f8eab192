package oracle.ops.mgmt.cluster;

import java.util.EventListener;

/**
 * Told of the data that a remote operation sends back.
 */
public interface RemoteResponseListener extends EventListener
{
  /** Part of the response has arrived. */
  void partialDataReceived(RemoteResponseEvent event);

  /** The whole response has arrived. */
  void completeDataReceived(RemoteResponseEvent event);
}
