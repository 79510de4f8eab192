/*
 * Builds one TLS server socket in the constructor. The keystore file is loaded and turned into key
 * managers, and these initialise a TLS SSLContext whose factory binds the port. getServerSocket
 * returns that same socket every time.
 */
package oracle.cluster.impl.remote;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import oracle.cluster.remote.SecureServer;
import oracle.ops.mgmt.trace.Trace;

/**
 * A TLS server socket whose key and certificate come from the keystore named by the system
 * property javax.net.ssl.keyStore, opened with javax.net.ssl.keyStorePassword.
 */
public class SecureServerImpl implements SecureServer
{
  private final ServerSocket m_srvSocket;

  /** Binds to the port on all the addresses of this host; port 0 lets the system choose. */
  public SecureServerImpl(int port) throws IOException
  {
    this(null, port);
  }

  /** Binds to the port on the address. */
  public SecureServerImpl(InetAddress addr, int port) throws IOException
  {
    String keyStore = System.getProperty("javax.net.ssl.keyStore");
    // Without the property the constructor fails before any socket is created.
    if (keyStore == null)
      throw new IOException("no keystore: javax.net.ssl.keyStore is not set");
    String pass = System.getProperty("javax.net.ssl.keyStorePassword", "");
    try
    {
      // This overload works out the keystore type from the file, and the same password opens both
      // the store and its keys.
      KeyStore ks = KeyStore.getInstance(new File(keyStore), pass.toCharArray());
      KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      kmf.init(ks, pass.toCharArray());
      SSLContext ctx = SSLContext.getInstance("TLS");
      // Null trust managers and a null random source select the platform defaults.
      ctx.init(kmf.getKeyManagers(), null, null);
      m_srvSocket = ctx.getServerSocketFactory().createServerSocket(port, 0, addr);
    }
    catch (GeneralSecurityException e)
    {
      // Security errors are wrapped with the keystore path, and an IOException from reading the
      // file passes through unchanged.
      throw new IOException("cannot use keystore " + keyStore, e);
    }
    Trace.out("TLS server socket bound to " + m_srvSocket.getLocalSocketAddress());
  }

  public ServerSocket getServerSocket()
  {
    return m_srvSocket;
  }
}
