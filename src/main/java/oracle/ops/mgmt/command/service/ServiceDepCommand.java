/*
 * Common base of the service dependency commands: execute calls the subclass's run, records its
 * lines and success, or on IOException records the message, the exception and failure, then stamps
 * the node name.
 */
package oracle.ops.mgmt.command.service;

import java.io.IOException;

import oracle.ops.mgmt.command.Command;

/**
 * A command on the dependencies of a service on one node. A failure leaves its reason in the
 * result's OS string and exception.
 */
abstract class ServiceDepCommand extends Command
{
  protected final String m_service;

  ServiceDepCommand(String service, String node)
  {
    m_service = service;
    m_node = node;
  }

  /** Does the work on the node's store and returns the result's lines. */
  abstract String[] run() throws IOException;

  public boolean execute()
  {
    try
    {
      commandResult.setResultString(run());
      commandResult.setStatus(true);
    }
    catch (IOException e)
    {
      commandResult.setOSString(e.getMessage());
      commandResult.setException(e);
      commandResult.setStatus(false);
    }
    // Set on both paths so every result names its node.
    commandResult.setNodeName(m_node);
    return commandResult.getStatus();
  }
}
