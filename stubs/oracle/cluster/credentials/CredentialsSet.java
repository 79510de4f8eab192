/*
 * STAND-IN for the credentials of one type in a domain of the clusterware's credentials store
 * (see CredentialsFactory); the stand-in holds at most one user/password pair.
 */
package oracle.cluster.credentials;

public class CredentialsSet
{
  private final UserPassCredentials m_cred;

  CredentialsSet(UserPassCredentials cred)
  {
    m_cred = cred;
  }

  /** The index-th user/password pair, null when there is none. */
  public UserPassCredentials getUserPassCredentials(int index)
  {
    return index == 0 ? m_cred : null;
  }
}
