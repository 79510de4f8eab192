/*
 * Removes the named dependents from a service's dependency list in the node's store and writes
 * back what remains, in its original order.
 */
package oracle.ops.mgmt.command.service;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Removes dependents from a service on a node.
 */
public class RemoveServiceDepCommand extends ServiceDepCommand
{
  private final String[] m_dependents;

  public RemoveServiceDepCommand(String service, String[] dependents, String node)
  {
    super(service, node);
    m_dependents = dependents;
  }

  String[] run() throws IOException
  {
    List<String> deps = new ArrayList<>(Arrays.asList(ServiceDepStore.get(m_node, m_service)));
    // removeAll drops every occurrence of each name; names not present are ignored.
    deps.removeAll(Arrays.asList(m_dependents));
    ServiceDepStore.put(m_node, m_service, deps.toArray(new String[0]));
    return new String[0];
  }
}
