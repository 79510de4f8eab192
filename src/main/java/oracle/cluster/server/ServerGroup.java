/*
 * Interface for a resizable group of servers: setters for the size bounds and for the configured
 * members, each failing with ServerGroupException, plus a query for the configured members.
 */
package oracle.cluster.server;

import java.util.List;

/**
 * A group of servers of the cluster, such as a server pool, that holds between its minimum and
 * maximum size of servers, taken from those configured for it.
 */
public interface ServerGroup
{
  /** The most servers of the group; -1 for no limit. */
  void setMaxSize(int maxSize) throws ServerGroupException;

  void setMinSize(int minSize) throws ServerGroupException;

  /** Configures the servers of the group. */
  void setServers(Server[] servers) throws ServerGroupException;

  /** The servers configured for the group, whether or not they are active. */
  List<Server> configuredServers() throws ServerGroupException;
}
