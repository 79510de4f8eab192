/*
 * A CRSException raised with a message key and its arguments when a write is asked of a read-only
 * snapshot. It has no form that takes a cause.
 */
package oracle.cluster.snapshot;

import oracle.cluster.crs.CRSException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if an operation that writes to the cluster is asked of a snapshot, which is read-only.
 */
public class SnapshotNotSupportedException extends CRSException
{
  private static final long serialVersionUID = 1L;

  public SnapshotNotSupportedException(MessageKey key, Object... args)
  {
    super(key, args);
  }
}
