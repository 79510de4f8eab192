/*
 * Checked exception for DHCP proxy failures, extending SoftwareModuleException. It is built from a
 * cause, from a message key with arguments, or from both.
 */
package oracle.cluster.pxe;

import oracle.cluster.common.SoftwareModuleException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if an operation on the DHCP proxy fails.
 */
public class PXEException extends SoftwareModuleException
{
  private static final long serialVersionUID = 1L;

  public PXEException(Throwable t)
  {
    super(t);
  }

  public PXEException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public PXEException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
