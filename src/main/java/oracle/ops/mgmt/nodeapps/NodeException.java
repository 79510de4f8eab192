/*
 * Node failures as checked exceptions, built around a cause alone or from a catalog MessageKey
 * with arguments. CommonBaseException's constructors do the message work.
 */
package oracle.ops.mgmt.nodeapps;

import oracle.cluster.common.CommonBaseException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if a node is unknown or an operation on it fails.
 */
public class NodeException extends CommonBaseException
{
  private static final long serialVersionUID = 1L;

  public NodeException(Throwable t)
  {
    super(t);
  }

  public NodeException(MessageKey key, Object... args)
  {
    super(key, args);
  }

  public NodeException(MessageKey key, Throwable t, Object... args)
  {
    super(key, t, args);
  }
}
