/*
 * Immutable holder pairing a user name with its password. Both are fixed at construction and
 * returned as given, with no null checks.
 */
package oracle.cluster.install;

/**
 * A user's name and password.
 */
public class UserInfo
{
  private final String m_username;
  private final String m_password;

  public UserInfo(String username, String password)
  {
    m_username = username;
    m_password = password;
  }

  public String getUsername()
  {
    return m_username;
  }

  public String getPassword()
  {
    return m_password;
  }
}
