/*
 * STAND-IN for the grid home server's resource (see GridHomeFactory for its settings).
 */
package oracle.cluster.gridhome;

import oracle.cluster.resources.PrCcMsgID;

public class GridHomeServer
{
  public String getTransferPortRange()
  {
    return System.getProperty("stub.ghs.ports");
  }

  public String getEncryptKey() throws GridHomeServerException
  {
    String key = System.getProperty("stub.ghs.key");
    if (key == null)
      throw new GridHomeServerException(PrCcMsgID.GHS_NO_ENCRYPT_KEY);
    return key;
  }
}
