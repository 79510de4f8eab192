/*
 * Immutable holder of a network number. No range is checked, so any int is accepted.
 */
package oracle.cluster.nodeapps;

/**
 * A public network of the cluster, known by its number (the resource ora.net<number>.network).
 */
public class Network
{
  private final int m_number;

  public Network(int number)
  {
    m_number = number;
  }

  public int getNumber()
  {
    return m_number;
  }
}
