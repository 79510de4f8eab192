package oracle.cluster.impl.common.cnative;

import oracle.ops.mgmt.nativesystem.NativeResult;

/**
 * The result of a call into the clusterware's base library (CLSB).
 */
public class ClusterNativeResult extends NativeResult
{
}
