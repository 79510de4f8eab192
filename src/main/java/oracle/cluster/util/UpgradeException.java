/*
 * Signals a failed upgrade of CRS types or their resources; the constructors forward a cause, a
 * message key with arguments, or both to CommonBaseException.
 */
package oracle.cluster.util;

import oracle.cluster.common.CommonBaseException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if the upgrade of CRS types or of their resources fails.
 */
public class UpgradeException extends CommonBaseException
{
  private static final long serialVersionUID = 1L;

  public UpgradeException(Throwable t)
  {
    super(t);
  }

  public UpgradeException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public UpgradeException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
