/*
 * Gives access to the cluster's single CVU resource through one shared instance. internalCreate
 * builds the resource's attribute list, including version, check interval, optional destination
 * and an ACL, and registers it through the CRS factory. crsResource looks the resource up again by
 * name on every call. Both methods store the result in the inherited m_crsResource and wrap the
 * errors they catch in CVUException.
 */
package oracle.cluster.impl.cvu;

import java.util.ArrayList;
import java.util.List;

import oracle.cluster.crs.CRSException;
import oracle.cluster.crs.CRSResource;
import oracle.cluster.cvu.CVU;
import oracle.cluster.cvu.CVUConstants;
import oracle.cluster.cvu.CVUException;
import oracle.cluster.impl.common.SoftwareModuleImpl;
import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceLiterals;
import oracle.cluster.impl.crs.ResourcePermissionsImpl;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.has.UtilException;
import oracle.ops.mgmt.nodeapps.NodeException;

/**
 * The cluster's CVU, over its resource ora.cvu.
 */
public class CVUImpl extends SoftwareModuleImpl implements CVU, CVUConstants
{
  /**
   * Created lazily by the synchronized getInstance, so concurrent first calls still get a single
   * object.
   */
  private static CVUImpl s_instance;

  private CVUImpl()
  {
  }

  public static synchronized CVUImpl getInstance()
  {
    if (s_instance == null)
      s_instance = new CVUImpl();
    return s_instance;
  }

  /**
   * Registers the CVU resource of the version, which runs the checks every checkInterval minutes
   * and keeps their results in destLoc (if given). Root creates it; setGridOwner gives the grid
   * software owner all rights too.
   */
  void internalCreate(Version ver, int checkInterval, String destLoc, boolean setGridOwner)
      throws AlreadyExistsException, CVUException
  {
    try
    {
      CRSFactoryImpl cf = CRSFactoryImpl.getInstance();
      List<ResourceAttribute> attrs = new ArrayList<ResourceAttribute>();
      attrs.add(cf.create(ResourceLiterals.NAME.toString(), CVU_RESOURCE_NAME));
      // The attribute keys come from enum name(), while NAME and ACL use toString(); the two can
      // differ, so each key keeps its own form.
      attrs.add(cf.create(ResourceLiterals.TYPE.name(), ResourceType.CVU.NAME.toString()));
      attrs.add(cf.create(ResourceType.ClusterResource.VERSION.name(), ver.toString()));
      attrs.add(cf.create(ResourceType.CVU.CHECK_INTERVAL.name(), String.valueOf(checkInterval)));
      // Without a destination, CV_DESTLOC is left out entirely rather than sent as empty.
      if (destLoc != null)
        attrs.add(cf.create(ResourceType.CVU.CV_DESTLOC.name(), destLoc));
      attrs.add(cf.create(ResourceLiterals.ACL_ATTR.toString(),
          new ResourcePermissionsImpl(ResourceType.ACL_CREATOR.ROOT, setGridOwner).getAclString()));
      // m_crsResource is assigned only when creation succeeds; a failure leaves the previous value
      // in place.
      m_crsResource = (CRSResourceImpl) cf.create(CRSEntity.Type.Resource, attrs);
    }
    catch (CRSException | ClusterException | NodeException | UtilException e)
    {
      throw new CVUException(e);
    }
  }

  /** The CVU resource as it is registered now. */
  @Override
  public CRSResource crsResource() throws NotExistsException, CVUException
  {
    try
    {
      CRSFactoryImpl cf = CRSFactoryImpl.getInstance();
      // The lookup runs on every call and overwrites the stored resource; NotExistsException
      // passes through, and other CRSExceptions become CVUException.
      m_crsResource = (CRSResourceImpl) cf.get(cf.create(ResourceLiterals.NAME.toString(), CVU_RESOURCE_NAME));
      return m_crsResource;
    }
    catch (CRSException e)
    {
      throw new CVUException(e);
    }
  }
}
