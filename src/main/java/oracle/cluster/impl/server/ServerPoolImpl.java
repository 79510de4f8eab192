package oracle.cluster.impl.server;

import oracle.cluster.crs.CRSException;
import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.server.ServerPool;

/**
 * A pool of servers of the cluster as a CRS entity.
 */
public class ServerPoolImpl extends CRSEntity implements ServerPool
{
  public ServerPoolImpl(String name) throws CRSException
  {
    super(CRSEntity.Type.ServerPool, name);
  }
}
