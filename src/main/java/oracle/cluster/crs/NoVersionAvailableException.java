/*
 * Exception raised when a version cannot be determined; it adds no state and forwards a cause or a
 * key with parameters to CommonBaseException.
 */
package oracle.cluster.crs;

import oracle.cluster.common.CommonBaseException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if the version of a component cannot be told.
 */
public class NoVersionAvailableException extends CommonBaseException
{
  private static final long serialVersionUID = 1L;

  public NoVersionAvailableException(Throwable t)
  {
    super(t);
  }

  public NoVersionAvailableException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public NoVersionAvailableException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
