/*
 * Checked exception for channel command failures, a kind of SoftwareModuleException. It is built
 * from a cause alone, from a message key with its arguments, or from a key, a cause and arguments
 * together.
 */
package oracle.cluster.priv;

import oracle.cluster.common.SoftwareModuleException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if a command cannot be run over a channel to a node.
 */
public class ChannelException extends SoftwareModuleException
{
  private static final long serialVersionUID = 1L;

  public ChannelException(Throwable t)
  {
    super(t);
  }

  public ChannelException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public ChannelException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
