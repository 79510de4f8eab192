/*
 * Reports an unknown node; its message is looked up by ID, with its arguments, in the Prkc
 * facility.
 */
package oracle.ops.mgmt.cluster;

import oracle.ops.util.NestedException;

/**
 * Thrown when a node is not known. Its messages are of facility Prkc.
 */
public class NoSuchNodeException extends NestedException
{
  private static final long serialVersionUID = 1L;

  public NoSuchNodeException(String messageID, Object[] args)
  {
    super("Prkc", messageID, args);
  }
}
