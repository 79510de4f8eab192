/*
 * STAND-IN for the grid home server's configuration, which the clusterware keeps as a cluster
 * resource that this machine lacks. Its settings are system properties:
 *   stub.ghs         false when no grid home server is configured (default true)
 *   stub.ghs.ports   transfer port range "low-high" (default none)
 *   stub.ghs.tls     true when transfers use TLS (default false)
 *   stub.ghs.temp    temporary location on the nodes (default none)
 *   stub.ghs.key     key that encrypts the passwords handed to the plug-ins (default none)
 */
package oracle.cluster.gridhome;

import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.util.NotExistsException;
import oracle.cluster.resources.PrCcMsgID;

public class GridHomeFactory
{
  private static final GridHomeFactory s_instance = new GridHomeFactory();

  public static GridHomeFactory getInstance() throws SoftwareModuleException
  {
    return s_instance;
  }

  public GridHomeServer getGridHomeServer() throws NotExistsException, GridHomeServerException
  {
    if (!Boolean.parseBoolean(System.getProperty("stub.ghs", "true")))
      throw new NotExistsException(PrCcMsgID.GHS_NOT_CONFIGURED);
    return new GridHomeServer();
  }

  public boolean isTLSEnabled() throws SoftwareModuleException
  {
    return Boolean.getBoolean("stub.ghs.tls");
  }

  public String getTempLocation() throws SoftwareModuleException
  {
    return System.getProperty("stub.ghs.temp");
  }
}
