/*
 * Mutable record of one node's outcome, filled through setters by the code that ran the operation
 * and read by callers: status, causing exception, OS error code, OS text lines, result lines and
 * output lines. The arrays start empty, so joins work before any setter runs.
 */
package oracle.ops.mgmt.nativesystem;

/**
 * The result of an operation on one node: its status, the exception that made it fail, the OS
 * error code and texts, and the lines it produced.
 */
public class NativeResult
{
  private String m_nodeName;
  private boolean m_status;
  private Exception m_exception;
  private int m_osErrCode;
  private String[] m_osStrings = new String[0];
  private String[] m_resultStrings = new String[0];
  private String[] m_outputStrings = new String[0];

  public String getNodeName()
  {
    return m_nodeName;
  }

  public void setNodeName(String nodeName)
  {
    m_nodeName = nodeName;
  }

  public boolean getStatus()
  {
    return m_status;
  }

  public void setStatus(boolean status)
  {
    m_status = status;
  }

  public Exception getException()
  {
    return m_exception;
  }

  public void setException(Exception exception)
  {
    m_exception = exception;
  }

  public int getOSErrCode()
  {
    return m_osErrCode;
  }

  public void setOSErrCode(int osErrCode)
  {
    m_osErrCode = osErrCode;
  }

  /** The OS texts, one a line. */
  public String getOSString()
  {
    // Lines are joined with the platform separator; an empty array gives an empty string, and a
    // null entry becomes "null".
    return String.join(System.lineSeparator(), m_osStrings);
  }

  public String[] getOSStrings()
  {
    return m_osStrings;
  }

  public void setOSString(String osString)
  {
    // Replaces all earlier OS lines with this single one.
    m_osStrings = new String[] { osString };
  }

  public void setOSString(String[] osStrings)
  {
    m_osStrings = osStrings;
  }

  public String[] getResultString()
  {
    return m_resultStrings;
  }

  public void setResultString(String[] resultStrings)
  {
    m_resultStrings = resultStrings;
  }

  public String[] getOutputString()
  {
    return m_outputStrings;
  }

  public void setOutputString(String[] outputStrings)
  {
    m_outputStrings = outputStrings;
  }

  /** A one-line summary of the result. */
  public String getNativeResultString()
  {
    // Arrays are joined with '|', so OS lines [x,y] give os=x|y; the exception part appears only
    // when one is set.
    return "node=" + m_nodeName + " status=" + m_status + " oserr=" + m_osErrCode
        + " os=" + String.join("|", m_osStrings) + " result=" + String.join("|", m_resultStrings)
        + (m_exception == null ? "" : " exception=" + m_exception.getMessage());
  }
}
