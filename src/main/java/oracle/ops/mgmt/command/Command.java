/*
 * Base of node-bound commands: subclasses implement execute and record their outcome in the
 * CommandResult created with the command, and the creating thread is captured when the command is
 * built.
 */
package oracle.ops.mgmt.command;

/**
 * A command that runs on one node and leaves its outcome in its {@link CommandResult}. It
 * remembers the thread that created it.
 */
public abstract class Command
{
  protected String m_node;
  protected CommandResult commandResult = new CommandResult();
  private final Thread m_owner = Thread.currentThread();

  /** Runs the command; true when it succeeded. */
  public abstract boolean execute();

  public CommandResult getCommandResult()
  {
    return commandResult;
  }

  public String getNode()
  {
    return m_node;
  }

  public Thread getOwnerThread()
  {
    return m_owner;
  }
}
