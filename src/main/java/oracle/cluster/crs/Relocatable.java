package oracle.cluster.crs;

import oracle.cluster.server.Node;
import oracle.cluster.util.NotRunningException;

/**
 * A cluster component that can be moved to another node.
 */
public interface Relocatable
{
  /** Moves the running component to the node. */
  void relocateTo(Node node) throws NotRunningException, RelocateException;
}
