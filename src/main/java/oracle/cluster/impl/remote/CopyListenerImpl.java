/*
 * Serves one file transfer over one connection. The constructor binds a plain or TLS server socket
 * on this host, and getHostName and getPort tell a client where to connect. run accepts one
 * connection, parses the request line, checks the token, then receives or sends the file. run
 * closes the server socket in every case. close shuts the socket from outside, which also ends an
 * accept that is still waiting in run.
 */
package oracle.cluster.impl.remote;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.regex.Pattern;

import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.gridhome.GridHomeFactory;
import oracle.cluster.remote.CopyListener;
import oracle.ops.mgmt.trace.Trace;

/**
 * The listener that serves one copy of its file for a CopyClientImpl. <p>
 * It accepts a single connection and reads the client's request line, made by
 * {@link #generateClientMsg(CopyListener.ActionType, String[])}. For COPYTOME it answers
 * READYTORECEIVE and stores the bytes that follow, up to the end of the stream, in its file; for
 * COPYFROMME it sends its file and closes. When the listener has a token, a request with another
 * token is refused: COPYTOME is answered INVALIDTOKEN, COPYFROMME is reset.
 */
public class CopyListenerImpl implements CopyListener, Runnable {

   private ServerSocket m_srvSocket;
   private String m_hostName = "";
   private int m_port = -1;
   private final String m_filePath;
   private final String m_token;
   /**
    * In milliseconds: the longest that a read from the client may block.
    */
   final static int SOCKET_TIMEOUT = 30000;
   final static String LSNR_DELIMITER = ":===:";
   final static String READY = "READYTORECEIVE";
   final static String REFUSED = "INVALIDTOKEN";

   /**
    * Constructor that creates a server socket on a free port of this host's address, a TLS one
    * when the grid home server's transfers use TLS. <p>
    * @param filePath the file that the listener receives or sends
    * @param token the token that a request must carry, or null for none
    */
   public CopyListenerImpl(String filePath, String token) throws IOException {
      m_filePath = filePath;
      m_token = token;
      // The canonical name is both what getHostName reports and the address that the socket binds
      // to, so the socket listens only on the address that this name resolves to.
      m_hostName = InetAddress.getLocalHost().getCanonicalHostName();
      try {
         // Port 0 lets the system choose a free port, which is read back after the bind. A
         // SoftwareModuleException from the TLS check is rethrown as IOException.
         m_srvSocket = GridHomeFactory.getInstance().isTLSEnabled()
            ? new SecureServerImpl(InetAddress.getByName(m_hostName), 0).getServerSocket()
            : new ServerSocket(0, 0, InetAddress.getByName(m_hostName));
      } catch (SoftwareModuleException e) {
         throw new IOException(e);
      }
      m_port = m_srvSocket.getLocalPort();
      Trace.out("CopyLsnr : " + "Created copy listener on port " + m_port);
   }

   /**
    * The request line that a client sends: the action, and each argument after the delimiter.
    */
   public static String generateClientMsg(ActionType action, String[] args) {
      // For COPYFROMME with the argument t1 the line is "COPYFROMME:===:t1". No line end is added,
      // and run reads up to '\n' or end of stream, so a sender must add '\n' before any file
      // bytes.
      StringBuilder msg = new StringBuilder(action.name());
      for (String arg : args) {
         msg.append(LSNR_DELIMITER).append(arg);
      }
      return msg.toString();
   }

   public int getPort() {
      return m_port;
   }

   public String getHostName() {
      return m_hostName;
   }

   public void close() throws IOException {
      m_srvSocket.close();
      Trace.out("CopyLsnr : " + "Closed copy listener");
   }

   /**
    * Accept a single connection from a client and serve its request; both sockets are closed
    * afterwards.
    */
   public void run() {
     Socket clientSocket = null;
     try
     {
       Trace.out("CopyLsnr-start : " + "Listening for a connection ...");
       // accept has no time limit. A close from another thread ends it with a SocketException,
       // which is traced like any IOException.
       clientSocket = m_srvSocket.accept();
       // The limit applies to each read, including the file bytes of COPYTOME. A 30 s stall ends
       // the transfer with a SocketTimeoutException.
       clientSocket.setSoTimeout(SOCKET_TIMEOUT);
       InputStream in = clientSocket.getInputStream();
       OutputStream out = clientSocket.getOutputStream();

       // the request is read byte by byte, so that nothing that follows it is read ahead
       StringBuilder request = new StringBuilder();
       for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
         request.append((char) c);
       }
       // trim drops a trailing '\r'. The delimiter is quoted because split takes a regular
       // expression. "COPYTOME:===:t1" gives ["COPYTOME", "t1"], and a bare "COPYTOME" gives one
       // part and a null token.
       String[] parts = request.toString().trim().split(Pattern.quote(LSNR_DELIMITER), -1);
       // An unknown action makes valueOf throw IllegalArgumentException, which is caught below, so
       // the connection closes with no answer.
       ActionType action = ActionType.valueOf(parts[0]);
       String token = (parts.length > 1) ? parts[1] : null;
       Trace.out("CopyLsnr-start : " + "Received request " + action);

       // With no listener token every request is served. With one, a missing token is refused like
       // a wrong one.
       if (m_token != null && !m_token.equals(token)) {
         Trace.out("CopyLsnr-start : " + "Refused a request with a wrong token");
         if (action == ActionType.COPYTOME) {
           out.write((REFUSED + "\n").getBytes());
         } else {
           // closed with a reset, which the client reads as a failure and not as an empty file
           clientSocket.setSoLinger(true, 0);
         }
       } else if (action == ActionType.COPYTOME) {
         out.write((READY + "\n").getBytes());
         out.flush();
         // FileOutputStream creates or truncates the file. A failure midway leaves the bytes
         // already written.
         try (OutputStream file = new FileOutputStream(m_filePath)) {
           in.transferTo(file);
         }
         Trace.out("CopyLsnr-start : " + "Received " + m_filePath);
       } else {
         try (InputStream file = new FileInputStream(m_filePath)) {
           file.transferTo(out);
         }
         Trace.out("CopyLsnr-start : " + "Sent " + m_filePath);
       }
       // This flush also sends the INVALIDTOKEN line of a refused COPYTOME.
       out.flush();
     } catch (IOException ioe) {
       Trace.out("CopyLsnr-start-IOE : " + ioe);

     } catch (IllegalArgumentException iae) {
       Trace.out("CopyLsnr-start-IAE : " + iae);

     } finally {
       try {
            // Closing the client socket after linger 0 was set is what sends the reset.
            m_srvSocket.close();
       } catch(IOException ioe) {
         Trace.out("CopyLsnr-start-closeServerSocket: " + ioe);
       }
       if (clientSocket != null) {
         try {
              clientSocket.close();
         } catch(IOException ioe) {
           Trace.out("CopyLsnr-start-closeClientSocket: " + ioe);
         }
       }
     }
   }
}
