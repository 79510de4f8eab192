/*
 * Adds running, starting, stopping and relocating to a resource entity. Where a resource runs is
 * read from its per-server state attributes, named STATE@SERVERNAME(node). Starts and stops go
 * through the shared EntityOperations, and a native failure keyed RES_ALREADY_RUNNING becomes
 * AlreadyRunningException. Relocation runs in a fixed order: check that the resource runs, look up
 * the target node, stop, then start.
 */
package oracle.cluster.impl.crs;

import java.util.ArrayList;
import java.util.List;

import oracle.cluster.crs.CRSException;
import oracle.cluster.crs.CRSResource;
import oracle.cluster.crs.Relocatable;
import oracle.cluster.crs.RelocateException;
import oracle.cluster.impl.crs.cops.CRSNativeException;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.server.Node;
import oracle.cluster.server.ServerFactory;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.NotRunningException;
import oracle.cluster.util.StartInProgressException;
import oracle.ops.mgmt.nodeapps.NodeException;

/**
 * A resource registered in CRS.
 */
public class CRSResourceImpl extends CRSEntity implements CRSResource, Relocatable
{
  /**
   * Evaluates to "STATE@SERVERNAME(", since STATE has no text of its own and prints its name.
   */
  private static final String ONLINE_ON = ResourceLiterals.STATE + "@SERVERNAME(";

  CRSResourceImpl(String name) throws CRSException
  {
    super(CRSEntity.Type.Resource, name);
  }

  /** The nodes on which the resource is ONLINE. */
  public List<Node> fetchRunningNodes() throws CRSException
  {
    List<Node> nodes = new ArrayList<Node>();
    // Example: STATE@SERVERNAME(n1)=ONLINE yields node n1, the text between the prefix and the
    // closing parenthesis. Other states and other attributes are skipped.
    for (ResourceAttribute attr : getAttributes())
      if (attr.getName().startsWith(ONLINE_ON) && attr.getValue().equals(ResourceLiterals.ONLINE.toString()))
        nodes.add(new Node(attr.getName().substring(ONLINE_ON.length(), attr.getName().length() - 1)));
    return nodes;
  }

  /** Starts the resource where the resource manager places it. */
  public void start() throws AlreadyRunningException, CRSException
  {
    // The cast selects the private String overload; a null node name leaves placement to the
    // resource manager.
    start((String) null);
  }

  /**
   * Starts the resource on the node, which must be a server of the cluster, or where the resource
   * manager places it if it is null.
   */
  public void start(Node node) throws AlreadyRunningException, CRSException, NodeException
  {
    // The node is looked up through ServerFactory first, so a name that is not a cluster server
    // fails with NodeException before any start.
    start(node == null ? null : ServerFactory.getInstance().getNode(node.getName()).getName());
  }

  public void start(Node node, boolean checkWarning)
      throws AlreadyRunningException, StartInProgressException, CRSException, NodeException
  {
    start(node, new ResourceAttribute[0], checkWarning);
  }

  /**
   * Starts the resource on the node with the attribute values given; if checkWarning,
   * StartInProgressException when the resource is not yet ONLINE there afterwards.
   */
  public void start(Node node, ResourceAttribute[] attrs, boolean checkWarning)
      throws AlreadyRunningException, StartInProgressException, CRSException, NodeException
  {
    // The node must not be null here. The state check runs only after a start that did not throw.
    // It reads the state under the node name as the caller gave it, through getAttributeValue,
    // which queries afresh unless the entity carries search values.
    start(ServerFactory.getInstance().getNode(node.getName()).getName(), attrs);
    if (checkWarning
        && !ResourceLiterals.ONLINE.toString().equals(getAttributeValue(ONLINE_ON + node.getName() + ")")))
      throw new StartInProgressException(PrCrMsgID.RES_START_IN_PROGRESS, entityName(), node.getName());
  }

  private void start(String nodeName, ResourceAttribute... attrs) throws AlreadyRunningException, CRSException
  {
    try
    {
      operations().startResource(this, nodeName, attrs);
    }
    catch (CRSNativeException e)
    {
      if (e.getKey() == PrCrMsgID.RES_ALREADY_RUNNING)
        throw new AlreadyRunningException(PrCrMsgID.RES_ALREADY_RUNNING, entityName());
      throw e;
    }
  }

  /** Moves the running resource to the node, which must be a server of the cluster. */
  public void relocateTo(Node node) throws NotRunningException, RelocateException
  {
    try
    {
      // A resource that runs nowhere is refused before anything is stopped.
      if (fetchRunningNodes().isEmpty())
        throw new NotRunningException(PrCrMsgID.RES_NOT_RUNNING, entityName());
      // The target is resolved before the stop, so an unknown node leaves the resource running. A
      // start that fails after the stop leaves the resource stopped.
      String target = ServerFactory.getInstance().getNode(node.getName()).getName();
      stop(false);
      start(target);
    }
    catch (AlreadyRunningException | CRSException | NodeException e)
    {
      // Failures of the lookup, the stop or the start all come out as RelocateException, wrapping
      // the original.
      throw new RelocateException(e);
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
