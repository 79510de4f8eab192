/*
 * Exception for failed database operations that adds no state; every constructor forwards to
 * SoftwareModuleException unchanged.
 */
package oracle.cluster.database;

import oracle.cluster.common.SoftwareModuleException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if an operation on a database fails.
 */
public class DatabaseException extends SoftwareModuleException
{
  private static final long serialVersionUID = 1L;

  public DatabaseException(Throwable t)
  {
    super(t);
  }

  public DatabaseException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public DatabaseException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
