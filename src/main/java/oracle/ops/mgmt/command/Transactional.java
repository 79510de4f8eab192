package oracle.ops.mgmt.command;

/**
 * Marks a class whose operations change the cluster's configuration.
 */
public interface Transactional
{
}
