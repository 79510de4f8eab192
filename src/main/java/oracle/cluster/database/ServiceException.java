/*
 * Exception for failed service operations that adds no state; every constructor forwards to
 * SoftwareModuleException unchanged.
 */
package oracle.cluster.database;

import oracle.cluster.common.SoftwareModuleException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if an operation on a database service fails.
 */
public class ServiceException extends SoftwareModuleException
{
  private static final long serialVersionUID = 1L;

  public ServiceException(Throwable t)
  {
    super(t);
  }

  public ServiceException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public ServiceException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
