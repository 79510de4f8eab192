/*
 * Signals a failed query of the HA utilities; the constructors forward a cause, a message key with
 * arguments, or both to CommonBaseException.
 */
package oracle.ops.mgmt.has;

import oracle.cluster.common.CommonBaseException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if a query of the clusterware's HA utilities fails.
 */
public class UtilException extends CommonBaseException
{
  private static final long serialVersionUID = 1L;

  public UtilException(Throwable t)
  {
    super(t);
  }

  public UtilException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public UtilException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
