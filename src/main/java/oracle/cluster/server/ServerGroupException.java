/*
 * Checked exception for failures on a group of servers. As a subclass of ServerException, it is
 * caught by handlers of server errors.
 */
package oracle.cluster.server;

import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if an operation on a group of servers fails.
 */
public class ServerGroupException extends ServerException
{
  private static final long serialVersionUID = 1L;

  public ServerGroupException(Throwable t)
  {
    super(t);
  }

  public ServerGroupException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public ServerGroupException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
