/*
 * Represents one attribute during a type upgrade: the inherited name and new value, plus the old
 * value and the type it came from, which isNew and isChanged read.
 */
package oracle.cluster.impl.crs;

/**
 * An attribute of a type as an upgrade sees it: its new value, the value it had (null if it is
 * new), and the type it came from.
 */
public class ResourceUpgradeAttribute extends ResourceAttribute
{
  private final String m_oldValue;
  private final String m_fromType;

  public ResourceUpgradeAttribute(String name, String value, String oldValue)
  {
    this(null, name, value, oldValue);
  }

  public ResourceUpgradeAttribute(String fromType, String name, String value, String oldValue)
  {
    super(name, value);
    m_oldValue = oldValue;
    m_fromType = fromType;
  }

  public String getOldValue()
  {
    return m_oldValue;
  }

  public String fromType()
  {
    return m_fromType;
  }

  public boolean isNew()
  {
    return m_oldValue == null;
  }

  public boolean isChanged()
  {
    // A new attribute, whose old value is null, never counts as changed; for example, old "5" with
    // new "10" is changed, and old "5" with new "5" is not.
    return m_oldValue != null && !m_oldValue.equals(getValue());
  }
}
