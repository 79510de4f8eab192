/*
 * Exception for failed ASM operations that adds no state; each constructor forwards to
 * SoftwareModuleException, and keyed text is resolved by CommonBaseException when read.
 */
package oracle.cluster.asm;

import oracle.cluster.common.SoftwareModuleException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if an operation on ASM fails.
 */
public class ASMException extends SoftwareModuleException
{
  private static final long serialVersionUID = 1L;

  public ASMException(Throwable t)
  {
    super(t);
  }

  public ASMException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public ASMException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
