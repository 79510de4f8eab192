/*
 * Keeps one instance whose createServer turns a Node into a Server through ServerFactory.
 */
package oracle.cluster.impl.server;

import oracle.cluster.server.Node;
import oracle.cluster.server.Server;
import oracle.cluster.server.ServerException;
import oracle.cluster.server.ServerFactory;
import oracle.ops.mgmt.nodeapps.NodeException;

/**
 * Creates the servers of the cluster.
 */
public class ServerFactoryImpl
{
  private static final ServerFactoryImpl s_instance = new ServerFactoryImpl();

  private ServerFactoryImpl()
  {
  }

  public static ServerFactoryImpl getInstance()
  {
    return s_instance;
  }

  /** The server of the node; NodeException if the node is not a server of the cluster. */
  public Server createServer(Node node) throws NodeException, ServerException
  {
    ServerFactory factory = ServerFactory.getInstance();
    // Only the node's name is used. ServerFactory looks the node up again by that name and returns
    // its server.
    return factory.getServer(factory.getNode(node.getName()));
  }
}
