/*
 * Runs a command locally or on a named node through ExecCommandImpl, reads its output on the
 * calling thread while a daemon thread reads its error output, then waits for the exit status and
 * stores output, error text and their combination. Failures to start, read or wait are recorded as
 * an exception with status false.
 */
package oracle.ops.mgmt.command.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import oracle.cluster.common.InvalidArgsException;
import oracle.cluster.impl.remote.ExecCommandImpl;
import oracle.cluster.remote.ExecException;
import oracle.cluster.remote.ExecRunTime;
import oracle.ops.mgmt.command.Command;
import oracle.ops.mgmt.trace.Trace;

/**
 * Runs a command on its node and waits for it: on the local node directly, on another node
 * through ssh (as {@link ExecCommandImpl#runCommandNoWait(String, String[], String[], String)}
 * does). Without a node it runs on the local node. Its result holds the output, the error output,
 * the exit status, and in its result string all of the command's text.
 */
public class RunCtlCommand extends Command
{
  private final String m_cmd;
  private final String[] m_args;
  private final String[] m_env;

  public RunCtlCommand(String cmd, String[] args, String[] env, String node)
  {
    this(cmd, args, env);
    m_node = node;
  }

  public RunCtlCommand(String cmd, String[] args, String[] env)
  {
    m_cmd = cmd;
    m_args = args;
    m_env = env;
  }

  /** True when the command ran and exited with status 0. */
  public boolean execute()
  {
    commandResult.setNodeName(m_node);
    try
    {
      ExecCommandImpl exec = new ExecCommandImpl();
      ExecRunTime runtime = (m_node == null) ? exec.runCommandNoWait(m_cmd, m_args, m_env)
          : exec.runCommandNoWait(m_cmd, m_args, m_env, m_node);
      // the error output is read beside the output, so that neither pipe fills up
      FutureTask<String> err = new FutureTask<String>(() -> read(runtime.getErrorStream()));
      Thread errReader = new Thread(err);
      // Daemon so a reader still blocked on the stream cannot keep the JVM alive.
      errReader.setDaemon(true);
      errReader.start();
      String out = read(runtime.getInputStream());
      // The exit code is stored even when nonzero; status below is still true because the command
      // ran.
      commandResult.setOSErrCode(runtime.waitFor());
      String errOut = err.get();
      commandResult.setOutputString(new String[] { out });
      commandResult.setOSString(errOut);
      // A newline joins the texts only when both are non-empty: "ok" and "warn" give "ok\nwarn",
      // "ok" and "" give "ok".
      commandResult.setResultString(new String[] { out.isEmpty() || errOut.isEmpty() ? out + errOut : out + "\n" + errOut });
      commandResult.setStatus(true);
    }
    catch (ExecException | InvalidArgsException | IOException | InterruptedException | ExecutionException e)
    {
      Trace.out("Command " + m_cmd + " failed on node " + m_node + ": " + e.getMessage());
      commandResult.setException(e);
      // String.valueOf turns a null message into the text "null" rather than failing.
      commandResult.setResultString(new String[] { String.valueOf(e.getMessage()) });
      commandResult.setStatus(false);
    }
    // Success needs a completed run and exit code 0; on the exception path the code stays 0 but
    // status is false.
    return commandResult.getStatus() && commandResult.getOSErrCode() == 0;
  }

  private static String read(InputStream in) throws IOException
  {
    return new String(in.readAllBytes()).trim();
  }
}
