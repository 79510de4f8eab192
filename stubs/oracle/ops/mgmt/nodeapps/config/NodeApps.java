/*
 * STAND-IN for the clusterware's configuration of a node's applications, which this machine
 * lacks. On every node the software owner is the user running this JVM and its group the group
 * of that user's home folder.
 */
package oracle.ops.mgmt.nodeapps.config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFileAttributes;

import oracle.cluster.resources.PrCrMsgID;
import oracle.ops.mgmt.nodeapps.NodeException;

public class NodeApps
{
  private final String m_node;

  public NodeApps(String node)
  {
    m_node = node;
  }

  public String getUserName() throws NodeException
  {
    return System.getProperty("user.name");
  }

  public String getGroupName() throws NodeException
  {
    try
    {
      return Files.readAttributes(Paths.get(System.getProperty("user.home")), PosixFileAttributes.class)
          .group().getName();
    }
    catch (IOException | UnsupportedOperationException e)
    {
      throw new NodeException(PrCrMsgID.SOFTWARE_OWNER_FAILED, e, m_node);
    }
  }
}
