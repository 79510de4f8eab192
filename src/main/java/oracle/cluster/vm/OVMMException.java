/*
 * Signals a failed operation on the VM manager's registration; the constructors forward a cause, a
 * message key with arguments, or both to SoftwareModuleException.
 */
package oracle.cluster.vm;

import oracle.cluster.common.SoftwareModuleException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if an operation on the registration of the VM manager fails.
 */
public class OVMMException extends SoftwareModuleException
{
  private static final long serialVersionUID = 1L;

  public OVMMException(Throwable t)
  {
    super(t);
  }

  public OVMMException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public OVMMException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
