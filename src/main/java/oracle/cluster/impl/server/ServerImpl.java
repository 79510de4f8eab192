/*
 * Ties a Node to a CRSEntity of type Server whose entity name is the node's name.
 */
package oracle.cluster.impl.server;

import oracle.cluster.crs.CRSException;
import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.server.Node;
import oracle.cluster.server.Server;

/**
 * A server of the cluster as a CRS entity, named after its node.
 */
public class ServerImpl extends CRSEntity implements Server
{
  private final Node m_node;

  public ServerImpl(Node node) throws CRSException
  {
    super(CRSEntity.Type.Server, node.getName());
    m_node = node;
  }

  public Node node()
  {
    return m_node;
  }
}
