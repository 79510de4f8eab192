/*
 * Exception for failed relocations that adds no state; every constructor forwards to
 * CommonBaseException unchanged.
 */
package oracle.cluster.crs;

import oracle.cluster.common.CommonBaseException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if a component cannot be moved to another node.
 */
public class RelocateException extends CommonBaseException
{
  private static final long serialVersionUID = 1L;

  public RelocateException(Throwable t)
  {
    super(t);
  }

  public RelocateException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public RelocateException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
