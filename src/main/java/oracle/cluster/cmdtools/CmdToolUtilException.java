/*
 * Checked exception for tools that cannot be found or run; it forwards a plain message, a cause,
 * or a message key with parameters and an optional cause to CommonBaseException.
 */
package oracle.cluster.cmdtools;

import oracle.cluster.common.CommonBaseException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if a command line tool cannot be found or run.
 */
public class CmdToolUtilException extends CommonBaseException
{
  private static final long serialVersionUID = 1L;

  public CmdToolUtilException(String message)
  {
    super(message);
  }

  public CmdToolUtilException(Throwable t)
  {
    super(t);
  }

  public CmdToolUtilException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public CmdToolUtilException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
