/*
 * Signals a failed query of the cluster's configuration; the constructors forward a cause, a
 * message key with arguments, or both to CommonBaseException.
 */
package oracle.ops.mgmt.has;

import oracle.cluster.common.CommonBaseException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if a query of the cluster's configuration fails.
 */
public class ClusterUtilException extends CommonBaseException
{
  private static final long serialVersionUID = 1L;

  public ClusterUtilException(Throwable t)
  {
    super(t);
  }

  public ClusterUtilException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public ClusterUtilException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
