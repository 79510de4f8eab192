/*
 * Exception for failed resource-manager operations that adds no state; every constructor forwards
 * to CommonBaseException unchanged.
 */
package oracle.cluster.crs;

import oracle.cluster.common.CommonBaseException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if an operation of the clusterware's resource manager (CRS) fails.
 */
public class CRSException extends CommonBaseException
{
  private static final long serialVersionUID = 1L;

  public CRSException(Throwable t)
  {
    super(t);
  }

  public CRSException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public CRSException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
