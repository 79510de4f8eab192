/*
 * STAND-IN for a record of the GNS client library (see GNSClient): a name, its DNS type (A, AAAA,
 * SRV, NS, CNAME, PTR or TXT) and its value as a zone file writes it ("0 0 1521 host.example"
 * for an SRV record).
 */
package oracle.gridnamingservice;

import java.io.Serializable;

public class AdvertiseRecord implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final String m_name;
  private final String m_type;
  private final String m_value;

  public AdvertiseRecord(String name, String type, String value)
  {
    m_name = name;
    m_type = type;
    m_value = value;
  }

  public String getName()
  {
    return m_name;
  }

  public String getType()
  {
    return m_type;
  }

  public String getValue()
  {
    return m_value;
  }

  @Override
  public String toString()
  {
    return m_name + " " + m_type + " " + m_value;
  }
}
