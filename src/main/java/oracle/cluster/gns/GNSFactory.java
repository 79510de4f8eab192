package oracle.cluster.gns;

import java.util.List;

import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.credentials.GNSProperties;
import oracle.cluster.impl.gns.GNSFactoryImpl;
import oracle.cluster.nodeapps.Network;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.NotExistsException;
import oracle.gridnamingservice.GNSInfo;
import oracle.gridnamingservice.GNSRecordList;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.has.VIPNotFoundException;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.nodeapps.VIPAddress;
import oracle.ops.mgmt.trace.Trace;

/**
 * Factory class to get GNS APIs .
 */

public class GNSFactory
{
  
  /**
   * Single shared factory, created on the first successful call to getInstance and reused after
   * that.
   */
  private static GNSFactory s_instance;

  /**
   * Static delegate filled in by the private constructor. Every instance method forwards to it, so
   * it is set whenever a GNSFactory exists. The static getGNSSubSubDomain does not use it.
   */
  private static GNSFactoryImpl s_factoryImpl;

  /**
   * Private so that getInstance is the only way to build the factory. The delegate is assigned
   * before s_instance is set, so a caller never receives a factory without its delegate.
   */
  private GNSFactory() throws VIPNotFoundException, SoftwareModuleException
  {
    // If this throws, the exception leaves getInstance and s_instance stays null, so the next call
    // tries again.
    s_factoryImpl = GNSFactoryImpl.getInstance();
  }

  /** 
   * Gets GNSFactory instance. 
   * 
   * @return s_instance
   * 
   * @exception VIPNotFoundException Thrown if GNS VIP is not found 
   * in CRS. 
   * @exception SoftwareModuleException Thrown if any internal error occurs 
   * while creating the GNSFactory instance.
   */
  public static synchronized GNSFactory getInstance() throws VIPNotFoundException,
      SoftwareModuleException
  {
    // The method is synchronized on the class, so concurrent first callers create only one
    // factory. A failed construction leaves the field null and is retried on the next call.
    if (s_instance == null)
    {
      s_instance = new GNSFactory();
    }

    return s_instance;
  }

  /**
   * Get GNS VIP.
   * 
   * @return GNSVIP instance	
   * 
   * @exception VIPNotFoundException Thrown if VIP is not found
   * @exception GNSVIPException Thrown for any other exception while getting 
   * the GNS VIP.
   */
  public GNSVIP getVIP()
      throws VIPNotFoundException, GNSVIPException
  {
    return s_factoryImpl.getVIP();
  }

  /**
   * Create and start a fresh GNS service, this is the one CRS instance across
   * the cluster.
   * 
   * @param gnsVIP	The VIP associated with this single instance of GNS service
   * @param version	The version for which the GNS is created
   * 
   * @exception VIPNotFoundException Thrown if the given VIP is not found on the cluster
   * @exception NotExistsException Thrown if the service name does not exist
   * @exception AlreadyExistsException Thrown if the service by the same name already
   * exists
   * @exception GNSException Thrown for all other errors while creating the GNS.
   */
  public void create(GNSVIP gnsVIP, Version version)
      throws VIPNotFoundException, NotExistsException, AlreadyExistsException,
      GNSException
  {
    s_factoryImpl.create(gnsVIP, version);
  }

  /**
   * Create and start a fresh GNS service, this is the one CRS instance across
   * the cluster.
   * 
   * @param gnsVIP	The VIP with which to create the GNS service for 
   * this cluster
   * @param domain	The domain to be served by the GNS.
   * 
   * @exception GNSDomainAlreadyExistsException Thrown if the indicated sub domain
   * name already exists.
   * @exception AlreadyExistsException Thrown if the indicated GNSVIP already exists.
   * @exception GNSException Thrown if for any other unexpected error while creating
   * the GNS service instance.
   */
  public void create(GNSVIP gnsVIP, String domain)
      throws GNSDomainAlreadyExistsException, AlreadyExistsException, GNSException
  {
    s_factoryImpl.create(gnsVIP, domain);
  }

  /**
   * Create and start a fresh GNS service, this is the one CRS instance 
   * across the cluster.
   * 
   * @param clientData GNS optional clientData.
   * @param gnsVIP		The VIP with which to create the GNS service for the cluster
   * 
   * @exception AlreadyExistsException Thrown if the indicated GNSVIP already exists.
   * @exception GNSException Thrown if for any other unexpected error while creating
   * the GNS service instance.
   */
  public void create(String clientData, GNSVIP gnsVIP)
      throws GNSException, AlreadyExistsException
  {
    s_factoryImpl.create(clientData, gnsVIP);
  }

  /** 
   * Create a VIP for the GNS service of this cluster. Note that this only 
   * creates a new instance of GNSVIP which is not validated against 
   * existing configuration.
   * 
   * @param ip The IP address of the VIP
   * @param network The Network to which the VIP will be associated with
   * @param version The version for which the VIP is created
   * 
   * @return GNSVIP An instance of class GNSVIP
   * 
   * @exception GNSVIPException Thrown for any unexpected error.
   * @exception AlreadyExistsException Thrown if the option to create the GNSVIP
   * is not valid (GNSVIP somehow exists).
   */
  public GNSVIP createVIP(VIPAddress ip, Network network, Version version)
      throws GNSVIPException, AlreadyExistsException
  {
    return s_factoryImpl.createVIP(ip, network, version);
  }
  
  /**
   * Overload that lets the caller skip the VIP reachability check. The three-argument form above
   * calls the delegate's three-argument method rather than this one.
   */
  public GNSVIP createVIP(VIPAddress ip, Network network, Version version,
      boolean skipVIPReachabilityCheck)
          throws GNSVIPException, AlreadyExistsException
  {
    Trace.out("Create VIP....");
    return s_factoryImpl.createVIP(ip, network, version, skipVIPReachabilityCheck);
  }

  /**
   * Modify the allowed and denied networks of a given sub domain name.
   * 
   * @param subDomain The domain that already exists.
   * @param allowedNetworks Subnet mask allowed for DNS domain.
   * @param deniedNetworks Subnet mask denied for DNS domain.
   * 
   * @exception GNSException Thrown for any unexpected error while modifying 
   * the GNS service instance.
   */
  public void modify(String subDomain, String[] allowedNetworks,
                     String[] deniedNetworks)
      throws GNSException
  {
    s_factoryImpl.modify(subDomain, allowedNetworks, deniedNetworks);
  }

  /**
   * Modify and bring the GNS VIP to this cluster and node.
   * 
   * @param address VIPAddress 
   * 
   * @exception GNSException Thrown for all unexpected errors while attempting to 
   * bring the GNS VIP online.
   */
  public GNSVIP modifyVIP(VIPAddress address) throws GNSException
  {
    return s_factoryImpl.modifyVIP(address);
  }
  
  /**
   * Modify and bring the GNS VIP to this cluster and node. If
   * skipVIPReachabilityCheck is set to true then the reachability of the
   * VIP address is not checked.
   * 
   * @param address VIPAddress
   * @param skipVIPReachabilityCheck mentions whether to skip the VIP
   * reachability check or not
   *
   * @exception GNSException Thrown for all unexpected errors while attempting to
   * bring the GNS VIP online.
   */
  public GNSVIP modifyVIP(VIPAddress address, boolean skipVIPReachabilityCheck)
      throws GNSException
  {
    return s_factoryImpl.modifyVIP(address, skipVIPReachabilityCheck);
  }
  
  /**
   * Remove the GNS from the cluster.
   * 
   * @exception GNSException Thrown for all unexpected errors.
   */
  public void removeGNS() throws GNSException
  {
    // Removing GNS goes to the delegate's remove method.
    s_factoryImpl.remove();
  }

  /**
   * Get a local handle to the GNS VIP resource running on this node/cluster.
   * 
   * @exception VIPNotFoundException Thrown if VIP is not found
   * @exception GNSVIPException Thrown for any other exception while getting the GNS VIP.
   * 
   */
  public GNSVIP getGNSVIP() throws VIPNotFoundException, GNSVIPException
  {
    // Same delegate call as getVIP, so both methods return the same kind of handle.
    return s_factoryImpl.getVIP();
  }

  /**
   * Get the locally available GNS service instance.
   * 
   * @return	The local GNS service instance available to this node
   * @exception NotExistsException Thrown if a GNS service instance is not
   * configured to this node
   * @exception GNSException Thrown if the GNS service instance cannot be obtained
   */
  public GNS getGNS()
      throws VIPNotFoundException, NotExistsException, GNSException
  {
    return s_factoryImpl.getGNS();
  }

  /**
   * Get the list of clusters that are advertised with the GNS registered to.
   * 
   * @return List of clusters advertised to this instance of GNS
   * @exception NotExistsException Thrown if no clusters can be found to be advertised 
   * to this instance of GNS
   * @exception GNSException Thrown if a GNS instance cannot be found to be registered 
   * to.
   */
  public List<GNSClusterInformation> queryAllClusters() throws NotExistsException, 
      GNSException
  {
    // A null name and a null GUID, with the flag set to true, ask for every registered cluster.
    return s_factoryImpl.queryClusters(null, null, true);
  }

  /**
   * Query information about a cluster registered in this GNS service instance, by name.
   * 
   * @param clusterName The name of the cluster to fetch the information of
   * @return Information about the cluster registered in this GNS 
   * @exception NotExistsException Thrown if the named cluster cannot be found to be 
   * registered in this GNS instance.
   * @exception GNSException Thrown if a GNS instance cannot be found to query.
   */
  public GNSClusterInformation queryClusterByName(String clusterName)
      throws NotExistsException, GNSException
  {
    // Lookup by name only: the GUID is null and the all-clusters flag is false.
    List<GNSClusterInformation> clusterInfos = s_factoryImpl.queryClusters(
        clusterName, null, false);
    // Only the first entry of the returned list is used and any further matches are ignored. With
    // no match queryClusters throws NotExistsException, so the list is never empty.
    return clusterInfos.get(0);
  }

  /**
   * Query information about a cluster registered/advertised by this GNS instance, by GUID.
   * 
   * @param clusterGUID	The GUID of the cluster to fetch the information of
   * @return	Information about the cluster registered in this GNS
   * @exception NotExistsException Thrown if the cluster cannot be found to be registered in this GNS instance.
   * @exception GNSException Thrown if a GNS instance cannot be found to query.
   */
  public GNSClusterInformation queryClusterByGUID(String clusterGUID)
      throws NotExistsException, GNSException
  {
    // Lookup by GUID only: the name is null and the all-clusters flag is false.
    List<GNSClusterInformation> clusterInfos = s_factoryImpl.queryClusters(null,
                                                                           clusterGUID,
                                                                           false);
    // As with the lookup by name, only the first entry is returned; the list is never empty.
    return clusterInfos.get(0);
  }

  /**
   * Delete a cluster by name from this GNS instance's registration
   * 
   * @param clusterName The name of the cluster to delete from this GNS instance registration
   */
  public void deleteClusterByName(String clusterName) throws GNSException
  {
    // A null GUID leaves the cluster name as the only selector.
    s_factoryImpl.deleteCluster(clusterName, null);
  }

  /**
   * Delete a cluster from the registration of a  GNS node by GUID
   * 
   * @param clusterGUID The GUID of the cluster to delete from this GNS instance registration 
   */
  public void deleteClusterByGUID(String clusterGUID) throws GNSException
  {
    // A null name leaves the GUID as the only selector.
    s_factoryImpl.deleteCluster(null, clusterGUID);
  }

  /**
   * Queries this GNS for specific information about this GNS, its instances / hosts 
   * registered to and performed services
   * 
   * @param module The message bundle used by the query
   * @param queryTypes	Array of query types to perform query into
   * 
   * @return Information about this GNS, its registered instances and subdomain.
   * @exception GNSException Thrown if this information cannot be queried at this point.
   */
  public GNSInfo query(MessageBundle module, GNSQueryTypes[] queryTypes)
                       throws GNSException
  {   
    return s_factoryImpl.query(module, queryTypes);
  }

  /**
   * Perform a query for GNS data
   * 
   * @param queryType	The type of query to perform on the GNS
   * 
   * @return	The result of the query into the GNS service
   * @exception GNSException Thrown if the query cannot be fulfilled, or if the 
   * received result is not as expected.
   */
  public String query(GNSQueryTypes queryType) throws GNSException
  {
    return s_factoryImpl.query(queryType);
  }

  /**
   * Queries this GNS for all records in this GNS.
   * 
   * @return A parsed list of all entries in this GNS
   * @exception GNSException Thrown if this information cannot be queried at this point.
   */
  public GNSRecordList queryRecords() throws GNSException
  {
    return s_factoryImpl.queryRecords();
  }

  /**
   *  Returns a list of records which matches the given name.
   * 
   *  @param name	The key to search for in records in GNS
   * 
   * @return A parsed list of all entries in GNS, which match the given key
   * @exception GNSException Thrown if this information cannot be queried at this point.
   */
  public GNSRecordList queryRecords(String name) throws GNSException
  {
    // Same delegate call as the two-argument form with a null type, so only the name is passed as
    // a filter.
    return s_factoryImpl.queryRecords(name, null);
  }

  /**
   *  Returns a list of records which matches the given name and type 
   * 
   *  @param name	The name to search within the GNS
   *  @param type	The type of record to find within the GNS
   *  
   * @return	A parsed list of all entries in this GNS, which match the given 
   * key and type
   * @exception GNSException Thrown if this information cannot be queried from within
   * the GNS
   */
  public GNSRecordList queryRecords(String name, String type) throws GNSException
  {
    return s_factoryImpl.queryRecords(name, type);
  }

  /**
   * Validates the given sub domain name, to match that of the sub domain configured 
   * for the cluster
   * 
   * @param subdomainName The sub domain name for this cluster 
   * 
   * @exception GNSException Thrown if this sub domain name does not match that of 
   * the sub domain name configured for the cluster.
   */
  public void validateSubdomainName(String subdomainName) throws GNSException
  {
    s_factoryImpl.validateSubdomainName(subdomainName);
  }

  /**
   * Return the DNS subdomain used by GNS for the given cluster
   * 
   * @return The DNS subdomain used by GNS
   * 
   * @exception GNSException Thrown if this information cannot be obtained.
   */
  public static String getGNSSubSubDomain(String clusterName,
                                          GNSProperties gnsprops)
      throws GNSException
  {
    // Static and independent of s_factoryImpl, so it can be called even if getInstance has never
    // succeeded.
    return GNSFactoryImpl.getGNSSubSubDomain(clusterName, gnsprops);
  }

  /**
   * Returns true if this the software component is a GNS client. 
   * If true, this is configured as a client for GNS, if false, 
   * GNS is not configured to this node as a client.
   * 
   * @return Whether this is a GNS client or not
   */
  public boolean isGNSClient()
  {
    return s_factoryImpl.isGNSClient();
  }

  /**
   * Does the node have GNS Credentials Set
   * 
   * @return isGNSConfigured indicates where GNS credentials are setup
   * @exception GNSException Thrown if unable to check GNSConfigured Credentials
   */
  public boolean isGNSConfigured() throws GNSException
  {
    // The no-argument form checks with serverOnly set to true.
    return isGNSConfigured(true);
  }

  /** 
   * Does the node have GNS Credentials Set
   * 
   * @param serverOnly	Whether only a GNS server configuration is to be checked
   * 
   * @return isGNSConfigured indicates where GNS credentials are setup
   */
  public boolean isGNSConfigured(boolean serverOnly) throws GNSException
  {
    return s_factoryImpl.isGNSConfigured(serverOnly);
  }

  /** 
   * Execute query for host and port for the service through the indicated
   * GNS VIP address.
   * 
   * @param vipAddr The GNS VIP address to query.
   * @param subDomain The subdomain to query for.
   * @param serviceName The name of the service to query for.
   * @param clusterName The name of the cluster to query for.
   * 
   * @return	Host and Port of the service running on this GNS service instance.
   * @exception GNSException Thrown for all unexpected failures.
   */
  public String[] executeDNSQueryForHostPort(String vipAddr, String subDomain,
                                      String serviceName, String clusterName)
      throws GNSException
  {
    Trace.out("executeDNSQueryForHostPort....");
    return s_factoryImpl.executeDNSQueryForHostPort(vipAddr, subDomain, serviceName,
                                              clusterName);
  }

  /**
   * Execute query for host for the service through the indicated GNS VIP
   * address.
   * 
   * @param vipAddr The GNS VIP address to query.
   * @param subDomain The subdomain to query for.
   * @param serviceName The name of the service to query for.
   * @param clusterName The name of the cluster to query for.
   * @param hostName	The host to query for.
   * 
   * @return	Host of the service running on this GNS service instance.
   * @exception GNSException Thrown for all unexpected failures.
   */
  public String executeDNSQueryForHost(String vipAddr, String subDomain,
      String serviceName, String clusterName, String hostName)
      throws GNSException
  {
    Trace.out("executeDNSQueryForHostPort....");
    return s_factoryImpl.executeDNSQueryForHost(vipAddr, subDomain, serviceName,
        clusterName, hostName);
  }

  /**
   * Get the list of GNS instances
   * 
   * @return The list of records obtained on querying the instances.
   * @throws GNSException
   */
  public GNSRecordList getInstanceList() throws GNSException
  {
    Trace.out("getInstanceList...");
    return s_factoryImpl.getInstanceList();
  }
}
