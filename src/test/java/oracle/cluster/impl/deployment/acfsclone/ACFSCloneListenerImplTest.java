/*
 * Checks that the clone listener binds the first free port of the range in stub.ghs.ports. It
 * falls back to any port when the range is malformed, and fails with a chained message when every
 * port of the range is taken. One test drives the receive protocol by hand: a header line of
 * destination path, delimiter and byte count, then a READYTORECEIVE reply, then the raw bytes
 * written at that path.
 */
package oracle.cluster.impl.deployment.acfsclone;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.cluster.deployment.acfsclone.ACFSCloneListenerException;

class ACFSCloneListenerImplTest
{
  @TempDir
  Path dir;

  @AfterEach
  void reset()
  {
    // The range is a JVM-wide property, so it is cleared to keep one test's range out of the next.
    System.clearProperty("stub.ghs.ports");
  }

  /** The lower of two neighbouring ports that are free on this machine. */
  private static int freePorts() throws IOException
  {
    // Keeps probing until a port and the one above it both bind. Both sockets close before the
    // return, so the pair is free only as of that moment.
    while (true)
      try (ServerSocket s = new ServerSocket(0); ServerSocket t = new ServerSocket(s.getLocalPort() + 1))
      {
        return s.getLocalPort();
      }
      catch (IOException e)
      {
        // the neighbour is taken: try another
      }
  }

  @Test
  void servesOneClientOnAPortOfTheRange() throws Exception
  {
    int low = freePorts();
    System.setProperty("stub.ghs.ports", low + "-" + (low + 1));
    ACFSCloneListenerImpl lsnr = new ACFSCloneListenerImpl();
    assertEquals(low, lsnr.getPort());
    Thread server = new Thread(lsnr);
    server.start();

    byte[] data = "snapshot of the file system".getBytes(StandardCharsets.UTF_8);
    // The clone subfolder does not exist yet, so the listener must create the parent folders.
    Path dest = dir.resolve("clone/snap.img");
    try (Socket client = new Socket(lsnr.getHostName(), lsnr.getPort()))
    {
      OutputStream out = client.getOutputStream();
      out.write((dest + ACFSCloneListenerImpl.LSNR_DELIMITER + data.length + "\n").getBytes(StandardCharsets.UTF_8));
      assertEquals("READYTORECEIVE", new BufferedReader(new InputStreamReader(client.getInputStream())).readLine());
      out.write(data);
      // The listener serves one client and its thread then ends, so a later connect to the port is
      // refused.
      server.join(10000);
    }
    assertArrayEquals(data, Files.readAllBytes(dest));
    assertThrows(IOException.class, () -> new Socket(lsnr.getHostName(), lsnr.getPort()).close());
  }

  @Test
  void takenRangeFailsConstruction() throws Exception
  {
    int low = freePorts();
    InetAddress ip = InetAddress.getByName(InetAddress.getLocalHost().getCanonicalHostName());
    System.setProperty("stub.ghs.ports", low + "-" + (low + 1));
    try (ServerSocket a = new ServerSocket(low, 0, ip); ServerSocket b = new ServerSocket(low + 1, 0, ip))
    {
      ACFSCloneListenerException e = assertThrows(ACFSCloneListenerException.class, ACFSCloneListenerImpl::new);
      assertTrue(e.getMessage().startsWith("PRCC-CLONE_LSNR_INIT_FAILED: Failed to start the clone listener"), e.getMessage());
      assertTrue(e.getMessage().contains("PRCN-TRANSFER_PORT_NOT_AVAILABLE: None of the transfer ports " + low
          + " to " + (low + 1) + " is free on host "), e.getMessage());
    }
  }

  @Test
  void badRangeFallsBackToAnyPortUntilClosed() throws Exception
  {
    System.setProperty("stub.ghs.ports", "5002-5000");
    ACFSCloneListenerImpl lsnr = new ACFSCloneListenerImpl();
    assertTrue(lsnr.getPort() > 0);
    // A reversed range, spaces around the dash, a single port, non-numbers and null all give null.
    for (String range : new String[] { "5002-5000", "5000 - 5002", "5000", "a-b", null })
      assertNull(lsnr.getPortsInRange(range), range);
    lsnr.close();
    assertThrows(IOException.class, () -> new Socket(lsnr.getHostName(), lsnr.getPort()).close());
  }
}
