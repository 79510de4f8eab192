/*
 * STAND-IN for the clusterware's HA context (JNI), which this machine lacks. It keeps the
 * references of its users; outside a cluster (stub.cluster, see Cluster) it cannot be had.
 */
package oracle.ops.mgmt.has;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.trace.Trace;

public class HASContext
{
  private static final HASContext s_instance = new HASContext();

  private final Set<Object> m_refs = Collections.newSetFromMap(new IdentityHashMap<>());

  private HASContext() {}

  /** The context with the given modules initialized, registering ref as one of its users. */
  public static synchronized HASContext getInstance(int modules, Object ref) throws HASContextException
  {
    if (!Cluster.isCluster())
      throw new HASContextException("no clusterware configured on this host");
    s_instance.m_refs.add(ref);
    Trace.out("HAS context modules " + modules + ", users " + s_instance.m_refs.size());
    return s_instance;
  }

  public void releaseInstance(Object ref) throws HASContextException
  {
    synchronized (HASContext.class)
    {
      if (!m_refs.remove(ref))
        throw new HASContextException("reference " + ref + " does not hold the HAS context");
    }
  }
}
