package oracle.cluster.impl.crs;

import oracle.cluster.crs.CRSException;
import oracle.cluster.crs.CRSResource;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.util.NotExistsException;

/**
 * Creates the CRS entities, their attributes and filters.
 */
public class CRSFactoryImpl
{
  private static final CRSFactoryImpl s_instance = new CRSFactoryImpl();

  private CRSFactoryImpl()
  {
  }

  public static CRSFactoryImpl getInstance() throws CRSException
  {
    return s_instance;
  }

  /** A filter that keeps the entities whose attribute compares so with the value. */
  public Filter getFilter(Filter.Comparator comp, String attrName, String value)
  {
    return new Filter(comp, attrName, value);
  }

  public ResourceAttribute create(String name, String value)
  {
    return new ResourceAttribute(name, value);
  }

  /** The registered resource of the name (the attribute's value). */
  public CRSResource get(ResourceAttribute nameAttr) throws NotExistsException, CRSException
  {
    CRSResourceImpl resource = new CRSResourceImpl(nameAttr.getValue());
    if (!resource.isRegistered())
      throw new NotExistsException(PrCrMsgID.RES_NOT_EXISTS, nameAttr.getValue());
    return resource;
  }
}
