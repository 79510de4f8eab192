/*
 * Client side of a line-based copy exchange with a CopyListener: copyFrom pushes a local file to
 * the remote listener, and copyTo pulls data from it into a local path. Each method opens a plain
 * or TLS socket, depending on GridHomeFactory's TLS setting, and sends one action message built by
 * CopyListenerImpl.generateClientMsg, which can carry a token. It then runs a StreamCopy on a
 * separate thread between the file and the socket. The calling thread waits on a semaphore shared
 * with that StreamCopy and turns a timeout or a failed copy into CopyClientException. copyFrom
 * requires a READYTORECEIVE reply before sending data, while copyTo sets mode 755 on the received
 * file.
 */
package oracle.cluster.impl.remote;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.concurrent.Semaphore;

import oracle.cluster.common.InvalidArgsException;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.gridhome.GridHomeFactory;
import oracle.cluster.remote.CopyClient;
import oracle.cluster.remote.CopyClientException;
import oracle.cluster.remote.CopyListener;
import oracle.cluster.remote.ExecException;
import oracle.cluster.remote.SecureClient;
import oracle.cluster.remote.StreamCopy;
import oracle.cluster.resources.PrCcMsgID;
import oracle.cluster.resources.PrCtMsgID;
import oracle.cluster.util.CompositeOperationException;
import oracle.ops.mgmt.trace.Trace;

/**
 * A client wrapper class that can be used to do copies to and from the listening server
 * (client/server relationship: client of copy, server of listener)
 */
public class CopyClientImpl implements CopyClient {

  /**
   * The four-argument form sends no token.
   */
  @Override
  public void copyFrom(String host, int port, String srcPath, String destPath)
            throws CopyClientException, InvalidArgsException {
    copyFrom(host, port, srcPath, destPath, null);
  }

  @Override
  public void copyFrom(String host, int port, String srcPath, String destPath, String token)
            throws CopyClientException, InvalidArgsException {
    // Arguments are rejected before any connection is made. A null host, a negative port (0
    // passes), a null or blank path, or a source path that does not exist locally all lead to
    // InvalidArgsException.
    boolean argsInvalid = (host == null)
      || (port < 0)
      || (srcPath == null) || (srcPath.trim().isEmpty())
      || (destPath == null) || (destPath.trim().isEmpty()) ||
    !(new File(srcPath)).exists();

    if (! argsInvalid) {
      Socket socketConnection = null;
      InputStream socketInputStream = null;
      OutputStream socketOutputStream = null;
      BufferedReader socketReader = null;
      PrintWriter socketWriter = null;
      Thread copyThread = null;
      StreamCopy fileStream2SockOut = null;

      InputStream fileStream = null;

      try {

        GridHomeFactory gridFact = GridHomeFactory.getInstance();

        //initialize the connection
        Trace.out("Copying client side from " + srcPath + " to destination " + destPath);
        // TLS is chosen by the grid home setting, not by the caller. Both branches give a socket
        // whose streams are then used the same way.
        if (gridFact.isTLSEnabled()) {
          Trace.out("TLS is enabled, using secure client");
          SecureClient sClient = new SecureClientImpl(host, port);
          socketConnection = sClient.getClientSocket();
        } else {
          socketConnection = new Socket(host, port);
        }
        socketInputStream = socketConnection.getInputStream();
        socketOutputStream = socketConnection.getOutputStream();
        socketWriter = new PrintWriter(socketOutputStream, true);

        Trace.out("Sending action type message to CopyListener");
        String msg;
        // A null or blank token is treated as absent, so the message carries an empty argument
        // array rather than an empty token.
        if (token != null && !token.trim().isEmpty()) {
          msg = CopyListenerImpl.generateClientMsg(CopyListener.ActionType.COPYTOME, new String[]{token});
        } else {
          msg = CopyListenerImpl.generateClientMsg(CopyListener.ActionType.COPYTOME, new String[0]);
        }

        // The writer was created with autoflush, so println sends the message before the blocking
        // readLine below.
        socketWriter.println(msg);
        Trace.out("Sent connection message " + msg + " ...");

        socketReader = new BufferedReader(new InputStreamReader(socketInputStream));
        String receivedMsg = null;

        // Only the literal READYTORECEIVE is accepted as the reply. Anything else, or no reply,
        // aborts before any file data is written.
        if ((receivedMsg = socketReader.readLine()) != null) {
          Trace.out("Received (supposed to be ACK): " + receivedMsg);
          if (! receivedMsg.equals("READYTORECEIVE") ){
            Trace.out(15, "Received message was not a SEND ACK. erroring out ...");
            throw new CopyClientException(PrCtMsgID.UNEXPECTED_INTERNAL_ERROR, "CopyClientImpl-copyFrom-ACK1");
          } else {
            Trace.out("Received SEND ACK ...");
          }
        } else {
          Trace.out(15, "No reply received. erroring out ...");
          throw new CopyClientException(PrCtMsgID.UNEXPECTED_INTERNAL_ERROR, "CopyClientImpl-copyFrom-ACK1");
        }

        fileStream = new FileInputStream(srcPath);
        // The semaphore starts with one permit and is shared with the StreamCopy. The outcome
        // checks below run only after acquire returns.
        Semaphore copyWait = new Semaphore(1);
        fileStream2SockOut = new StreamCopy(fileStream, socketOutputStream, true, copyWait);

        //start copying
        copyThread = new Thread(fileStream2SockOut);
        Trace.out("Starting file copy");
        copyThread.start();

        copyWait.acquire();

        // Timeout is checked before success, so a hung copy is reported as CMD_HANGED rather than
        // as a generic failure.
        if (fileStream2SockOut.isTimedOut()) {
          throw new CopyClientException(PrCcMsgID.CMD_HANGED, "copyFrom");
        }

        if (!fileStream2SockOut.isSuccess()) {
          // For any other failure, the exception recorded by StreamCopy becomes the cause of the
          // CopyClientException.
          Exception e = fileStream2SockOut.getException();
          Trace.out(15, "error in copying file stream to socket output stream: "+
                e.getMessage());
          throw new CopyClientException(e);
        }
        //file copy successful
        Trace.out("File copy successful");


      } catch (IOException e) {
        Trace.out(15, "IOException: "+e.getMessage());
        throw new CopyClientException(e);
      } catch (InterruptedException e) {
        Trace.out(15, "InterruptedException: "+e.getMessage());
        throw new CopyClientException(e);
      } catch (SoftwareModuleException e) {
        Trace.out("SoftwareModuleException: "+e.getMessage());
        throw new CopyClientException(e);
      } finally {
        // Streams are closed on both success and failure. An error while closing is only traced,
        // so it does not replace an exception already being thrown, but it does skip the streams
        // after it.
        try {
          if (fileStream != null) fileStream.close();
          if (socketInputStream != null) socketInputStream.close();
          if (socketOutputStream != null) socketOutputStream.close();
        } catch (IOException e) {
          Trace.out("error closing streams");
        }
      }

    } else {
      Trace.out("Invalid arguments");
      throw new InvalidArgsException(PrCtMsgID.UNEXPECTED_INTERNAL_ERROR, "CopyClientImpl-copyFrom");
    }
  }

  @Override
  public void copyTo(String host, int port, String srcPath, String destPath)
            throws CopyClientException, InvalidArgsException {
    copyTo(host, port, srcPath, destPath, null);
  }

  @Override
  public void copyTo(String host, int port, String srcPath, String destPath, String token)
            throws CopyClientException, InvalidArgsException {
    // Same checks as copyFrom, except that srcPath is not tested for local existence.
    boolean argsInvalid = (host == null)
      || (port < 0)
      || (srcPath == null) || (srcPath.trim().isEmpty())
      || (destPath == null) || (destPath.trim().isEmpty());

    if (! argsInvalid) {
      Socket socketConnection = null;
      InputStream socketInputStream = null;
      OutputStream socketOutputStream = null;
      BufferedReader socketReader = null;
      PrintWriter socketWriter = null;
      Thread copyThread = null;
      StreamCopy sockIn2FileStream= null;

      OutputStream fileStream = null;

      try {
        //initialize the connection
        GridHomeFactory gridFact = GridHomeFactory.getInstance();
        if (gridFact.isTLSEnabled()) {
          Trace.out("TLS is enabled, using secure client");
          SecureClient sClient = new SecureClientImpl(host, port);
          socketConnection = sClient.getClientSocket();
        } else {
          socketConnection = new Socket(host, port);
        }
        socketInputStream = socketConnection.getInputStream();
        socketOutputStream = socketConnection.getOutputStream();
        socketWriter = new PrintWriter(socketOutputStream, true);
        Trace.out("Sending action type message to CopyListener");
        String msg;
        if (token != null && !token.trim().isEmpty()) {
          // COPYFROMME makes the listener the sender, and this side writes what it reads into
          // destPath. Unlike copyFrom, no acknowledgement is read before the copy starts.
          msg = CopyListenerImpl.generateClientMsg(CopyListener.ActionType.COPYFROMME, new String[]{token});
        } else {
          msg = CopyListenerImpl.generateClientMsg(CopyListener.ActionType.COPYFROMME, new String[0]);
        }

        socketWriter.println(msg);
        Trace.out("Sent connection message " + msg + " ...");

        Trace.out("Making sure that directory structure exists ...");
        // create parent directories if necessary
        File destFile = new File(destPath);
        // The absolute form gives a parent even for a bare name such as "out.bin", whose relative
        // File has none. mkdirs returns false both on failure and when the directories already
        // exist, so the trace is not an error signal.
        File parentDirectory = destFile.getAbsoluteFile().getParentFile();
        boolean isCreate = parentDirectory.mkdirs();
        Trace.out((isCreate)? "Directory created successfully" :"Directory not created");
        Trace.out("Directory structure now exists");

        // Opening the stream creates destPath or truncates an existing file.
        fileStream = new FileOutputStream(destPath);
        Semaphore copyWait = new Semaphore(1);
        sockIn2FileStream = new StreamCopy(socketInputStream, fileStream, false, copyWait);

        //start copying
        copyThread = new Thread(sockIn2FileStream);

        Trace.out("Starting file copy");
        copyThread.start();

        // Same semaphore wait as in copyFrom; the timeout and success checks follow only after it
        // returns.
        copyWait.acquire();

        if (sockIn2FileStream.isTimedOut()) throw
                new CopyClientException(PrCcMsgID.CMD_HANGED, "copyTo");
        if (!sockIn2FileStream.isSuccess()) {
          Exception e = sockIn2FileStream.getException();
          Trace.out(15, "error in copying file stream to socket output stream: "+e.getMessage());
          throw new CopyClientException(e);
        }
        //file copy successful
        Trace.out("File copy successful");

        // Change permission
        Trace.out("Changing file permission of the copied files using command /usr/bin/chmod");
        // Mode 755 is set only after a successful copy, by running /usr/bin/chmod on destPath. An
        // exec failure turns the whole copyTo into a CopyClientException even though the file has
        // already been written.
        ExecCommandImpl execCmd = new ExecCommandImpl();
        String cmds[] = {"755", destPath};
        execCmd.runCmd("/usr/bin/chmod", cmds, new String[0]);
        Trace.out("File permissions of copied files changed successfully.");
      } catch (IOException e) {
        Trace.out(15, "IOException: "+e.getMessage());
        throw new CopyClientException(e);
      } catch (InterruptedException e) {
        Trace.out(15, "InterruptedException: "+e.getMessage());
        throw new CopyClientException(e);
      } catch (ExecException e) {
        Trace.out(15, "ExecException: "+e.getMessage());
        throw new CopyClientException(e);
      } catch (CompositeOperationException e) {
        Trace.out(15, "CompositeOperationException: "+e.getMessage());
        throw new CopyClientException(e);
      } catch (SoftwareModuleException e) {
        Trace.out("SoftwareModuleException: "+e.getMessage());
        throw new CopyClientException(e);
      } finally {
        try {
          // Same closing order and error handling as in copyFrom.
          if (fileStream != null) fileStream.close();
          if (socketInputStream != null) socketInputStream.close();
          if (socketOutputStream != null) socketOutputStream.close();
        } catch (IOException e) {
          Trace.out("error closing streams");
        }
  
      }

    } else {
      // Invalid arguments fail before any socket or file is opened.
      Trace.out("Invalid arguments");
      throw new InvalidArgsException(PrCtMsgID.UNEXPECTED_INTERNAL_ERROR, "CopyClientImpl-copyTo");
    }
  }
}
