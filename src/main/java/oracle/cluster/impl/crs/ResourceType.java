package oracle.cluster.impl.crs;

import java.util.ArrayList;
import java.util.List;

/**
 * The attributes of the CRS entity types. Each nested enum lists a type's attributes: a
 * constant's name is the attribute's name and its text (toString) the attribute's default value.
 */
public class ResourceType
{
  /** The attributes of the class with their default values, in the order of the constants. */
  public static List<ResourceAttribute> getAttributes(Class<? extends Enum> clazz)
  {
    List<ResourceAttribute> attrs = new ArrayList<ResourceAttribute>();
    for (Enum attr : clazz.getEnumConstants())
      attrs.add(new ResourceAttribute(attr.name(), attr.toString()));
    return attrs;
  }

  public enum ServerCategory
  {
    NAME(""),
    ACTIVE_CSS_ROLE("hub");

    private final String m_default;

    private ServerCategory(String def)
    {
      m_default = def;
    }

    @Override
    public String toString()
    {
      return m_default;
    }
  }
}
