/*
 * Immutable holder of a node name. toString gives the bare name, so a Node prints as its name.
 */
package oracle.cluster.server;

/**
 * A node of the cluster.
 */
public class Node
{
  private final String m_name;

  public Node(String name)
  {
    m_name = name;
  }

  public String getName()
  {
    return m_name;
  }

  @Override
  public String toString()
  {
    return m_name;
  }
}
