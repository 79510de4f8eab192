/*
 * STAND-IN for the results of several queries of the GNS client library (see GNSClient): the
 * answer to each query type, printed as a table whose first column is columnSize wide.
 */
package oracle.gridnamingservice;

import java.util.LinkedHashMap;
import java.util.Map;

public class GNSInfo
{
  private final int m_columnSize;
  private final Map<QueryTypes, String> m_results = new LinkedHashMap<>();

  public GNSInfo(int columnSize)
  {
    m_columnSize = columnSize;
  }

  public void put(QueryTypes type, String result)
  {
    m_results.put(type, result);
  }

  /** The answer to the query type, or null if it was not asked. */
  public String getResult(QueryTypes type)
  {
    return m_results.get(type);
  }

  @Override
  public String toString()
  {
    StringBuilder text = new StringBuilder();
    for (Map.Entry<QueryTypes, String> result : m_results.entrySet())
    {
      StringBuilder label = new StringBuilder(result.getKey() + ":");
      while (label.length() < m_columnSize)
        label.append(' ');
      text.append(label).append(' ').append(result.getValue()).append(System.lineSeparator());
    }
    return text.toString();
  }
}
