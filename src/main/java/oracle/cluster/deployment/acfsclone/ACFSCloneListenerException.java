/*
 * Exception raised when the clone listener cannot be started or closed; it adds no state and
 * forwards every constructor to SoftwareModuleException.
 */
package oracle.cluster.deployment.acfsclone;

import oracle.cluster.common.SoftwareModuleException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if the ACFS clone listener cannot be started or closed.
 */
public class ACFSCloneListenerException extends SoftwareModuleException
{
  private static final long serialVersionUID = 1L;

  public ACFSCloneListenerException(Throwable t)
  {
    super(t);
  }

  public ACFSCloneListenerException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public ACFSCloneListenerException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
