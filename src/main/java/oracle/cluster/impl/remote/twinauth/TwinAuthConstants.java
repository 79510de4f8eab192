package oracle.cluster.impl.remote.twinauth;

/**
 * Marks the twin-auth plug-in; the plug-in keeps the names of its configuration keys itself.
 */
public interface TwinAuthConstants
{
}
