/*
 * Contract for a database that is also Relocatable, so its one running instance can move to
 * another node. Callers choose a start node and modes, and set or read the nodes the database may
 * use.
 */
package oracle.cluster.database;

import java.util.List;

import oracle.cluster.crs.Relocatable;
import oracle.cluster.server.Node;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.StartInProgressException;

/**
 * A database that runs one instance at a time, on one of its nodes.
 */
public interface SingleInstanceDatabase extends Database, Relocatable
{
  /** Starts the database on the node in the modes given. */
  void start(Node node, List<StartOptions> startupOptions, boolean checkWarning)
      throws AlreadyRunningException, DatabaseException, StartInProgressException;

  /** Sets the nodes on which the database may run. */
  void setNodes(List<Node> nodeList) throws DatabaseException;

  /**
   * The nodes on which the database may run, as setNodes stores them.
   */
  List<Node> getNodes() throws DatabaseException;
}
