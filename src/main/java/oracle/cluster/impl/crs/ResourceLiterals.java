package oracle.cluster.impl.crs;

/**
 * Names and values that the CRS entities read. A literal's text (toString) is its value; for an
 * attribute name it is the name itself.
 */
public enum ResourceLiterals
{
  NAME,
  STATE,
  TARGET,
  ENABLED,
  RESOURCE_GROUP,
  /** the resource of a resource instance */
  RESOURCE,
  /** the server of a resource instance */
  LAST_SERVER,
  ONLINE,
  OFFLINE;

  private final String m_value;

  private ResourceLiterals()
  {
    this(null);
  }

  private ResourceLiterals(String value)
  {
    m_value = value;
  }

  @Override
  public String toString()
  {
    return m_value == null ? name() : m_value;
  }
}
