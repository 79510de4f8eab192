/*
 * Holds an ordered list of attribute comparisons joined by AND. It can test them locally against
 * maps of entity attributes, and print them as text.
 */
package oracle.cluster.impl.crs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A condition on the attributes of CRS entities: one or more comparisons that must all hold.
 */
public class Filter implements Serializable
{
  private static final long serialVersionUID = 1L;

  /** How an attribute's value is compared with the filter's value. */
  public enum Comparator
  {
    EQ
  }

  /**
   * Each term is {attribute, comparator name, value}. The constructor always adds one, so a filter
   * never has zero terms.
   */
  private final List<String[]> m_terms = new ArrayList<String[]>();

  Filter(Comparator comp, String attr, String value)
  {
    and(comp, attr, value);
  }

  /** Adds a comparison that must hold too; returns this filter. */
  public Filter and(Comparator comp, String attr, String value)
  {
    m_terms.add(new String[] { attr, comp.name(), value });
    return this;
  }

  /** The names of the entities (name to attributes) whose attributes meet every comparison. */
  public Set<String> apply(Map<String, Map<String, String>> entities)
  {
    Set<String> names = new HashSet<String>();
    for (Map.Entry<String, Map<String, String>> entity : entities.entrySet())
    {
      // The value must equal the entity's value exactly; a missing attribute reads as null and
      // fails the term. Every term is tested, even after one has missed.
      boolean match = true;
      for (String[] term : m_terms)
        match &= term[2].equals(entity.getValue().get(term[0]));
      if (match)
        names.add(entity.getKey());
    }
    return names;
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    // Example: (NAME EQ r1) AND (STATE EQ ONLINE).
    for (String[] term : m_terms)
      sb.append(sb.length() == 0 ? "" : " AND ")
        .append('(').append(term[0]).append(' ').append(term[1]).append(' ').append(term[2]).append(')');
    return sb.toString();
  }
}
