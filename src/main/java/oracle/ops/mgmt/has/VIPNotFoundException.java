/*
 * Signals that a virtual IP address an operation needs is not configured; the constructors forward
 * a cause, a message key with arguments, or both to CommonBaseException.
 */
package oracle.ops.mgmt.has;

import oracle.cluster.common.CommonBaseException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if a virtual IP address that an operation needs is not configured.
 */
public class VIPNotFoundException extends CommonBaseException
{
  private static final long serialVersionUID = 1L;

  public VIPNotFoundException(Throwable t)
  {
    super(t);
  }

  public VIPNotFoundException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public VIPNotFoundException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
