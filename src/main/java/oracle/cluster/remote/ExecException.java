/*
 * Checked exception for failed commands or copies. Besides the cause and message-key forms shared
 * with the library's other exceptions, it also takes a plain message text.
 */
package oracle.cluster.remote;

import oracle.cluster.common.CommonBaseException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if a command or a copy fails on a node.
 */
public class ExecException extends CommonBaseException
{
  private static final long serialVersionUID = 1L;

  public ExecException(String message)
  {
    super(message);
  }

  public ExecException(Throwable t)
  {
    super(t);
  }

  public ExecException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public ExecException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
