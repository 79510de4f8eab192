package oracle.cluster.crs;

/**
 * A resource registered in the clusterware.
 */
public interface CRSResource
{
  /** The resource's name. */
  String entityName();
}
