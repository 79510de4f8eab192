/*
 * Returns the service's dependents on the node as one comma-joined line, so [a,b] gives "a,b" and
 * none gives an empty line.
 */
package oracle.ops.mgmt.command.service;

import java.io.IOException;

/**
 * Reads the dependents of a service on a node: one comma-joined line.
 */
public class QueryServiceDepCommand extends ServiceDepCommand
{
  public QueryServiceDepCommand(String service, String node)
  {
    super(service, node);
  }

  String[] run() throws IOException
  {
    return new String[] { String.join(",", ServiceDepStore.get(m_node, m_service)) };
  }
}
