package oracle.cluster.gns;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Map;

import oracle.cluster.common.SoftwareModule;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.crs.CRSResource;
import oracle.cluster.crs.Relocatable;
import oracle.cluster.nodeapps.Network;
import oracle.cluster.server.Node;
import oracle.cluster.util.AlreadyDisabledException;
import oracle.cluster.util.AlreadyEnabledException;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.AlreadyStoppedException;
import oracle.cluster.util.NotExistsException;
import oracle.gridnamingservice.AdvertiseRecord;
import oracle.gridnamingservice.GNSClusterTypes;
import oracle.gridnamingservice.GNSInfo;
import oracle.gridnamingservice.QueryTypes;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.has.VIPNotFoundException;
import oracle.ops.mgmt.nodeapps.IPAddressUtil;
import oracle.ops.mgmt.nodeapps.VIPAddress;

/**
 * This interface represents the GridNamingService (GNS), which is
 * a clusterware service. This service provides naming resolution for
 * clients both in / outside the cluster.
 * 
 * An instance of this class is created by calling GNSFactory.getGNS()
 * Note that a GNS instance is only available if one is configured off the cluster.
 * 
 * This class is also used to start / stop / enable / disable as well as query
 * various parameters for the GNS service.
 * 
 */
public interface GNS extends SoftwareModule, Relocatable
{
  
  /** Lowest GNS log level (least number of rows logged). */
  public static int GNS_LOG_LEVEL_MIN = 1;
  
  /** Highest GNS log level (most number of rows logged). */
  public static int GNS_LOG_LEVEL_MAX = 6;

  /**
   * Gets the network associated with GNS.
   * @return the network configured for GNS.
   * @throws GNSException
   */
  public Network network() throws GNSException;

  /** 
   * Gets the address of GNS.
   * 
   * @return The address of this GNSHome on this node
   * @exception GNSException Thrown if the address cannot be
   * determined.
   */
  public InetAddress address() throws GNSException;

  /**
   * Gets the IP address map with IP address type as key and address as value.
   * @return map with the address types and their ips.
   * @throws GNSException
   */
  public java.util.Map<IPAddressUtil.IPAddrType, InetAddress> addresses() throws GNSException;

  /**
   * Gets the name of the GridNamingService instance.
   * 
   * @return The name of this GNS service this node
   */
  public String getGNSName() throws GNSException;

  /**
   * Returns true if and only if this GNS is in the ONLINE state. 
   * 
   * @return Whether the this GNS service is online
   * @exception GNSException Thrown if this GNS service control status 
   * cannot be determined. 
   */
  @Override
  public boolean isRunning() throws GNSException;

  /**
   * Returns true if and only if this GNS is ONLINE on the 
   * given node. 
   * 
   * @param node Node on which to check the status of 
   * 	this GNS instance
   * @return Whether this GNS service is online on the
   * 	given node
   * @exception GNSException Thrown if this GNS service control status
   * cannot be determined.
   */
  @Override
  public boolean isRunning(Node node) throws GNSException;

  /**
   * This starts the GNS resource on any available node.
   * 
   * @exception AlreadyRunningException Thrown if the GNS service is already running.
   * @exception SoftwareModuleException Thrown if some unexpected error occurs.
   */
  @Override
  public void start() throws AlreadyRunningException, SoftwareModuleException;

  /**
   * This starts the GNS resource on any available node with a given start option.
   * 
   * @param swcStartOption Integer value for the start option.
   * 
   * @exception AlreadyRunningException Thrown if a GNS service instance is already running.
   * @exception SoftwareModuleException Thrown if some unexpected error occurs.
   */
  public void start(int swcStartOption) throws AlreadyRunningException, SoftwareModuleException;

  /**
   * Start a GNS resource on a specific node. Note that the GNS resource must be
   * enabled to be started on a node. 
   * 
   * @param node The node on which to start a GNS service instance.
   * 
   * @exception AlreadyRunningException Thrown if a GNS service instance is 
   * running on the given node already.
   * @exception SoftwareModuleException Thrown if some unexpected error occurs.
   */
  public void start(Node node) throws AlreadyRunningException, SoftwareModuleException;

  /**
   * Start a GNS resource on a specific node with a given start option. 
   * Note that the GNS resource must be enabled to be started on a node. 
   * 
   * @param node The node on which to start a GNS service instance.
   * @param startoption Integer value for the start option.
   * 
   * @exception AlreadyRunningException Thrown if a GNS service instance is 
   * running on the given node already.
   * @exception SoftwareModuleException Thrown if some unexpected error occurs.
   */
  public void start(Node node, int startoption) throws AlreadyRunningException, SoftwareModuleException;

  /**
   * This stops the GNS resource on any available node.
   * 
   * @param force If the stop operation is to be forced if needed
   * 
   * @exception SoftwareModuleException Thrown if an operation to stop the GNS service goes awry.
   */
  @Override
  public void stop(boolean force) throws SoftwareModuleException;

  /**
   * Stop the GNS resource on a specific node if and only if it is running 
   * on the node.
   * 
   * @param node The Node to stop the GNS instance on
   * @param force If the stop operation is to be forced if needed
   * @exception SoftwareModuleException Thrown if the GNS service cannot be stopped
   */
  public void stop(Node node, boolean force) throws SoftwareModuleException;

  /**
   * Stop the GNS resource on a specific node if and only if it is running 
   * on the node. If the GNS resource is not on the node already, a warning is printed.
   * 
   * @param node The Node to stop the GNS instance on.
   * @param force If the stop operation is to be forced if needed.
   * 
   * @exception GNSException Thrown if GNS resources, like the GNSVIP, cannot 
   * be stopped as appropriate.
   * @exception AlreadyStoppedException Thrown if the resource is not running on the given node
   * or if stopping the resource fails.
   */
  public void stopResourcesWarnIfExists(Node node, boolean force) throws GNSException,
      AlreadyStoppedException;

  /**
   * Add a new domain to this GNS service instance.
   * 
   * @param domainName The name of the domain to add
   * @param denied Read denied domain details
   * @param allowed Read allowed domain details
   * 
   * @exception GNSDomainAlreadyExistsException Thrown if the given domain name already exists 
   * in the GNS service.
   * @exception GNSException Thrown if some unexpected exception occurs when adding 
   * the domain.
   */
  public void addDomain(String domainName, String denied, String allowed)
      throws GNSDomainAlreadyExistsException, GNSException;

  /**
   * Add a node to this GNS available for its clients.
   * 
   * @param nodeName The name of the node to add to the GridNamingService. 
   * Must match the hostname of the node in the cluster.
   * @param labelName The name of the label to be associated with the node
   * in the DNS. 
   * 
   * @exception GNSDomainAlreadyExistsException Thrown if the node name and / or 
   * label already exists in the GNS service.
   * @exception GNSException Thrown if addition of the node to GNS fails for 
   * any reason.
   */
  public void add(String nodeName, String labelName)
      throws GNSDomainAlreadyExistsException, GNSException;

  /**
   * Add a node to this GNS for its clients.
   * 
   * @param nodeName The name of the node to add to the GNS. 
   *  	Must match the hostname of the node in the cluster.
   * @param labelName The name of the label to be associated with the node
   * 	in the GNS.
   * @param vipNet Optional VIP network(Could be null).
   * 
   * @exception GNSDomainAlreadyExistsException Thrown if the node name and / or 
   * label already exists in the GNS service.
   * @exception GNSException Thrown if addition of the node to GNS fails for 
   * any reason.
   */
  public void add(String nodeName, String labelName, Network vipNet)
      throws GNSDomainAlreadyExistsException, GNSException;

  /**
   * Add a new domain to secondary nameserver.
   * 
   * @param labelName Label to be associated with the domain.
   * @param domainName Name of the domain to add.
   * 
   * @exception GNSException Thrown if addition of the domain to GNS fails for 
   * any reason.
   */
  public void addSecondary(String labelName, String domainName) throws GNSException;

  /**
   * Remove a specified domain from the GNS service instance.
   * 
   * @param domainName The domain to remove
   * 
   * @exception AlreadyRunningException Thrown if the domain cannot be removed
   * because the GNS service is running.
   * @exception GNSException Thrown if removing the domain from GNS fails for 
   * any reason.
   */
  public void removeDomain(String domainName) throws AlreadyRunningException, GNSException;

  /**
   * Enable this GNS service instance on its available Node. 
   * 
   * @exception AlreadyEnabledException Thrown if the GNS service instance is already
   * enabled.
   * @exception GNSException Thrown if unable to enable the instance on a node.
   */
  @Override
  public void enable() throws AlreadyEnabledException, GNSException;

  /**
   * Enable this GNS service instance on its available Node
   * 
   * @param withoutVIP If the GNS is to be enabled with out the underlying VIP
   * 
   * @exception AlreadyEnabledException Thrown if the GNS service instance is already
   * enabled.
   * @exception GNSException Thrown if unable to enable the instance on a node.
   */
  public void enable(boolean withoutVIP) throws AlreadyEnabledException, GNSException;

  /**
   * Enable this GNS service instance on the given node if and only if 
   * it is enabled, or can be enabled. Also the GNS VIP can be 
   * enabled if desired.
   * 
   * @param node The node to enable the GNS service instance on.
   * @param enableVIP If the underlying GNS VIP also needs to be enabled.
   * 
   * @exception AlreadyEnabledException Thrown if the GNS service instance or the underlying 
   * GNS VIP is already enabled.
   * @exception GNSException Thrown if unable to enable the instance on the given node.
   */
  public void enable(Node node, boolean enableVIP) throws AlreadyEnabledException, GNSException;

  /**
   * Disable this GNS service instance on its available node. 
   * 
   * @exception AlreadyDisabledException Thrown if the GNS service instance is already 
   * disabled.
   * @exception GNSException Thrown if unable to disable this GNS instance.
   */
  @Override
  public void disable() throws AlreadyDisabledException, GNSException;

  /**
   * Disable this GNS service instance on its available node. Also 
   * the underlying GNS VIP can be disabled if desired.
   * 
   * @param disableVIP If the underlying GNS VIP needs to be disabled.
   * 
   * @exception AlreadyDisabledException Thrown if the GNS service instance 
   * or the underlying GNS VIP is already disabled.
   * @exception GNSException Thrown if unable to disable this GNS 
   * instance or the underlying GNSVIP.
   */
  public void disable(boolean disableVIP) throws AlreadyDisabledException, GNSException;

  /**
   * Disable this GNS service instance on the given node. This operation
   * requires that the GNS service instance be running on the node.
   * Also, the underlying GNS VIP can be disabled if desired.
   * 
   * @param node Node on which to disable this GNS instance.
   * @param disableVIP If the underlying GNS VIP needs to be disabled.
   * 
   * @exception AlreadyDisabledException Thrown if the resource is already disabled
   * on the given node.
   * @exception GNSException Thrown if unable to disable this GNS service instance 
   * on the node.
   */
  public void disable(Node node, boolean disableVIP) throws AlreadyDisabledException, GNSException;

  /**
   * Remove this GNS service instance from the cluster, if it is running currently.
   * 
   * @exception GNSException Thrown if unable to remove GNS.
   */
  public void remove() throws GNSException;

  /**
   * Remove this GNS service instance from the cluster, if it is running currently. 
   * This call also tries to remove the VIP and its dependencies from the cluster, if
   * forced to do so.
   * 
   * @param force If the underlying VIP and its dependencies also need to be removed.
   * 
   * @exception GNSException Thrown if unable to remove GNS.
   */
  public void remove(boolean force) throws GNSException;

  /**
   * Add a new record to the GNS service.
   * 
   * @param record The record to be added to the GNS
   * @exception GNSException Thrown if the record cannot be added to the GNS service.
   */
  public void advertiseRecord(AdvertiseRecord record) throws GNSException;

  /**
   * Delete a given record from the GNS Service.
   * 
   * @param record The record to be deleted.
   * 
   * @exception GNSException Thrown if the record cannot be deleted.
   */
  public void deleteRecord(AdvertiseRecord record) throws GNSException;

  /**
   * Delete all records associated with the given name in the GNS service.
   * 
   * @param label The name using which all records in the GNS service are to be
   * deleted
   * 
   * @exception GNSException Thrown if one or more records associated with the 
   * name indicated cannot be deleted.
   */
  public void deleteName(String label) throws GNSException;

  /**
   * Resolve the record to an IP address.
   * 
   * @param name The name of the record in the GNS service
   * @return The IP address associated with the given name 
   * 
   * @exception GNSException Thrown in case of some unexpected error.
   */
  public String resolve(String name) throws GNSException;

  /**
   * Validate if the name given is unique in the GridNamingService.
   * 
   * @param name Name to validate uniqueness of
   * @exception GNSException Thrown if the name is not a unique one
   */
  public void validate(String name) throws GNSException;

  /**
   * Query details of the GNS service depending on the query type specified.
   * 
   * @param queryType The type of the query to be perform
   * 
   * @return The string returned in response to the query
   * @exception GNSException Thrown if the query returns with an unexpected exception.
   */
  public String query(QueryTypes queryType) throws GNSException;

  /**
   * This call queries GNS about various operations indicated and saves the 
   * results of this into the given GNSInfo instance. 
   * 
   * @param opsToPerform Array of query types to perform
   * @param columnSize The number of columns in the text printing of the result
   * 
   * @return GNSInfo instance containing and organizing the results of the query
   * per each query type. 
   * 
   * @exception GNSException Thrown if the query cannot be performed for some 
   * reason.
   */
  public GNSInfo query(QueryTypes[] opsToPerform, int columnSize) throws GNSException;

  /**
   * Obtain result of a specified query from the GNS service.
   * 
   * @param info The GNSInfo Instance to query upon and extract the result for
   * @param queryType The QueryType representing the result to be obtained
   * 
   * @return The result obtained for given query
   * @exception GNSException Thrown if the result of the given query cannot be 
   * obtained for some reason.
   */
  public String getQueryResult(GNSInfo info, QueryTypes queryType) throws GNSException;

  /**
   * Set the log level to be used by the GNS. 
   * 
   * This call sets the log level for the current GNS service instance. The verbosity of 
   * the logging output can vary depending on passed value set via this method.
   * 
   * @param level The level of tracing to set.
   * 
   * @exception GNSException Thrown in case of some trouble executing the command or the 
   * value set (parameter passed in for level) must be an integer value between 1 and 6.
   */
  public void setTraceLevel(int level) throws GNSException;

  /**
   *	Sets the current parameter settings of this instance of GNS with the
   *	ArrayList of new parameters passed here.
   * 
   * 	Components not specified are not changed. All of these parameters 
   * 	are values for time in seconds.
   * 	
   *  @param params ArrayList of GNSParameters with parameters set
   *  @exception GNSException Setting the GNS parameters fails due to some unexpected 
   *  error
   **/
  public void setParameterList(ArrayList<GNSParameter> params) throws GNSException;

  /**
   * Modify a VIP with the given address and bring it online on this cluster. 
   * 
   * @param address The IP address for the VIP.
   * 
   * @exception SoftwareModuleException Thrown if this operation is not permitted on the 
   * GridNamingService
   * @exception VIPNotFoundException Thrown if the VIP for the GNS service is not found 
   * in the configuration.
   * @exception GNSException Thrown for all other unexpected errors while attempting to 
   * bring the VIP online.
   */
  public GNSVIP modifyVIP(VIPAddress address) throws SoftwareModuleException, VIPNotFoundException, GNSException;
  
  /** 
   * Modify a VIP with the given address and bring it online on this cluster. If
   * skipVIPReachabilityCheck is set to true then the reachability of the VIP
   * address is not checked.
   * 
   * @param address The IP address for the VIP.
   * @param skipVIPReachabilityCheck mentions whether to skip the VIP 
   * reachability check or not
   * 
   * @exception SoftwareModuleException Thrown if this operation is not permitted on the 
   * GridNamingService
   * @exception VIPNotFoundException Thrown if the VIP for the GNS service is not found 
   * in the configuration.
   * @exception GNSException Thrown for all other unexpected errors while attempting to 
   * bring the VIP online.
   */
  public GNSVIP modifyVIP(VIPAddress address, boolean skipVIPReachabilityCheck) throws SoftwareModuleException, VIPNotFoundException, GNSException;
  
  /**
   * Modify GNS clientData.
   * 
   * @param clientData The clientData to use for GNS.
   * 
   * @exception GNSException Thrown if clientData could not be set.
   */
  public void modifyClientData(String clientData) throws GNSException;

  /**
   * Modify the role of the GridNamingService.
   * 
   * @param newRole The new role of the GridNamingService.
   * 
   * @exception GNSException Thrown if the role could not be changed for some reason.
   */
  public void modifyRole(GNSRole newRole) throws GNSException;

  /**
   * Modify the role of the GridNamingService.
   * 
   * @param newRole The newly designated role for the GNS.
   * @param waitForFinish Whether to wait for the GNS to finish
   * 
   * @exception GNSException Thrown if the GNS role could not be changed for some reason.
   */
  public void modifyRole(GNSRole newRole, boolean waitForFinish) throws GNSException;

  /**
   * Modify a GNS service instance's parameters and DNS configuration files
   * 
   * @param subDomain The original sub domain configured for the cluster
   * @param allowedNetworks The new set of allowed networks (For storage files, in 
   * case of IP address change)
   * @param deniedNetworks The new set of denied networks (For storage files, in 
   * case of IP address change)
   * 
   * @exception VIPNotFoundException Thrown if the GNS VIP resource cannot be located
   * @exception GNSException Thrown if a GNS configuration is not present in node
   * @exception SoftwareModuleException GNS is not running on this node
   */
  public void modify(String subDomain, String[] allowedNetworks, String[] deniedNetworks)
      throws SoftwareModuleException, VIPNotFoundException, GNSException;

  /**
   * Get the CRSResource for this GNS instance.
   * 
   * @return CRSResource for this GNS instance.
   * 
   * @exception NotExistsException Thrown if the CRS resource for the 
   * GNS instance is not found.
   * @exception GNSException Thrown if the CRS resource for this GNS instance cannot
   * be obtained.
   */
  public CRSResource crsResource() throws NotExistsException, GNSException;

  /**
   * Export GNS credentials to the target Location.
   * 
   * @param targetLoc Location of the target file
   * @exception GNSException Thrown if the operation fails due to any reason.
   */
  public void exportCredentials(String targetLoc) throws GNSException;

  /**
   * Export GNS credentials to the target Location for given role.
   * 
   * @param targetLoc Location of the target file
   * @param role The role of instance
   * 
   * @exception GNSException Thrown if the operation fails due to any reason.
   */
  public void exportCredentials(String targetLoc, GNSRole role) throws GNSException;

  /**
   * Export GNS credentials to the target Location for given role and version.
   * 
   * @param targetLoc Location of the target file
   * @param role The role of instance
   * @param version The version to which the credentials should be exported
   * 
   * @exception GNSException Thrown if the operation fails due to any reason.
   */
  public void exportCredentials(String targetLoc, GNSRole role, Version version) throws GNSException;

  /**
   * Import GNS credentials from the source Location
   * 
   * @param srcLoc Location of the source file
   * 
   * @exception GNSException Thrown if the operation fails due to any reason.
   */
  public void importCredentials(String srcLoc) throws GNSException;

  /**
   * Import GNS instance from the source location
   * 
   * @param srcLoc Location of the source file
   * 
   * @exception GNSException Thrown if the operation fails due to any reason.
   */
  public void importInstance(String srcLoc) throws GNSException;

  /**
   * Export a GNS instance.
   * 	
   * @param targetLoc Location to store the exported GNS instance data to
   * 
   * @exception GNSException Thrown if the operation fails due to any reason.
   */
  public void exportInstance(String targetLoc) throws GNSException;

  /**
   * Check if GNS is configured or not.
   * 
   * @return true if GNS is configured
   * 
   * @exception GNSException Thrown if the GNS configuration cannot be checked
   */
  public boolean isGNSConfigured() throws GNSException;

  /** 
   * Check if GNS is configured or not.
   * 
   * @param checkCRS whether to check for GNS resource in CRS
   * 
   * @return true if GNS is configured
   * 
   * @exception GNSException Thrown if the GNS configuration cannot be checked
   */
  public boolean isGNSConfigured(boolean checkCRS) throws GNSException;

  /**
   * Get this instance's sub-domain for its cluster.
   * 
   * @return SubDomain for this cluster
   * 
   * @exception GNSException Thrown if a sub-domain is not valid
   */
  public String getSubdomain() throws GNSException;

  /**
   * Set up the GNS permissions for the Transparent HA model on Windows.
   * 
   * @exception GNSException Thrown if a GNS instance is not configured
   */
  public void ntGrantAclsForTransparentHA() throws GNSException;

  /**
   * Upgrade the GNS instance from version 18.0 to 19.2.
   * 
   * @exception GNSException Thrown if this GridHome does not have a GNS instance.
   */
  public void upgrade180To192() throws GNSException;

  /**
   * Upgrade a GNS instance from 11.2 to 12.1.
   * 
   * @exception GNSException Thrown if the valid GNS instance is not present.
   */
  public void upgrade112To121() throws GNSException;

  /**
   * Part of upgrading this local GNS instance from 12.1 to 12.2.
   * 
   * @exception GNSException Thrown if an instance that can be upgraded is not found on this GridHome.
   */
  public void upgrade121To122() throws GNSException;

  /**
   * Check if this GNS exists in the cluster configuration.
   * 
   * @return true if this GNS can be found, false otherwise.
   * 
   * @exception GNSException Thrown for unexpected errors due to which this information cannot be determined.
   */
  public boolean isGNSResourceExist() throws GNSException;

  /**
   * Get the type of this GridNamingService cluster.
   * 
   * @return The GNS cluster type for this instance.
   */
  public GNSClusterTypes getClusterType();

  /**
   * Get the role of this GridNaming Service.
   * 
   * @return The role of this GridNamingService
   * 
   * @exception GNSException Thrown in case of some unexpected exception. If all 
   * attempts to find out the role of this GridNamingService in the cluster fail, then 
   * this exception is thrown.
   */
  public GNSRole getGNSInstanceRole() throws GNSException;

  /**
   * Get the serial number of this instance of GNS.
   * 
   * @return The serial number for this GNS service instance.
   * 
   * @exception GNSException Thrown in case of some unexpected error that cannot determine 
   * the serial number for this GNS.
   */
  public int getSerialNumber() throws GNSException;
}
