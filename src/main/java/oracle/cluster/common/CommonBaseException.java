/*
 * Base checked exception carrying either plain text or a message key with replacement parameters.
 * Keyed text is resolved from the message bundle on every getMessage call, with the cause's
 * message appended.
 */
package oracle.cluster.common;

import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Base of the library's checked exceptions. A keyed exception stores its message key and
 * replacement parameters; the text is looked up from the catalog when it is read.
 */
public class CommonBaseException extends Exception
{
  private static final long serialVersionUID = 1L;

  private MessageKey m_key;
  private Object[] m_args;

  public CommonBaseException()
  {
  }

  public CommonBaseException(String message)
  {
    super(message);
  }

  public CommonBaseException(Throwable t)
  {
    super(t);
  }

  public CommonBaseException(MessageKey key, Object... args)
  {
    this(key, null, args);
  }

  public CommonBaseException(MessageKey key, Throwable t, Object... args)
  {
    // The key's name is stored as the detail message, but getMessage below replaces it with the
    // catalog text.
    super(key.name(), t);
    m_key = key;
    m_args = args;
  }

  /** The catalog text for a keyed exception, followed by its cause's message on a new line. */
  @Override
  public String getMessage()
  {
    // Unkeyed instances leave m_key null and fall back to the plain or cause-derived message.
    if (m_key == null)
      return super.getMessage();
    String text = MessageBundle.getMessage(m_key, true, m_args);
    return getCause() == null ? text : text + "\n" + getCause().getMessage();
  }
}
