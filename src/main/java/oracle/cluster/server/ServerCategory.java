package oracle.cluster.server;

/**
 * A category of servers of the cluster, which its filter picks.
 */
public interface ServerCategory
{
}
