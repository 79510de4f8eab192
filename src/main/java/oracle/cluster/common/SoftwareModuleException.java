/*
 * Exception for failed operations on software modules that adds no state; every constructor
 * forwards to CommonBaseException unchanged.
 */
package oracle.cluster.common;

import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if an operation on a software module fails.
 */
public class SoftwareModuleException extends CommonBaseException
{
  private static final long serialVersionUID = 1L;

  public SoftwareModuleException(Throwable t)
  {
    super(t);
  }

  public SoftwareModuleException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public SoftwareModuleException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
