package oracle.cluster.vm;

/**
 * The settings with which the registration of the VM manager is changed.
 */
public class OVMMArgs
{
}
