/*
 * STAND-IN for the clusterware's membership service, which this machine lacks.
 * The active nodes are the comma-separated names in the system property stub.cluster.nodes;
 * without it, this host alone.
 */
package oracle.ops.mgmt.cluster;

import oracle.ops.util.Utils;

public class GetActiveNodes
{
  private final String[] m_nodes;

  private GetActiveNodes(String[] nodes)
  {
    m_nodes = nodes;
  }

  public static GetActiveNodes create() throws ClusterException
  {
    String nodes = System.getProperty("stub.cluster.nodes");
    if (nodes != null)
      return new GetActiveNodes(Utils.getStringArray(nodes, ","));
    return new GetActiveNodes(new String[] { Cluster.getLocalNode() });
  }

  public String[] getInternalNodeList()
  {
    return m_nodes.clone();
  }
}
