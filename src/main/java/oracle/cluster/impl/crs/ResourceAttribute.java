/*
 * A name-value pair whose name is fixed and whose value can change; it prints as NAME=value.
 */
package oracle.cluster.impl.crs;

/**
 * One attribute of a CRS entity: its name and its value.
 */
public class ResourceAttribute
{
  private final String m_name;
  /**
   * Mutable: ResourceType's list helpers set values in place, so every list holding this object
   * sees the change.
   */
  private String m_value;

  public ResourceAttribute(String name, String value)
  {
    m_name = name;
    m_value = value;
  }

  public String getName()
  {
    return m_name;
  }

  public String getValue()
  {
    return m_value;
  }

  public void setValue(String value)
  {
    m_value = value;
  }

  @Override
  public String toString()
  {
    return m_name + "=" + m_value;
  }
}
