package oracle.ops.mgmt.cluster;

import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.nls.MessageKey;
import oracle.ops.util.NestedException;

/**
 * This represents the Exception class thrown when version check operation
 * fails.
 * 
 */

public class FullVersionException extends NestedException
{

  // Constructs an FullVersionException with a detailed message
  public FullVersionException(String a_messageKey)
  {
    // Passes the key alone, without the "Prkc" prefix used by the other constructors.
    super(a_messageKey);
  }

  /**
   * Creates a new FullVersionException object.
   * 
   * @param  p_messageKey      the message key
   * @param a_tokens      the message tokens
   */
  public FullVersionException(String p_messageKey,
      Object... a_tokens)
  {
    // A call with exactly one String binds to the one-argument constructor instead, since a
    // non-varargs match is chosen first.
    super("Prkc", p_messageKey, a_tokens);
  }

  /**
   * Creates a new FullVersionException object.
   * 
   * @param  p_messageKey      the message key
   * @param a_tokens      the message tokens
   */
  public FullVersionException(
      MessageKey p_messageKey,
      Object... a_tokens)
  {
    // The message text is resolved from the bundle at construction.
    super(MessageBundle
        .getMessage(p_messageKey, true, a_tokens));
  }
}
