package oracle.cluster.remote;

import java.util.HashMap;

import oracle.cluster.priv.ChannelProgressListener;

/**
 * A command plug-in: runs commands and copies files on the nodes in its own way. The program
 * that loads it calls init with the keys of its configuration, then execute, copy or copyFrom,
 * and Terminate when done. A call before init gives a failed result.
 */
public interface RhpAuthPlugin
{
  /** Runs the command with its arguments and environment ("NAME=value") on this node. */
  CommandExecutionResult execute(String cmd, String[] args, String[] env, int timeout,
                                 ChannelProgressListener cpListener);

  /** Runs the command on the node. */
  CommandExecutionResult execute(String node, String cmd, String[] args, String[] env,
                                 int timeout, ChannelProgressListener cpListener);

  /** Runs the command on the node as the user. */
  CommandExecutionResult execute(String node, String cmd, String[] args, String[] env,
                                 int timeout, String asUser, ChannelProgressListener cpListener);

  /** The lines that the next commands read from their standard input. */
  void setStdins(String[] stdins);

  /** Copies the file of the source node into the local directory. */
  CommandExecutionResult copyFrom(String filePath, String sourceNode, String destinationLocation,
                                  ChannelProgressListener cpListener);

  /** Copies the local file into the directory of the destination node. */
  CommandExecutionResult copy(String filePath, String destinationNode, String destinationLocation,
                              ChannelProgressListener cpListener);

  /** Ends the plug-in's use; init must run again before the next command. */
  void Terminate() throws RhpAuthPluginException;

  /** Sets the plug-in up from the keys of its configuration. */
  void init(HashMap<String, String> argsMap) throws RhpAuthPluginException;
}
