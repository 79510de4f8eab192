package oracle.cluster.common;

/**
 * Receives the progress of an operation on the cluster's nodes.
 */
public interface ProgressListener
{
}
