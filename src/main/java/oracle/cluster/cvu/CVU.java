package oracle.cluster.cvu;

import oracle.cluster.common.SoftwareModule;

/**
 * The cluster verification utility (CVU), a resource that runs the cluster's checks at an
 * interval.
 */
public interface CVU extends SoftwareModule
{
}
