package oracle.cluster.wallet;

import oracle.ops.mgmt.nativesystem.NativeResult;

/**
 * The result of a call into the clusterware's wallet library (CLSW).
 */
public class CLSWNativeResult extends NativeResult
{
}
