/*
 * Signals that the native SRVM context could not be set up or torn down; the constructors forward
 * a cause, a message key with arguments, or both to CommonBaseException.
 */
package oracle.cluster.util;

import oracle.cluster.common.CommonBaseException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if the native SRVM context cannot be initialized or terminated.
 */
public class SRVMContextException extends CommonBaseException
{
  private static final long serialVersionUID = 1L;

  public SRVMContextException(Throwable t)
  {
    super(t);
  }

  public SRVMContextException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public SRVMContextException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
