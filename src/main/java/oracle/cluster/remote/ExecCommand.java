package oracle.cluster.remote;

import java.util.Map;

import oracle.cluster.common.InvalidArgsException;
import oracle.cluster.common.ProgressListener;
import oracle.cluster.util.CompositeOperationException;
import oracle.ops.mgmt.command.CommandResult;

/**
 * Runs commands on the nodes of the cluster: on the local node directly, on other nodes through
 * ssh. Environment entries have the form NAME=value.
 */
public interface ExecCommand
{
  /** Starts the command on the node without waiting for it. */
  ExecRunTime runCommandNoWait(String cmd, String[] args, String[] env, String node)
      throws ExecException, InvalidArgsException;

  /** Starts the command on the local node without waiting for it. */
  ExecRunTime runCommandNoWait(String cmd, String[] args, String[] env)
      throws ExecException, InvalidArgsException;

  /** Starts the command on the local node, with this process's environment, without waiting. */
  ExecRunTime runCommandNoWait(String cmd, String[] args) throws ExecException, InvalidArgsException;

  /**
   * Runs the command on the nodes at the same time and hands each line of output to the listener.
   *
   * @throws CompositeOperationException if it fails on some node
   */
  Map<String, CommandResult> runCmd(String cmd, String[] args, String[] env, String[] nodeList,
      ProgressListener plsnr) throws ExecException, InvalidArgsException, CompositeOperationException;

  /**
   * Runs the command on the nodes, or on the local node for an empty list.
   *
   * @throws ExecException if it fails on every node
   * @throws CompositeOperationException if it fails on some of them
   */
  Map<String, CommandResult> runCmd(String cmd, String[] args, String[] env, String[] nodeList)
      throws ExecException, InvalidArgsException, CompositeOperationException;

  /** As {@link #runCmd(String, String[], String[], String[])}, within the timeout in seconds. */
  Map<String, CommandResult> runCmd(String cmd, String[] args, String[] env, String[] nodeList, int timeout)
      throws ExecException, InvalidArgsException, CompositeOperationException;

  /** As {@link #runCmd(String, String[], String[], String[])} with an empty environment. */
  Map<String, CommandResult> runCmd(String cmd, String[] args, String[] nodeList)
      throws ExecException, InvalidArgsException, CompositeOperationException;
}
