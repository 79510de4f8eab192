/*
 * Builds the AND filters used on resource instances, adding a server term only when a node name is
 * given.
 */
package oracle.cluster.impl.crs;

import oracle.cluster.crs.CRSResource;

/**
 * Filters over the resource instances, the runs of resources on the servers.
 */
public class FilterFactoryImpl
{
  /** The instances whose attribute has the value, on the server if one is given. */
  public static Filter getFilter4Instances(String attrName, String value, String nodeName)
  {
    Filter filter = new Filter(Filter.Comparator.EQ, attrName, value);
    if (nodeName != null)
      filter.and(Filter.Comparator.EQ, ResourceLiterals.LAST_SERVER.toString(), nodeName);
    return filter;
  }

  /** The running instances of the resource, on the server if one is given. */
  public static Filter getFilter4RunningResource(CRSResource resource, String nodeName)
  {
    // Example: resource r1 on n1 gives (RESOURCE EQ r1) AND (LAST_SERVER EQ n1) AND (STATE EQ
    // ONLINE). With a null node the middle term is absent.
    return getFilter4Instances(ResourceLiterals.RESOURCE.toString(), resource.entityName(), nodeName)
        .and(Filter.Comparator.EQ, ResourceLiterals.STATE.toString(), ResourceLiterals.ONLINE.toString());
  }
}
