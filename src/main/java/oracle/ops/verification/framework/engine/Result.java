/*
 * A mutable holder that a check fills in. The node name is fixed at construction, while the status
 * and the info lines are set afterwards.
 */
package oracle.ops.verification.framework.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of a check on one node: its status and the lines of information it gave.
 */
public class Result
{
  private final String m_nodeName;
  /**
   * Stays 0 until setStatus is called.
   */
  private int m_status;
  private final List<String> m_resultInfo = new ArrayList<String>();

  public Result(String nodeName)
  {
    m_nodeName = nodeName;
  }

  public String getNodeName()
  {
    return m_nodeName;
  }

  public int getStatus()
  {
    return m_status;
  }

  public void setStatus(int status)
  {
    m_status = status;
  }

  public List<String> getResultInfo()
  {
    // Returns the live list, so a caller's changes alter the result itself.
    return m_resultInfo;
  }

  public void addResultInfo(String info)
  {
    m_resultInfo.add(info);
  }
}
