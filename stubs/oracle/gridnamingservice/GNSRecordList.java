/*
 * STAND-IN for the list of records that the GNS client library answers (see GNSClient).
 */
package oracle.gridnamingservice;

import java.util.List;

public class GNSRecordList
{
  private final List<AdvertiseRecord> m_records;

  public GNSRecordList(List<AdvertiseRecord> records)
  {
    m_records = records;
  }

  public List<AdvertiseRecord> getRecords()
  {
    return m_records;
  }

  @Override
  public String toString()
  {
    StringBuilder text = new StringBuilder();
    for (AdvertiseRecord record : m_records)
      text.append(record).append(System.lineSeparator());
    return text.toString();
  }
}
