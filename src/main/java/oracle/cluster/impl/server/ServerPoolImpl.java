/*
 * Wraps a server pool entity. The setters turn ints and server arrays into attribute strings and
 * write them through set, which maps CRSException to ServerGroupException. configuredServers
 * parses SERVER_NAMES back into ServerImpl objects.
 */
package oracle.cluster.impl.server;

import java.util.ArrayList;
import java.util.List;

import oracle.cluster.crs.CRSException;
import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceLiterals;
import oracle.cluster.server.Node;
import oracle.cluster.server.Server;
import oracle.cluster.server.ServerGroupException;
import oracle.cluster.server.ServerPool;

/**
 * A pool of servers of the cluster as a CRS entity. Its configured servers are its SERVER_NAMES,
 * separated by spaces.
 */
public class ServerPoolImpl extends CRSEntity implements ServerPool
{
  public ServerPoolImpl(String name) throws CRSException
  {
    super(CRSEntity.Type.ServerPool, name);
  }

  public void setMaxSize(int maxSize) throws ServerGroupException
  {
    set(ResourceLiterals.MAX_SIZE, String.valueOf(maxSize));
  }

  public void setMinSize(int minSize) throws ServerGroupException
  {
    set(ResourceLiterals.MIN_SIZE, String.valueOf(minSize));
  }

  public void setServers(Server[] servers) throws ServerGroupException
  {
    List<String> names = new ArrayList<String>();
    // Servers on nodes n1 and n2 are written as "n1 n2", the format that configuredServers parses.
    for (Server server : servers)
      names.add(server.node().getName());
    set(ResourceLiterals.SERVER_NAMES, String.join(" ", names));
  }

  public List<Server> configuredServers() throws ServerGroupException
  {
    List<Server> servers = new ArrayList<Server>();
    try
    {
      String names = getAttributeValue(ResourceLiterals.SERVER_NAMES.toString());
      // A missing attribute gives an empty list. " n1  n2 " trims and splits into n1 and n2, and
      // the isEmpty test drops the one empty field that a blank value splits into.
      for (String name : names == null ? new String[0] : names.trim().split(" +"))
        if (!name.isEmpty())
          servers.add(new ServerImpl(new Node(name)));
    }
    catch (CRSException e)
    {
      throw new ServerGroupException(e);
    }
    return servers;
  }

  private void set(ResourceLiterals attr, String value) throws ServerGroupException
  {
    try
    {
      update(new ResourceAttribute(attr.toString(), value));
    }
    catch (CRSException e)
    {
      throw new ServerGroupException(e);
    }
  }
}
