package oracle.cluster.vm;

import java.util.HashMap;
import java.util.List;

import oracle.cluster.common.SoftwareModule;
import oracle.cluster.crs.CRSResource;
import oracle.cluster.crs.RelocateException;
import oracle.cluster.server.Node;
import oracle.cluster.server.ServerCategory;
import oracle.cluster.server.ServerPool;
import oracle.cluster.util.AlreadyDisabledException;
import oracle.cluster.util.AlreadyEnabledException;
import oracle.cluster.util.AlreadyNotPresentException;
import oracle.cluster.util.AlreadyPresentException;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.AlreadyStoppedException;
import oracle.cluster.util.NotConfiguredException;
import oracle.cluster.util.NotExistsException;
import oracle.cluster.util.NotRunningException;

/**
 * The VM interface represents VM installation at the level of cluster.
 * This interface provides method to create, modify, remove, enable, disable and get the current
 * status of VM.
 */
public interface VM extends SoftwareModule {
    /**
     * Returns an <code>CRSResource</code> associated with this VM installation.
     * @return An instance of <code>CRSResource</code> associated with VM installation.
     * @throws NotExistsException thrown if VM doesn't exist or it has not been initialized.
     * @throws VMException thrown It failed for some reason.
     */
    public CRSResource crsResource() throws NotExistsException, VMException;

    /**
     * List of warnings which could have added during creation time of VM
     * @return List of VMWarningException instance
     */
    public List<VMWarningException> getWarnings();

    /**
     * Checks if there are any warning exists
     * @return boolean value true if non-fatal errors(warnings) exists otherwise false.
     */
    public boolean isWarningExists();

    /**
     * Get the name of resource representing the VM in an Oracle
     * Clusterware-aware cluster.
     * @return The name of the VM.
     */
    public String getName();

    /**
     * Return list of VMs which this resource represents. i.e. VM names.
     * @return The VM full path names for which the resource represents.
     * @throws VMException Thrown for any failure.
     */
    public String[] getVM() throws VMException;

    /**
     * Get stop timeout value on VM resource.
     * @return stop timeout value on VM resource
     * @throws VMException Thrown for any failure.
     */
    public abstract int getStopTimeout() throws VMException;

    /**
     * Get VM check interval value on VM resource.
     * @return VM check interval value on VM resource
     * @throws VMException Thrown for any failure.
     */
    public abstract int getCheckInterval() throws VMException;

    /**
     * Set VM stop timeout value on VM resource.
     * @param stopTimeout stop timeout value on VM resource
     * @throws VMException Thrown for any failure.
     */
    public abstract void setStopTimeout(int stopTimeout) throws VMException;

    /**
     * Set VM check interval value on VM resource.
     * @param checkInterval check interval value on VM resource
     * @throws VMException Thrown for any failure.
     */
    public abstract void setCheckInterval(int checkInterval) throws VMException;

    /**
     * Enable all the VMs on this VM resource.
     * @throws AlreadyEnabledException thrown if all the VM resources are already enabled.
     * @throws VMException Thrown for any other failures.
     */
    public void enable() throws VMException, AlreadyEnabledException;

    /**
     * Disable all the VMs on this VM resource.
     * @throws AlreadyDisabledException thrown if all the VM resources are already
     *           disabled.
     * @throws VMException Thrown for any other failures.
     */
    public void disable() throws VMException, AlreadyDisabledException;

    /**
     * Enable a VM on a node in the cluster.
     * @param node The node on which all the VM resources would be enabled.
     * @throws AlreadyEnabledException thrown if all the VM resources are already enabled.
     * @throws VMException Thrown for any other failures.
     */
    public void enable(Node node) throws VMException, AlreadyEnabledException;

    /**
     * Enable a particular VM on all the nodes.
     * @param vmName The VM name which needs to be enabled.
     * @throws AlreadyEnabledException thrown if all the VM resources are already enabled.
     * @throws VMException Thrown for any other failures.
     */
    public void enable(String vmName) throws VMException, AlreadyEnabledException;

    /**
     * Disable a VM on a node in the cluster.
     * @param node The node on which all the VM resources would be disabled.
     * @throws AlreadyDisabledException thrown if all the VM resources are already
     *         disabled.
     * @throws VMException Thrown for any other failures.
     */
    public void disable(Node node) throws VMException, AlreadyDisabledException;

    /**
     * Disable a particular VM on all the nodes.
     * @param vmName The VM name which needs to be disabled.
     * @throws AlreadyDisabledException thrown if all the VM resources are already
     *           disabled.
     * @throws VMException Thrown for any other failures.
     */
    public void disable(String vmName) throws VMException, AlreadyDisabledException;

    /**
     * Removes VM resource from cluster configuration. If resource is running and
     * force flag is true, then it stops and removes the resource from cluster
     * configuration. If resource is running and force flag is false, then it
     * throws AlreadyRunningException.
     * @param force Specify false to stop if resource is running. If resource is
     *          running and force is true, then it stops the resource and removes
     *          it from cluster configuration. It also removes VM resource from
     *          all the nodes.
     * @throws VMException Thrown for any failure.
     * @throws AlreadyRunningException if resource is running on any node and
     *           force flag f alse.
     */
    public void remove(boolean force) throws VMException, AlreadyRunningException;

    /**
     * Modify all the VMs resource in the cluster or attributes on the subset of nodes,
     * on which the VMs needs to be managed by the cluster.
     * @param vmArgs VMArgs which contains list of VMs which needs to be added or removed.
     * @throws AlreadyPresentException thrown if any of changes is already in effect.
     * @throws AlreadyNotPresentException thrown is some listed element is not currently in
     *           the list of VMs.
     * @throws VMWarningException Thrown if some fatal errors is encountered during
     *           modification VMs and is ignoreError flag is true
     * @throws VMException thrown for any other failures.
     */
    public void modify(VMArgs vmArgs)
        throws VMException, VMWarningException, AlreadyPresentException, AlreadyNotPresentException;

    /**
     * Adds more VMs to all the nodes in the cluster.
     * @param vmNames List of VM names which needs to be added and managed by the cluster.
     * @throws AlreadyPresentException thrown is the listed element is already in
     *           the list of VMs.
     * @throws VMException thrown for any other failures.
     */
    public void addVM(List<String> vmNames) throws VMException, AlreadyPresentException;

    /**
     * Removes existing VMs from all the nodes in the cluster.
     * @param vmNames List of VM names which needs to be removed from information
     *          currently managed by the cluster.
     * @throws AlreadyNotPresentException thrown is some listed elements is not currently
     *           in the list of VMs.
     * @throws VMException thrown for any other failures.
     */
    public void removeVM(List<String> vmNames) throws VMException, AlreadyNotPresentException;

    /**
     * Returns the server pool associated with the VM. If a Server Pool is
     * associated with the VM, it returns that othwerwise throws
     * NotConfiguredException.
     * @return Instance of ServerPool if it is associated with VM.
     * @throws VMException thrown for all failures.
     */
    public ServerPool getServerPool() throws VMException, NotExistsException, NotConfiguredException;

    /**
     * Returns the server category associated with the VM. If a Server Category is
     * associated with the VM, it returns that othwerwise throws
     * NotConfiguredException.
     * @return Instance of ServerCategory if it is associated with VM.
     * @throws VMException thrown for all failures.
     */
    public ServerCategory getServerCategory() throws VMException, NotExistsException,
        NotConfiguredException;

    /**
     * Gets an array of the <code>ServerPool</code> or
     * <code>ServerCategory</code> name to which this <code>VM<code> is
     * registered or exposed.
     * <p>
     * The value returned by this method has the type of either
     * SERVER_POOLS_ENUM or SERVER_CATEGORIES_ENUM depending on the registration
     * type of the VMs (REG_TYPE enum value). This method throws
     * NotConfiguredException if the registration type (REG_TYPE enum value) of
     * the VM resource not either SERVER_POOLS_ENUM or SERVER_CATEGORIES_ENUM.
     * @return An array of nodes.
     * @throws VMException thrown for all failures.
     */
    public String[] getNodes() throws VMException, NotExistsException, NotConfiguredException;

    /**
     * Sets the <code>ServerPool</code> to which the VM should be exposed as. Specify
     * null to restore the default to <code>ServerPool</code>.
     * <p>
     * The value set by this method has the type of NODES_ENUM while reading it
     * through VM configuration. If a ServerPool with the specified name is
     * already registered, then it will be used as the dependency for VM. The
     * VM will be registered to the ServerPool hosts.
     * @param serverPool Name of the ServerPool to which VM should be exposed.
     * @throws VMException Thrown for any failure.
     */
    public void setServerPool(ServerPool serverPool)  throws VMException;

    /**
     * Sets the <code>ServerCategory</code> to which the VM should be exposed
     * as. Specify null to restore the default to the <code>ServerCategory</code>.
     * <p>
     * The value set by this method has the type of NODES_ENUM while reading
     * it through VM configuration. If a ServerCategory with the specified name
     * is already registered, then it will be used as the dependency for VM. The
     * VM will be registered to the ServerCategory hosts.
     * @param serverCategory Name of the <code>ServerCategory</code> to which VM
     *          should be exposed.
     * @throws VMException Thrown when the input parameter was invalid.
     */
    public void setServerCategory(ServerCategory serverCategory) throws VMException;

    /**
     * Sets the name of the <code>ServerPool</code> to which the VM should be exposed as. 
     * Specify null to restore the default to <code>ServerPool</code>.
     * This method is just a convenience method for setServerPool(ServerPool serverPool).
     * It sets the serverPool for the VM using the name parameter. 
     * Name must identify the name of a serverPool already registered with Cluster.
     * If the name is not of a registered serverPool, then an exception is thrown.
     * @param name Name of the <code>ServerPool</code> to which VM should be exposed.
     * @exception VMException Thrown when the input name parameter was invalid or the 
     * serverPool is not already registered with the cluster.
     */
    public void setServerPool(String name) throws VMException;

    /**
     * Sets the name of the <code>ServerCategory</code> to which the VM should be
     * exposed as. Specify null to restore the default to the
     * <code>ServerCategory</code>. This method is just a convenience method for
     * setServerCategory(ServerCategory serverCategory). It sets the
     * serverCategory for the VM using the name parameter. Name must identify
     * the name of a serverCategory already registered with Cluster. If the name
     * is not of a registered serverCategory, then an exception is thrown.
     * @param serverCategory Name of the <code>ServerCategory</code> to which VM
     *        should be exposed.
     * @throws VMException Thrown when the input name parameter was invalid or the
     *           serverCategory is not already registered with the cluster.
     */
    public void setServerCategory(String serverCategory) throws VMException;

    /**
     * Sets the <code>ServerPool</code> or <code>ServerCategory</code> to
     * which the VM should be exposed as. Specify an empty list to restore the
     * default to ServerPool. This method just a convenience method.
     * <p>
     * The value set by this method has the type of SERVER_POOLS_ENUM or
     * SERVER_CATEGORIES_ENUM. The registration type is decided based on the
     * first value passed in the list. If the first value is a
     * <code>ServerCategory</code> then it treats all the remaining values as
     * <code>ServerCategory</code> or else it treats it as ServerPool. The
     * dependency for VM is set to ServerPool or ServerCategory by specifying
     * a list of ServerPoolid or ServerCategory ids.
     * @param values List of ServerPool or ServerCategory name, which needs to
     *          be registered.
     * @throws VMException Thrown for any failure.
     */
    public void setNodes(List<String> values) throws VMException;

    /**
     * This method is used to relocate a VM from one node to another. It
     * validates whether given VMName belongs to VM managed by this cluster or
     * not and if the given Node belongs to the list of supported nodes for the
     * VM resource, else it throws an exception. If VM is running on some other
     * node, it runs the "crsctl relocate res <resname> -n src_node -s dest_node"
     * command to relocate the VM.
     * @param vmName Name of the VM, which needs to be relocated.
     * @param destNode The destination Node to which the VM will be relocated.
     * @throws NotRunningException When the VM is not running on any node, which belongs to
     *           cluster.
     * @throws VMException Thrown if specified node is not in the list of nodes used by VM
     *           or DestNode is not part of cluster.
     * @throws RelocateException When the VM relocation fails for some reason.
     */
    public void relocate(String vmName, Node destNode) throws VMException, NotRunningException,
        RelocateException;

    /**
     * This method is used to relocate a VM from one node to another. If
     * VM is running on some node on the srcNode, it moves it to other
     * node in the same server pool and on the same host as specified
     * by target node. If no list of nodes is passed, it moves to some
     * other node which is viable.
     * @param srcNode The node on which the VMs should be relocated.
     * @param destNode The destination to which the VMs needs to be relocated.
     * @throws NotRunningException thrown if none of the VMs are running on source node.
     * @throws RelocateException If Oracle Clusterware fails to relocate the instance onto
     *           specified server.
     * @throws VMException thrown for any other failure.
     */
    public void relocate(Node srcNode, Node destNode) throws NotRunningException,
        RelocateException, VMException;

    /**
     * This method is used to relocate a VM from one node to another. It
     * validates whether given VM belongs to VM managed by this cluster
     * or not, else it throws an exception. It relocates the given VM to
     * any node in the same ServerPool. If currently VM is not running,
     * an exception is thrown.
     * <p>
     * Note: This method should not be called on administrator-managed VM.
     * It supports only policy-managed VMs.
     * @param vmName Name of the VM, which needs to be relocated.
     * @throws VMException Thrown if specified VM is administrator-managed.
     * @throws NotRunningException When the VM is not running on any node, which belongs to
     *           cluster.
     * @throws RelocateException When the VM relocation fails for some reason.
     */
    public void relocate(String vmName) throws VMException, RelocateException, NotRunningException;

    /**
     * This method is used to relocate a VM from one node to another. It
     * validates whether given VM belongs to VM managed by this cluster
     * or not and if the given destination Node belongs to the list of
     * supported nodes for the VM, else it throws an exception. If VM is
     * running, it runs the "crsctl relocate res <resname> -n
     * src_node -s dest_node" command to relocate the VM.
     * <p>
     * Note: This method should not be called on administrator-managed VM.
     * It supports only policy-managed VMs.
     * @param destNode The destination to which the VM needs to be relocated.
     * @throws RelocateException If Oracle Clusterware fails to relocate the VM onto
     *           specified server.
     * @throws VMException Thrown if specified node is not in the list of nodes used
     *           by VM or specified VM is administrator-managed.
     * @throws NotRunningException If the VM is not currently running and there is no
     *           other destination node specified.
     */
    public void relocate(Node destNode) throws RelocateException, NotRunningException, VMException;

    /**
     * This method is used to start the VM on the specified node. No
     * validation is done to check if the given node belongs to the list of
     * nodes defined by the ServerPool for VM resource configuration.
     * @param vmName Name of the VM, which needs to be started.
     * @param node Node on which the VM has to be started.
     * @throws VMException Thrown for any failure.
     * @throws AlreadyRunningException Thrown if resource is already running on destination
     *           node.
     */
    public void start(String vmName, Node node) throws VMException, AlreadyRunningException;

    /**
     * This method is used to start the VM on the node specified by Oracle
     * Clusterware. No validation is done to check if the given VM belongs
     * to VM resource registered with Oracle Clusterware or not.
     * @param vmName Name of the VM, which needs to be started.
     * @throws VMException Thrown for any failure.
     * @throws AlreadyRunningException Thrown if resource is already running on destination
     *           node.
     */
    public void start(String vmName) throws VMException, AlreadyRunningException;

    /**
     * This method is used to start the VM resource on the given node
     * specified. No validation is done to check if the given node belongs
     * to the list of nodes for VM resource configuration.
     * @param node Node on which the VMresource need to be started.
     * @throws VMException Thrown for any failure.
     * @throws AlreadyRunningException Thrown if resource is already running on destination
     *          node.
     */
    public void start(Node node) throws VMException, AlreadyRunningException;

    /**
     * This method is used to stop the VM resouce on the node specified by Oracle
     * Clusterware. No validation is done to check if the given VM belongs to VM
     * managed by this cluster or not.
     * @param vmName Name of the VM, which needs to be stopped.
     * @throws VMException Thrown for any failure.
     * @throws AlreadyStoppedException Thrown if resource is already stopped.
     */
    public void stop(String vmName) throws VMException, AlreadyStoppedException;

    /**
     * This method is used to stop the VM resouce on the given node
     * specified. No validation is done to check if the given node belongs
     * to the list of supported nodes of VM resource.
     * @param node Node on which the VM need to be stopped.
     * @throws VMException Thrown for any failure.
     * @throws AlreadyStoppedException Thrown if resource is already stopped.
     */
    public void stop(Node node) throws VMException, AlreadyStoppedException;

    /**
     * This method is used to start the VM resource to all the nodes which are
     * there as part of resource configuration.
     * @throws VMException Thrown for any failure.
     * @throws AlreadyRunningException Thrown if resource is already running
     */
    public void start() throws VMException, AlreadyRunningException;

    /**
     * This method is used to stop the VM from all the nodes which are
     * there as part of resource configuration.
     * @throws VMException Thrown for any failure.
     * @throws AlreadyStoppedException Thrown if resource is already stopped.
     */
    public void stop() throws VMException, AlreadyStoppedException;

    /**
     * Specify true if the VM is enabled.
     * @return Boolean value whether VM is enabled or not.
     * @throws VMException thrown It failed for some reason.
     */
    public boolean isEnabledVM(String vmName) throws VMException;

    /**
     * Returns running list of VMs. The key of hashmap is VM name and value is running status.
     * @return hashmap with VM name and its running status.
     * @throws VMException thrown It failed for some reason.
     */
    public HashMap<VMDetail, String> getStatus() throws VMException;

    /**
     * Disable a list of VMs.
     * @param vmNames List of the VM names which needs to be disabled.
     * @throws AlreadyDisabledException thrown if all the VMs are already disabled.
     * @throws VMException Thrown for any other failures.
     */
    public void disableVMs(List<String> vmNames) throws VMException, AlreadyDisabledException;

    /**
     * Enable a list of VMs.
     * @param vmNames List of the VMs which needs to be Enabled.
     * @throws AlreadyEnabledException thrown if all the VMs are already enabled.
     * @throws VMException Thrown for any other failures.
     */
    public void enableVMs(List<String> vmNames) throws VMException, AlreadyEnabledException;

    /**
     * Enable a VM on a list of nodes in the cluster.
     * @param nodes List of node names on which all the VMs would be enabled.
     * @throws AlreadyEnabledException thrown if all the VMs are already enabled.
     * @throws VMException Thrown for any other failures.
     */
    public void enable(List<Node> nodes) throws VMException, AlreadyEnabledException;

    /**
     * Disable the VMs registered with VM on a list of nodesQ in the cluster.
     * @param nodes List of node names on which all the VMs would be disabled.
     * @throws AlreadyDisabledException thrown if all the VMs are already disabled.
     * @throws VMException Thrown for any other failures.
     */
    public void disable(List<Node> nodes) throws VMException, AlreadyDisabledException;

    /**
     * Returns list of invalid VMs in the cluster.
     * @return List of invalid VM names as string.
     * @throws VMException Thrown for any other failures.
     */
    public String[] getInvalidVMs() throws VMException;

    /**
     * Returns list of disabled VMs in the cluster.
     * @return List of disabled VM names as string.
     * @throws VMException Thrown for any other failures.
     */
    public String[] getDisabledVMs() throws VMException;

    /**
     * Returns List of VMDetail object properties.
     * @return List of VMDetail object properties.
     * @throws VMException Thrown for any other failures.
     */
    public List<VMDetail> getVMDetail() throws VMException;

    /**
     * Returns VMDetail object properties.
     * @param vmName VM name for which VMDetail properties needs to fetch.
     * @return VMDetail object properties.
     * @throws VMException Thrown for any other failures.
     */
    public VMDetail getVMDetail(String vmName) throws VMException;

}
