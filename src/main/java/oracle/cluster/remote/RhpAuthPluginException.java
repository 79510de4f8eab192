/*
 * Checked exception for command plug-in failures, declared by the plug-in's init and Terminate. It
 * is made from a cause, from a message key with arguments, or from a key with a cause and
 * arguments.
 */
package oracle.cluster.remote;

import oracle.cluster.common.CommonBaseException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if a command plug-in cannot be set up or cannot run a command.
 */
public class RhpAuthPluginException extends CommonBaseException
{
  private static final long serialVersionUID = 1L;

  public RhpAuthPluginException(Throwable t)
  {
    super(t);
  }

  public RhpAuthPluginException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public RhpAuthPluginException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
