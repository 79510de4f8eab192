/*
 * STAND-IN for the JNI entry points of the clusterware's base library (CLSB), which this machine
 * lacks. CLSBInit hands out a context token, refusing when the Oracle home or base is not set:
 * the system properties stub.oracle.home and stub.oracle.base, by default the environment's
 * ORACLE_HOME and ORACLE_BASE. CLSBTerm takes a token back.
 */
package oracle.cluster.impl.common.cnative;

import java.util.HashSet;
import java.util.Set;

import oracle.ops.mgmt.trace.Trace;

public class ClusterNative
{
  private static final Set<Long> s_contexts = new HashSet<>();
  private static long s_lastToken = 0;

  public static synchronized long CLSBInit(int procType, String component, boolean ADROn,
      ClusterNativeResult result, ClassLoader loader, boolean passtrcb) throws ClusterNativeException
  {
    if (isBlank(System.getProperty("stub.oracle.home", System.getenv("ORACLE_HOME"))))
      throw new ClusterNativeException("CLSB_INIT_ORAHOME_NOTSET: the Oracle home is not set");
    if (isBlank(System.getProperty("stub.oracle.base", System.getenv("ORACLE_BASE"))))
      throw new ClusterNativeException("CLSB_INIT_ORABASE_NOTSET: the Oracle base is not set");
    s_contexts.add(++s_lastToken);
    Trace.out("CLSBInit: context " + s_lastToken + " for " + component + " (process type " + procType + ")");
    return s_lastToken;
  }

  public static synchronized void CLSBTerm(ClusterNativeResult result, long token) throws ClusterNativeException
  {
    if (!s_contexts.remove(token))
      throw new ClusterNativeException("CLSB_TERM_INVALID_CONTEXT: no context " + token);
    Trace.out("CLSBTerm: context " + token);
  }

  private static boolean isBlank(String s)
  {
    return s == null || s.trim().isEmpty();
  }
}
