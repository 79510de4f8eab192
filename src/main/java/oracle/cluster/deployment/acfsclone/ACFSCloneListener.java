package oracle.cluster.deployment.acfsclone;

/**
 * The listener on the receiving node of an ACFS snapshot clone, which a clone client connects to.
 */
public interface ACFSCloneListener
{
  /** The port the listener is bound to. */
  int getPort();

  /** The name of the host the listener is bound to. */
  String getHostName();

  /** Stops listening. */
  void close() throws ACFSCloneListenerException;
}
