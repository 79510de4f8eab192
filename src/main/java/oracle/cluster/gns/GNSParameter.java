/*
 * Immutable name and integer pair; the value is stored as given, with no range check.
 */
package oracle.cluster.gns;

/**
 * A parameter of the GNS: a time in seconds.
 */
public class GNSParameter
{
  private final String m_name;
  private final int m_value;

  public GNSParameter(String name, int value)
  {
    m_name = name;
    m_value = value;
  }

  public String getName()
  {
    return m_name;
  }

  public int getValue()
  {
    return m_value;
  }
}
