/*
 * STAND-IN for a domain of the clusterware's credentials store (see CredentialsFactory).
 */
package oracle.cluster.credentials;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class CredDomain
{
  private final Properties m_store;
  private final String m_path;

  CredDomain(Properties store, String path)
  {
    m_store = store;
    m_path = path;
  }

  public CredentialsSet getCredentialsSet(CredentialsType type)
  {
    String user = m_store.getProperty(m_path + "/user");
    return new CredentialsSet(user == null ? null
        : new UserPassCredentials(user, m_store.getProperty(m_path + "/password", "")));
  }

  /** The values of the named attributes that the domain has. */
  public Map<String, String> getAttributes(List<String> names)
  {
    Map<String, String> attrs = new HashMap<String, String>();
    for (String name : names)
      if (m_store.getProperty(m_path + "/" + name) != null)
        attrs.put(name, m_store.getProperty(m_path + "/" + name));
    return attrs;
  }
}
