/*
 * STAND-IN for a user and password kept in the clusterware's credentials store.
 */
package oracle.cluster.credentials;

import oracle.cluster.install.UserInfo;

public class UserPassCredentials extends UserInfo
{
  UserPassCredentials(String user, String password)
  {
    super(user, password);
  }
}
