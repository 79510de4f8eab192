package oracle.cluster.vm;

/**
 * The settings with which a virtual machine resource is changed.
 */
public class VMArgs
{
}
