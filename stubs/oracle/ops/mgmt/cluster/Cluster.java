/*
 * STAND-IN for the clusterware's answers about this host, which this machine lacks.
 * This host is in a configured cluster unless the system property stub.cluster is false; its
 * node name is its host name without the domain. The cluster's name is the system property
 * stub.cluster.name (default "cluster").
 */
package oracle.ops.mgmt.cluster;

import java.net.UnknownHostException;

import oracle.ops.util.Utils;

public class Cluster
{
  public static boolean isCluster()
  {
    return Boolean.parseBoolean(System.getProperty("stub.cluster", "true"));
  }

  public static String getLocalNode() throws ClusterException
  {
    try
    {
      return Utils.getLocalNodeName();
    }
    catch (UnknownHostException e)
    {
      throw new ClusterException("cannot name the local node", e);
    }
  }

  public static String getClusterName()
  {
    return System.getProperty("stub.cluster.name", "cluster");
  }
}
