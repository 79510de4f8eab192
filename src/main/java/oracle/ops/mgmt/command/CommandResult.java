/*
 * Adds command-level views of NativeResult: the failure message taken from the stored exception,
 * and the status as a boolean.
 */
package oracle.ops.mgmt.command;

import oracle.ops.mgmt.nativesystem.NativeResult;

/**
 * The result of a {@link Command}.
 */
public class CommandResult extends NativeResult
{
  /** The message of the exception that made the command fail, or null. */
  public String getErrorString()
  {
    return getException() == null ? null : getException().getMessage();
  }

  /** Whether the command succeeded: the same as {@link #getStatus()}. */
  public boolean getBooleanResult()
  {
    return getStatus();
  }
}
