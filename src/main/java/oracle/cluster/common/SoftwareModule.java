/*
 * Contract for cluster components managed through a CRS resource: resource lookup, start and stop,
 * running checks, enabling or disabling on all nodes or on chosen ones, and removal. The Already*
 * exceptions report that the requested state already held. Per-node enable and disable can fail on
 * some nodes only, which they report as CompositeOperationException.
 */
package oracle.cluster.common;

import java.util.List;

import oracle.cluster.crs.CRSResource;
import oracle.cluster.server.Node;
import oracle.cluster.util.AlreadyDisabledException;
import oracle.cluster.util.AlreadyEnabledException;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.CompositeOperationException;
import oracle.cluster.util.NotExistsException;

/**
 * A software component of the cluster that is managed as a cluster resource.
 */
public interface SoftwareModule
{
  /** The module's resource; NotExistsException if it is not registered. */
  CRSResource crsResource() throws NotExistsException, SoftwareModuleException;

  /**
   * Starts the module wherever the resource manager places it; AlreadyRunningException if it
   * already runs.
   */
  void start() throws AlreadyRunningException, SoftwareModuleException;

  /** Starts the module on the node, or where the resource manager places it if the node is null. */
  void start(Node node) throws AlreadyRunningException, SoftwareModuleException;

  /**
   * Stops the module; force asks for a forced stop.
   */
  void stop(boolean force) throws SoftwareModuleException;

  /** Whether the module runs on some node. */
  boolean isRunning() throws SoftwareModuleException;

  /**
   * Whether the module runs on the given node.
   */
  boolean isRunning(Node node) throws SoftwareModuleException;

  /** Enables the module on all nodes; AlreadyEnabledException if it is enabled. */
  void enable() throws AlreadyEnabledException, SoftwareModuleException;

  /**
   * Disables the module on all nodes; AlreadyDisabledException if it is disabled.
   */
  void disable() throws AlreadyDisabledException, SoftwareModuleException;

  /** Enables the module on the nodes; AlreadyEnabledException if it is enabled on all of them. */
  void enable(List<Node> nodes)
      throws AlreadyEnabledException, CompositeOperationException, SoftwareModuleException;

  /**
   * Disables the module on the nodes; AlreadyDisabledException if it is disabled on all of them,
   * CompositeOperationException if some nodes fail.
   */
  void disable(List<Node> nodes)
      throws AlreadyDisabledException, CompositeOperationException, SoftwareModuleException;

  /** Removes the module; if it runs, AlreadyRunningException unless force stops it first. */
  void remove(boolean force) throws AlreadyRunningException, SoftwareModuleException;
}
