package oracle.ops.mgmt.cluster;

import oracle.ops.util.NestedException;

/**
 * This represents the custom Exception class for the Cluster class
 * copyListedFiles operation.
 * 
 */
public class CopyListedFilesException extends NestedException
{

  /**
   * Creates a new CopyListedFilesException object.
   * 
   * @param  a_messageKey      the message key
   */
  public CopyListedFilesException(String a_messageKey)
  {
    // Every constructor fixes the first argument to "Prkc"; only the key, tokens, arguments and
    // cause vary.
    super("Prkc", a_messageKey);
  }

  /**
   * Creates a new CopyListedFilesException object.
   * 
   * @param  a_messageKey      the message key
   * @param  a_args      the additional arguments
   */
  public CopyListedFilesException(String a_messageKey,
      String[] a_args)
  {
    // A String[] argument selects this overload rather than the Object[] tokens one, because
    // String[] is the more specific type.
    super("Prkc", a_messageKey, a_args);
  }

  /**
   * Creates a new CopyListedFilesException object.
   * 
   * @param  a_messageKey      the message key
   * @param  a_tokens      the message tokens
   */
  public CopyListedFilesException(String a_messageKey,
      Object[] a_tokens)
  {
    // A call with an Object[] argument binds here, and its values are passed on as message tokens.
    super("Prkc", a_messageKey, a_tokens);
  }

  /**
   * Creates a new CopyListedFilesException object.
   * 
   * @param  a_messageKey      the message key
   * @param  a_tokens      the message tokens
   * @param  a_args      the additional arguments
   */
  public CopyListedFilesException(String a_messageKey,
      Object[] a_tokens,
      String[] a_args)
  {
    super("Prkc", a_messageKey, a_tokens, a_args);
  }

  /**
   * Creates a new CopyListedFilesException object.
   * 
   * @param  a_messageKey      the message key
   * @param  a_tokens      the message tokens
   * @param  a_cause      the cause
   */
  public CopyListedFilesException(String a_messageKey,
      Object[] a_tokens,
      Exception a_cause)
  {
    super("Prkc", a_messageKey, a_tokens, a_cause);
  }
}
