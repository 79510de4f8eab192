package oracle.cluster.server;

/**
 * A node of the cluster.
 */
public interface Node
{
}
