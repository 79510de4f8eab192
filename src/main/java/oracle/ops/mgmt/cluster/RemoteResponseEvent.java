/*
 * Event whose source is the remote operation that received data; RemoteResponseListener callbacks
 * take it.
 */
package oracle.ops.mgmt.cluster;

import java.util.EventObject;

/**
 * Data received from a remote operation; its source is the operation.
 */
public class RemoteResponseEvent extends EventObject
{
  private static final long serialVersionUID = 1L;

  public RemoteResponseEvent(Object source)
  {
    super(source);
  }
}
