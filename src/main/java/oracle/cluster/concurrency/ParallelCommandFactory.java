/*
 * Factory for ParallelCommand; the version is ignored, and the commands and timeout go straight to
 * the package-private constructor.
 */
package oracle.cluster.concurrency;

import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.command.Command;

/**
 * Makes the {@link ParallelCommand} that runs commands on the nodes of a cluster.
 */
public class ParallelCommandFactory
{
  /**
   * @param timeout seconds to wait for the commands; 0 or less waits until they end
   * @param version the version of the cluster: every version runs the commands in the same way
   */
  public static ParallelCommand getParallelCommand(Command[] commands, int timeout, Version version)
  {
    return new ParallelCommand(commands, timeout);
  }
}
