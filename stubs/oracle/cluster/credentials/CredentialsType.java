/*
 * STAND-IN for the types of credentials of the clusterware's credentials store.
 */
package oracle.cluster.credentials;

public enum CredentialsType
{
  USERPASS
}
