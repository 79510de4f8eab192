/*
 * Exposes the cluster's TFA through the generic software-module base class. Every
 * SoftwareModuleException from the base is rewrapped as a TFAException, so callers only see the
 * exception types of the TFA interface.
 */
package oracle.cluster.impl.tfa;

import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.crs.CRSResource;
import oracle.cluster.impl.common.SoftwareModuleImpl;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.tfa.TFA;
import oracle.cluster.tfa.TFAException;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.NotExistsException;

/**
 * The cluster's TFA over its resource.
 */
class TFAImpl extends SoftwareModuleImpl implements TFA
{
  TFAImpl(CRSResourceImpl resource)
  {
    // Sets the inherited field. The constructor is package-private, so only code in this package
    // can build one.
    m_crsResource = resource;
  }

  @Override
  public CRSResource crsResource() throws NotExistsException, TFAException
  {
    try
    {
      return super.crsResource();
    }
    catch (SoftwareModuleException e)
    {
      // The base exception is kept as the cause. A NotExistsException from the base passes through
      // unwrapped, as the throws clause allows.
      throw new TFAException(e);
    }
  }

  @Override
  public void remove(boolean force) throws AlreadyRunningException, TFAException
  {
    try
    {
      super.remove(force);
    }
    catch (SoftwareModuleException e)
    {
      throw new TFAException(e);
    }
  }
}
