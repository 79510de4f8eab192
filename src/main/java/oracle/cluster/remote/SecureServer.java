package oracle.cluster.remote;

import java.net.ServerSocket;

/**
 * A server whose connections are secured with TLS.
 */
public interface SecureServer
{
  /** The TLS server socket, already bound. */
  ServerSocket getServerSocket();
}
