/*
 * Exception for a refused or failed resource manager call; it also keeps its message key, so
 * getKey lets callers test the reason without reading the message.
 */
package oracle.cluster.impl.crs.cops;

import oracle.cluster.crs.CRSException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if the resource manager refuses or fails a call; its key tells why.
 */
public class CRSNativeException extends CRSException
{
  private static final long serialVersionUID = 1L;

  private final MessageKey m_key;

  public CRSNativeException(MessageKey key, Object... args)
  {
    super(key, args);
    m_key = key;
  }

  public MessageKey getKey()
  {
    return m_key;
  }
}
