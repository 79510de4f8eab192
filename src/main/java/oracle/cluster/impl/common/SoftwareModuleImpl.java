/*
 * Runs the module lifecycle through the CRSResourceImpl held in m_crsResource, which must be set
 * before any operation. Every public operation first goes through resource(), which turns a null
 * or unregistered resource into a SoftwareModuleException. CRS and node errors are then rewrapped
 * as SoftwareModuleException. Per-node enable and disable write a node-scoped ENABLED attribute
 * one node at a time and collect each node's outcome.
 */
package oracle.cluster.impl.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.cluster.common.SoftwareModule;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.crs.CRSException;
import oracle.cluster.crs.CRSResource;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceLiterals;
import oracle.cluster.impl.crs.cops.EntityOperations;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.server.Node;
import oracle.cluster.util.AlreadyDisabledException;
import oracle.cluster.util.AlreadyEnabledException;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.CompositeOperationException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.nodeapps.NodeException;

/**
 * The lifecycle of a software module over its CRS resource, m_crsResource.
 */
public class SoftwareModuleImpl implements SoftwareModule
{
  /** the module's resource; null until it is found or created */
  protected CRSResourceImpl m_crsResource;

  /**
   * NotExistsException names the class when no resource is set, or the resource when it is set but
   * not registered; a CRS error raised while checking is wrapped.
   */
  public CRSResource crsResource() throws NotExistsException, SoftwareModuleException
  {
    try
    {
      if (m_crsResource == null || !m_crsResource.isRegistered())
        throw new NotExistsException(PrCrMsgID.RES_NOT_EXISTS,
            m_crsResource == null ? getClass().getSimpleName() : m_crsResource.entityName());
      return m_crsResource;
    }
    catch (CRSException e)
    {
      throw new SoftwareModuleException(e);
    }
  }

  public void start() throws AlreadyRunningException, SoftwareModuleException
  {
    try
    {
      // The existence check in resource() runs first, so a missing resource surfaces as
      // SoftwareModuleException, not NotExistsException.
      resource().start();
    }
    catch (CRSException e)
    {
      throw new SoftwareModuleException(e);
    }
  }

  public void start(Node node) throws AlreadyRunningException, SoftwareModuleException
  {
    try
    {
      // A NodeException from handling the node is wrapped along with CRS errors.
      resource().start(node);
    }
    catch (CRSException | NodeException e)
    {
      throw new SoftwareModuleException(e);
    }
  }

  public boolean isRunning() throws SoftwareModuleException
  {
    // Any node in the running list counts; an empty list means the module is stopped.
    return !runningNodes().isEmpty();
  }

  public boolean isRunning(Node node) throws SoftwareModuleException
  {
    // Nodes match by name only, not by object identity.
    for (Node running : runningNodes())
      if (running.getName().equals(node.getName()))
        return true;
    return false;
  }

  public void enable() throws AlreadyEnabledException, SoftwareModuleException
  {
    try
    {
      // AlreadyDisabledException is wrapped here, while AlreadyEnabledException propagates as
      // declared.
      new EntityOperations().setEnableDisable(resource(), true);
    }
    catch (AlreadyDisabledException | CRSException e)
    {
      throw new SoftwareModuleException(e);
    }
  }

  public void disable() throws AlreadyDisabledException, SoftwareModuleException
  {
    try
    {
      // AlreadyEnabledException is wrapped here, while AlreadyDisabledException propagates as
      // declared.
      new EntityOperations().setEnableDisable(resource(), false);
    }
    catch (AlreadyEnabledException | CRSException e)
    {
      throw new SoftwareModuleException(e);
    }
  }

  public void stop(boolean force) throws SoftwareModuleException
  {
    try
    {
      resource().stop(force);
    }
    catch (CRSException e)
    {
      throw new SoftwareModuleException(e);
    }
  }

  public void enable(List<Node> nodes)
      throws AlreadyEnabledException, CompositeOperationException, SoftwareModuleException
  {
    // setEnabled returns false when every listed node already had "1", and an empty node list also
    // returns false, so both throw AlreadyEnabledException.
    if (!setEnabled(nodes, "1"))
      throw new AlreadyEnabledException(PrCrMsgID.RES_ALREADY_ENABLED, m_crsResource.entityName());
  }

  public void disable(List<Node> nodes)
      throws AlreadyDisabledException, CompositeOperationException, SoftwareModuleException
  {
    if (!setEnabled(nodes, "0"))
      throw new AlreadyDisabledException(PrCrMsgID.RES_ALREADY_DISABLED, m_crsResource.entityName());
  }

  public void remove(boolean force) throws AlreadyRunningException, SoftwareModuleException
  {
    try
    {
      CRSResourceImpl resource = resource();
      // A running resource is refused removal unless force is set; with force it is first stopped
      // with force.
      if (!resource.fetchRunningNodes().isEmpty())
      {
        if (!force)
          throw new AlreadyRunningException(PrCrMsgID.RES_ALREADY_RUNNING, resource.entityName());
        // The stop completes before remove is called, and the same force flag is then passed to
        // remove.
        resource.stop(true);
      }
      resource.remove(force);
    }
    catch (CRSException e)
    {
      throw new SoftwareModuleException(e);
    }
  }

  /**
   * The name that the module has for its user: its resource's name without "ora." and the kind
   * that ends it ("ora.orcl.db" gives orcl); null before the module has a resource.
   */
  public String getUserAssignedName()
  {
    if (m_crsResource == null)
      return null;
    // "ora.orcl.db" loses its prefix to give "orcl.db", then the cut at the last dot gives "orcl";
    // "a.b.c" gives "a.b", and "ora.x" gives "x".
    String name = m_crsResource.entityName().replaceFirst("^ora\\.", "");
    return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
  }

  private List<Node> runningNodes() throws SoftwareModuleException
  {
    try
    {
      return resource().fetchRunningNodes();
    }
    catch (CRSException e)
    {
      throw new SoftwareModuleException(e);
    }
  }

  /**
   * Every operation funnels through here; the cast relies on crsResource returning m_crsResource,
   * which is declared as a CRSResourceImpl.
   */
  private CRSResourceImpl resource() throws SoftwareModuleException
  {
    try
    {
      return (CRSResourceImpl) crsResource();
    }
    catch (NotExistsException e)
    {
      throw new SoftwareModuleException(e);
    }
  }

  /**
   * Gives the resource's ENABLED the value on each node where it has another, kept as
   * ENABLED@SERVERNAME(node) (a node without one has the resource's); false if it had the value
   * on all of them. CompositeOperationException, with each node's value or error, if it fails on
   * some.
   */
  private boolean setEnabled(List<Node> nodes, String value)
      throws CompositeOperationException, SoftwareModuleException
  {
    CRSResourceImpl resource = resource();
    Map<String, Object> results = new LinkedHashMap<String, Object>();
    List<String> failed = new ArrayList<String>();
    boolean changed = false;
    for (Node node : nodes)
    {
      // Node "n1" gives the key ENABLED followed by "@SERVERNAME(n1)".
      String attr = ResourceLiterals.ENABLED + "@SERVERNAME(" + node.getName() + ")";
      try
      {
        String current = resource.getAttributeValue(attr);
        // A node without its own value inherits the resource-wide ENABLED, so that value is the
        // one compared.
        if (current == null)
          current = resource.getAttributeValue(ResourceLiterals.ENABLED.toString());
        // Only differing nodes are written: with value "1" and nodes at "1" and "0", only the
        // second is updated, and changed becomes true.
        if (!value.equals(current))
        {
          resource.update(new ResourceAttribute(attr, value));
          changed = true;
        }
        // The LinkedHashMap keeps node order, holding the value for each success and the exception
        // for each failure; a failure does not stop the loop.
        results.put(node.getName(), value);
      }
      catch (CRSException e)
      {
        results.put(node.getName(), e);
        failed.add(node.getName());
      }
    }
    // Any failure throws even when other nodes changed, so their updates stay in place while the
    // caller gets the per-node results.
    if (!failed.isEmpty())
      throw new CompositeOperationException(PrCrMsgID.RES_NODES_FAILED, results, resource.entityName(), failed);
    return changed;
  }
}
