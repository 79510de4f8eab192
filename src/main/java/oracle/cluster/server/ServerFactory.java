/*
 * Singleton that builds Node, Server and server pool objects. It checks with the resource layer
 * that nodes and pools are registered, and turns a CRSException into a NodeException or a
 * ServerException.
 */
package oracle.cluster.server;

import oracle.cluster.crs.CRSException;
import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.impl.server.ServerImpl;
import oracle.cluster.impl.server.ServerPoolImpl;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.nodeapps.NodeException;

/**
 * Gives the nodes and servers of the cluster.
 */
public class ServerFactory
{
  private static final ServerFactory s_instance = new ServerFactory();

  private ServerFactory()
  {
  }

  public static ServerFactory getInstance()
  {
    return s_instance;
  }

  /** The node of the name, which must be a server of the cluster. */
  public Node getNode(String nodeName) throws NodeException
  {
    Node node = new Node(nodeName);
    try
    {
      // A name that is not a registered server throws NODE_NOT_EXISTS. The ServerImpl is built
      // only to ask the question, and the plain Node is returned.
      if (!new ServerImpl(node).isRegistered())
        throw new NodeException(PrCrMsgID.NODE_NOT_EXISTS, nodeName);
    }
    catch (CRSException e)
    {
      throw new NodeException(e);
    }
    return node;
  }

  public Server getServer(Node node) throws ServerException
  {
    try
    {
      // Unlike getNode, this method makes no registration check.
      return new ServerImpl(node);
    }
    catch (CRSException e)
    {
      throw new ServerException(e);
    }
  }

  /** The registered server pool of the name. */
  public ServerGroup getServerGroup(String name) throws NotExistsException, ServerException
  {
    try
    {
      ServerPoolImpl pool = new ServerPoolImpl(name);
      // An unregistered pool name throws NotExistsException naming the ServerPool type. That
      // exception is outside the CRSException catch, so it is not rewrapped as a ServerException.
      if (!pool.isRegistered())
        throw new NotExistsException(PrCrMsgID.ENTITY_NOT_EXISTS, CRSEntity.Type.ServerPool, name);
      return pool;
    }
    catch (CRSException e)
    {
      throw new ServerException(e);
    }
  }
}
