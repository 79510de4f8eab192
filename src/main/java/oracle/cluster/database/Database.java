package oracle.cluster.database;

/**
 * A database that the clusterware manages.
 */
public interface Database
{
}
