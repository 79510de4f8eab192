/*
 * Chains RemoteResponseListener objects into a binary tree of multicaster nodes, so one listener
 * reference can pass each response event to all of them. The static add and remove return the new
 * head, which the caller has to keep.
 */
package oracle.ops.mgmt.cluster;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;

public class RemoteResponseEventMulticaster
  extends AWTEventMulticaster
  implements RemoteResponseListener
{
  RemoteResponseEventMulticaster(EventListener first, EventListener second)
  {
    super(first, second);
  }
  
  public static RemoteResponseListener add(RemoteResponseListener existing, RemoteResponseListener added)
  {
    return (RemoteResponseListener)addInternal(existing, added);
  }
  
  public static RemoteResponseListener remove(RemoteResponseListener existing, RemoteResponseListener removed)
  {
    return (RemoteResponseListener)removeInternal(existing, removed);
  }
  
  public void partialDataReceived(RemoteResponseEvent event)
  {
    // Branch a holds the listeners added earlier, so events reach listeners in the order they were
    // added.
    if (this.a != null) {
      ((RemoteResponseListener)this.a).partialDataReceived(event);
    }
    if (this.b != null) {
      ((RemoteResponseListener)this.b).partialDataReceived(event);
    }
  }
  
  public void completeDataReceived(RemoteResponseEvent event)
  {
    if (this.a != null) {
      ((RemoteResponseListener)this.a).completeDataReceived(event);
    }
    if (this.b != null) {
      ((RemoteResponseListener)this.b).completeDataReceived(event);
    }
  }
  
  /**
   * Hides the AWT version so that new nodes are of this class and the casts in add and remove
   * succeed. A null side returns the other argument, and two nulls return null.
   */
  protected static EventListener addInternal(EventListener first, EventListener second)
  {
    if (first == null) {
      return second;
    }
    if (second == null) {
      return first;
    }
    return new RemoteResponseEventMulticaster(first, second);
  }
  
  /**
   * Called through removeInternal. When neither subtree changes, this same node is returned.
   */
  protected EventListener remove(EventListener listener)
  {
    if (listener == this.a) {
      return this.b;
    }
    if (listener == this.b) {
      return this.a;
    }
    EventListener remainingA = removeInternal(this.a, listener);
    EventListener remainingB = removeInternal(this.b, listener);
    if ((remainingA == this.a) && (remainingB == this.b)) {
      return this;
    }
    return addInternal(remainingA, remainingB);
  }
}
