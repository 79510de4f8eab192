/*
 * Turns a message id and its arguments into text using the catalog of one facility. Bundles are
 * cached per facility name for the life of the JVM. A missing catalog is not an error: the bundle
 * keeps a null catalog, and getMessage then joins the arguments instead of formatting a text. The
 * static getMessage lets enum keys take the same path through their facility and constant name.
 */
package oracle.ops.mgmt.nls;

import java.text.MessageFormat;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The message catalog of one facility: the file oracle/cluster/resources/&lt;facility&gt;.properties
 * on the class path. Texts take their arguments through {@link MessageFormat}.
 */
public class MessageBundle
{
  /**
   * Shared cache keyed by facility name. computeIfAbsent builds each bundle at most once even when
   * threads race, so each facility's catalog is looked up only once.
   */
  private static final Map<String, MessageBundle> s_bundles = new ConcurrentHashMap<>();

  private final String m_facility;
  private final ResourceBundle m_catalog;

  private MessageBundle(String facility)
  {
    m_facility = facility;
    ResourceBundle catalog = null;
    try
    {
      catalog = ResourceBundle.getBundle("oracle.cluster.resources." + facility);
    }
    catch (MissingResourceException e)
    {
      // no catalog: messages fall back to their id and arguments
    }
    m_catalog = catalog;
  }

  public static MessageBundle getMessageBundle(String facility)
  {
    return s_bundles.computeIfAbsent(facility, MessageBundle::new);
  }

  /**
   * @param id the message's key in the catalog
   * @param withId when true, the text is preceded by the facility and the id
   * @param args replacement parameters of the text
   */
  public String getMessage(String id, boolean withId, Object... args)
  {
    String text;
    if (m_catalog != null && m_catalog.containsKey(id))
    {
      // Null args become an empty array before formatting, so a text without placeholders still
      // formats.
      text = MessageFormat.format(m_catalog.getString(id), args == null ? new Object[0] : args);
    }
    else
    {
      StringBuilder sb = new StringBuilder();
      // Fallback text is the arguments joined with ", ". For example, args ("n1", 3) give "n1, 3",
      // and no args give an empty string.
      for (int i = 0; args != null && i < args.length; i++)
        sb.append(i == 0 ? "" : ", ").append(args[i]);
      text = sb.toString();
    }
    // With the id, facility "PrCz" and id "X" give "PRCZ-X: " followed by the text.
    return withId ? m_facility.toUpperCase() + "-" + id + ": " + text : text;
  }

  public static String getMessage(MessageKey key, boolean withId, Object... args)
  {
    return getMessageBundle(key.getFacility()).getMessage(key.name(), withId, args);
  }
}
