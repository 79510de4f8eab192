package oracle.cluster.gns;

import oracle.cluster.common.SoftwareModule;

/**
 * The virtual IP address (VIP) at which the GNS serves, a resource of its own.
 */
public interface GNSVIP extends SoftwareModule
{
}
