/*
 * Signals a failed operation on a virtual machine resource; the constructors forward a cause, a
 * message key with arguments, or both to SoftwareModuleException.
 */
package oracle.cluster.vm;

import oracle.cluster.common.SoftwareModuleException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if an operation on a virtual machine resource fails.
 */
public class VMException extends SoftwareModuleException
{
  private static final long serialVersionUID = 1L;

  public VMException(Throwable t)
  {
    super(t);
  }

  public VMException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public VMException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
