package oracle.ops.mgmt.cluster;

import java.util.ArrayList;
import java.util.List;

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
    if (isSync)
    {
      for (Command cmd : cmds)
        cmd.execute();
      return;
    }
    List<Thread> threads = new ArrayList<>();
    for (Command cmd : cmds)
    {
      Thread t = new Thread(cmd::execute, "cmd-" + cmd.getNode());
      t.start();
      threads.add(t);
    }
    try
    {
      for (Thread t : threads)
        t.join();
    }
    catch (InterruptedException e)
    {
      Trace.out(e);
      Thread.currentThread().interrupt();
      throw new ClusterException("interrupted while commands ran", e);
    }
  }
}
