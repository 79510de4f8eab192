/*
 * Wraps one CRS server category: creating it, updating it, and listing the servers that belong to
 * a category. create and update both start from the default attribute set of
 * ResourceType.ServerCategory, fill in this entity's name, and pass the list with a filter
 * expression to CRSEntity's register or update. serversByCategory goes through CRSNative and
 * ServerFactory instead, turning each returned server name into a node and then a Server.
 */
package oracle.cluster.impl.crs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.cluster.crs.CRSException;
import oracle.cluster.impl.crs.cops.CRSCompositeOperationException;
import oracle.cluster.impl.crs.cops.CRSNative;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.server.Node;
import oracle.cluster.server.Server;
import oracle.cluster.server.ServerCategory;
import oracle.cluster.server.ServerException;
import oracle.cluster.server.ServerFactory;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.nodeapps.NodeException;
import oracle.ops.mgmt.trace.Trace;

public class CRSServerCategoryEntity extends CRSEntity implements ServerCategory {
    /*package*/ CRSServerCategoryEntity(String name)
        throws CRSException {
        super(CRSEntity.Type.ServerCategory, name);
    }

    /**
     * NAME is set to this entity's name and ACTIVE_CSS_ROLE to activecssrole; every other
     * attribute keeps its default. The registration runs with the flag false, and the same entity
     * is returned.
     */
    CRSServerCategoryEntity create(String activecssrole, Filter expression)
        throws AlreadyExistsException,
               CRSException {
        // fill in the attributes with defaults
        List<ResourceAttribute> attrList =
            ResourceType.getAttributes(ResourceType.ServerCategory.class);
        for (ResourceAttribute attr : attrList) {
            if (attr.getName().equalsIgnoreCase(ResourceType.ServerCategory.NAME.name()))
                attr.setValue(entityName());

            if (attr.getName().equalsIgnoreCase(ResourceType.ServerCategory.ACTIVE_CSS_ROLE.name()))
                attr.setValue(activecssrole);
        }
        register(attrList,
                 expression,
                 false);

        return this;
    }

    /**
     * Sends the whole default attribute set with only NAME filled in, together with the expression
     * and the force flag.
     */
    public void update(Filter expression, boolean force)
        throws CRSException {
        List<ResourceAttribute> attributes =
            ResourceType.getAttributes(ResourceType.ServerCategory.class);
        for (ResourceAttribute attr : attributes) {
            if (attr.getName().equalsIgnoreCase(ResourceType.ServerCategory.NAME.name()))
                attr.setValue(entityName());
        }

        super.update(attributes,
                     expression,
                     force);
    }

    /**
     * Only NAME is requested for each server, and each name is resolved to a node and then to a
     * Server. An empty or null result gives an empty list. An entry without NAME fails with
     * RES_ATTR_NOT_EXISTS. Native, node and server failures are rethrown as CRSException.
     */
    public static List<Server> serversByCategory(String category) throws CRSException, NotExistsException {
        try {
            String [] attrNames = new String[1];
            attrNames[0] = ResourceLiterals.NAME.toString();
            Map<String,Map<String, String>> resMap = CRSNative.getServersByCategory(attrNames, category);
            List<Server> slist = new ArrayList<Server>();
            Trace.out("Size of resMap is ="+(null == resMap ? 0 : resMap.size()));
            Node node = null;
            if ((null != resMap) && (resMap.size() > 0)) {
                ServerFactory sf = ServerFactory.getInstance();
                // Each resMap entry is one server, keyed by an id and holding attributes by name;
                // only NAME is acted on.
                for (String riID : resMap.keySet()) {
                    Map<String, String> attrMap = resMap.get(riID);
                    Trace.out("Size of attrMap is "+attrMap.size());
                    String nodeName = null;
                    for (String attrID : attrMap.keySet()) {
                        Trace.out("<name,value>=" +attrID +" "+attrMap.get(attrID));
                        if (attrID.equals(ResourceLiterals.NAME.toString())) {
                            nodeName = attrMap.get(attrID);
                            node = sf.getNode(nodeName);
                            slist.add(sf.getServer(node));
                        }
                    }
                    // The check is made per entry, so one entry without NAME fails the whole call
                    // even after earlier servers were resolved.
                    if (null == nodeName) {
                        throw new CRSException(PrCrMsgID.RES_ATTR_NOT_EXISTS, ResourceLiterals.NAME.toString());
                    }
                }
            }
            return slist;
        } catch (CRSCompositeOperationException e) {
            throw new CRSException(e);
        } catch (NodeException e) {
            throw new CRSException(e);
        } catch (ServerException e) {
            throw new CRSException(e);
        }
    }
}
