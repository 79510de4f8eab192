/*
 * Receives one snapshot over a socket. It parses the header into a path and a byte count, creates
 * missing parent directories, and opens the file before sending the ready line. It then copies
 * exactly the promised number of bytes and fails when the stream ends early. The header is read
 * one byte at a time so that no snapshot bytes are consumed before the copy starts.
 */
package oracle.cluster.impl.deployment.acfsclone;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import oracle.cluster.common.InvalidArgsException;
import oracle.cluster.deployment.acfsclone.ACFSCloneSnapshotException;
import oracle.cluster.resources.PrCcMsgID;
import oracle.ops.mgmt.trace.Trace;

/**
 * The receiving end of one snapshot transfer. The client sends one line
 * "&lt;destination&gt;:===:&lt;number of bytes&gt;", waits for the line READYTORECEIVE and then
 * sends the snapshot's bytes, which are written to the destination file.
 */
public class ACFSCloneSnapshotDestination
{
  static final String READY = "READYTORECEIVE";

  public void handleClientRequest(Socket socket)
      throws InvalidArgsException, ACFSCloneSnapshotException, IOException
  {
    InputStream in = socket.getInputStream();
    String request = readLine(in);
    Trace.out("ACFSCloneDest : request " + request);
    // The limit of -1 keeps trailing empty fields, so a header that ends in the delimiter gives
    // two fields with an empty count, and that count then fails to parse. A null request gives
    // zero fields.
    String[] fields = (request == null) ? new String[0]
        : request.split(ACFSCloneListenerImpl.LSNR_DELIMITER, -1);
    long size = -1;
    try
    {
      if (fields.length == 2)
        size = Long.parseLong(fields[1]);
    }
    catch (NumberFormatException e)
    {
      Trace.out("ACFSCloneDest : bad size " + fields[1]);
    }
    // The size stays -1 unless there are exactly two fields with a parsable count, so both faults
    // are rejected here. A negative count is rejected too. With zero fields the size test
    // short-circuits before fields[0] is read.
    if (size < 0 || fields[0].isEmpty())
      throw new InvalidArgsException(PrCcMsgID.INVALID_PARAM_VALUE, request);

    File dest = new File(fields[0]);
    if (dest.getParentFile() != null)
      dest.getParentFile().mkdirs();
    long received = 0;
    try (OutputStream out = new FileOutputStream(dest))
    {
      OutputStream reply = socket.getOutputStream();
      // The ready line goes out only after the destination file is open, so a file that cannot be
      // created fails before the client sends any data.
      reply.write((READY + "\n").getBytes(StandardCharsets.UTF_8));
      reply.flush();
      byte[] buf = new byte[8192];
      // Each read is capped at the bytes still owed, so nothing past the snapshot is consumed. For
      // a size of 10000, the first read takes at most 8192 bytes and the second at most 1808.
      for (int n; received < size
          && (n = in.read(buf, 0, (int) Math.min(buf.length, size - received))) != -1; )
      {
        out.write(buf, 0, n);
        received += n;
      }
    }
    Trace.out("ACFSCloneDest : received " + received + " bytes into " + dest);
    // The bytes already written stay in the file; the exception reports the count received, the
    // count expected and the path.
    if (received < size)
      throw new ACFSCloneSnapshotException(PrCcMsgID.CLONE_SNAPSHOT_INCOMPLETE,
          Long.toString(received), Long.toString(size), dest.getPath());
  }

  /** Reads one line without reading past it; null at the end of the stream. */
  private static String readLine(InputStream in) throws IOException
  {
    ByteArrayOutputStream line = new ByteArrayOutputStream();
    int b;
    while ((b = in.read()) != -1 && b != '\n')
      line.write(b);
    // A last line without a newline is still returned. Only a stream that ends before any byte
    // yields null.
    return (b == -1 && line.size() == 0) ? null : line.toString(StandardCharsets.UTF_8);
  }
}
