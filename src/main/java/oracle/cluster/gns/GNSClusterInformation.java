/*
 * Immutable holder built once with a cluster's name, GUID and type, which getters return
 * unchanged. No value is checked, so nulls pass straight through.
 */
package oracle.cluster.gns;

import oracle.gridnamingservice.GNSClusterTypes;

/**
 * A cluster registered with the GNS: its name, its GUID and whether it is the GNS's server
 * cluster or a client.
 */
public class GNSClusterInformation
{
  private final String m_name;
  private final String m_guid;
  private final GNSClusterTypes m_type;

  public GNSClusterInformation(String name, String guid, GNSClusterTypes type)
  {
    m_name = name;
    m_guid = guid;
    m_type = type;
  }

  public String getName()
  {
    return m_name;
  }

  public String getGUID()
  {
    return m_guid;
  }

  public GNSClusterTypes getType()
  {
    return m_type;
  }
}
