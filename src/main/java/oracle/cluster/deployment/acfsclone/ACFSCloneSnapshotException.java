/*
 * Exception raised when a snapshot cannot be received; it adds no state and forwards every
 * constructor to SoftwareModuleException.
 */
package oracle.cluster.deployment.acfsclone;

import oracle.cluster.common.SoftwareModuleException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if an ACFS snapshot cannot be received.
 */
public class ACFSCloneSnapshotException extends SoftwareModuleException
{
  private static final long serialVersionUID = 1L;

  public ACFSCloneSnapshotException(Throwable t)
  {
    super(t);
  }

  public ACFSCloneSnapshotException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public ACFSCloneSnapshotException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
