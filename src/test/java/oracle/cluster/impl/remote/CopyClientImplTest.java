/*
 * Tests the copy client against a CopyListenerImpl running on its own thread. Each listener
 * handles one transfer: given a local path and an optional token, it either receives what copyFrom
 * sends or hands its file to copyTo. The client's token must match. A listener that closes without
 * acknowledging makes copyFrom fail with the ACK1 internal error. The last test repeats the
 * send-and-fetch pair over TLS.
 */
package oracle.cluster.impl.remote;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.cluster.remote.CopyClientException;

class CopyClientImplTest
{
  @TempDir
  Path dir;

  private Thread serve(CopyListenerImpl lsnr)
  {
    // The client call blocks until the listener answers, so the listener runs on another thread;
    // callers join with a 10-second limit.
    Thread t = new Thread(lsnr);
    t.start();
    return t;
  }

  @Test
  void sendsAndFetchesFile() throws Exception
  {
    Path src = Files.writeString(dir.resolve("src.txt"), "some content\n");
    CopyListenerImpl lsnr = new CopyListenerImpl(dir.resolve("received.txt").toString(), "tok");
    Thread t = serve(lsnr);
    // The file lands at the listener's received.txt; the remote path argument does not decide
    // where it goes.
    new CopyClientImpl().copyFrom(lsnr.getHostName(), lsnr.getPort(), src.toString(), "/remote/path", "tok");
    t.join(10000);
    assertEquals("some content\n", Files.readString(dir.resolve("received.txt")));

    lsnr = new CopyListenerImpl(src.toString(), null);
    t = serve(lsnr);
    Path dest = dir.resolve("new/sub/fetched.txt");
    // The missing new/sub folders are created, and the fetched file gets rwxr-xr-x.
    new CopyClientImpl().copyTo(lsnr.getHostName(), lsnr.getPort(), "/remote/path", dest.toString());
    t.join(10000);
    assertEquals("some content\n", Files.readString(dest));
    assertEquals("rwxr-xr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(dest)));
  }

  @Test
  void fetchesIntoBareFileName() throws Exception
  {
    CopyListenerImpl lsnr = new CopyListenerImpl(Files.writeString(dir.resolve("src.txt"), "here\n").toString(), null);
    Thread t = serve(lsnr);
    // A bare name has no parent folder, so it lands in the working directory; the pid keeps runs
    // apart, and the finally block deletes the file.
    Path dest = Path.of("fetched-" + ProcessHandle.current().pid() + ".txt");
    try
    {
      new CopyClientImpl().copyTo(lsnr.getHostName(), lsnr.getPort(), "/remote/path", dest.toString());
      t.join(10000);
      assertEquals("here\n", Files.readString(dest));
    }
    finally
    {
      Files.deleteIfExists(dest);
    }
  }

  @Test
  void listenerThatRefusesStopsTheCopy() throws Exception
  {
    Path src = Files.writeString(dir.resolve("src.txt"), "x");
    CopyListenerImpl lsnr = new CopyListenerImpl(dir.resolve("received.txt").toString(), "tok");
    Thread t = serve(lsnr);
    CopyClientException e = assertThrows(CopyClientException.class, () -> new CopyClientImpl()
        .copyFrom(lsnr.getHostName(), lsnr.getPort(), src.toString(), "/remote/path", "other"));
    // With a wrong token nothing is written, so received.txt never appears.
    assertEquals("PRCT-UNEXPECTED_INTERNAL_ERROR: Unexpected internal error: CopyClientImpl-copyFrom-ACK1", e.getMessage());
    t.join(10000);
    assertFalse(Files.exists(dir.resolve("received.txt")));

    // This socket reads one line and closes without replying, so the four-argument copyFrom also
    // ends in ACK1.
    try (ServerSocket closer = new ServerSocket(0, 0, InetAddress.getLoopbackAddress()))
    {
      t = new Thread(() -> {
        try (Socket s = closer.accept())
        {
          new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
        }
        catch (Exception ignored)
        {
        }
      });
      t.start();
      e = assertThrows(CopyClientException.class, () -> new CopyClientImpl()
          .copyFrom(closer.getInetAddress().getHostAddress(), closer.getLocalPort(), src.toString(), "/remote/path"));
      assertTrue(e.getMessage().endsWith("CopyClientImpl-copyFrom-ACK1"), e.getMessage());
      t.join(10000);
    }

    CopyListenerImpl sender = new CopyListenerImpl(src.toString(), "tok");
    t = serve(sender);
    assertThrows(CopyClientException.class, () -> new CopyClientImpl()
        .copyTo(sender.getHostName(), sender.getPort(), "/remote/path", dir.resolve("fetched.txt").toString(), "other"));
    t.join(10000);
  }

  @Test
  void copiesOverTLS() throws Exception
  {
    Path keyStore = dir.resolve("ks.p12");
    // keytool writes an EC key pair for CN=localhost. The same store is the client's trust store
    // and the listener's key store.
    Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
        "-genkeypair", "-keystore", keyStore.toString(), "-storepass", "changeit", "-alias", "lsnr",
        "-keyalg", "EC", "-dname", "CN=localhost").start();
    assertEquals(0, keytool.waitFor());
    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    tmf.init(KeyStore.getInstance(keyStore.toFile(), "changeit".toCharArray()));
    SSLContext trusting = SSLContext.getInstance("TLS");
    trusting.init(null, tmf.getTrustManagers(), null);
    // The default context and the key store properties are JVM-wide; only stub.ghs.tls is cleared
    // afterwards.
    SSLContext.setDefault(trusting);
    System.setProperty("javax.net.ssl.keyStore", keyStore.toString());
    System.setProperty("javax.net.ssl.keyStorePassword", "changeit");
    System.setProperty("stub.ghs.tls", "true");
    try
    {
      sendsAndFetchesFile();
    }
    finally
    {
      System.clearProperty("stub.ghs.tls");
    }
  }
}
