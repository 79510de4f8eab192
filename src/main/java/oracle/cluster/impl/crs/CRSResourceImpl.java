package oracle.cluster.impl.crs;

import oracle.cluster.crs.CRSException;
import oracle.cluster.crs.CRSResource;

/**
 * A resource registered in CRS.
 */
public class CRSResourceImpl extends CRSEntity implements CRSResource
{
  CRSResourceImpl(String name) throws CRSException
  {
    super(CRSEntity.Type.Resource, name);
  }
}
