package oracle.cluster.impl.crs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.cluster.crs.CRSException;
import oracle.cluster.impl.crs.cops.CRSNativeException;
import oracle.cluster.impl.crs.cops.EntityOperations;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.util.AlreadyExistsException;

/**
 * An entity of the clusterware's resource manager (CRS): a resource, a type, a server, a
 * category... named within its kind. Its operations go through EntityOperations.
 */
public class CRSEntity
{
  /** The kinds of CRS entities; a kind's value is its number for the resource manager. */
  public enum Type
  {
    Resource,
    ResourceType,
    ResourceGroup,
    ResourceGroupType,
    ServerPool,
    Server,
    ServerCategory,
    ResourceInstance,
    ConfigPolicy,
    ConfigPolicySet;

    public int getValue()
    {
      return ordinal();
    }
  }

  private static final EntityOperations s_ops = new EntityOperations();

  private final Type m_type;
  private final String m_name;
  private List<ResourceAttribute> m_attrListToReg = new ArrayList<ResourceAttribute>();
  /** attribute values read together with the entity, or null */
  private Map<String, String> m_values;

  protected CRSEntity(Type type, String name) throws CRSException
  {
    if (name == null || name.isEmpty())
      throw new CRSException(PrCrMsgID.INVALID_PARAM_VALUE, "name");
    m_type = type;
    m_name = name;
  }

  public String entityName()
  {
    return m_name;
  }

  public Type getType()
  {
    return m_type;
  }

  static EntityOperations operations()
  {
    return s_ops;
  }

  public boolean isRegistered() throws CRSException
  {
    return s_ops.isRegistered(this);
  }

  public void update(ResourceAttribute attr) throws CRSException
  {
    update(new ResourceAttribute[] { attr });
  }

  public void update(ResourceAttribute... attrList) throws CRSException
  {
    update(false, attrList);
  }

  protected void update(boolean force, ResourceAttribute... attrList) throws CRSException
  {
    s_ops.registerEntity(this, true, force, attrList, null);
  }

  protected void update(List<ResourceAttribute> attrList, Filter filter, boolean force)
      throws CRSException
  {
    s_ops.registerEntity(this, true, force, toArray(attrList), filter);
  }

  protected void register(List<ResourceAttribute> attrList, Filter filter, boolean force)
      throws AlreadyExistsException, CRSException
  {
    try
    {
      s_ops.registerEntity(this, false, force, toArray(attrList), filter);
    }
    catch (CRSNativeException e)
    {
      if (e.getKey() == PrCrMsgID.ENTITY_EXISTS)
        throw new AlreadyExistsException(PrCrMsgID.ENTITY_EXISTS, m_type, m_name);
      throw e;
    }
  }

  public void unregister(boolean force) throws CRSException
  {
    s_ops.unregisterEntity(this, force);
  }

  /** Sets the attributes that a registration of several entities at once gives this one. */
  void setAttrListToReg(List<ResourceAttribute> attrList)
  {
    m_attrListToReg = attrList;
  }

  public List<ResourceAttribute> getAttrListToReg()
  {
    return m_attrListToReg;
  }

  void setValues(Map<String, String> values)
  {
    m_values = values;
  }

  /** The attribute's value as read with the entity, else as registered now; null if it has none. */
  public String getAttributeValue(String name) throws CRSException
  {
    Map<String, String> values = m_values;
    if (values == null)
    {
      values = new HashMap<String, String>();
      for (ResourceAttribute attr : getAttributes())
        values.put(attr.getName(), attr.getValue());
    }
    return values.get(name);
  }

  public ResourceAttribute getAttribute(String name) throws CRSException
  {
    for (ResourceAttribute attr : s_ops.getStat(this, name))
      if (attr.getName().equals(name))
        return attr;
    throw CRSAttributeNotFoundException.getInstance(new String[] { name });
  }

  public List<ResourceAttribute> getAttributes() throws CRSException
  {
    return s_ops.getStat(this);
  }

  private static ResourceAttribute[] toArray(List<ResourceAttribute> attrList)
  {
    return attrList.toArray(new ResourceAttribute[attrList.size()]);
  }
}
