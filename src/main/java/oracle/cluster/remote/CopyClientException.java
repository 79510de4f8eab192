/*
 * Checked exception for failed copies. It extends CommonBaseException rather than
 * SoftwareModuleException and is made from a cause, from a message key with arguments, or from a
 * key with a cause and arguments.
 */
package oracle.cluster.remote;

import oracle.cluster.common.CommonBaseException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if a copy to or from a copy listener fails.
 */
public class CopyClientException extends CommonBaseException
{
  private static final long serialVersionUID = 1L;

  public CopyClientException(Throwable t)
  {
    super(t);
  }

  public CopyClientException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public CopyClientException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
