/*
 * Its one method hands back the connected socket and may throw IOException.
 */
package oracle.cluster.remote;

import java.io.IOException;
import java.net.Socket;

/**
 * A TLS connection to a server.
 */
public interface SecureClient
{
  Socket getClientSocket() throws IOException;
}
