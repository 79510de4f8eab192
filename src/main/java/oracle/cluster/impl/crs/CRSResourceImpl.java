package oracle.cluster.impl.crs;

import java.util.ArrayList;
import java.util.List;

import oracle.cluster.crs.CRSException;
import oracle.cluster.crs.CRSResource;
import oracle.cluster.impl.crs.cops.CRSNativeException;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.server.Node;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.AlreadyRunningException;

/**
 * A resource registered in CRS.
 */
public class CRSResourceImpl extends CRSEntity implements CRSResource
{
  private static final String ONLINE_ON = ResourceLiterals.STATE + "@SERVERNAME(";

  CRSResourceImpl(String name) throws CRSException
  {
    super(CRSEntity.Type.Resource, name);
  }

  /** The nodes on which the resource is ONLINE. */
  public List<Node> fetchRunningNodes() throws CRSException
  {
    List<Node> nodes = new ArrayList<Node>();
    for (ResourceAttribute attr : getAttributes())
      if (attr.getName().startsWith(ONLINE_ON) && attr.getValue().equals(ResourceLiterals.ONLINE.toString()))
        nodes.add(new Node(attr.getName().substring(ONLINE_ON.length(), attr.getName().length() - 1)));
    return nodes;
  }

  /** Starts the resource where the resource manager places it. */
  public void start() throws AlreadyRunningException, CRSException
  {
    start((Node) null);
  }

  /** Starts the resource on the node, or where the resource manager places it if it is null. */
  public void start(Node node) throws AlreadyRunningException, CRSException
  {
    try
    {
      operations().startResource(this, node == null ? null : node.getName());
    }
    catch (CRSNativeException e)
    {
      if (e.getKey() == PrCrMsgID.RES_ALREADY_RUNNING)
        throw new AlreadyRunningException(PrCrMsgID.RES_ALREADY_RUNNING, entityName());
      throw e;
    }
  }

  /** Stops the resource wherever it runs. */
  public void stop(boolean force) throws CRSException
  {
    operations().stopResource(this, force);
  }

  public void update(List<ResourceAttribute> attrList) throws AlreadyExistsException, CRSException
  {
    update(attrList, null, false);
  }

  public void remove(boolean force) throws CRSException
  {
    unregister(force);
  }
}
