/*
 * STAND-IN for the clusterware's credentials store, which keeps each node's privileged user and
 * password in domains (paths such as GRIDHOME/cred/remote/<node>). It answers from the
 * properties file named by the system property stub.credentials (default
 * <stub.store.dir>/credentials.properties), read at each lookup:
 *   <domain>/user       the user of the domain's user/password credentials
 *   <domain>/password   that user's password
 *   <domain>/<name>     any other attribute of the domain, e.g. isRoot
 * A domain exists when the file holds a key under it.
 */
package oracle.cluster.credentials;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import oracle.cluster.resources.PrCcMsgID;
import oracle.cluster.util.NotExistsException;

public class CredentialsFactory
{
  private static final CredentialsFactory s_instance = new CredentialsFactory();

  public static CredentialsFactory getInstance()
  {
    return s_instance;
  }

  public CredDomain getDomainByPath(String path) throws CredentialsException, NotExistsException
  {
    String file = System.getProperty("stub.credentials",
        System.getProperty("stub.store.dir", ".") + "/credentials.properties");
    Properties store = new Properties();
    try (Reader r = Files.newBufferedReader(Paths.get(file)))
    {
      store.load(r);
    }
    catch (IOException e)
    {
      throw new CredentialsException(e);
    }
    if (store.stringPropertyNames().stream().noneMatch(k -> k.startsWith(path + "/")))
      throw new NotExistsException(PrCcMsgID.CRED_DOMAIN_NOT_EXISTS, path);
    return new CredDomain(store, path);
  }
}
