/*
 * Either carries a plain message, or a facility, id and arguments that getMessage resolves through
 * MessageBundle on every call, adding any detail lines after it. The catalog constructors chain
 * down to the one taking a cause, which also stores the id as the Throwable message. A null
 * facility marks the plain-message form, where getMessage returns that stored text.
 */
package oracle.ops.util;

import oracle.ops.mgmt.nls.MessageBundle;

/**
 * An exception whose text is a message of a facility's catalog, filled with its arguments, that
 * can carry the exception that caused it. Built from one String, the String is the plain message.
 */
public class NestedException extends Exception
{
  private static final long serialVersionUID = 1L;

  private String m_facility;
  private String m_id;
  private Object[] m_args;
  private String[] m_details;

  public NestedException(String message)
  {
    super(message);
  }

  public NestedException(String facility, String id)
  {
    // The cast picks the Object[] args overload; a bare null would bind to the more specific
    // String[] details overload.
    this(facility, id, (Object[]) null);
  }

  public NestedException(String facility, String id, Object[] args)
  {
    // The cast picks the cause overload; a bare null would match both the String[] details and the
    // Exception overloads.
    this(facility, id, args, (Exception) null);
  }

  /**
   * @param details further lines added after the message, which takes no arguments
   */
  public NestedException(String facility, String id, String[] details)
  {
    // Passes null args, so the catalog text is formatted with no arguments.
    this(facility, id, null, details);
  }

  /**
   * @param details further lines added after the message
   */
  public NestedException(String facility, String id, Object[] args, String[] details)
  {
    this(facility, id, args, (Exception) null);
    // Set after chaining, because this() must come first; the details only show in getMessage's
    // catalog branch.
    m_details = details;
  }

  public NestedException(String facility, String id, Object[] args, Exception cause)
  {
    // The id becomes the Throwable message, so a null facility makes getMessage return the bare
    // id.
    super(id, cause);
    m_facility = facility;
    m_id = id;
    m_args = args;
  }

  @Override
  public String getMessage()
  {
    if (m_facility == null)
      return super.getMessage();
    // For example, facility "PrCz", id "X" and args {"n1"} give "PRCZ-X: " plus the formatted
    // text, or "PRCZ-X: n1" when the catalog lacks X. Each detail line follows on a line of its
    // own.
    StringBuilder sb = new StringBuilder(
        MessageBundle.getMessageBundle(m_facility).getMessage(m_id, true, m_args));
    for (int i = 0; m_details != null && i < m_details.length; i++)
      sb.append(System.lineSeparator()).append(m_details[i]);
    return sb.toString();
  }
}
