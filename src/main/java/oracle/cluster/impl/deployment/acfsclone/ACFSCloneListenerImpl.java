/*
 * Opens a server socket that receives an ACFS snapshot clone and serves exactly one connection.
 * The constructor resolves the local canonical host name and then calls getServerSocket to bind.
 * getServerSocket reads a transfer port range from the grid home server and tries each port in
 * order. When there is no range or no grid home server, it tries port 0 and lets the system
 * choose. When TLS is enabled it takes the socket from SecureServerImpl. getPort and getHostName
 * report where a client should connect. run accepts one connection, hands it to
 * ACFSCloneSnapshotDestination, and then closes both sockets, so an instance never accepts a
 * second connection.
 */
package oracle.cluster.impl.deployment.acfsclone;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import oracle.cluster.common.InvalidArgsException;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.deployment.acfsclone.ACFSCloneListener;
import oracle.cluster.deployment.acfsclone.ACFSCloneListenerException;
import oracle.cluster.deployment.acfsclone.ACFSCloneSnapshotException;
import oracle.cluster.gridhome.GridHomeFactory;
import oracle.cluster.gridhome.GridHomeServer;
import oracle.cluster.gridhome.GridHomeServerException;
import oracle.cluster.impl.remote.SecureServerImpl;
import oracle.cluster.remote.SecureServer;
import oracle.cluster.resources.PrCcMsgID;
import oracle.cluster.resources.PrCnMsgID;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.trace.Trace;

/**
 * The listener that listens to (and accepts) connections from ACFSCloneClient . <p>
 *  For each connection accepted an instance of ACFSCloneSnapshotDestination is created
 *  to handle the request.
 */
public class ACFSCloneListenerImpl implements ACFSCloneListener,  Runnable {

   /**
    * Bound by the constructor. Closed by run after its one connection, or earlier by close.
    */
   private ServerSocket m_srvSocket;
   /**
    * Filled with the canonical local host name before binding, because getServerSocket binds to
    * the address this name resolves to.
    */
   private String m_hostName = "";
   /**
    * Stays -1 until the constructor has bound the socket.
    */
   private int m_port=-1;
   /**
    * In milliseconds: the longest that a read from the client may block.
    */
   final static int SOCKET_TIMEOUT = 30000;
   final static String LSNR_DELIMITER = ":===:";

   /**
    *  Constructor that creates a  server socket. <p>
    */
   public ACFSCloneListenerImpl() throws ACFSCloneListenerException {
      try
      {
         // Make sure the GridHomeFactory class is loaded
         GridHomeFactory.getInstance();
         // Must be set before getServerSocket, which resolves this name to pick the bind address.
         m_hostName = InetAddress.getLocalHost().getCanonicalHostName();
         m_srvSocket = getServerSocket();
         // Reads the port actually bound, which is the system-chosen one when port 0 was used.
         m_port = m_srvSocket.getLocalPort();
         Trace.out("ACFSCloneLsnr : " + "Created clone listener");
       }
       catch(UnknownHostException uhe)
       {
         Trace.out("ACFSCloneLsnr-UHE : " + uhe);
         // Each construction failure, whatever its cause, is wrapped as CLONE_LSNR_INIT_FAILED
         // with the original exception attached.
         throw(new ACFSCloneListenerException(PrCcMsgID.CLONE_LSNR_INIT_FAILED, uhe));
       }
       catch(IOException ioe)
       {
         Trace.out("ACFSCloneLsnr-IOE : " + ioe);
         throw(new ACFSCloneListenerException(PrCcMsgID.CLONE_LSNR_INIT_FAILED, ioe));
       }
       catch(SecurityException se)
       {
         Trace.out("ACFSCloneLsnr-SE : " + se);
         throw(new ACFSCloneListenerException(PrCcMsgID.CLONE_LSNR_INIT_FAILED, se));
       }
       catch(IllegalArgumentException iae)
       {
          Trace.out("ACFSCloneLsnr-IAE : " + iae);
          throw(new ACFSCloneListenerException(PrCcMsgID.CLONE_LSNR_INIT_FAILED, iae));
       }
       catch(GridHomeServerException ghse)
       {
          Trace.out("ACFSCloneLsnr-IAE : " + ghse);
          throw(new ACFSCloneListenerException(PrCcMsgID.CLONE_LSNR_INIT_FAILED, ghse));
       }
       catch(SoftwareModuleException sme)
       {
          Trace.out("ACFSCloneLsnr-IAE : " + sme);
          throw(new ACFSCloneListenerException(PrCcMsgID.CLONE_LSNR_INIT_FAILED, sme));
       }
   }


   /**
    *  Implementation of @see oracle.cluster.deployment.acfsclone.ACFSCloneListener#getPort()
    */
   public int getPort() {

     return m_port;
   }

  /**
   *   Implementation of @see oracle.cluster.deployment.acfsclone.ACFSCloneListener#getHostName()
   */
   public String getHostName() {
     
     return m_hostName;
   }

  /**
   *   Implementation of @see oracle.cluster.deployment.acfsclone.ACFSCloneListener#close()
   */
   public void close() throws ACFSCloneListenerException {

      try
      {
        // Closing the server socket while run is blocked in accept makes accept throw a
        // SocketException, which run logs before it returns.
        m_srvSocket.close();
         Trace.out("ACFSCloneLsnr : " + "Closed clone listener");
      } catch(IOException ioe) {
        Trace.out("ACFSCloneLsnr-close-IOE: " + ioe);
        throw(new ACFSCloneListenerException(PrCcMsgID.CLONE_LSNR_CLOSE_FAILED, ioe));
      }
   }

  /**
   *  Accept a single connection from a client (i.e. ACFSCloneClient ).<p>
   * An instance of ACFSCloneSnapshotDestination is created to handle the
   * request; both sockets are closed afterwards.
   */
   public void run() {

     Socket clientSocket = null;
     try
     {
       Trace.out("ACFSCloneLsnr-start : " + "Listening for a connection ...");

       // Blocks until a client connects. No accept timeout is set on the server socket.
       clientSocket = m_srvSocket.accept();
       Trace.out("ACFSCloneLsnr-start : " + "Accepted a new connection");

       // The 30000 ms limit applies to each blocking read on the client socket. Expiry surfaces as
       // the SocketTimeoutException caught below.
       clientSocket.setSoTimeout(SOCKET_TIMEOUT);
       Trace.out("CloneLsnr-start : " + "Set timeout for client socket");


       ACFSCloneSnapshotDestination handler = new ACFSCloneSnapshotDestination();
       // The handler reads and serves the whole request on this socket before returning.
       handler.handleClientRequest(clientSocket);
       Trace.out("CloneConn-start : " + "Completed handling client connection");

     } catch (InvalidArgsException iae) {
       // Each failure below is only traced. run returns normally, so the thread running it ends
       // without any error reaching its caller.
       Trace.out("CloneConn-start-IAE : " + iae);

     } catch (ACFSCloneSnapshotException cse) {
       Trace.out("CloneConn-start-ACFSE : " + cse);

     } catch (SocketTimeoutException soe) {
       Trace.out("CloneLsnr-start-SOE : " + soe);

     } catch (SocketException se) {
       Trace.out("CloneLsnr-start-SE : " + se);

     } catch (IOException ioe) {
       Trace.out("CloneLsnr-start-IOE : " + ioe);

     } catch (SecurityException sec) {
       Trace.out("CloneLsnr-start-SEC : " + sec);

     } catch (NullPointerException npe) {
       Trace.out("CloneLsnr-start-NPE: " + npe);

     } finally {
       try {
            // Closed whether or not handling succeeded, which limits each listener to a single
            // connection.
            m_srvSocket.close();
            Trace.out("CloneLsnr : " + "Closed server socket");
       } catch(IOException ioe) {
         Trace.out("CloneLsnr-start-closeServerSocket: " + ioe);
       }

       // accept() may have failed, leaving no client socket
       if (clientSocket != null) {
         try {
              clientSocket.close();
              Trace.out("CloneLsnr : " + "Closed client socket");
         } catch(IOException ioe) {
           Trace.out("CloneLsnr-start-closeClientSocket: " + ioe);
         }
       }
     }
   }

  /**
   * Create the server socket. If the transferring port range is set in the resource
   * the server socket will be created on one of the free ports in the range. If 
   * the transferring port range is not set in the resource then the server socket
   * will be created with system assigned port selection.
   */
   protected ServerSocket getServerSocket()
           throws ACFSCloneListenerException
   {
      // Defaults to one attempt on port 0, meaning a system-assigned port.
      int[] ports = {0};
      String transferPortRange = null;
      int[] rangePorts = null;

      try
      {
         GridHomeFactory gridFact = GridHomeFactory.getInstance();
         try
         {
            GridHomeServer ghs = gridFact.getGridHomeServer();
            transferPortRange = ghs.getTransferPortRange();

            // A missing or empty range keeps the port-0 default.
            if ((transferPortRange != null) && !transferPortRange.isEmpty())
            {
               rangePorts = getPortsInRange(transferPortRange);

               Trace.out("Using port range : " + transferPortRange);

              //If the returned array is not null, then the transfer port range
              // is valid and use the range
               if (rangePorts != null)
               {
                  Trace.out("Using port range : " + transferPortRange);
                  // An invalid range makes getPortsInRange return null, and the port-0 default is
                  // kept.
                  ports = rangePorts;
               }
            }
         }
         catch(NotExistsException e)
         {
            // No GHS resource found, so port 0 is used
            Trace.out("GHS not found. Port 0 will be used");
         }

         // Try to get a free port in the range
         InetAddress ip = InetAddress.getByName(m_hostName);
         // Ports are tried in ascending order, and the first successful bind is returned at once.
         // An IOException or SoftwareModuleException on one port moves on to the next. For
         // example, "5000-5002" tries 5000, then 5001, then 5002.
         for (int port : ports)
         {
            Trace.out("Checking for port " + port);
            try
            {
               // With no address, the socket binds on all local addresses.
               if (ip == null)
               {
               	  if(gridFact.isTLSEnabled()) {
	  	  		        Trace.out(" TLS is enabled , using secure server for CopyLSNR");
	  	  		        SecureServer sServer = new SecureServerImpl(port);
	  	  		        m_srvSocket = sServer.getServerSocket();	
	  	      	  } else m_srvSocket = new ServerSocket(port);
               }
               else
               {
               	  // TLS is checked again on every attempt. In the plain case a backlog of 0 makes
               	  // ServerSocket use its default queue length.
               	  if(gridFact.isTLSEnabled()) {
	  	  		        Trace.out(" TLS is enabled , using secure server for CopyLSNR");
	  	  		        SecureServer sServer = new SecureServerImpl(ip,port);
	  	  		        m_srvSocket = sServer.getServerSocket();	
	  	  	      } else m_srvSocket = new ServerSocket(port, 0, ip);	                	                	
               }
               return (m_srvSocket);
            }
            catch(IOException e) {
               Trace.out("Got exception checking port " + e.getMessage());
            }
            catch(SoftwareModuleException me) {
               Trace.out("Got exception checking port " + me.getMessage());
            }
         }

         Trace.out("None of the specified ports are available in the port range");
         // Reached only when every port failed. The message gives the first and last ports tried,
         // which are both "0" when no range was used.
         throw new ACFSCloneListenerException( PrCnMsgID.TRANSFER_PORT_NOT_AVAILABLE, 
                                                Integer.toString(ports[0]),
                                                Integer.toString(ports[ports.length - 1]),
                                                m_hostName);
      }
      catch(IOException ioe)
      {
         Trace.out("Exception: " + ioe.getMessage());
         // An IOException here comes from resolving the host name, because bind failures were
         // already handled inside the loop.
         throw new ACFSCloneListenerException(ioe);
      }
      catch(SoftwareModuleException sme)
      {
         Trace.out("Exception: " + sme.getMessage());
         throw new ACFSCloneListenerException(sme);
      }
   }


   protected int[] getPortsInRange(String portRange)
   {
      int portLow;
      int portHigh;
      int numOfPorts;
      int[] ports;

      // Returns null for any invalid range, and the caller then falls back to port 0.
      if (portRange == null)
      {
         Trace.out("Invalid port range: null");
         return null;
      }

      // The first hyphen splits the bounds. A leading minus, as in "-5", leaves an empty lower
      // bound, which fails to parse and gives null.
      int hyphenIndex = portRange.indexOf("-");
      if (hyphenIndex == -1)
      {
         Trace.out("Invalid port range: missing '-'");
         return null;
      }

      try
      {
         // Surrounding spaces are not trimmed, so "5000 - 5002" fails parsing and returns null.
         portLow = (Integer.valueOf(portRange.substring(0, hyphenIndex)))
                    .intValue();
         portHigh = (Integer.valueOf(portRange.substring(hyphenIndex + 1)))
                    .intValue();
      }
      catch(NumberFormatException nfe)
      {
         Trace.out("Invalid port range: lower or upper bound is not an integer");
         return null;
      }

      // "5000-5002" gives 5002 - 5000 + 1 = 3 ports. A reversed range such as "5002-5000" gives -1
      // and is rejected.
      numOfPorts = (portHigh - portLow) + 1;
      if (numOfPorts <= 0)
      {
         Trace.out("Invalid port range: upper bound is lower than lower bound");
         return null;
      }
      // Fills the array with consecutive ports starting at the lower bound, for example [5000,
      // 5001, 5002].
      ports = new int[numOfPorts];
      for (int i = 0; i < numOfPorts; i++)
      {
         ports[i] = portLow + i;
      }
      return ports;
   }
}
