package oracle.cluster.impl.database;

import oracle.cluster.database.Database;
import oracle.cluster.impl.crs.CRSResourceImpl;

/**
 * A database that the clusterware manages, over its CRS resource.
 */
public class DatabaseImpl implements Database
{
  protected CRSResourceImpl m_crsResource;

  public DatabaseImpl(CRSResourceImpl crsResource)
  {
    m_crsResource = crsResource;
  }
}
