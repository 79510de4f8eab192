/*
 * Adds dependents to a service's dependency list in the node's store, keeping existing ones first
 * and dropping duplicates.
 */
package oracle.ops.mgmt.command.service;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Adds dependents to a service on a node.
 */
public class CreateServiceDepCommand extends ServiceDepCommand
{
  private final String[] m_dependents;

  public CreateServiceDepCommand(String service, String[] dependents, String node)
  {
    super(service, node);
    m_dependents = dependents;
  }

  String[] run() throws IOException
  {
    // A LinkedHashSet keeps insertion order and drops repeats: stored [a,b] plus [b,c] becomes
    // [a,b,c].
    Set<String> deps = new LinkedHashSet<>(Arrays.asList(ServiceDepStore.get(m_node, m_service)));
    deps.addAll(Arrays.asList(m_dependents));
    ServiceDepStore.put(m_node, m_service, deps.toArray(new String[0]));
    return new String[0];
  }
}
