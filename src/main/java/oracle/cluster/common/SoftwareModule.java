package oracle.cluster.common;

/**
 * A software component of the cluster that is managed as a cluster resource.
 */
public interface SoftwareModule
{
}
