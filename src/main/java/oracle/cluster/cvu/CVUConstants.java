package oracle.cluster.cvu;

/**
 * Names of the cluster verification utility (CVU).
 */
public interface CVUConstants
{
  /** the name of the CVU resource */
  String CVU_RESOURCE_NAME = "ora.cvu";
}
