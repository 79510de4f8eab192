package oracle.cluster.server;

/**
 * A pool of servers of the cluster.
 */
public interface ServerPool extends ServerGroup
{
}
