/*
 * Reports a multi-node operation that failed on some nodes while keeping the result of every node,
 * successful ones included, keyed by node name.
 */
package oracle.cluster.util;

import java.util.Map;

import oracle.cluster.common.CommonBaseException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if an operation on several nodes fails on some of them. It carries the results of all
 * the nodes, the successful ones included.
 */
public class CompositeOperationException extends CommonBaseException
{
  private static final long serialVersionUID = 1L;

  private final Map<String, ?> m_results;

  public CompositeOperationException(MessageKey key, Map<String, ?> results, Object... args)
  {
    super(key, args);
    // Kept as given, not copied, and not checked, so it may be null.
    m_results = results;
  }

  /** The result of each node, by node name. */
  public Map<String, ?> getResults()
  {
    return m_results;
  }
}
