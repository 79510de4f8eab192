/*
 * GNSException subtype for a domain or name that already exists, so callers can catch that case
 * apart from other GNS failures.
 */
package oracle.cluster.gns;

import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if a domain or name that an operation adds to the GNS exists already.
 */
public class GNSDomainAlreadyExistsException extends GNSException
{
  private static final long serialVersionUID = 1L;

  public GNSDomainAlreadyExistsException(Throwable t)
  {
    super(t);
  }

  public GNSDomainAlreadyExistsException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public GNSDomainAlreadyExistsException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
