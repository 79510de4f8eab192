/*
 * STAND-IN for the exception of the clusterware's credentials store: the store cannot be read.
 */
package oracle.cluster.credentials;

import oracle.cluster.common.CommonBaseException;

public class CredentialsException extends CommonBaseException
{
  private static final long serialVersionUID = 1L;

  public CredentialsException(Throwable t)
  {
    super(t);
  }
}
