/*
 * STAND-IN for the GNS credentials that the clusterware's credentials store keeps: here the
 * properties file that a GNS exported (see oracle.gridnamingservice.GNSClient.exportCredentials),
 * with the SUBDOMAIN that the GNS serves and the ROLE of the GNS that is given them.
 */
package oracle.cluster.credentials;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

public class GNSProperties
{
  private final Properties m_credentials = new Properties();

  public GNSProperties(String file) throws IOException
  {
    try (Reader in = Files.newBufferedReader(Paths.get(file)))
    {
      m_credentials.load(in);
    }
  }

  public String getSubdomain()
  {
    return m_credentials.getProperty("SUBDOMAIN");
  }

  public String getRole()
  {
    return m_credentials.getProperty("ROLE");
  }
}
