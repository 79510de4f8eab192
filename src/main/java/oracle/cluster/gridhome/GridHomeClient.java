package oracle.cluster.gridhome;

import oracle.cluster.asm.DiskGroup;
import oracle.cluster.common.ProgressListener;
import oracle.cluster.common.SoftwareModule;
import oracle.cluster.crs.CRSResource;
import oracle.cluster.crs.Relocatable;
import oracle.cluster.server.Node;
import oracle.cluster.util.AlreadyDisabledException;
import oracle.cluster.util.AlreadyEnabledException;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.CryptoAlg;
import oracle.cluster.util.NotExistsException;

/**
 * This interface is a managed orcl:GridHomeClient component and is the GridHome Client's
 * representation. This class is being used to configure an SRVM client instance, 
 * creating it, configuring an IP address and port for it, and so on.
 * 
 * Note that only one Client instance should be present on a given node.
 *
*/
public interface GridHomeClient extends Relocatable, SoftwareModule
{  
  /**
   * The port on which the Client is configured to listen on.
   *
   *@return Port
   */
  public String port() throws GridHomeClientException;

  /**
   * Sets this client's port value. The port value argument is 
   * stored properly at configuration creation or when the modify 
   * call is made to GridHome Client.
   *
   *@param port Port number
   *@exception GridHomeClientException Thrown if this config 
   *	attribute cannot be modified due to some reason.
   */
  public void setPort(String port) throws GridHomeClientException;

  /**
   * Retrieves the HTTPS port of the client.
   * @throws GridHomeClientException
   */
  public String getHTTPSPort() throws GridHomeClientException;
  
  /**
   * Set the GridHome Client's copy listener port.
   *
   *@param port Port number
   *@exception GridHomeClientException Thrown for all unexpected exceptions.
   */
  public void setCopyListenerPort(String port) throws GridHomeClientException;

  /**
   * Set the server's cluster name on the client. 
   *
   *@param clusterName Name of the cluster
   *@exception GridHomeClientException Thrown for all unexpected exceptions.
   */
  public void setServerClusterName(String clusterName) throws GridHomeClientException;

  /**
   * Returns the temporary location where the client uses to store large 
   * files for transfer.
   *
   *@return Temporary location
   *@exception GridHomeClientException Thrown for all unexpected exceptions.
   */
  public String getTempLocation() throws GridHomeClientException;
    
  /**
   * Sets the temporary location where the client uses to store large 
   * files for transfer.
   *
   *@param tempLocation Temporary location to be stored as a config
   *	attribute for the Client
   *@exception GridHomeClientException Thrown for all unexpected exceptions.
   */
  public void setTempLocation(String tempLocation) throws GridHomeClientException;

  /**
   * Obtain the cluster name used by this client for 
   * querying its Server
   *@return Server cluster name
   *@exception GridHomeClientException Thrown for all unexpected exceptions.
   */
  public String getServerClusterName() throws GridHomeClientException;

  /**
   * Set a flag indicating whether a "working" copy/directory of the Client exists on 
   * this node or not.
   *@param isWorkingCopyExists Whether a working copy exists
   *@exception GridHomeClientException Thrown for all unexpected exceptions.
   */
  public void setWorkingCopyExists(boolean isWorkingCopyExists) throws GridHomeClientException;

  /**
   * This method returns a flag indicating whether a "working" copy/directory 
   * of the Client exists on this node or not.
   *
   *@return Whether a working copy of the Client exists
   *@exception GridHomeClientException Thrown for all unexpected exceptions.
   */
  public boolean workingCopyExists() throws GridHomeClientException;

  /**
   * Set a string indicating the information to use for the GNS discovery. 
   *@param discoveryInfo Specific information to be used for discovery
   *@exception GridHomeClientException Thrown for all unexpected exceptions.
   */
  public void setGNSDiscoveryString(String discoveryInfo) throws GridHomeClientException;

  /**
   * Set the GNS subdomain string for this client
   * @param gnsSubDomain GNS subdomain
   * @throws GridHomeClientException
   */
  public void setGNSSubDomainString(String gnsSubDomain) throws GridHomeClientException;

  /**
   * Returns the discovery string set for this specific Client.
   *
   *@return GNS Discovery String
   *@exception GridHomeClientException Thrown for all unexpected exceptions.
   */
  public String getGNSDiscoveryString() throws GridHomeClientException;

  /**
   * Returns the GNS subdomain string set for this client
   * @return GNS subdomain
   * @throws GridHomeClientException
   */
  public String getGNSSubDomainString() throws GridHomeClientException;

  /**
   * Sets GNS client data for this client.
   *@param clientData GNS client data
   */
  public void setClientData(String clientData) throws GridHomeClientException;

  /**
   * Get the DiskGroup corresponding to this Client.
   *@return the DiskGroup corresponding to this Client
   *@exception GridHomeClientException Thrown for all unexpected exceptions.
   */
  public DiskGroup diskGroup()
    throws NotExistsException, GridHomeClientException;

 /**
   * Obtain the copy listener port number of this Client.
   *@return Copy listener port number
   *@exception GridHomeClientException Thrown for all unexpected exceptions.
   */
  public int getCopyListenerPort() throws GridHomeClientException;

  /**
   * Returns the storage path of the client
   * @return Storage path
   * @exception GridHomeClientException Thrown for all unexpected exceptions.
   */
  public String getStoragePath() throws GridHomeClientException;

  /**
   * Set the e-mail address to be associated with the configuration.
   *@param emailAddress e-mail address to be used
   *@exception GridHomeClientException Thrown for all unexpected exceptions.
   */
  public void setEmailAddress(String emailAddress) throws GridHomeClientException;

  /**
   * Get the e-mail address associated with this configuration.
   *@return e-mail address for use
   *@exception GridHomeClientException Thrown for all unexpected exceptions.
   */
  public String getEmailAddress() throws GridHomeClientException;

  /**
   * Set the e-mail server's address.
   *@param serverAddress e-mail server's address
   *@exception GridHomeClientException Thrown for all unexpected exceptions.
   */
  public void setMailServerAddress(String serverAddress) throws GridHomeClientException;

  /**
   * Get the e-mail server's address.
   *@return e-mail server's address
   *@exception GridHomeClientException Thrown for all unexpected exceptions.
   */
  public String getMailServerAddress() throws GridHomeClientException;

  /**
   * Set the e-mail server port.
   *@param serverPort Port number of the e-mail server
   *@exception GridHomeClientException Thrown for all unexpected exceptions.
   */
  public void setMailServerPort(String serverPort) throws GridHomeClientException;

  /**
   * Get the e-mail server port.
   *@return Port number of the e-mail server
   *@exception GridHomeClientException Thrown for all unexpected exceptions.
   */
  public String getMailServerPort() throws GridHomeClientException;

  /**
   * Get the CRSResource for this GridHome Client instance.
   *@return CRSResource for this GridHome Client
   *@exception GridHomeClientException Thrown by CRS for all unexpected exceptions
   */
  public CRSResource crsResource() 
    throws NotExistsException, GridHomeClientException;

  /**
   * Start this client on the given node
   * @param node node
   * @throws AlreadyRunningException
   * @throws GridHomeClientException
   */
  public void start(Node node) 
    throws AlreadyRunningException, GridHomeClientException;

  /**
   * Removes this client configuration from CRS.
   *
   *@param autoStop If the Client is to be stopped before it is removed
   *@exception AlreadyRunningException Thrown if the client is still running
   *@exception GridHomeClientException Thrown for all unexpected exceptions
   */
  public void remove(boolean autoStop) 
    throws AlreadyRunningException, GridHomeClientException;

  /**
   * Removes the Client configuration from CRS. Optionally, the specified progress listener
   * is notified of the progress of this operation.
   *@param autoStop If the Client is to be stopped before it is removed from CRS
   *@param pLsnr Listener that is notified of the progress of this operation
   *@exception AlreadyRunningException Thrown if the client is still running
   *@exception GridHomeClientException Thrown for all unexpected exceptions
   */
  public void remove(boolean autoStop, ProgressListener pLsnr) 
    throws AlreadyRunningException, GridHomeClientException;

  /**
   * Removes only the resource of this client configuration from CRS.
   *
   *@exception AlreadyRunningException Thrown if the client is still running
   *@exception GridHomeClientException Thrown for all unexpected exceptions
   */
  public void removeResOnly() 
    throws AlreadyRunningException, GridHomeClientException;

  /**
   * Enable this Client instance on this node.
   *@param node Node on which to enable this client
   *@exception AlreadyEnabledException If the object is already enabled on this node.
   *@exception GridHomeClientException Thrown for all other unexpected exceptions. 
   */
  public void enable(Node node) 
    throws AlreadyEnabledException, GridHomeClientException; 

  /**
   * Disable this Client instance on this node.
   *@param node Node on which to disable this client
   *@exception AlreadyDisabledException If the object is already disabled on this node.
   *@exception GridHomeClientException Thrown for all other unexpected exceptions. 
   */
  public void disable(Node node)
    throws AlreadyDisabledException, GridHomeClientException; 

  /**
   * Return the crypto algorithm for the configuration.
   *@return crypto algorithm for the configuration
   *@exception GridHomeClientException Thrown for any failure.
   */
  public CryptoAlg getCryptoAlg() throws GridHomeClientException;

  /**
   * Check if the client on this node is in the 
   * middle of going through a GridInfra patching.
   *@return If the client on this node is in the 
   * middle of going through a GridInfra patching.
   *@exception GridHomeClientException Thrown for all other unexpected exceptions. 
   */
  public boolean isGIPatchinProgress() throws GridHomeClientException;

  /**
   * Set a flag indicating if the client on this 
   * node is in the middle of going through a GridInfra patching.
   *@param isGIPatchinProgress Flag indicating if the client on this 
   * node is in the middle of going through a GridInfra patching.
   *@exception GridHomeClientException Thrown for all other unexpected exceptions. 
   */
  public void setGIPatchinProgress(boolean isGIPatchinProgress) throws GridHomeClientException;

  /**
   * Set the RHPC relocation flag
   * @throws GridHomeClientException
   */
  public void setRHPCRelocate() throws GridHomeClientException;

  /**
   * Check if this is rhpc relocated client or not
   * @return true if the RHPC relocation flag is set
   * @throws GridHomeClientException 
   */
  public boolean isRHPCRelocate() throws GridHomeClientException;

  /**
   * Check if TLS is enabled for this client or not
   * @return TLS enabled or not
   * @throws GridHomeClientException
   */
  public boolean isTLSEnabled() throws GridHomeClientException;
  
  /**
   * Set a flag indicating whether TLS is used by this client
   * @param useProtocol boolean
   * @throws GridHomeClientException
   */
  public void setSecure(boolean useProtocol) throws GridHomeClientException;

  /**
   * Check if HTTPS is enabled or not
   * @return HTTPS enabled or not
   * @throws GridHomeClientException
   */
  public boolean isHttpsEnabled() throws GridHomeClientException;

  /**
   * Set a flag indicating whether HTTPS protocol is used by this client
   * @param useProtocol boolean
   * @throws GridHomeClientException
   */
  public void setHttpSecure(boolean useProtocol) throws GridHomeClientException;

  /**
   * Set a flag indicating whether server is subscribed
   * to users GNS
   * @param subscribed boolean
   * @throws GridHomeClientException
   */
  public void setUsersSubscribed(boolean subscribed) throws GridHomeClientException;

  /**
   * Get a flag indicating if server is subscribed to
   * users GNS
   * @return boolean
   * @throws GridHomeClientException
   */
  public boolean getUsersSubscribed() throws GridHomeClientException;
  
  /**
   * check if stagger is supported or not.
   * @return staggerSupported true if Staggering is supported, else false
   */
  public boolean isStaggerSupported() throws GridHomeClientException ;

  /**
   * Set a flag indicating staggering is supported or not.
   * @param staggerSupported true if Staggering is supported, else false
   */
  public void setStaggerSupported(boolean staggerSupported) throws  GridHomeClientException;

  /**
   * Reset the RHPC relocate flag
   * @throws GridHomeClientException
   */
  public void resetRHPCFlag() throws GridHomeClientException;
}
