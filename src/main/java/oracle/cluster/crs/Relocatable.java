package oracle.cluster.crs;

/**
 * A cluster component that can be moved to another node.
 */
public interface Relocatable
{
}
