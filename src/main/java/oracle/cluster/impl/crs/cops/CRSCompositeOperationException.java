/*
 * Exception for a failed resource manager call over several entities; it carries only the message
 * key and arguments given to CRSException.
 */
package oracle.cluster.impl.crs.cops;

import oracle.cluster.crs.CRSException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if a call of the resource manager over several entities fails.
 */
public class CRSCompositeOperationException extends CRSException
{
  private static final long serialVersionUID = 1L;

  public CRSCompositeOperationException(MessageKey key, Object... args)
  {
    super(key, args);
  }
}
