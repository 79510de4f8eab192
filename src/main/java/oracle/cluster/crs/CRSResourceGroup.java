package oracle.cluster.crs;

/**
 * A group of resources registered in the clusterware.
 */
public interface CRSResourceGroup
{
  /** The group's name. */
  String entityName();
}
