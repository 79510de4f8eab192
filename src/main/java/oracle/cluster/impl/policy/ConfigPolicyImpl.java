/*
 * Binds a configuration policy name to a CRSEntity of type ConfigPolicy, and all of its behaviour
 * comes from CRSEntity.
 */
package oracle.cluster.impl.policy;

import oracle.cluster.crs.CRSException;
import oracle.cluster.impl.crs.CRSEntity;

/**
 * A configuration policy of the server pools as a CRS entity.
 */
public class ConfigPolicyImpl extends CRSEntity
{
  public ConfigPolicyImpl(String name) throws CRSException
  {
    super(CRSEntity.Type.ConfigPolicy, name);
  }
}
