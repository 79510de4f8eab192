/*
 * Binds a name to a CRSEntity of type ConfigPolicySet, and all of its behaviour comes from
 * CRSEntity.
 */
package oracle.cluster.impl.policy;

import oracle.cluster.crs.CRSException;
import oracle.cluster.impl.crs.CRSEntity;

/**
 * The set of configuration policies of the server pools as a CRS entity.
 */
public class ConfigPolicySetImpl extends CRSEntity
{
  public ConfigPolicySetImpl(String name) throws CRSException
  {
    super(CRSEntity.Type.ConfigPolicySet, name);
  }
}
