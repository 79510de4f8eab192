/*
 * STAND-IN for the store in which the clusterware keeps each node's service dependencies.
 * Each node's lists are a properties file <stub.store.dir>/servicedeps/<node>.properties
 * (service = comma-joined dependents), so that separate runs see the same data. A node that is
 * not active (see GetActiveNodes) cannot be reached.
 */
package oracle.ops.mgmt.command.service;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Properties;

import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.cluster.GetActiveNodes;
import oracle.ops.util.Utils;

public final class ServiceDepStore
{
  private ServiceDepStore() {}

  /** The dependents of the service on the node, in the order they were added. */
  static synchronized String[] get(String node, String service) throws IOException
  {
    return Utils.getStringArray(load(node).getProperty(service, ""), ",");
  }

  /** Sets the dependents of the service on the node; none removes the service. */
  static synchronized void put(String node, String service, String[] dependents) throws IOException
  {
    Properties deps = load(node);
    if (dependents.length == 0)
      deps.remove(service);
    else
      deps.setProperty(service, String.join(",", dependents));
    try (Writer w = Files.newBufferedWriter(file(node)))
    {
      deps.store(w, "service dependencies of node " + node);
    }
  }

  private static Properties load(String node) throws IOException
  {
    try
    {
      if (!Arrays.asList(GetActiveNodes.create().getInternalNodeList()).contains(node))
        throw new IOException("node " + node + " is not reachable");
    }
    catch (ClusterException e)
    {
      throw new IOException(e.getMessage(), e);
    }
    Properties deps = new Properties();
    Path file = file(node);
    if (Files.exists(file))
      try (Reader r = Files.newBufferedReader(file))
      {
        deps.load(r);
      }
    return deps;
  }

  private static Path file(String node) throws IOException
  {
    Path dir = Paths.get(System.getProperty("stub.store.dir", System.getProperty("java.io.tmpdir")),
        "servicedeps");
    Files.createDirectories(dir);
    return dir.resolve(node + ".properties");
  }
}
