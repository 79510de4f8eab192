/*
 * Signals that a password could not be encrypted or decrypted; CryptoUtil wraps its security and
 * Base64 errors in it through the cause constructor.
 */
package oracle.cluster.util;

import oracle.cluster.common.CommonBaseException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if a password cannot be encrypted or decrypted.
 */
public class CryptoUtilException extends CommonBaseException
{
  private static final long serialVersionUID = 1L;

  public CryptoUtilException(Throwable t)
  {
    super(t);
  }

  public CryptoUtilException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public CryptoUtilException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
