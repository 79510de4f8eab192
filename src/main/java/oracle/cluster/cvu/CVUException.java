/*
 * CVU failure that only wraps a cause; its message is the cause's toString, as Exception sets it.
 */
package oracle.cluster.cvu;

import oracle.cluster.common.SoftwareModuleException;

/**
 * Thrown if an operation on the cluster verification utility (CVU) fails.
 */
public class CVUException extends SoftwareModuleException
{
  private static final long serialVersionUID = 1L;

  public CVUException(Throwable t)
  {
    super(t);
  }
}
