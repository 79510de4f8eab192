/*
 * Reports an invalid version string; its message is looked up by ID, with its arguments, in the
 * Prkc facility.
 */
package oracle.ops.mgmt.cluster;

import oracle.ops.util.NestedException;

/**
 * Thrown when a version string is invalid. Its messages are of facility Prkc.
 */
public class InvalidVersionException extends NestedException
{
  private static final long serialVersionUID = 1L;

  public InvalidVersionException(String messageID, Object[] args)
  {
    super("Prkc", messageID, args);
  }
}
