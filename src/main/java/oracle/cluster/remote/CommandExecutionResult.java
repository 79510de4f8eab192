/*
 * Mutable record of one run's outcome, which a command plug-in fills in through setters and its
 * callers read back. It starts as a failure with exit status -1 and empty output and error arrays,
 * so a result that nobody filled in reads as failed rather than giving nulls.
 */
package oracle.cluster.remote;

/**
 * The result of a command or a copy run by a command plug-in: whether it succeeded, the
 * command's exit status, output and error lines, and the exception that made it fail.
 */
public class CommandExecutionResult
{
  private boolean m_status = false;
  private int m_osExitStatus = -1;
  private String[] m_output = new String[0];
  private String[] m_error = new String[0];
  private Exception m_exception;

  /** A result that has not succeeded yet. */
  public CommandExecutionResult()
  {
  }

  /** A failed result. */
  public CommandExecutionResult(Exception e)
  {
    m_exception = e;
  }

  /** A result from "status|text": status 1 is a success, and the text is the output. */
  public CommandExecutionResult(String statusText)
  {
    // Only the first '|' splits the text, so "1|a|b" gives status true and output ["a|b"]. "0"
    // with no bar gives false and keeps the empty output.
    int sep = statusText.indexOf('|');
    // Anything other than exactly "1" before the bar, such as " 1" or "true", counts as a failure.
    m_status = "1".equals(sep == -1 ? statusText : statusText.substring(0, sep));
    if (sep != -1)
      m_output = new String[] { statusText.substring(sep + 1) };
  }

  public boolean getBooleanStatus()
  {
    return m_status;
  }

  public void setBooleanStatus(boolean status)
  {
    m_status = status;
  }

  /** The command's exit status; -1 until a command has ended. */
  public int getOsCommandExitStatus()
  {
    return m_osExitStatus;
  }

  public void setOsCommandExitStatus(int status)
  {
    m_osExitStatus = status;
  }

  public String[] getOutputStringArr()
  {
    return m_output;
  }

  public void setOutputStringArr(String[] output)
  {
    m_output = output;
  }

  public String[] getErrorStringArr()
  {
    return m_error;
  }

  public void setErrorStringArr(String[] error)
  {
    m_error = error;
  }

  public Exception getException()
  {
    return m_exception;
  }

  public void setException(Exception e)
  {
    m_exception = e;
  }
}
