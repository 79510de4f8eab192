/*
 * STAND-IN for the JNI entry points of the clusterware's wallet library (CLSW), which this machine
 * lacks. The wallets (type, name, alias -> secret) are kept in the properties file
 * <stub.store.dir>/clsw/wallets.properties, so that separate runs see the same wallets: the key
 * "type/name" marks a wallet and "type/name/alias" holds a secret, each part URL-encoded. The
 * calls work between initializeCLSW and terminateCLSW; a store that cannot be read or written
 * refuses access.
 */
package oracle.cluster.wallet;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.AccessDeniedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.TreeSet;

public class CLSWNative
{
  private static int s_users = 0;

  public static synchronized void initializeCLSW(CLSWNativeResult result) throws CLSWException
  {
    s_users++;
  }

  public static synchronized void terminateCLSW(CLSWNativeResult result) throws CLSWException
  {
    if (s_users == 0)
      throw new CLSWException("CLSW is not initialized");
    s_users--;
  }

  public static synchronized String getSecret(String type, String name, String alias,
      CLSWNativeResult result) throws CLSWException
  {
    Properties store = load();
    String secret = store.getProperty(existing(store, type, name) + "/" + encode(alias));
    if (secret == null)
      throw new CLSWAliasNotExistException("alias " + alias + " does not exist in wallet " + name + " of type " + type);
    return secret;
  }

  public static synchronized void setSecret(String type, String name, String alias, String secret,
      CLSWNativeResult result) throws CLSWException
  {
    Properties store = load();
    store.setProperty(existing(store, type, name) + "/" + encode(alias), secret);
    save(store);
  }

  /** Opens the wallet, creating it when it does not exist. */
  public static synchronized void openWallet(String type, String name, CLSWNativeResult result)
      throws CLSWException
  {
    Properties store = load();
    if (store.putIfAbsent(encode(type) + "/" + encode(name), "") == null)
      save(store);
  }

  /** Deletes the alias from the wallet, or the whole wallet when the alias is blank. */
  public static synchronized void deleteWallet(String type, String name, String alias,
      CLSWNativeResult result) throws CLSWException
  {
    Properties store = load();
    String wallet = existing(store, type, name);
    if (alias.trim().isEmpty())
    {
      store.remove(wallet);
      store.keySet().removeIf(key -> ((String) key).startsWith(wallet + "/"));
    }
    else if (store.remove(wallet + "/" + encode(alias)) == null)
      throw new CLSWAliasNotExistException("alias " + alias + " does not exist in wallet " + name + " of type " + type);
    save(store);
  }

  /** The aliases of the wallet, joined by "::". */
  public static synchronized String getWalletUsersList(String type, String name,
      CLSWNativeResult result) throws CLSWException
  {
    Properties store = load();
    String prefix = existing(store, type, name) + "/";
    TreeSet<String> aliases = new TreeSet<>();
    for (String key : store.stringPropertyNames())
      if (key.startsWith(prefix))
        aliases.add(URLDecoder.decode(key.substring(prefix.length()), StandardCharsets.UTF_8));
    return String.join("::", aliases);
  }

  public static synchronized void checkWalletExists(String type, String name, CLSWNativeResult result)
      throws CLSWException
  {
    existing(load(), type, name);
  }

  /** The store key of the wallet; CLSWNotExistException when there is no such wallet. */
  private static String existing(Properties store, String type, String name) throws CLSWNotExistException
  {
    String wallet = encode(type) + "/" + encode(name);
    if (!store.containsKey(wallet))
      throw new CLSWNotExistException("wallet " + name + " of type " + type + " does not exist");
    return wallet;
  }

  private static String encode(String part)
  {
    return URLEncoder.encode(part, StandardCharsets.UTF_8);
  }

  private static Path file()
  {
    return Paths.get(System.getProperty("stub.store.dir", System.getProperty("java.io.tmpdir")),
        "clsw", "wallets.properties");
  }

  private static Properties load() throws CLSWException
  {
    if (s_users == 0)
      throw new CLSWException("CLSW is not initialized");
    Properties store = new Properties();
    if (Files.exists(file()))
      try (Reader r = Files.newBufferedReader(file()))
      {
        store.load(r);
      }
      catch (IOException e)
      {
        throw failure(e);
      }
    return store;
  }

  private static void save(Properties store) throws CLSWException
  {
    try
    {
      Files.createDirectories(file().getParent());
      try (Writer w = Files.newBufferedWriter(file()))
      {
        store.store(w, "cluster wallets");
      }
    }
    catch (IOException e)
    {
      throw failure(e);
    }
  }

  private static CLSWException failure(IOException e)
  {
    String text = "wallet store " + file() + ": " + e;
    return e instanceof AccessDeniedException ? new CLSWAccessDeniedException(text) : new CLSWException(text);
  }
}
