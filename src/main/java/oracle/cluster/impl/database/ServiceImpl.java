/*
 * Holds the CRS resource of a database service, set once by the constructor and open to
 * subclasses.
 */
package oracle.cluster.impl.database;

import oracle.cluster.impl.crs.CRSResourceImpl;

/**
 * A service of a database, over its CRS resource.
 */
public class ServiceImpl
{
  protected CRSResourceImpl m_crsResource;

  public ServiceImpl(CRSResourceImpl crsResource)
  {
    m_crsResource = crsResource;
  }
}
