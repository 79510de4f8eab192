/*
 * Starts a local process from a command path and its arguments, with an environment that begins as
 * this process's or as nothing and gains NAME=value entries, and returns the running process in an
 * ExecRunTime without waiting; a start failure becomes ClusterException.
 */
package oracle.ops.mgmt.cluster;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import oracle.cluster.remote.ExecRunTime;
import oracle.ops.mgmt.trace.Trace;

/**
 * Starts commands on the local node.
 */
public class ClusterCmd
{
  /** Starts the command with the environment of this process and the entries NAME=value of env. */
  public ExecRunTime runCmdNoWait(String cmd, String[] args, String[] env) throws ClusterException
  {
    return runCmdNoWait(cmd, args, env, true);
  }

  /**
   * Starts the command without waiting for it.
   *
   * @param env entries NAME=value added to the command's environment; may be null
   * @param inheritEnv false to start from an empty environment instead of this process's
   */
  public ExecRunTime runCmdNoWait(String cmd, String[] args, String[] env, boolean inheritEnv)
      throws ClusterException
  {
    List<String> command = new ArrayList<String>();
    command.add(cmd);
    if (args != null)
      command.addAll(Arrays.asList(args));
    ProcessBuilder pb = new ProcessBuilder(command);
    Map<String, String> environment = pb.environment();
    // Clearing leaves only the entries of env, so a null env with inheritEnv false starts the
    // command with an empty environment.
    if (!inheritEnv)
      environment.clear();
    for (int i = 0; env != null && i < env.length; i++)
    {
      int eq = env[i].indexOf('=');
      // Entries without '=' or with it first, such as "=x", are skipped; "A=b=c" sets A to "b=c".
      if (eq > 0)
        environment.put(env[i].substring(0, eq), env[i].substring(eq + 1));
    }
    try
    {
      Trace.out("Starting " + command);
      return new ExecRunTime(pb.start());
    }
    catch (IOException e)
    {
      throw new ClusterException("cannot start " + cmd, e);
    }
  }
}
