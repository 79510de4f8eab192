/*
 * A resource group entity: a CRSEntity fixed to the ResourceGroup kind, with all its behavior
 * inherited and built only inside this package.
 */
package oracle.cluster.impl.crs;

import oracle.cluster.crs.CRSException;
import oracle.cluster.crs.CRSResourceGroup;

/**
 * A group of resources registered in CRS.
 */
public class CRSResourceGroupImpl extends CRSEntity implements CRSResourceGroup
{
  CRSResourceGroupImpl(String name) throws CRSException
  {
    super(CRSEntity.Type.ResourceGroup, name);
  }
}
