/*
 * Returns the given command unchanged; the execution mode is ignored, so any value passes through.
 */
package oracle.ops.mgmt.command;

/**
 * Prepares commands for execution. Every command of this library runs in the same way, so the
 * execution mode leaves the command as it is.
 */
public class CommandFactory
{
  public Command CreateCommand(Command cmd, int executionMode)
  {
    return cmd;
  }
}
