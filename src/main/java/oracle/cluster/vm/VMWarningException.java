/*
 * A VMException subtype for warnings, so a handler catching VMException also receives warnings
 * unless it catches this type first.
 */
package oracle.cluster.vm;

import oracle.ops.mgmt.nls.MessageKey;

/**
 * A warning of an operation on a virtual machine resource.
 */
public class VMWarningException extends VMException
{
  private static final long serialVersionUID = 1L;

  public VMWarningException(Throwable t)
  {
    super(t);
  }

  public VMWarningException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public VMWarningException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
