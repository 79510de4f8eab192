package oracle.ops.mgmt.cluster;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import oracle.cluster.logger.TraceLoggerFactory;
import oracle.ops.mgmt.nativesystem.NativeResult;
import oracle.ops.util.NestedException;

/**
 * Thrown when an operation fails. This exception is thrown when an operation to the cluster fails
 * and can provide a list of result objects that contains details about why it failed on each node.
 */
public class ClusterOperationException extends NestedException
{
  //-----------------------------------------------------------------------
  // CONSTANTS
  //-----------------------------------------------------------------------

  /**
   * Constant value representing the fact that the operation succeeded.
   */
  public static final int SUCCESS = 0;

  /**
   * Constant value representing that the operation failed.
   */
  public static final int ERROR = 1;

  /**
   * Constant value representing that an exception occurred before the
   * command could be performed.
   */
  public static final int EXCEPTION = 2;

  //-----------------------------------------------------------------------
  // MEMBER VARIABLES
  //-----------------------------------------------------------------------

  protected Map<String, NativeResult> m_resultMap = new HashMap<String, NativeResult>();

  //-----------------------------------------------------------------------
  // CONSTRUCTORS
  //-----------------------------------------------------------------------


  /**
   * Constructor - uses default facility and has no args.
   * @param messageID Message to go into exception
   * @param result result object containing details about the failed operation
   */
  public ClusterOperationException(String messageID, NativeResult result)
  {
    // "Prkc" is the default facility. The single result is wrapped in a one-element array.
    this("Prkc", messageID, new NativeResult[]
    { result});
  }


  /**
   * Constructor - uses default facility and has no args.
   * @param messageID Message to go into exception
   * @param results result object containing details about the failed operation
   */
  public ClusterOperationException(String messageID, NativeResult[] results)
  {
    this("Prkc", messageID, results);
  }

  /**
   * Constructor - uses default facility.
   * @param messageID Message to go into exception
   * @param args Arguments to insert into the message
   * @param results result object containing details about the failed operation
   */
  public ClusterOperationException(String messageID, Object[] args, NativeResult[] results) {
    this("Prkc", messageID, args, results);
  }

  /**
   * Constructor.
   * @param facility Message facility
   * @param messageID Message to go into exception
   * @param results result object containing details about the failed operation
   */
  public ClusterOperationException(String facility, String messageID, NativeResult[] results)
  {
    this(facility, messageID, null, results);
  }

  /**
   * Nested exception constructor.  Use default facility and no args.
   * @param messageID Message to go into exception
   * @param exception The nested exception
   */
  public ClusterOperationException(String messageID, Exception exception)
  {
    // The nested-exception constructors keep m_resultMap empty, so every node is unknown to the
    // per-node getters and getResultNodes gives no nodes.
    super("Prkc", messageID, null, exception);
    logDiagMessages();
  }

  /**
   * Nested exception constructor.  Use default facility.
   * @param messageID Message to go into exception
   * @param args Arguments to insert into the message
   * @param exception The nested exception
   */
  public ClusterOperationException(String messageID, Object[] args, Exception exception)
  {
    super("Prkc", messageID, args, exception);
    logDiagMessages();
  }

  /**
   * Constructor.
   * @param facility Message facility
   * @param messageID Message to go into exception
   * @param args Arguments to insert into the message
   * @param results result object containing details about the failed operation
   */
  public ClusterOperationException(String facility, String messageID, Object[] args, NativeResult[] results) {
    // The map is filled before the diagnostics are logged, and every constructor logs once.
    super(facility, messageID, args);
    setResultMap(results);
    logDiagMessages();
  }

  /**
   * Both results and every element in it must be non-null. The map is keyed by node name, so a
   * later result for the same node replaces an earlier one.
   */
  protected void setResultMap(NativeResult[] results) {
    m_resultMap = new HashMap<String, NativeResult>(results.length);
    for(int i=0;i<results.length;i++) {
      m_resultMap.put(results[i].getNodeName(), results[i]);
    }
  }

  //-----------------------------------------------------------------------
  // PUBLIC METHODS
  //-----------------------------------------------------------------------

  /**
   * Get the status code for the specified node.
   * @param node The node to get the status code for.
   * @exception NoSuchNodeException Node doesn't exist in exception.
   * @return status Returns one of the following
   *   <ul>
   *     <li>{@link #SUCCESS}</li>
   *     <li>{@link #ERROR}</li>
   *     <li>{@link #EXCEPTION}</li>
   *   </ul>
   */
  public int getStatus(String node) throws NoSuchNodeException {
    assertNode(node);

    NativeResult result = m_resultMap.get(node);

    String outString = result.getOSString();

    // An exception takes precedence over everything else. SUCCESS needs a true status and an OS
    // string that is null or blank. A true status with non-blank OS output still counts as ERROR.
    if(result.getException() != null) {
      return EXCEPTION;
    } else if(result.getStatus() && (outString == null || outString.trim().isEmpty())) {
      return SUCCESS;
    }
    return ERROR;
  }

  /**
   *  Get error message associated with this exception.
   *  @param node the node to get the error message for.
   *  @exception NoSuchNodeException Node doesn't exist in exception.
   *  @return error message
   */
  public String getErrorMessage(String node) throws NoSuchNodeException {
    assertNode(node);
    return (m_resultMap.get(node).getOSString());
  }

  /**
   * Get error messages associated with this exception as a string array.
   * @param node The node to get the error message for
   * @exception NoSuchNodeException Node doesn't exist in exception.
   * @return the list of errors.
   */
  public String[] getErrorMessages(String node) throws NoSuchNodeException {
    assertNode(node);
    return (m_resultMap.get(node).getOSStrings());
  }

  /**
   * Get the exception associated with this exception - often null.
   * @param node The node to get the exception for
   * @exception NoSuchNodeException Node doesn't exist in exception.
   * @return the exception (could be null).
   */
  public Exception getException(String node) throws NoSuchNodeException {
    assertNode(node);
    return m_resultMap.get(node).getException();
  }

  /**
   * Every per-node getter calls this first. A node with no result raises NoSuchNodeException with
   * message "1072" and the node name as its argument.
   */
  protected void assertNode(String node) throws NoSuchNodeException {
    if(!m_resultMap.containsKey(node)) {
      throw new NoSuchNodeException("1072", new Object[]
      {node});
    }
  }

  /**
   * Get the result object associated with this information for the given node.
   * @param node The node to get the result information for
   * @exception NoSuchNodeException Node doesn't exist in exception.
   * @return the result object for the given node.
   */
  public NativeResult getNativeResult(String node) throws NoSuchNodeException {
    assertNode(node);
    return m_resultMap.get(node);
  }

  /**
   * Retrieves the OS-specific error code from the command result
   * for the specified node.
   * @param node The node to get the error code for
   * @return the OS-specific error code
   * @exception NoSuchNodeException Node doesn't exist in exception.
   */
  public int getErrorCode(String node) throws NoSuchNodeException {
    assertNode(node);
    return (m_resultMap.get(node).getOSErrCode());
  }

  /**
   * Retrieves the result string
   * @param node The node to get the result string for
   * @return the result string
   * @exception NoSuchNodeException Node doesn't exist in exception.
   */
  public String[] getResultString(String node) throws NoSuchNodeException {
    assertNode(node);
    return (m_resultMap.get(node).getResultString());
  }

  /**
   * gets the output string
   * @param node the node to get the output string for
   * @return the output string
   * @exception NoSuchNodeException Node doesn't exist in exception.
   */
  public String[] getOutputString(String node) throws NoSuchNodeException {
    assertNode(node);
    return (m_resultMap.get(node).getOutputString());
  }

  /**
   * This method returns the nativeresult string
   * @param node the node to get the native result string for
   * @return the native result string
   * @exception NoSuchNodeException Node doesn't exist in exception.
   */
  public String getNativeResultString(String node) throws NoSuchNodeException {
    assertNode(node);
    return (m_resultMap.get(node).getNativeResultString());
  }

  /**
   * This method returns a list of nodes that have a result associated with the exception.
   * @return list of nodes
   */
  public String[] getResultNodes() {
    // The order follows HashMap iteration, not the order of the results passed in.
    String[] nodes = new String[m_resultMap.size()];
    int i = 0;
    for(Iterator<String> it = m_resultMap.keySet().iterator();it.hasNext();) {
      nodes[i] = it.next();
      i++;
    }
    return nodes;
  }

  // -----------------------------------------------------------------------
  // PRIVATE CLASS FUNCTIONS
  // -----------------------------------------------------------------------

  /**
   * Logs the diagnostic messages through the trace logger.
   */
  private void logDiagMessages()
  {
    // The value from getInstance is discarded. The logger itself comes from the static
    // getTraceLogger.
    TraceLoggerFactory.getInstance();
    TraceLoggerFactory.getTraceLogger().logDiagnosticMessages();
  }

}
