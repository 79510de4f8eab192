/*
 * Keeps one instance that registers and looks up the TFA resource through CRSFactoryImpl, always
 * under TFA_RESOURCE_NAME. createTFA maps CRS, cluster and node errors to TFAException, and getTFA
 * maps CRS errors.
 */
package oracle.cluster.impl.tfa;

import java.util.ArrayList;
import java.util.List;

import oracle.cluster.crs.CRSException;
import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceLiterals;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.tfa.TFA;
import oracle.cluster.tfa.TFAException;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.nodeapps.NodeException;

/**
 * Creates and finds the cluster's TFA, its resource ora.tfa.
 */
public class TFAFactoryImpl
{
  /**
   * The name is "ora." followed by the string form of ResourceLiterals.TFA. Both methods use it,
   * so they address the same resource.
   */
  static final String TFA_RESOURCE_NAME = "ora." + ResourceLiterals.TFA;

  private static final TFAFactoryImpl s_instance = new TFAFactoryImpl();

  private TFAFactoryImpl()
  {
  }

  public static TFAFactoryImpl getInstance()
  {
    return s_instance;
  }

  /** Registers the TFA resource, owned by root, which keeps its traces in the disk group. */
  public void createTFA(String diskgroup) throws TFAException, AlreadyExistsException
  {
    try
    {
      CRSFactoryImpl cf = CRSFactoryImpl.getInstance();
      List<ResourceAttribute> attrs = new ArrayList<ResourceAttribute>();
      attrs.add(cf.create(ResourceLiterals.NAME.toString(), TFA_RESOURCE_NAME));
      attrs.add(cf.create(ResourceLiterals.TYPE.name(), ResourceType.TFA.NAME.toString()));
      attrs.add(cf.create(ResourceType.TFA.DISKGROUP.name(), diskgroup));
      // The ACL is built from a root creator permission, which makes root the resource's owner.
      attrs.add(cf.create(ResourceLiterals.ACL_ATTR.toString(),
          cf.createPerm(ResourceType.ACL_CREATOR.ROOT).getAclString()));
      // All four attributes go to CRS in one create call for a Resource entity.
      cf.create(CRSEntity.Type.Resource, attrs);
    }
    catch (CRSException | ClusterException | NodeException e)
    {
      throw new TFAException(e);
    }
  }

  public TFA getTFA() throws NotExistsException, TFAException
  {
    try
    {
      CRSFactoryImpl cf = CRSFactoryImpl.getInstance();
      // The lookup carries only the NAME attribute, and the result is cast to CRSResourceImpl for
      // TFAImpl.
      return new TFAImpl((CRSResourceImpl) cf.get(cf.create(ResourceLiterals.NAME.toString(), TFA_RESOURCE_NAME)));
    }
    catch (CRSException e)
    {
      throw new TFAException(e);
    }
  }
}
