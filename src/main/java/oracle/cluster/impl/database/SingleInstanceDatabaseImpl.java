/*
 * Manages a single-instance database registered as a cluster resource: it reads and changes the
 * nodes the database may run on, starts it on a chosen node, and relocates it. Node placement
 * depends on the SIDBType. A FIXED database keeps its nodes as a space-separated HOSTING_MEMBERS
 * attribute. An ADMIN database keeps them as the configured servers of the server group named by
 * SERVER_POOLS. getNodes and setNodes refuse every other type. Start and relocate calls go to the
 * base class's CRS resource, and CRS and node errors are rethrown as DatabaseException or
 * RelocateException.
 */
package oracle.cluster.impl.database;

import java.util.ArrayList;
import java.util.List;

import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.crs.CRSException;
import oracle.cluster.crs.NoVersionAvailableException;
import oracle.cluster.crs.RelocateException;
import oracle.cluster.database.DatabaseException;
import oracle.cluster.database.SIDBType;
import oracle.cluster.database.SingleInstanceDatabase;
import oracle.cluster.database.StartOptions;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceLiterals;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.impl.server.ServerFactoryImpl;
import oracle.cluster.impl.util.Utils;
import oracle.cluster.resources.PrCcMsgID;
import oracle.cluster.resources.PrCdMsgID;
import oracle.cluster.server.Node;
import oracle.cluster.server.Server;
import oracle.cluster.server.ServerException;
import oracle.cluster.server.ServerFactory;
import oracle.cluster.server.ServerGroup;
import oracle.cluster.server.ServerGroupException;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.NotExistsException;
import oracle.cluster.util.NotRunningException;
import oracle.cluster.util.StartInProgressException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.nodeapps.NodeException;
import oracle.ops.mgmt.trace.Trace;

public class SingleInstanceDatabaseImpl extends DatabaseImpl implements
        SingleInstanceDatabase {
    SingleInstanceDatabaseImpl(ResourceAttribute nameAttr)
            throws DatabaseException {
        // Uses a freshly constructed default Version for callers that do not supply one.
        this(nameAttr, new Version());
    }

    /**
     * Construct from a database name attribute
     * 
     * @param nameAttr
     *            The database name attribute
     */
    SingleInstanceDatabaseImpl(ResourceAttribute nameAttr, Version version)
            throws DatabaseException {
        super(nameAttr, version);
    }

    public ServerGroup getServerGroup() throws NotExistsException,
            ServerGroupException {
        return super.internalServerGroup();
    }

    /**
     * @see oracle.cluster.database.SingleInstanceDatabase#getNode()
     */
    public Node getNode() throws DatabaseException {
        // The node is the first entry from getNodes. For FIXED that is the first name in
        // HOSTING_MEMBERS, and for ADMIN it is the first configured server of the pool. getNodes
        // throws for any other type, so this does too.
        List<Node> nodes = getNodes();
        if (nodes.isEmpty()) {
            // An empty node list is reported as GET_SIDB_HOST_FAILED rather than returning null.
            throw new DatabaseException(PrCdMsgID.GET_SIDB_HOST_FAILED,
                    getUserAssignedName());
        }
        return nodes.get(0);
    }

    /**
     * @see oracle.cluster.database.SingleInstanceDatabase#start(oracle.cluster.server.Node)
     */
    public void start(Node node) throws AlreadyRunningException,
            DatabaseException {
        try {
            m_crsResource.start(node);
        } catch (CRSException | NodeException e) {
            Trace.out("failed to start database on the specified node");
            throw new DatabaseException(e);
        }
    }

    public void start(Node node, boolean checkWarning)
            throws AlreadyRunningException, DatabaseException,
            StartInProgressException {
        try {
            m_crsResource.start(node, checkWarning);
        } catch (CRSException | NodeException e) {
            Trace.out("failed to start database on the specified node");
            throw new DatabaseException(e);
        }
    }

    public void start(Node node, List<StartOptions> startupOptions)
            throws AlreadyRunningException, DatabaseException {
        try {
            // Runs with checkWarning false. A StartInProgressException is only traced and
            // swallowed, so the caller sees a normal return.
            start(node, startupOptions, false);
        } catch (StartInProgressException e) {
            Trace.out(e.getMessage());
        }
    }

    @Override
    public void start(Node node, List<StartOptions> startupOptions,
            boolean checkWarning) throws AlreadyRunningException,
            DatabaseException, StartInProgressException {
        // Null or empty options are rejected before the CRS resource is contacted.
        if (startupOptions == null || startupOptions.size() == 0) {
            throw new DatabaseException(PrCcMsgID.INVALID_PARAM_VALUE,
                    "startupOptions");
        }
        try {
            ResourceAttribute options[] = new ResourceAttribute[1];
            StartOptions[] soarr = startupOptions
                    .toArray(new StartOptions[startupOptions.size()]);
            // The options are joined with single spaces by Utils.getEnumString into one
            // USR_ORA_OPEN_MODE attribute. That attribute is passed only to this start call rather
            // than stored on the resource.
            options[0] = CRSFactoryImpl.getInstance().create(
                    ResourceType.Database.USR_ORA_OPEN_MODE.name(),
                    Utils.getEnumString(soarr, " "));
            m_crsResource.start(node, options, checkWarning);
        } catch (CRSException | NodeException e) {
            Trace.out("failed to start database on the specified node");
            throw new DatabaseException(e);
        }

    }

    @Override
    public void setNodes(List<Node> nodeList) throws DatabaseException {
        try {
            SIDBType type = getSIDBType();
            // Only ADMIN and FIXED databases have a node list that can be set. Other types fail
            // here before anything is changed.
            if (type != SIDBType.ADMIN && type != SIDBType.FIXED) {
                throw new DatabaseException(
                        PrCdMsgID.SIDB_GET_NODE_INVALID_TYPE,
                        getUserAssignedName());
            }
            // Must run before nodeList.size() is used below, so that a null list gives
            // INVALID_PARAM_VALUE and not a NullPointerException.
            assertNodeList(nodeList);
            // Checking node for SE EDdition
            boolean isColdFailover = nodeList.size() > 1;
            // More than one node means cold failover. It is allowed only when isSEedition reports
            // true for this home and version, otherwise DB_MODIFY_SE_ERROR is thrown.
            if (isColdFailover
                    && !DatabaseImpl.isSEedition(getOracleHome(), version())) {
                throw new DatabaseException(PrCdMsgID.DB_MODIFY_SE_ERROR,
                        getUserAssignedName());
            }
            // Collects the attributes written by the single update at the end. For ADMIN the
            // server group is changed directly below, so this list then holds only the
            // failure-policy attributes.
            List<ResourceAttribute> ral = new ArrayList<ResourceAttribute>();
            if (type == SIDBType.ADMIN) {
                // Set Pool Attributes
                ServerGroup sg = getServerGroup();
                Server[] servers = new Server[nodeList.size()];
                int idx = 0;
                for (Node nd : nodeList) {
                    Trace.out("Adding node %s to serverlist", nd.getName());
                    servers[idx++] = ServerFactoryImpl.getInstance()
                            .createServer(nd);
                }
                // The pool is given no upper limit (-1) and a minimum of 0, and its servers become
                // exactly the nodes passed in.
                sg.setMaxSize(-1);
                sg.setMinSize(0);
                sg.setServers(servers);
            } else if (type == SIDBType.FIXED) {
                // Set Nodes attribute
                String spaceSepList = DatabaseFactoryImpl
                        .getNodeListString(nodeList);
                // For FIXED, the existing HOSTING_MEMBERS attribute is fetched and its value
                // replaced. getNodes later splits that value on single spaces.
                ResourceAttribute attr = m_crsResource
                        .getAttribute(ResourceType.ClusterVIP.HOSTING_MEMBERS
                                .name());
                attr.setValue(spaceSepList);
                Trace.out("Setting HOSTING_MEMBERS = " + spaceSepList);
                ral.add(attr);
            }
            // With cold failover the policy is fixed at a threshold of 4 failures within an
            // interval of 3600 and the RACONE restart-attempts literal. With one node, each
            // attribute is set to the string its enum constant's toString gives.
            if (isColdFailover) {
                Trace.out(
                        "Setting FAILURE_THRESHOLD=%d,FAILURE_INTERVAL=%d,RESTART_ATTEMPTS=%s",
                        4, 3600,
                        ResourceLiterals.RESTART_ATTEMPTS_RACONE.toString());
                ral.add(new ResourceAttribute(
                        ResourceType.Database.FAILURE_THRESHOLD.name(), String
                                .valueOf(4)));
                ral.add(new ResourceAttribute(
                        ResourceType.Database.FAILURE_INTERVAL.name(), String
                                .valueOf(3600)));
                ral.add(new ResourceAttribute(
                        ResourceType.Database.RESTART_ATTEMPTS.name(),
                        ResourceLiterals.RESTART_ATTEMPTS_RACONE.toString()));
            } else {
                Trace.out(
                        "Setting FAILURE_THRESHOLD=%s,FAILURE_INTERVAL=%s,RESTART_ATTEMPTS=%s",
                        ResourceType.Database.FAILURE_THRESHOLD.toString(),
                        ResourceType.Database.FAILURE_INTERVAL.toString(),
                        ResourceType.Database.RESTART_ATTEMPTS.toString());
                ral.add(new ResourceAttribute(
                        ResourceType.Database.FAILURE_THRESHOLD.name(),
                        ResourceType.Database.FAILURE_THRESHOLD.toString()));
                ral.add(new ResourceAttribute(
                        ResourceType.Database.FAILURE_INTERVAL.name(),
                        ResourceType.Database.FAILURE_INTERVAL.toString()));
                ral.add(new ResourceAttribute(
                        ResourceType.Database.RESTART_ATTEMPTS.name(),
                        ResourceType.Database.RESTART_ATTEMPTS.toString()));
            }
            // update event
            m_crsResource.update(ral);
        } catch (SoftwareModuleException | NodeException | ServerException
                | NotExistsException | CRSException
                | NoVersionAvailableException | AlreadyExistsException e) {
            Trace.out("Exception " + e.getClass().getSimpleName());
            // Every checked failure, including ones raised while changing the server group, is
            // reported as GET_SIDB_HOST_FAILED with the cause attached.
            throw new DatabaseException(PrCdMsgID.GET_SIDB_HOST_FAILED, e,
                    new Object[] { getUserAssignedName() });
        }
    }

    /**
     * @return the nodes
     */
    @Override
    public List<Node> getNodes() throws DatabaseException {
        try {
            SIDBType type = getSIDBType();
            // Same type check as setNodes, so getNode fails the same way for unsupported types.
            if (type != SIDBType.ADMIN && type != SIDBType.FIXED) {
                throw new DatabaseException(
                        PrCdMsgID.SIDB_GET_NODE_INVALID_TYPE,
                        getUserAssignedName());
            }
            List<Node> nodeList = new ArrayList<Node>();

            ServerFactory sf = ServerFactory.getInstance();
            if (type == SIDBType.FIXED) {
                String hostingMembers = m_crsResource.getAttribute(
                        ResourceType.ClusterVIP.HOSTING_MEMBERS.name())
                        .getValue();
                // A value with no space is treated as one node name. Otherwise it is split on
                // single spaces, so "n1 n2" yields two nodes in that order.
                if (hostingMembers.indexOf(" ") == -1) {
                    nodeList.add(sf.getNode(hostingMembers));
                } else {
                    String[] nodeArr = hostingMembers.split(" ");
                    for (String ni : nodeArr) {
                        nodeList.add(sf.getNode(ni));
                    }
                }
            } else {
                // For ADMIN, the SERVER_POOLS value is used as the server-group name, and each
                // configured server of that group contributes its node.
                String sgName = m_crsResource.getAttribute(
                        ResourceType.Database.SERVER_POOLS.name()).getValue();
                List<Server> nodes = sf.getServerGroup(sgName)
                        .configuredServers();
                Trace.out("Size of nodes" + nodes.size());
                for (Server n : nodes) {
                    nodeList.add(n.node());
                }
            }
            return nodeList;
        } catch (CRSException | ServerException | NodeException
                | NotExistsException e) {
            throw new DatabaseException(PrCdMsgID.GET_SIDB_HOST_FAILED, e,
                    new Object[] { getUserAssignedName() });

        }
    }

    @Override
    public void relocateTo(Node tgtNode) throws NotRunningException,
            RelocateException {
        try {
            // Relocation goes through the relocatable object CRSFactoryImpl returns for this
            // database's name attribute. A missing resource or a CRS error becomes
            // RelocateException.
            CRSFactoryImpl
                    .getInstance()
                    .getRelocatable(m_nameAttr)
                    .relocateTo(tgtNode);
        } catch (NotExistsException | CRSException e) {
            throw new RelocateException(e);
        }
    }

    /**
     * Rejects a null or empty node list with INVALID_PARAM_VALUE naming the parameter.
     */
    private void assertNodeList(List<Node> nodeList) throws DatabaseException {
        if (nodeList == null || nodeList.isEmpty()) {
            throw new DatabaseException(PrCcMsgID.INVALID_PARAM_VALUE,
                    "nodeList");
        }
    }
}
