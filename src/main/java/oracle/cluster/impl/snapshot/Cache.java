/*
 * Maps each snapshot entity kind to its CRSEntity.Type, and getInstance maps the type's int value
 * back to the kind.
 */
package oracle.cluster.impl.snapshot;

import oracle.cluster.impl.crs.CRSEntity;

/**
 * The kinds of entities that a snapshot keeps.
 */
public class Cache
{
  public enum EntityType
  {
    Resource(CRSEntity.Type.Resource),
    ServerPool(CRSEntity.Type.ServerPool),
    Server(CRSEntity.Type.Server),
    ResourceInstance(CRSEntity.Type.ResourceInstance);

    private final CRSEntity.Type m_type;

    private EntityType(CRSEntity.Type type)
    {
      m_type = type;
    }

    /** The kind of the entity type's value (CRSEntity.Type.getValue()), or null if none. */
    public static EntityType getInstance(int type)
    {
      // A linear scan in which the first constant whose type has the value wins. Any other value
      // gives null.
      for (EntityType entityType : values())
        if (entityType.m_type.getValue() == type)
          return entityType;
      return null;
    }
  }
}
