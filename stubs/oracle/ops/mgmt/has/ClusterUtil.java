/*
 * STAND-IN for the clusterware's answers about the numbers of the cluster's nodes, which this
 * machine lacks. A node is numbered 0 when the system property stub.cluster.node0 is true
 * (default false).
 */
package oracle.ops.mgmt.has;

public class ClusterUtil
{
  public boolean isNodeNum0Exists() throws ClusterUtilException
  {
    return Boolean.getBoolean("stub.cluster.node0");
  }
}
