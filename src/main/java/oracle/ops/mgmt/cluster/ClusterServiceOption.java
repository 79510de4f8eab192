package oracle.ops.mgmt.cluster;

import java.util.HashMap;
import java.util.Map;

import oracle.ops.mgmt.command.CommandFactory;
import oracle.ops.mgmt.command.Transactional;
import oracle.ops.mgmt.command.service.CreateServiceDepCommand;
import oracle.ops.mgmt.command.service.QueryServiceDepCommand;
import oracle.ops.mgmt.command.service.RemoveServiceDepCommand;
import oracle.ops.mgmt.nativesystem.NativeResult;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.trace.Trace;
import oracle.ops.util.Utils;

/**
 * Creates, queries and removes service dependencies either on all active
 * nodes or on a given set of nodes.
 */
class ClusterServiceOption implements Transactional
{

  /**
   * Query failures take their message "1022" from this "Prkn" bundle.
   */
  private static MessageBundle s_msgBundle = MessageBundle.getMessageBundle("Prkn");

  /**
   * Command execution mode.
   */
  private int m_executionMode = 4;
  private ClusterConfig m_clusterConfig;
  private GetActiveNodes m_activeNodes = null;


  // Package-private constructor; initializes the cluster configuration
  ClusterServiceOption() throws ClusterException
  {
    // Takes a ClusterConfig reference that destroy() releases.
    m_clusterConfig = ClusterConfig.init();
  }


  /**
   * Create this service dependency on all active nodes
   * @param serviceName     Name of the service to be dependency registered
   * @param dependent       Names of the dependent services
   * @param isSync          A boolean flag to indicate whether write should be
   *                        carried on in sync or async mode.
   * @exception ClusterException if un-recoverable error occurs
   */
  protected synchronized void createServiceDepCluster(String serviceName,
                                                      String[] dependent,
                                                      boolean isSync)
    throws ClusterException
  {
    // The active node list is fetched again on every call. m_activeNodes keeps only the latest
    // snapshot, and the methods are synchronized so calls do not overwrite it mid-operation.
    m_activeNodes = GetActiveNodes.create();
    createServiceDepOnNodes( serviceName, dependent, m_activeNodes.getInternalNodeList(), isSync);
  }

  /**
   * Schedules the commands to create service dependency on the given list of nodes.
   * @param serviceName  - Name of the service for which the dependency is to be created.
   * @param dependent    - Names of the dependent services.
   * @param localNodes -    List of cluster nodes on which the service dependencies need to be registered.
   * @param isSync -        A boolean flag to indicate whether write should be
   *                        carried on in sync or async mode.
   * @exception ClusterException if un-recoverable error occurs
   */
  protected synchronized void createServiceDepOnNodes(String serviceName,
                                                      String[] dependent,
                                                      String[] localNodes,
                                                      boolean isSync)
    throws ClusterException
  {
    // There is one command per node, at the same index as localNodes. An empty node array submits
    // an empty batch.
    CreateServiceDepCommand[] cmds = new CreateServiceDepCommand[localNodes.length];

    for (int i=0; i < localNodes.length; i++)
    {
      CommandFactory factory = new CommandFactory();
      CreateServiceDepCommand createDep = new CreateServiceDepCommand( serviceName, dependent, localNodes[i]);
      // The cast assumes the factory returns a command of the type passed in.
      cmds[i] = (CreateServiceDepCommand)factory.CreateCommand(createDep, 0);
    }
    m_clusterConfig.submit(cmds, isSync);
  }


  /**
   * Retrieves and returns service dependencies for the given service name on all
   * active nodes.
   * @param serviceName  - Name of the service for which query needs to be carried out.
   * @param isSync       - A boolean flag to indicate whether write should be
   *                        carried on in sync or async mode.
   * @exception ClusterException if un-recoverable error occurs
   * @return Map - Map of all the service dependencies of serviceName on all active nodes.
   */
  protected synchronized Map<String, String[]> queryServiceDepCluster(
                                                           String serviceName,
                                                           boolean isSync)
    throws ClusterException
  {
    m_activeNodes = GetActiveNodes.create();
    // Same as the create path, with the node list refreshed on every call.
    return queryServiceDepOnNodes( serviceName, m_activeNodes.getInternalNodeList(), isSync);
  }


  /**
   * Schedules the commands to query dependencies on the given service on a given list of nodes.
   * @param serviceName - Name of the service whose membership dependencies are to be queried.
   * @param localNodes  - List of cluster nodes on which the service dependencies need to be queried.
   * @param isSync      - A boolean flag to indicate whether write should be
   *                      carried on in sync or async mode.
   * @exception ClusterException if un-recoverable error occurs
   */
  protected synchronized Map<String, String[]> queryServiceDepOnNodes(
                                                           String serviceName,
                                                           String[] localNodes,
                                                           boolean isSync)
    throws ClusterException
  {
    QueryServiceDepCommand[] cmds = new QueryServiceDepCommand[localNodes.length];

    for (int i=0; i < localNodes.length ; i++)
    {
      CommandFactory factory = new CommandFactory();
      QueryServiceDepCommand queryDep = new  QueryServiceDepCommand( serviceName, localNodes[i]);

      cmds[i] = (QueryServiceDepCommand)factory.CreateCommand(queryDep, 0);
    }
    m_clusterConfig.submit(cmds,isSync);

    // Populate a hash table with the node name as the key and its dependencies as values
    HashMap<String,String[]> serviceDepHash = new HashMap<String,String[]>();
    String existingDep = null;
    for (int i=0; i < cmds.length ; i++)
    {
      NativeResult nativeResult = cmds[i].getCommandResult();
      // The first node with a false status stops the whole query. No partial map is returned. The
      // message arguments are the service, the node and its OS string.
      if(!nativeResult.getStatus())
      {
        String[] args = new String[3];
        args[0] = serviceName;
        args[1] = cmds[i].getNode();
        args[2] = nativeResult.getOSString();
        throw new ClusterException(s_msgBundle.getMessage("1022", true, args));
      }

      // Only the first result line is read. It is split on commas, so "a,b" becomes ["a","b"].
      existingDep = nativeResult.getResultString()[0];
      Trace.out("existingDep = "+existingDep);
      String[] vKeys = Utils.getStringArray(existingDep, ",");
      // Entries are keyed by node name, so a repeated node keeps only its last entry.
      serviceDepHash.put(cmds[i].getNode(),vKeys);
    }
    return serviceDepHash;
  }


  /**
   * Delete this service dependency from all active nodes
   * @param serviceName     Name of the service to be deleted dependency
   * @param dependent       Names of the dependent services
   * @param isSync          A boolean flag to indicate whether write should be
   *                        carried on in sync or async mode.
   * @exception ClusterException if un-recoverable error occurs
   */
  protected synchronized void removeServiceDepCluster(String serviceName,
                                                      String[] dependent,
                                                      boolean isSync)
    throws ClusterException
  {
    m_activeNodes = GetActiveNodes.create();
    // Like create, this targets whatever nodes are active at the time of the call.
    removeServiceDepOnNodes(serviceName, dependent, m_activeNodes.getInternalNodeList(), isSync);
  }

  /**
   * Schedules the command to delete service dependency from the given list of nodes.
   * @param serviceName  - Name of the service for which the dependency is to be deleted.
   * @param dependent    - Names of the dependent services.
   * @param localNodes   - List of cluster nodes on which the service dependencies need to be deleted.
   * @param isSync       - A boolean flag to indicate whether write should be
   *                       carried on in sync or async mode.
   * @exception ClusterException if un-recoverable error occurs
   */
  protected synchronized void removeServiceDepOnNodes(String serviceName,
                                                      String[] dependent,
                                                      String[] localNodes,
                                                      boolean isSync)
      throws ClusterException
  {
     RemoveServiceDepCommand[] cmds = new RemoveServiceDepCommand[localNodes.length];

      for (int i=0; i < localNodes.length; i++)
      {
        CommandFactory factory = new CommandFactory();
        RemoveServiceDepCommand removeDep = new RemoveServiceDepCommand(serviceName,dependent,localNodes[i]);
        cmds[i] = (RemoveServiceDepCommand)factory.CreateCommand(removeDep,0);
      }

      m_clusterConfig.submit(cmds,isSync);
  }

  /**
   * Release the ClusterConfig reference that this object has.
   */
  protected void destroy()
  {
    // Not synchronized, unlike the operations; it releases the reference taken in the constructor.
    m_clusterConfig.destroy();
  }
}
