/*
 * Gathers failure details from cluster commands into one exception whose message lists each failed
 * command's error and OS output, prefixed by its node. The command-array constructor walks the
 * commands and keeps the result of each failed one in m_commandResultList. It also builds
 * m_errorBuffer from those results. getMessage prefers that built text over the constructor
 * message and then appends any wrapped exception's message. The printStackTrace overloads print
 * this exception's trace followed by the wrapped one's.
 */
package oracle.ops.mgmt.cluster;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import oracle.cluster.common.CommonBaseException;
import oracle.ops.mgmt.command.Command;
import oracle.ops.mgmt.command.CommandResult;
import oracle.ops.mgmt.trace.Trace;

public class ClusterException extends CommonBaseException {
  /**
   * Stays null unless the command-array constructor got a non-null array; in that case getMessage
   * falls back to the constructor message.
   */
  private StringBuffer m_errorBuffer = null;

  private Exception m_exception = null;

  /**
   * Holds only the results whose status is false, in command order; stays empty for every other
   * constructor.
   */
  private List<CommandResult> m_commandResultList = new ArrayList<CommandResult>();

  public ClusterException() {}

  public ClusterException(String msg) {
    super(msg);
  }

  /**
   * With a null array, the buffer stays null, so the message is just the given text.
   */
  public ClusterException(String message, Command[] commands) {
    super(message);
    if (commands != null) {
      setErrorMessage(commands);
    } else {
      Trace.out("Command passed to ClusterException is null");
    }
  }

  public ClusterException(String message, Exception exception) {
    super(message);
    this.m_exception = exception;
  }

  private void setErrorMessage(Command[] commands) {
    CommandResult cmdRes = null;
    m_errorBuffer = new StringBuffer();

    if (commands == null)
      return;

    // The outer catch ends the loop at the first unexpected failure, and the results collected up
    // to then are kept.
    try {
      for (int i = 0; i < commands.length; i++) {
        Trace.out("ClusterException.setErrorMessage: commands[" + i + "]="
            + commands[i]);
        try {
          // A null command, or one whose getCommandResult throws, gets no result and is skipped.
          cmdRes = (commands[i] != null) ? commands[i].getCommandResult()
              : null;
        } catch (Exception ex) {
          Trace.out(ex);
          cmdRes = null;
        }

        Trace.out("status : " + (cmdRes != null ? cmdRes.getStatus() : null));

        // Only failed results are kept and reported; successful commands add nothing.
        if (cmdRes != null && !cmdRes.getStatus()) {
          m_commandResultList.add(cmdRes);
          try {
            String errString = cmdRes.getErrorString();
            if (errString != null && !errString.equals("")) {
              errString = trimSuccFail(errString);

              String node = commands[i].getNode();

              // A separator goes only between entries. For example, failures on n1 with "e1" and
              // on n2 with "e2" give "n1 : e1", then LINE_SEPARATOR, then "n2 : e2".
              if (m_errorBuffer.toString().equals("")) {
                if (node != null) {
                  m_errorBuffer.append(commands[i].getNode() + " : "
                      + errString);
                } else {
                  m_errorBuffer.append(errString);
                }
              } else {
                if (node != null) {
                  m_errorBuffer.append(Constants.LINE_SEPARATOR
                      + commands[i].getNode() + " : " + errString);
                } else {
                  m_errorBuffer.append(Constants.LINE_SEPARATOR + errString);
                }
              }

              Trace.out("ClusterException.setErrorMessage: errString is '"
                  + errString + "'");
            }

            // The OS string is added as its own entry after the same command's error string, with
            // the same node prefix.
            String osString = cmdRes.getOSString();
            if (osString != null && !osString.equals("")) {
              osString = trimSuccFail(osString);

              String node = commands[i].getNode();

              if (m_errorBuffer.toString().equals("")) {
                if (node != null) {
                  m_errorBuffer
                      .append(commands[i].getNode() + " : " + osString);
                } else {
                  m_errorBuffer.append(osString);
                }
              } else {
                if (node != null) {
                  m_errorBuffer.append(Constants.LINE_SEPARATOR
                      + commands[i].getNode() + " : " + osString);
                } else {
                  m_errorBuffer.append(Constants.LINE_SEPARATOR + osString);
                }
              }

              Trace.out("ClusterException.setErrorMessage: errString is '"
                  + osString + "'");
            }
          } catch (Exception ex) {
            Trace.out(ex);
          }
        }
      }
    } catch (Exception ex) {
      Trace.out("setErrorMessage:" + "Bad Result");
    }
  }

  /**
   * Removes at most one trailing ":failed" or ":successful", so "copy:failed" becomes "copy".
   */
  private String trimSuccFail(String orgInput) {
    String newInput = orgInput;
    if (newInput.endsWith(":failed")) {
      newInput = newInput.substring(0, newInput.lastIndexOf(":failed"));
    } else if (newInput.endsWith(":successful")) {
      newInput = newInput.substring(0, newInput.lastIndexOf(":successful"));
    }
    return newInput;
  }

  public List<CommandResult> getCommandResult() {
    return m_commandResultList;
  }

  public String getErrorMessage() {
    return getMessage();
  }

  /**
   * Returns the constructor message directly, skipping the overridden getMessage that
   * getErrorMessage uses.
   */
  public String getNLSErrorMessage() {
    return super.getMessage();
  }

  @Override
  public String getMessage() {
    String retMsg = null;

    // A buffer holding only whitespace counts as empty.
    if (m_errorBuffer != null
        && m_errorBuffer.toString().trim().length() != 0) {
      retMsg = m_errorBuffer.toString();
    } else {
      retMsg = super.getMessage();
    }

    // Append the message of the associated exception to this exception's message.
    if (m_exception != null) {
      // With the exception constructor the buffer is null, so the result is the constructor
      // message, a newline, and then the wrapped message.
      retMsg += "\n" + m_exception.getMessage();
    }
    return retMsg;
  }

  public void printStackTrace() {
    // The wrapped exception's trace follows this one's, and the other two overloads print the same
    // order to their stream.
    super.printStackTrace();
    if (m_exception != null)
      m_exception.printStackTrace();
  }

  public void printStackTrace(PrintStream ps) {
    super.printStackTrace(ps);
    if (m_exception != null)
      m_exception.printStackTrace(ps);
  }

  public void printStackTrace(PrintWriter writer) {
    super.printStackTrace(writer);
    if (m_exception != null)
      m_exception.printStackTrace(writer);
  }

}
