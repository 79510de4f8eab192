/*
 * Keeps one shared instance counted by references: each init raises the count and creates the
 * instance if needed, and each destroy lowers it and drops the instance at zero. submit runs
 * commands either one by one in the caller's thread or through a parallel command, and leaves each
 * outcome in its command's result.
 */
package oracle.ops.mgmt.cluster;

import oracle.cluster.concurrency.ParallelCommandFactory;
import oracle.cluster.util.ConcurrencyException;
import oracle.cluster.util.ConcurrencyTimeoutException;
import oracle.ops.mgmt.command.Command;
import oracle.ops.mgmt.trace.Trace;

/**
 * Runs commands on the nodes of the cluster. One instance is shared; {@link #init()} takes a
 * reference to it and {@link #destroy()} gives it back.
 */
public class ClusterConfig
{
  private static ClusterConfig s_instance;
  private static int s_refCount;

  private ClusterConfig() {}

  public static synchronized ClusterConfig init()
  {
    if (s_instance == null)
      s_instance = new ClusterConfig();
    s_refCount++;
    return s_instance;
  }

  public void destroy()
  {
    synchronized (ClusterConfig.class)
    {
      // A destroy beyond the number of inits leaves the count at zero instead of making it
      // negative.
      if (s_refCount > 0 && --s_refCount == 0)
        s_instance = null;
    }
  }

  /**
   * Runs every command, each on its node, and returns when all are done: one after the other
   * when isSync, else all at once. Each command's outcome is left in its result.
   */
  public void submit(Command[] cmds, boolean isSync) throws ClusterException
  {
    // An empty array also takes this path, so no parallel command is built for it.
    if (isSync || cmds.length == 0)
    {
      for (Command cmd : cmds)
        cmd.execute();
      return;
    }
    try
    {
      ParallelCommandFactory.getParallelCommand(cmds, 0, new Version()).submit();
    }
    catch (ConcurrencyException | ConcurrencyTimeoutException e)
    {
      Trace.out(e);
      throw new ClusterException("commands did not run to their end", e);
    }
  }
}
