/*
 * Checked exception for server operations and the base of ServerGroupException. It is made from a
 * cause, from a message key with arguments, or from both.
 */
package oracle.cluster.server;

import oracle.cluster.common.CommonBaseException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if an operation on a server of the cluster fails.
 */
public class ServerException extends CommonBaseException
{
  private static final long serialVersionUID = 1L;

  public ServerException(Throwable t)
  {
    super(t);
  }

  public ServerException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public ServerException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
