/*
 * Keeps a host and port, and each getClientSocket call opens a new TLS socket to them.
 */
package oracle.cluster.impl.remote;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import oracle.cluster.remote.SecureClient;

/**
 * A TLS connection to host:port, made with the JVM's default TLS settings (the trust store of the
 * javax.net.ssl system properties).
 */
public class SecureClientImpl implements SecureClient
{
  private final String m_host;
  private final int m_port;

  public SecureClientImpl(String host, int port)
  {
    m_host = host;
    m_port = port;
  }

  /** Connects and completes the TLS handshake. */
  public Socket getClientSocket() throws IOException
  {
    SSLSocket socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket(m_host, m_port);
    // The handshake is done here, so a certificate or protocol failure shows up as an IOException
    // from this call and not at the first read or write.
    socket.startHandshake();
    return socket;
  }
}
