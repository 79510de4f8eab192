package oracle.cluster.vm;

/**
 * The details of a virtual machine of a virtual machine resource.
 */
public class VMDetail
{
}
