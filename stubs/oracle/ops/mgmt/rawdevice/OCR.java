/*
 * STAND-IN for the handle of the cluster registry (OCR, reached through JNI), which this machine
 * lacks. Outside a cluster (stub.cluster, see Cluster) there is no registry to open.
 */
package oracle.ops.mgmt.rawdevice;

import oracle.ops.mgmt.cluster.Cluster;

public class OCR
{
  private boolean m_open = true;

  private OCR() {}

  public static OCR init(int flags) throws OCRException
  {
    if (!Cluster.isCluster())
      throw new OCRException("the cluster registry is not configured on this host");
    return new OCR();
  }

  public synchronized void destroy() throws OCRException
  {
    if (!m_open)
      throw new OCRException("the registry handle is already destroyed");
    m_open = false;
  }
}
