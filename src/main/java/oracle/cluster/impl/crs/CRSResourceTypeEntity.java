package oracle.cluster.impl.crs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.crs.CRSException;
import oracle.cluster.crs.CRSTypeNotFoundException;
import oracle.cluster.impl.asm.ASMFactoryImpl;
import oracle.cluster.impl.database.DatabaseFactoryImpl;
import oracle.cluster.impl.gns.GNSFactoryImpl;
import oracle.cluster.impl.nodeapps.NodeAppsFactoryImpl;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.server.Node;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.NotExistsException;
import oracle.cluster.util.UpgradeException;
import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.has.ClusterUtil;
import oracle.ops.mgmt.has.ClusterUtilException;
import oracle.ops.mgmt.has.Util;
import oracle.ops.mgmt.has.UtilException;
import oracle.ops.mgmt.has.VIPNotFoundException;
import oracle.ops.mgmt.nativesystem.SystemFactory;
import oracle.ops.mgmt.nodeapps.NodeException;
import oracle.ops.mgmt.trace.Trace;

/**
 * I am a CRS Entity for <em>Resource Type</em>
 * @see ResourceType
 */
public class CRSResourceTypeEntity extends CRSEntity {
    private static int s_nodeNum = 0;
    private String baseType = null;
    private Set<CRSResourceTypeEntity> childTypes = new HashSet<CRSResourceTypeEntity>();

    /**
     * Create a Entity object to represent the <em>Resource Type</em>
     * specified by the input <strong>typeName</strong>.
     * @param typeName full resource type name whose format is ora.resTypeName.type,
     * e.g. ora.database.type, ora.diskgroup.type
     * @throws CRSException throws if the entity cannot be created.
     */
    CRSResourceTypeEntity(String typeName) throws CRSException {
        super(CRSEntity.Type.ResourceType, typeName);
    }

    /**
     * Update a resource type's <strong>attribute</strong>.
     * @param attr resource type's attribute.
     * @throws CRSTypeNotFoundException throw if the resource type is not yet registered into CRS system.
     * @throws CRSException throw if got unexpected failures from CRS server.
     */
    @Override
    public void update(ResourceAttribute attr) throws CRSTypeNotFoundException, CRSException {
        this.update(new ResourceAttribute[] {attr});
    }

    /**
     * Update resource type's <strong>attributes</strong>.
     * Note: Initial type name <em>cannot</em> be modified even though the type
     * name is specified by input <strong>attributes</strong>.
     * @param attrList resource type's attributes.
     * @throws CRSTypeNotFoundException throw if the resource type is not yet registered into CRS system.
     * @throws CRSException throw if got unexpected failures from CRS server.
     */
    @Override
    public void update(ResourceAttribute... attrList) throws CRSTypeNotFoundException, CRSException {

        // A null or empty list is rejected before anything is sent to CRS.
        if (attrList == null || attrList.length == 0)
            throw new CRSException(PrCrMsgID.INVALID_PARAM_VALUE, "attrList");

        String typeAttrName = ResourceType.LocalResource.NAME.name();

        for (ResourceAttribute ra:attrList) {
            Trace.out("ra %s = %s", ra.getName(), ra.getValue());
            // The type name may not be changed. The match is case-insensitive, and it is checked
            // before registration, so a rename attempt fails with this error even for an
            // unregistered type.
            if (ra.getName().equalsIgnoreCase(typeAttrName)) {
                throw new CRSException(PrCrMsgID.CRS_RTYPE_NAME_UPDATE_FAIL, entityName());
            }
        }

        if (!this.isRegistered())
            throw new CRSTypeNotFoundException(entityName());

        super.update(false, attrList);
    }

    /**
     * Creates the given resource types that are not yet registered,
     * together with their unregistered base types.
     *
     * The types are grouped into levels: the first group holds the types
     * whose base type is not among the types to register, each following
     * group holds the children of the previous one. The groups are
     * registered in that order so a base type is always created before
     * its children.
     *
     * @param resTypeMap map of resource type names to their attribute enum classes
     * @param typeSet set of resource types to be created
     * @param registTypes list of registered types, fetched from CRS if null
     */
    static void createResourceTypes(HashMap<String, Class<? extends Enum>> resTypeMap,
            Set<String> typeSet, List<String> registTypes) throws CRSException, UpgradeException {
        Trace.out("Types to register: " + typeSet);
        List<CRSEntity> entList = new ArrayList<CRSEntity>();

        if (registTypes == null)
            registTypes = getRegisteredTypes(Type.ResourceType);

        for (String type : typeSet) {
            // A type already registered, or pulled in as a base by an earlier type in this loop,
            // is skipped, because getBaseTypes adds every type it collects to registTypes.
            if (!registTypes.contains(type)) {
                Trace.out("Calling getCRSEntities for: " + type);
                entList.addAll(getCRSEntities(resTypeMap, type, registTypes));
            }
            Trace.out("Types % already registered: " + type);
        }

        Trace.out("Entities: " + entList);

        // Entities whose base type is not in the list
        Set<CRSEntity> set = generateSortedGroups(entList);
        Trace.out("Entities sorted: " + set);

        // Set of entities and children levels
        List<LinkedList<CRSEntity>> groups = new ArrayList<LinkedList<CRSEntity>>();

        // Set of list of entities with appropriate number of levels
        getEntityGroups(set, groups);

        CRSFactoryImpl cf = CRSFactoryImpl.getInstance();

        Trace.out("Entities to register: " + groups);
        for (List<CRSEntity> group : groups) {
            Trace.out("Registering group:" + group);
            // Groups are registered in level order, so each type's base is registered by an
            // earlier group or was already registered.
            cf.createEntities(group, false);
        }
    }

    static void createResourceType(HashMap<String, Class<? extends Enum>> resTypeMap,
            String typeName, List<String> registTypes) throws CRSException, UpgradeException {
        Set<String> typeSet = new HashSet<String>();
        typeSet.add(typeName);
        createResourceTypes(resTypeMap, typeSet, registTypes);
    }

    /**
     * Creates entity groups from the set.
     * childTypes are initially empty, groups formed when baseType does not exists
     * @param set entities of the current level
     * @param groups set<LinkedList> groups with proper levels
     */
    private static void getEntityGroups(Set<CRSEntity> set,
        List<LinkedList<CRSEntity>> groups) {
        if (!set.isEmpty()) {
            // Each call adds one level: first the given set, then the union of its children, until
            // a level is empty. The number of groups therefore equals the depth of the longest
            // inheritance chain among the types to register.
            groups.add(new LinkedList<CRSEntity>(set));

            HashSet<CRSEntity> group = new HashSet<CRSEntity>();
            for (CRSEntity entity : set) {
                CRSResourceTypeEntity tEntity = (CRSResourceTypeEntity) entity;
                group.addAll(tEntity.childTypes);
            }
            getEntityGroups(group, groups);
        }
    }

    /**
     * Creates the entity list for a type: the type itself and its base
     * types that are not yet registered, each with the attributes to
     * register. Entities without attributes are dropped.
     */
    private static List<CRSEntity> getCRSEntities(
        HashMap<String, Class<? extends Enum>> resTypeMap, String typeName, List<String> registTypes)
            throws CRSException, UpgradeException {
        Trace.out("getCRSEntities for : " + typeName);
        List<CRSEntity> entList = new ArrayList<CRSEntity>();

        // Get set of parents
        getBaseTypes(typeName, resTypeMap, registTypes, entList);

        Iterator<CRSEntity> it = entList.iterator();

        // Create attribute list for these parents
        while (it.hasNext()) {
            CRSEntity entity = it.next();
            List<ResourceAttribute> attrList = getAttrsForType(resTypeMap,
                    entity.entityName(), registTypes);
            // An entity whose attribute list is empty is dropped and never registered. Its
            // children then become roots in generateSortedGroups.
            if (!attrList.isEmpty())
                entity.setAttrListToReg(attrList);
            else
                it.remove();
        }
        Trace.out("Entities: " + entList);
        return entList;
    }

    /**
     * Returns the entities whose base type is not in the list. Every other
     * entity is added to the child set of its base type, so the children
     * can be reached level by level from the returned set.
     */
    private static Set<CRSEntity> generateSortedGroups(List<CRSEntity> entList) {
        Trace.out("UPGCRSEntity: " + entList);
        Set<CRSEntity> set = new HashSet<CRSEntity>();

        // String is the parent, other set is the children of that parent
        Map<String, Set<CRSResourceTypeEntity>> map =
                new HashMap<String, Set<CRSResourceTypeEntity>>();
        for (int i = 0; i < entList.size(); i++) {
            CRSResourceTypeEntity e = (CRSResourceTypeEntity) entList.get(i);
            // This relies on entList listing every base type before its children, which
            // getBaseTypes guarantees by recursing into the base before adding the type itself. A
            // child listed before its parent would land in the root set and be registered in the
            // first group. A child whose base was dropped for having no attributes also becomes a
            // root.
            if (map.containsKey(e.baseType)) {
                if (!e.baseType.equals(e.entityName())) {
                    // parent already exists
                    map.get(e.baseType).add(e);
                    // The map holds a reference to the entity's own childTypes set, so later
                    // children are added straight into this entity's children.
                    map.put(e.entityName(), e.childTypes);
                }
            } else {
                // parent does not exists
                set.add(e);
                map.put(e.entityName(), e.childTypes);
            }
        }

        Trace.out("set: " + set);
        return set;
    }

    /**
     * Method finds all base classes , orders them in the list
     * typeName - type to be checked,
     * resTypeMap - name of all resource types
     * baseList - levels of types to be registered
     * registTypes - list of registed types
     * Each entity should be added only once to this map
     */
    static void getBaseTypes(String typeName, HashMap<String, Class<? extends Enum>> resTypeMap,
            List<String> registTypes, List<CRSEntity> baseList) throws CRSException,
            UpgradeException {
        if (resTypeMap == null)
            resTypeMap = getTypeClasses(Type.ResourceType);

        Class<? extends Enum> resTypeClazz = resTypeMap.get(typeName);

        Map<String, ResourceAttribute> attrList = ResourceType.getAttributesMap(resTypeClazz,
                false);

        // A type without a BASE_TYPE attribute is never added to baseList, and neither are its
        // bases.
        if (attrList.containsKey(ResourceType.LocalResource.BASE_TYPE.name())) {
            String baseType = attrList.get(ResourceType.LocalResource.BASE_TYPE.name()).getValue();
            // Only values ending in "." plus the TYPE literal are followed as further types to
            // register. Any other base value ends the chain.
            if (baseType.endsWith('.' + ResourceLiterals.TYPE.toString()))
                getBaseTypes(baseType, resTypeMap, registTypes, baseList);

            if (!registTypes.contains(typeName)) {
                ResourceAttribute typeAttr = CRSFactoryImpl.getInstance().create(
                        ResourceType.LocalResource.NAME.name(), typeName);
                CRSResourceTypeEntity entity = CRSFactoryImpl.getInstance()
                        .getResourceTypeEntity(typeAttr);
                entity.baseType = baseType;
                baseList.add(entity);
                // The caller's registTypes list is changed here. A type pulled in as a base is
                // treated as registered from now on, so it is added to baseList at most once, even
                // across calls. It also stays marked when getCRSEntities later drops it for having
                // no attributes.
                registTypes.add(typeName);
            }
        }
        Trace.out("typeName: " + typeName);
        Trace.out("baseList: " + baseList);
    }

    /**
     * Returns the attribute list to register for the given type, built
     * from its attribute enum class plus the ASM, disk group and ACL
     * adjustments.
     */
    private static List<ResourceAttribute> getAttrsForType(
        HashMap<String, Class<? extends Enum>> resTypeMap, String typeName,
        List<String> registTypes) throws CRSException, UpgradeException {

        // Get the Map of resource types and their attribute maps,
        List<ResourceAttribute> attrList = new ArrayList<ResourceAttribute>();
        Trace.out("Getting attributes for: " + typeName);

        CRSFactoryImpl.getInstance();

        // Get resource type class corresponding to the input name
        if (resTypeMap == null)
            resTypeMap = getTypeClasses(Type.ResourceType);

        Class<? extends Enum> resTypeClazz = resTypeMap.get(typeName);

        // Generate attribute list based on the resTypeClazz
        attrList = ResourceType.getAttributes(resTypeClazz, false);

        if ((typeName.equals(ResourceLiterals.ASM_LOCAL_TYPE.toString()))
                || typeName.equals(ResourceLiterals.ASM_CLUSTER_TYPE.toString())) {

            Trace.out("Special handling for ora.*_asm.type ....");

            // On a cluster, the ASM attributes change only when a node with number 0 exists.
            // Outside a cluster, the standalone ASM attributes are added instead.
            if (Cluster.isCluster()) {
                // check node 0 exists
                boolean n0Exists = false;

                try {
                    n0Exists = new ClusterUtil().isNodeNum0Exists();
                    Trace.out("n0Exists = " + n0Exists);
                } catch (ClusterUtilException ce) {
                    throw new CRSException(PrCrMsgID.NODE_NUM0_CHECK_FAILED, ce, new Object[] {});
                }

                if (n0Exists)
                    attrList = ResourceType.LocalASM.modifyAttrForAsmWithNode0(attrList);

            } else {
                attrList = ResourceType.LocalASM.addAttrForSHAsm(attrList);
            }
        }

        if (typeName.equals(ResourceType.DiskGroup.NAME.toString())) {
            // The disk group type gets its dependency on ASM set here.
            attrList = ResourceType.DiskGroup.setDepOnASM(attrList);
        }

        // add TYPE_ACL for database, service and listener types when running with HA privilege
        try {
            Util utl = new Util();
            Boolean haPriv = utl.hasHAPrivilege();
            // Database, service and listener types get a root-created TYPE_ACL only when running
            // with HA privilege.
            if (haPriv && (typeName.equals(ResourceType.Database.NAME.toString())
                    || typeName.equals(ResourceType.Service.NAME.toString())
                    || typeName.equals(ResourceType.Listener.NAME.toString()))
                ) {

                String typeacl = ResourceLiterals.TYPE_ACL.toString();
                ResourcePermissionsImpl perm = null;
                perm = new ResourcePermissionsImpl(ResourceType.ACL_CREATOR.ROOT, true);
                ResourceAttribute typeaclAttr = new ResourceAttribute(typeacl, perm.getAclString());
                attrList.add(typeaclAttr);
            }
        }catch(ClusterException | NodeException | UtilException ce) {
            Trace.out("Exception " + ce.getClass().getName());
            throw new CRSException(ce);
        }

        // On Windows set default ACL and TYPE_ACL attributes
        try {
        	boolean isWindows = !(new SystemFactory()
            .CreateSystem().isUnixSystem());
            if (isWindows) {
                Trace.out("Setting ACL for resources in NT");
                // setting ACL on NT
                ResourcePermissionsImpl perm = null;
                // get the acl attr from attrList
                ResourceAttribute aclAttr = null;
                ResourceAttribute typeAclAttr = null;
                String ACL_ATTR = ResourceLiterals.ACL_ATTR.toString();
                String TYPE_ACL_ATTR = ResourceLiterals.TYPE_ACL.toString();
                for (ResourceAttribute attr:attrList) {
                    if (attr.getName().equalsIgnoreCase(ACL_ATTR))
                       aclAttr = attr;
                    else if (attr.getName().equalsIgnoreCase(TYPE_ACL_ATTR))
                            typeAclAttr = attr;
                }

                perm = new ResourcePermissionsImpl(ResourceType.ACL_CREATOR.DB_USER);
                perm.setPerm(ResourceType.ACL.GROUP, "ORA_INSTALL", ResourceType.ACL_PERM.EXECUTE, ResourceType.ACL_PERM.READ);
                // On Windows, the default ACL (database-user creator, plus read and execute for
                // the ORA_INSTALL group) is added only if the attribute list has no ACL yet.
                if (aclAttr == null) {
                    aclAttr = new ResourceAttribute(ACL_ATTR, perm.getAclString());
                    Trace.out("Setting ACL to:" + perm.getAclString());
                    attrList.add(aclAttr);
                }
                // The TYPE_ACL added above under HA privilege takes precedence. For listener and
                // scan listener, this Windows TYPE_ACL is added only when none is present.
                if (typeAclAttr == null && (typeName.equals(ResourceType.Listener.NAME.toString()) || typeName.equals(ResourceType.ScanListener.NAME.toString()))) {
                    typeAclAttr = new ResourceAttribute(TYPE_ACL_ATTR, perm.getAclString());
                    Trace.out("Setting TYPE_ACL to:" + perm.getAclString());
                    attrList.add(typeAclAttr);
                }
            }
        } 
        catch (ClusterException | NodeException | UtilException e) {
            Trace.out("Got exception: " + e.getMessage());
            throw new CRSException(e);
        }
          
        Trace.out("attrList :" + attrList);
        return attrList;
    }

    /**
     * Upgrades resource type
     * @param typeName resource type name
     * @param resTypeMap hash map of resource types and their name
     * @param typesToUpgrade resource list to upgrade, removed upon upgrade complete
     * @param typesToRecreate resource types to be updated based on new resource types
     * @param ralcBaseType attributes from the base type
     */
    static void upgradeType(String typeName, HashMap<String, Class<? extends Enum>> resTypeMap,
            HashSet<String> typesToUpgrade, List<String> typesToRecreate,
            List<ResourceUpgradeAttribute> ralcBaseType) throws UpgradeException {

        Trace.out("Upgrading type " + typeName);

        // A type carrying the temporary prefix is mapped back to its real name and queued for
        // recreation. It is not removed from typesToUpgrade and its children are not visited here.
        if (typeName.startsWith("ora." + ResourceLiterals.TMP_PREFIX.toString())) {
            String dTypeName = convertName(typeName, ResourceLiterals.TMP_PREFIX.toString(), false);
            // Recreate will take care of child types of dTypeName too
            typesToRecreate.add(dTypeName);
            return;
        }

        if (!typesToUpgrade.contains(typeName)) {
            Trace.out("Type %s does not exists in typesToUpgrade ..." + typeName);
            return;
        }

        try {
            List<ResourceAttribute> ral = new ArrayList<ResourceAttribute>();
            List<ResourceUpgradeAttribute> ralu = new ArrayList<ResourceUpgradeAttribute>();
            // resource attribute list complete with all attributes from current resource type
            // and from its parent resource type
            List<ResourceUpgradeAttribute> ralc = new ArrayList<ResourceUpgradeAttribute>();

            // ralc gets this type's attributes compared with the registered ones, plus the
            // inherited ones from ralcBaseType that this type does not override. The same list is
            // passed to the children as their base attributes.
            boolean bRecreateType = checkTypeAttributes(typeName, resTypeMap, ralcBaseType, ralc);

            if (bRecreateType) {
                // When CVU needs recreation it is neither queued nor removed from typesToUpgrade,
                // and its child types are not visited in this pass.
                if (typeName.equals(ResourceType.CVU.NAME.toString()))
                    return;

                typesToUpgrade.remove(typeName);
                typesToRecreate.add(typeName);
                return;
            }

            CRSFactoryImpl cf = CRSFactoryImpl.getInstance();

            // Update resource type attributes
            for (ResourceUpgradeAttribute ralcAttr : ralc) {
                // The name attribute is never updated
                if (ralcAttr.getName().equals(ResourceLiterals.NAME.name()))
                    continue;

                // NAME is skipped above. Every new or changed attribute goes into the type update
                // (ral). Only some of them are also pushed to existing resources (ralu). ACTIONS
                // is always pushed, with an empty old value. Dependency templates are pushed for
                // types other than database and service, when changed, or when new and non-empty.
                // All other attributes are pushed only when changed, never when just new.
                if (ralcAttr.isNew() || ralcAttr.isChanged()) {
                    Trace.out("Add %s = %s (%s) for update type", ralcAttr.getName(),
                            ralcAttr.getValue(), ralcAttr.getOldValue());
                    ral.add(cf.create(ralcAttr.getName(), ralcAttr.getValue()));

                    if (ralcAttr.getName().equals(ResourceType.ClusterASM.ACTIONS.name())) {
                        Trace.out("Add %s = %s (%s) for update resource", ralcAttr.getName(),
                                ralcAttr.getValue(), ralcAttr.getOldValue());
                        ralu.add(new ResourceUpgradeAttribute(ralcAttr.getName(),
                                ralcAttr.getValue(), ""));
                    } else if (!ralcAttr.getName().equals(ResourceLiterals.START_DEPENDENCIES_TEMPLATE.name())
                            && !ralcAttr.getName().equals(ResourceLiterals.STOP_DEPENDENCIES_TEMPLATE.name())) {
                        if (ralcAttr.isChanged()) {
                            Trace.out("Add %s = %s (%s) for update resource", ralcAttr.getName(),
                                    ralcAttr.getValue(), ralcAttr.getOldValue());
                            ralu.add(new ResourceUpgradeAttribute(ralcAttr.getName(), ralcAttr
                                    .getValue(), ralcAttr.getOldValue()));
                        }
                    } else if (!typeName.equals(ResourceType.Database.NAME.toString())
                            && !typeName.equals(ResourceType.Service.NAME.toString())) {
                        Trace.out("Add %s = %s (%s) for update resource's dependencies", ralcAttr.getName(),
                                ralcAttr.getValue(), ralcAttr.getOldValue());
                        if (ralcAttr.isChanged())
                            ralu.add(new ResourceUpgradeAttribute(ralcAttr.getName(), ralcAttr
                                    .getValue(), ralcAttr.getOldValue()));
                        else if (ralcAttr.isNew() && ralcAttr.getValue() != null
                                && !ralcAttr.getValue().isEmpty())
                            ralu.add(new ResourceUpgradeAttribute(ralcAttr.getName(),
                                    ralcAttr.getValue(), ""));
                    } else {
                        Trace.out("Skip upgrading dependencies for database and server resources");
                    }
                }
            }

            Trace.out("Number of added attributes including base type is " + ral.size());

            if (ral.size() > 0) {
                ResourceAttribute typeAttr = cf.create(
                        ResourceType.LocalResource.NAME.name(), typeName);
                CRSResourceTypeEntity resType = cf.getResourceTypeEntity(typeAttr);
                resType.update(ral.toArray(new ResourceAttribute[ral.size()]));
            }
            Trace.out("Upgrade the resources of type %s", typeName);

            // Update resource attributes
            int raluSize = ralu.size();
            if (raluSize > 0) {
                String[] raluAttrNames = new String[raluSize];
                for (int i = 0; i < raluSize; i++)
                    raluAttrNames[i] = ralu.get(i).getName();

                Filter filter = cf.getFilter(Filter.Comparator.EQ, ResourceLiterals.TYPE.name(),
                        typeName);
                // Resources are fetched with only the attributes being upgraded, which is all the
                // comparison below needs.
                List<CRSEntity> entList = cf.getEntities(Type.Resource, filter, raluAttrNames);
                if (entList != null && entList.size() > 0) {
                    List<CRSEntity> resEntList = new ArrayList<CRSEntity>();

                    for (CRSEntity resEnt : entList) {
                        List<ResourceAttribute> ralv = new ArrayList<ResourceAttribute>();

                        boolean inclStartDep = false;
                        boolean inclStopDep = false;
                        for (ResourceUpgradeAttribute attr : ralu) {
                            String attrValueInRes = resEnt.getAttributeValue(attr.getName());
                            Trace.out("attr name is %s, attrInRes.getValue() is %s",
                                    attr.getName(), attrValueInRes);
                            Trace.out("attr.getOldValue() is " + attr.getOldValue());
                            Trace.out("attr.getValue() is " + attr.getValue());

                            // ACTIONS is rewritten only for resources of the ASM, IOServer and
                            // Network types. For the other types it is skipped.
                            if (attr.getName().equals(ResourceType.ClusterASM.ACTIONS.name())) {
                                if (!typeName.equals(ResourceLiterals.ASM_TYPE.toString())
                                        && !typeName.equals(ResourceType.IOServer.NAME.toString())
                                        && !typeName.equals(ResourceType.Network.NAME.toString()))
                                    continue;

                                // The ACTIONS value is built per resource from its name and the
                                // new type default.
                                String actionsVal = cf.createActionsAttr(resEnt.entityName(), null,
                                        attr.getValue());
                                Trace.out("Actions default value is %s", attr.getValue());
                                Trace.out("Actions for %s is %s", resEnt.entityName(), actionsVal);

                                ralv.add(cf.create(attr.getName(), actionsVal));
                            } else if(attr.getName().equals(ResourceLiterals.START_DEPENDENCIES_TEMPLATE.name())
                                    && !(attr.getValue().trim().equals(""))) {
                                Trace.out("Upgrade start dependencies for " + resEnt.entityName());
                                ralv.add(cf.create(attr.getName(), attr.getValue()));
                                inclStartDep = true;
                            } else if(attr.getName().equals(ResourceLiterals.STOP_DEPENDENCIES_TEMPLATE.name())
                                    && !(attr.getValue().trim().equals(""))) {
                                Trace.out("Upgrade stop dependencies for " + resEnt.entityName());
                                ralv.add(cf.create(attr.getName(), attr.getValue()));
                                inclStopDep = true;
                            } else {
                                // A new default is applied only when the resource still holds the
                                // old type value. A value set on the resource itself is kept. If
                                // the resource has no value for the attribute, this comparison
                                // throws.
                                if (attrValueInRes.equals(attr.getOldValue())) {
                                    // For SCAN_NAME, an empty new default does not blank the
                                    // resource: the old value is written back instead.
                                    if (attr.getName().equals(ResourceType.ScanVIP.SCAN_NAME.name())
                                            && attr.getValue().equals(""))
                                        ralv.add(cf.create(attr.getName(), attr.getOldValue()));
                                    else
                                        ralv.add(cf.create(attr.getName(), attr.getValue()));
                                }
                            }
                        }

                        // Start or stop dependency templates that were applied hand off to the
                        // type-specific upgrade, which may add to ralv.
                        if (inclStartDep || inclStopDep)
                            upgradeDepAttrs(typeName, new ResourceAttribute(ResourceLiterals.NAME.name(),
                                            resEnt.entityName()), ralv, inclStartDep, inclStopDep);                        

                        // Only resources with at least one attribute to write are updated.
                        if (ralv.size() > 0) {
                            resEnt.setAttrListToReg(ralv);
                            resEntList.add(resEnt);
                        }
                    }
                    Trace.out("Update entities ......");
                    CRSFactoryImpl.updateEntities(resEntList, true);
                }
            }

            // whenever a resource type is completed upgrading , lets get its child types ,
            // then add it to the upgrade list
            Trace.out("upgrade for type %s is complete now upgrading child types", typeName);
            // Children are upgraded after this type has been updated, and they get ralc as their
            // inherited attributes.
            List<String> childTypes = getChildTypes(typeName, CRSEntity.Type.ResourceType);
            Trace.out("Child types size = " + childTypes.size() + " and child Types are "
                    + Arrays.toString(childTypes.toArray()));

            for (String ctype : childTypes) {
                upgradeType(ctype, resTypeMap, typesToUpgrade, typesToRecreate, ralc);

            }

            // The type leaves typesToUpgrade only after all its children are done. A failure part
            // way leaves it in the set.
            typesToUpgrade.remove(typeName);
        } catch (CRSAttributeNotFoundException e) {
            Trace.out("Upgrade: Cannot find the crs attribute");
            throw new UpgradeException(PrCrMsgID.FAILED_UPGRADE_TYPE, e, new Object[] {typeName});
        } catch (CRSException e) {
            Trace.out("Upgrade: Got CRSException: " + e.getMessage());
            throw new UpgradeException(PrCrMsgID.FAILED_UPGRADE_TYPE, e, new Object[] {typeName});
        }
    }

    /**
     * Upgrade dependencies attributes of the resource
     * @param typeName resource type name
     * @param resAttr resource attribute
     * @param attrList attributes to overwrite off the resource
     */
    static void upgradeDepAttrs(String typeName, ResourceAttribute resAttr,
            List<ResourceAttribute> attrList, boolean inclStartDep, boolean inclStopDep)
            throws UpgradeException {
        try {
            Trace.out("Upgrade dependencies for %s of %s. Include start dependencies %s. Include stop dependencies %s", resAttr.getValue(), typeName, inclStartDep, inclStopDep);
            // Dependency upgrades are dispatched by type name. Several types are handled by other
            // upgrade steps and only traced here.
            if (typeName.equals(ResourceType.Volume.NAME.toString())) {
                ASMFactoryImpl.getInstance().upgradeVolumeDepAttrs(resAttr, attrList, inclStartDep, inclStopDep);
            } else if (typeName.equals(ResourceType.MgmtDatabase.NAME.toString())) {
                DatabaseFactoryImpl.getInstance().upgradeMgmtDBDepAttrs(resAttr, attrList, inclStartDep, inclStopDep);
            } else if (typeName.equals(ResourceType.MgmtListener.NAME.toString())) {
                NodeAppsFactoryImpl.getInstance().upgradeMgmtLsnrDepAttrs(resAttr, attrList, inclStartDep, inclStopDep);
            } else if (typeName.equals(ResourceType.GNSVIP.NAME.toString())) {
                GNSFactoryImpl.getInstance().upgradeGNSVIPDepAttrs(resAttr, attrList, inclStartDep, inclStopDep);
            } else if (typeName.equals(ResourceType.ScanVIP.NAME.toString())) {
                Trace.out("Upgrading dependencies for ScanVIP is done in the last phase upgrade when the active version is higher than 12.2.0.1 and CRS supports pullup:active");
            } else if (typeName.startsWith("ora." + ResourceLiterals.CLUSTER_VIP.toString() + '_' + ResourceLiterals.NET.toString())
                    && typeName.endsWith('.' + ResourceLiterals.TYPE.toString())) {
                // This matches names of the form "ora." + CLUSTER_VIP + "_" + NET ... "." + TYPE,
                // each part being the literal's string value.
                NodeAppsFactoryImpl.getInstance().upgradeVIPDepAttrs(resAttr, attrList, inclStartDep, inclStopDep);
            } else if (typeName.equals(ResourceType.Database.NAME.toString())
                    || typeName.equals(ResourceType.Service.NAME.toString())) {
                Trace.out("Upgrading dependencies for database and server resources is done in database upgrade.");
            } else if (typeName.equals(ResourceType.DiskGroup.NAME.toString())
                    || typeName.equals(ResourceType.ClusterDiskGroup.NAME.toString())
                    || typeName.equals(ResourceType.IOServer.NAME.toString())
                    || typeName.equals(ResourceType.ClusterASM.NAME.toString())
                    || typeName.equals(ResourceLiterals.ASM_TYPE.toString())){
                Trace.out("Upgrading dependencies for %s is done in asm/ioserver/diskgroup upgrade.", typeName);
            } else if (typeName.equals(ResourceType.CHAD.NAME.toString())) {
                Trace.out("Upgrading dependencies for %s is done with adding/removing mgmtdb upgrade.", typeName);
            } else if (typeName.equals(ResourceType.HAVIP.NAME.toString())) {
                Trace.out("Upgrading dependencies for %s is done with adding/removing HAVIP upgrade.", typeName);
            } else {
                // An unsupported type is only traced and does not fail the upgrade.
                Trace.out("Failed to upgrade resource %s."
                        + "Unsupported resource type.", resAttr.getValue());
            }

        } catch (SoftwareModuleException e) {
            throw new UpgradeException(PrCrMsgID.FAILED_UPGRADE_DEPENDENCIES, e,
                    new Object[] {resAttr.getValue()});
        } catch (VIPNotFoundException e) {
            throw new UpgradeException(PrCrMsgID.FAILED_UPGRADE_DEPENDENCIES, e,
                    new Object[] {resAttr.getValue()});
        }
    }

    /*
     * Upgrades all the registered resource types, starting from their root types.
     */
    static void checkUpgradeResTypes(HashMap<String, Class<? extends Enum>> resTypeMap,
                                     List<String> typesToRecreate)
            throws UpgradeException, CRSException {
        // Get the list of registered types and generate a "types to upgrade" vector
        List<String> registeredTypes = getRegisteredTypes(Type.ResourceType);
        Trace.out("Resistered types size=" + registeredTypes.size() + "and Types are "
                + Arrays.toString(registeredTypes.toArray()));

        // Working on a copy also keeps registeredTypes unchanged while the loop below iterates
        // over it and upgradeType removes entries.
        HashSet<String> typesToUpgrade = new HashSet<String>();
        // Make sure the source is kept unchanged.
        typesToUpgrade.addAll(registeredTypes);
        Trace.out("types to upgrade size=" + typesToUpgrade.size() + " and Types are "
                + Arrays.toString(typesToUpgrade.toArray()));

        Trace.out("Types to upgrade size " + typesToUpgrade.size() + "\t\t Types are "
                + Arrays.toString(typesToUpgrade.toArray()));

        for (String resType : registeredTypes) {
            // A type already handled while walking an earlier root is skipped, so each tree of
            // types is upgraded once.
            if (typesToUpgrade.contains(resType)) {
                Trace.out("Getting root type for the type " + resType);
                String rootType = getRootType(resType, CRSEntity.Type.ResourceType);
                Trace.out("Upgrading root type " + rootType);
                upgradeType(rootType, resTypeMap, typesToUpgrade, typesToRecreate, null);
                Trace.out("types to upgrade size" + typesToUpgrade.size() + "\t\t Types are "
                        + Arrays.toString(typesToUpgrade.toArray()));
            }
            // The loop ends as soon as every type has been handled. A CVU type left pending keeps
            // it running to the end.
            if (0 == typesToUpgrade.size())
                break;
        }
    }

    /*
     * Upgrades the resource type specified by the resource type enumeration
     * class, starting the upgrade from its root type.
     */
    static void upgradeType(Class<? extends Enum> clazz) throws UpgradeException {
        String resType = null;
        try {
            Enum nameAttr = null;

            Enum[] enumAttrArr = clazz.getEnumConstants();

            for (Enum enumAttr : enumAttrArr) 
            {
                // The NAME constant's toString() is taken as the type name, the same way attribute
                // values are read from enum constants elsewhere in this class.
                if (enumAttr.name().equals(ResourceType.LocalResource.NAME.name())) { 
                    nameAttr = enumAttr;
                    Trace.out("resource type name = " +  nameAttr.toString());
                } 
                else if (nameAttr != null) 
                {
                    // the name attribute has been found, stop looking
                    break;
                }
            }

            // A class with no NAME constant cannot be mapped to a type name.
            if (nameAttr == null) {
                // This happens when the clazz type is not a subtype of 
                // resource type enum class.
                throw new UpgradeException(PrCrMsgID.FAILED_GET_TYPE_NAME, clazz.getName());
            }
            else 
            {
                resType = nameAttr.toString();
            }

            HashMap<String, Class<? extends Enum>> resTypeMap = getTypeClasses(Type.ResourceType);
            HashSet<String> typesToUpgrade = new HashSet<String>();
            // Add the input resource type name to the list.
            typesToUpgrade.add(resType);

            getRegisteredTypes(Type.ResourceType);
            List<String> typesToRecreate  = new ArrayList<String>();
  
            // Getting root type
            Trace.out("Getting root type for the type" + resType);
            String rootType = getRootType(resType, CRSEntity.Type.ResourceType);
            Trace.out("Upgrading root type" + rootType);
            upgradeType(rootType, resTypeMap, typesToUpgrade, typesToRecreate, null);
        } catch (CRSException e){
            Trace.out("Upgrade: Got CRSException: " + e.getMessage());
            throw new UpgradeException(PrCrMsgID.FAILED_UPGRADE_TYPE, e, new Object[] {resType});
        }
    }

    /*
     * Upgrades all the resources. also create new resource types.
     * variables bCreate and bUpgrade specify whether type will be created and/or upgraded.
     */
    static void createUpgradeResourceTypes(boolean bCreate, boolean bUpgrade)
            throws CRSException, UpgradeException {

        if (!bCreate && !bUpgrade)
            return;

        List<String> typesToRecreate = new ArrayList<String>();
        HashMap<String, Class<? extends Enum>> resTypeMap = getTypeClasses(Type.ResourceType);

        // The upgrade runs first because it fills typesToRecreate, which is processed only after
        // missing types have been created.
        if (bUpgrade) {
            Trace.out("Upgrading resource types ");
            checkUpgradeResTypes(resTypeMap, typesToRecreate);
        }

        if (!bCreate)
            return;

        Set<String> typeKeySet  = resTypeMap.keySet();
        // Get the list of registered types
        List<String> registeredTypes = getRegisteredTypes(Type.ResourceType);
        Trace.out("Create resource types " + typeKeySet);

        // Create the resource types
        createResourceTypes(resTypeMap, typeKeySet, registeredTypes);

        // Recreation runs last so that base types created above already exist when types are
        // rebuilt from tmp.
        for (String typeName : typesToRecreate)
            recreateResourceType(resTypeMap, typeName);
    }

    /*
     * Recreate the type specified by the input 'type' name.
     * and re-register all the resources of that type.
     */
    public static void recreateResourceType(HashMap<String, Class<? extends Enum>> resTypeMap,
            String typeName) throws CRSException {

        Trace.out("Calling recreateResources for type " + typeName);
        // Copying to tmp removes the original type and its resources. Copying back then recreates
        // the type from the current definition and restores the resources.
        copyTypeAndResourcesToTmp(resTypeMap, typeName);
        copyTypeAndResourcesFromTmp(resTypeMap, typeName);
    }

    /*
     * Copy the resource type and all the resources of the type to a temporary type,
     * then remove the source resources and type.
     */
    private static void copyTypeAndResourcesToTmp(HashMap<String, Class<? extends Enum>> resTypeMap,
            String typeName) throws CRSException {
        String tmpPrefix = ResourceLiterals.TMP_PREFIX.toString();
        String tmpName = convertName(typeName, tmpPrefix, true);
        String tmpTypeName, realTypeName;
        tmpTypeName = tmpName;
        realTypeName = typeName;

        Trace.out("Copy type %s to tmp type %s", realTypeName, tmpTypeName);

        try {
            CRSFactoryImpl crsFactory = CRSFactoryImpl.getInstance();
            ResourceAttribute sTypeNameAttr = crsFactory.create(
                    ResourceLiterals.NAME.name(), realTypeName);
            ResourceAttribute dTypeNameAttr = crsFactory.create(
                    ResourceLiterals.NAME.name(), tmpTypeName);

            // Recursion into child types also ends here for any child that is not registered.
            if (!crsFactory.isRegistered(
                    sTypeNameAttr.getValue(), CRSEntity.Type.ResourceType)) {
                // Nothing to copy for a type that is not registered
                Trace.out("Type %s is not registered", sTypeNameAttr.getValue());
                return;
            }

            Map<String, ResourceAttribute> attrMap = new HashMap<String, ResourceAttribute>();
            // attrMap ends up holding the attributes of the type and of all its "ora." base types,
            // the child's value winning on a clash, plus empty ACL, START_DEPENDENCIES,
            // STOP_DEPENDENCIES and ENABLED where they are not already defined.
            String lastBaseType = getOraTypeAttributes(typeName, resTypeMap, attrMap, true);

            if (!crsFactory.isRegistered(
                        dTypeNameAttr.getValue(), CRSEntity.Type.ResourceType)){
                Trace.out("Creating dest type %s based on type %s", tmpTypeName, typeName);
                List<ResourceAttribute> dTypeAttrList =
                        new ArrayList<ResourceAttribute>();
                for (String sTypeAttr : attrMap.keySet()) {
                    Trace.out("Check type %s, attribute %s = %s",
                            realTypeName, sTypeAttr,
                            attrMap.get(sTypeAttr).getValue());
                    // The tmp type gets the tmp name and the first non-"ora." base of the chain as
                    // its base, and drops AGENT_FILENAME. Every other attribute comes from the
                    // merged chain of enum classes.
                    if (sTypeAttr.equals(ResourceLiterals.NAME.name())) {
                        dTypeAttrList.add(new ResourceAttribute(
                                ResourceLiterals.NAME.name(), tmpTypeName));
                        Trace.out(
                                "For type %s, add name attribute to %s = %s",
                                realTypeName, ResourceLiterals.NAME.name(), tmpTypeName);
                    } else if (sTypeAttr.equals(
                            ResourceLiterals.AGENT_FILENAME.name())) {
                        Trace.out("Avoiding AGENT_FILENAME attribute");

                    } else if (sTypeAttr.equals(ResourceLiterals.BASE_TYPE.name())) {
                        Trace.out("For BASE_TYPE attribute, use %s", lastBaseType);
                        dTypeAttrList.add(new ResourceAttribute(
                                ResourceLiterals.BASE_TYPE.name(), lastBaseType));
                    } else {
                        dTypeAttrList.add(attrMap.get(sTypeAttr));
                        Trace.out(
                            "For type %s, add attribute to %s = %s",
                            realTypeName, sTypeAttr,
                            attrMap.get(sTypeAttr).getValue());
                    }
                }

                    // Add attribute RES_STATE and RES_TARGET to type
                    Trace.out("Add RES_STATE and RES_TARGET");
                    // The tmp type declares RES_STATE and RES_TARGET with empty defaults so that
                    // its resources can carry the saved state and target.
                    dTypeAttrList.add(crsFactory.create(ResourceLiterals.RES_STATE.toString(), ""));
                    dTypeAttrList.add(crsFactory.create(ResourceLiterals.RES_TARGET.toString(), ""));

                // Create the type
                    try {
                        Trace.out("Create tmp type %s", tmpTypeName);
                        crsFactory.create(CRSEntity.Type.ResourceType, dTypeAttrList);
                    } catch(AlreadyExistsException e) {
                        Trace.out("Should never happen. Got AlreadyExistsException " + e.getMessage());
                    }
                }

                // Get all the resources of this type
                List<ResourceAttribute> sResList = new ArrayList<ResourceAttribute>();
                // A failed search is rethrown, so the type and its resources stay as they are.
                try {
                    sResList = crsFactory.searchResources(
                        crsFactory.create(ResourceLiterals.TYPE.name(), realTypeName));
                } catch(CRSException e){
                    Trace.out("Get exception " + e.getMessage());
                    throw e;
                }

                for (ResourceAttribute sResAttr : sResList){
                    CRSResourceImpl sCrsRes = (CRSResourceImpl) CRSFactoryImpl
                            .getInstance().get(sResAttr);
                    List<ResourceAttribute> sAttrList =
                            sCrsRes.getAttributes();
                    List<ResourceAttribute> dAttrList =
                            new ArrayList<ResourceAttribute>();
                    String sResName = null, dResName = null, resTarget = null, resState = null;

                    for (ResourceAttribute sAttr : sAttrList) {
                        Trace.out("Check attribute in resource %s: %s = %s",
                                sResName, sAttr.getName(), sAttr.getValue());

                        if (ResourceLiterals.NAME.name().equalsIgnoreCase(sAttr.getName())){
                            sResName = sAttr.getValue();
                            // The tmp resource name uses the same prefix rule as the type name, so
                            // copyTypeAndResourcesFromTmp can convert it back.
                            dResName = convertName(sResName, tmpPrefix, true);
                            dAttrList.add(
                                new ResourceAttribute(sAttr.getName(), dResName));
                            Trace.out("Add attribute NAME to resource %s: %s=%s",
                                    dResName, sAttr.getName(), dResName);

                        } else if (ResourceLiterals.TYPE.name().equalsIgnoreCase(sAttr.getName())) {
                            dAttrList.add(new ResourceAttribute(sAttr.getName(), tmpTypeName));
                            Trace.out("Add attribute TYPE to resource %s: %s=%s",
                                    dResName, sAttr.getName(), tmpTypeName);

                        } else if (sAttr.getName().equals(ResourceLiterals.STATE.toString())){
                            // RES_STATE holds the number of nodes the resource is running on
                            String sValue = String.valueOf (0);
                            // RES_STATE stores how many nodes the resource ran on, so the
                            // cardinality can be restored when copying back. A resource that is
                            // not ONLINE stores 0.
                            if (sAttr.getValue().equals("ONLINE")) {
                                List<Node> runNodes  = sCrsRes.fetchRunningNodes();
                                sValue = String.valueOf(runNodes.size());
                            }
                            dAttrList.add(new ResourceAttribute(ResourceLiterals.RES_STATE.toString(), sValue));
                            Trace.out("Add attribute to resource %s: %s=%s",
                                    dResName, "RES_STATE", sValue);

                        } else if (sAttr.getName().equals(ResourceLiterals.TARGET.toString())) {
                            dAttrList.add(new ResourceAttribute(ResourceLiterals.RES_TARGET.toString(), sAttr.getValue()));
                            Trace.out("Add attribute to resource %s: %s=%s",
                                    dResName, "RES_TARGET", sAttr.getValue());

                        } else if (sAttr.getName().equals(ResourceLiterals.AGENT_FILENAME.toString())) {
                            Trace.out("Avoiding AGENT_FILENAME attribute");

                        } else if (sAttr.getName().equals(ResourceLiterals.BASE_TYPE.toString())) {
                            Trace.out("Avoiding BASE_TYPE attribute");

                        } else if (attrMap.containsKey(sAttr.getName())) {
                            // ignore the attributes that are not in the attr map
                            dAttrList.add(sAttr);
                            Trace.out("Add attribute to resource %s: %s=%s",
                                    dResName, sAttr.getName(), sAttr.getValue());
                        }
                    }

                    // Register the tmp resource
                    Trace.out("Register tmp resource %s", dResName);
                    crsFactory.create(CRSEntity.Type.Resource, dAttrList, true);

                    Trace.out("Remove the source resource %s", sResName);
                    // The source resource is removed only after its tmp copy has been registered.
                    // If registration throws, the source is left in place.
                    sCrsRes.remove(true);
                }

                // Copy the child types too
                List<String> childTypes =
                        getChildTypes(typeName, CRSEntity.Type.ResourceType);
                if (childTypes != null && childTypes.size() > 0) {
                    Trace.out(
                        "Child types size = " + childTypes.size() + " and child Types are "
                        + Arrays.toString(childTypes.toArray()));

                    // Child types are moved to tmp and removed before this type is unregistered
                    // below, so the type has no child types left when it goes.
                    for (String childType : childTypes) {
                        copyTypeAndResourcesToTmp(resTypeMap, childType);
                    }
                }

                // Unregister type
                Trace.out("Deleting source type " + realTypeName);
                CRSResourceTypeEntity sType = crsFactory.getResourceTypeEntity(sTypeNameAttr);
                sType.unregister(true);

            } catch (NotExistsException e) {
                throw new CRSException(e);
            } catch(AlreadyExistsException e) {
                throw new CRSException(e);
            }
    }

    /*
     * Copy the resource type and all the resources of the type back from the temporary type,
     * then remove the temporary resources and type.
     */
    private static void copyTypeAndResourcesFromTmp(HashMap<String, Class<? extends Enum>> resTypeMap,
            String typeName) throws CRSException {
        String tmpName = convertName(typeName, ResourceLiterals.TMP_PREFIX.toString(), true);
        String tmpTypeName, realTypeName;

        // Resources whose target was ONLINE are collected here and
        // started at the end, after all types have been copied
        List<CRSResourceImpl> crsResToStartList = new ArrayList<CRSResourceImpl>();

        realTypeName = typeName;
        tmpTypeName = tmpName;
        Trace.out("Copy tmp type %s to type %s", tmpTypeName, realTypeName);

        try {
            CRSFactoryImpl crsFactory = CRSFactoryImpl.getInstance();

            ResourceAttribute sTypeNameAttr = crsFactory.create(
                    ResourceLiterals.NAME.name(), tmpTypeName);
            ResourceAttribute dTypeNameAttr = crsFactory.create(
                    ResourceLiterals.NAME.name(), realTypeName);

            if (!crsFactory.isRegistered(
                    sTypeNameAttr.getValue(), CRSEntity.Type.ResourceType)) {
	    	// Nothing to copy for a type that is not registered
                Trace.out("Type %s is not registered", sTypeNameAttr.getValue());
	    	return;
	    }

            if (!crsFactory.isRegistered(
                    dTypeNameAttr.getValue(), CRSEntity.Type.ResourceType)){
                // Create the type
                Trace.out("Creating dest type %s to replace type %s", realTypeName, typeName);
                try {
                    // createResourceType also creates any unregistered base types first, and marks
                    // the types it creates as registered within that call.
                    createResourceType(resTypeMap, realTypeName, null);
                } catch (UpgradeException e) {
                    throw new CRSException(e);
                }
            }

            // Resources are rebuilt from the profile of the current type definition, so attributes
            // the tmp resource no longer matches are taken from the type defaults.
            Map<String, ResourceAttribute> attrMap = new HashMap<String, ResourceAttribute>();
            getOraTypeAttributes(typeName, resTypeMap, attrMap, true);
            List<ResourceAttribute> dTypeAttrList =
                    new ArrayList<ResourceAttribute>(attrMap.values());

            // Get all the resources of this type
            List<ResourceAttribute> sResList = new ArrayList<ResourceAttribute>();
            // A failed search is rethrown, so the tmp type keeps its resources for another try.
            try {
                sResList = crsFactory.searchResources(
                        crsFactory.create(ResourceLiterals.TYPE.name(), tmpTypeName));
            } catch(CRSException e){
                Trace.out("Get exception " + e.getMessage());
                throw e;
            }

            for (ResourceAttribute sResAttr : sResList){
                CRSResourceImpl sCrsRes = (CRSResourceImpl) CRSFactoryImpl
                        .getInstance().get(sResAttr);
                List<ResourceAttribute> sAttrList =
                        sCrsRes.getAttributes();
                List<ResourceAttribute> dAttrList =
                        new ArrayList<ResourceAttribute>();
                String sResName = null, dResName = null, resTarget = null, resState = null;
                String acl = null;
                // attributes that are set once for the resource
                String startDep = null;
                String stopDep = null;
                String enabled = null;

                // Convert attribute value and name
                HashMap<String, String> sAttrMap = new HashMap<String, String>();
                for (ResourceAttribute sAttr : sAttrList) {
                    Trace.out("Get attributes from tmp resource: %s = %s",
                                sAttr.getName(), sAttr.getValue());

                    // Target, state, ACL, dependencies and ENABLED are kept apart from sAttrMap.
                    // State and target are used for cardinality and restart, and the rest are set
                    // once after the profile loop.
                    if (sAttr.getName().equals(ResourceLiterals.RES_TARGET.toString())) {
                        resTarget = sAttr.getValue();

                    } else if (sAttr.getName().equals(ResourceLiterals.RES_STATE.toString())) {
                        resState = sAttr.getValue();

                    } else if (sAttr.getName().equals(ResourceLiterals.ACL_ATTR.toString())) {
                        acl = sAttr.getValue();
                    } else if (sAttr.getName().equals(ResourceLiterals.START_DEPENDENCIES.toString())) {
                        startDep = sAttr.getValue();
                    } else if (sAttr.getName().equals(ResourceLiterals.STOP_DEPENDENCIES.toString())) {
                        stopDep = sAttr.getValue();
                    } else if (sAttr.getName().equals(ResourceLiterals.ENABLED.toString())) {
                        enabled = sAttr.getValue();
                    } else if (sAttr.getName().equals(ResourceLiterals.AGENT_FILENAME.toString())) {
                        Trace.out("Avoiding AGENT_FILENAME attribute");

                    } else if (sAttr.getName().equals(ResourceLiterals.BASE_TYPE.toString())) {
                            Trace.out("Avoiding BASE_TYPE attribute");

                    } else {
                        sAttrMap.put(sAttr.getName(), sAttr.getValue());
                    }
                }

                // Create profile attributes
                List<ResourceAttribute> profAttrList = ResourceType.getProfile(dTypeAttrList);
                for (ResourceAttribute pAttr : profAttrList){
                    Trace.out("Get profile attribute %s = %s", pAttr.getName(), pAttr.getValue());

                    // The name comes from the tmp resource found by the search, converted back to
                    // its real name.
                    if (ResourceLiterals.NAME.name().equalsIgnoreCase(pAttr.getName())){
                        sResName = sResAttr.getValue();
                        dResName = convertName(sResName, ResourceLiterals.TMP_PREFIX.toString(), false);
                        dAttrList.add(
                                new ResourceAttribute(pAttr.getName(), dResName));
                        Trace.out("Add attribute NAME to resource %s: %s=%s",
                                dResName, pAttr.getName(), dResName);

                    } else if (ResourceLiterals.TYPE.name().equalsIgnoreCase(pAttr.getName())) {
                        dAttrList.add(new ResourceAttribute(pAttr.getName(), realTypeName));
                        Trace.out("Add attribute TYPE to resource %s: %s=%s",
                                dResName, pAttr.getName(), realTypeName);

                    } else if (ResourceLiterals.RESOURCE_GROUP.name().equalsIgnoreCase(pAttr.getName())) {
                        // The resource group is always cleared on the recreated resource.
                        Trace.out("Unset resource group in resource recreation");
                        dAttrList.add(new ResourceAttribute(pAttr.getName(), ""));

                    } else if (ResourceLiterals.AGENT_FILENAME.name().equalsIgnoreCase(pAttr.getName())) {
                        Trace.out("Avoiding AGENT_FILENAME attribute");

                    } else if (ResourceLiterals.BASE_TYPE.name().equalsIgnoreCase(pAttr.getName())) {
                        Trace.out("Avoiding BASE_TYPE attribute");

                    } else if (ResourceLiterals.CARDINALITY.name().equalsIgnoreCase(pAttr.getName())) {
                        String sValue = sAttrMap.get(pAttr.getName());
                        Trace.out("Resource %s has cardinality %s",
                                sResName, sValue);

                        // For ASM listener and disk group resources set the cardinality
                        // to the saved state, at least 2
                        if (realTypeName.equals(ResourceType.ASMListener.NAME.toString())
                            || realTypeName.equals(ResourceLiterals.DISKGROUP_TYPE.toString()))
                        {
                            // For ASM listener and disk group resources, the saved running-node
                            // count sets the cardinality, with a floor of 2. A saved count of "1"
                            // gives 2, and "3" gives 3. For other types the tmp resource's own
                            // cardinality is kept.
                            int count = Integer.parseInt(resState);
                            if (count < 2)
                                sValue = String.valueOf(2);
                            else
                                sValue = resState;
                        }

                        dAttrList.add(
                                new ResourceAttribute(pAttr.getName(), sValue));

                    } else {
                        String sValue = sAttrMap.get(pAttr.getName());
                        // A profile attribute the tmp resource does not have takes the profile's
                        // own value.
                        if (sValue != null)
                            dAttrList.add(
                                new ResourceAttribute(pAttr.getName(), sValue));
                        else
                            dAttrList.add(pAttr);
                    }
                }

                // The recreated resource is stamped with the current Version string.
                dAttrList.add(crsFactory.create(ResourceType.ClusterResource.VERSION.name(),
                                    (new Version().toString())));
                dAttrList.add(crsFactory.create(ResourceLiterals.ACL_ATTR.toString(), acl));
                dAttrList.add(crsFactory.create(ResourceLiterals.START_DEPENDENCIES.toString(),
                                    startDep));
                dAttrList.add(crsFactory.create(ResourceLiterals.STOP_DEPENDENCIES.toString(),
                                    stopDep));
                dAttrList.add(crsFactory.create(ResourceLiterals.ENABLED.toString(), enabled));
                try {
                    CRSResourceImpl dCrsResImpl = (CRSResourceImpl) crsFactory.create(
                            CRSEntity.Type.Resource, dAttrList);
                    Trace.out("Created resource %s", dResName);
                    if (resTarget != null && resTarget.equals("ONLINE")) {
                        // Add created resource to list
                        crsResToStartList.add(dCrsResImpl);
                    }
                } catch(AlreadyExistsException e) {
                    // Only resources created by this call are queued for start. In either case the
                    // tmp resource is removed next.
                    Trace.out("The resource was created by HA. Not an error."
                      + " Got AlreadyExistsException " + e.getMessage());
                }

                Trace.out("Remove the source resource %s", sResName);
                sCrsRes.remove(true);
            }

            // Copy the child types too
            List<String> childTypes =
                    getChildTypes(typeName, CRSEntity.Type.ResourceType);
            if (childTypes != null && childTypes.size() > 0) {
                Trace.out(
                    "Child types size = " + childTypes.size() + " and child Types are "
                    + Arrays.toString(childTypes.toArray()));

                // Children are copied back before the tmp type is unregistered. Each child call
                // starts its own resources at its end, so child resources start before this type's
                // resources.
                for (String childType : childTypes) {
                    copyTypeAndResourcesFromTmp(resTypeMap, childType);
                }
            }

            // Unregister type
            Trace.out("Deleting source type " + tmpTypeName);
            // Resources are started only after the tmp type and all child tmp types are gone.
            CRSResourceTypeEntity sType = crsFactory.getResourceTypeEntity(sTypeNameAttr);
            sType.unregister(true);

            // Now start the resources that were previously saved
            for (CRSResourceImpl crsResImpl : crsResToStartList) {
                // A failed start is only traced, so the remaining resources are still started.
                try {
                    crsResImpl.start();
                } catch (AlreadyRunningException e) {
                    Trace.out("Got AlreadyRunningException: " + e.getMessage());
                } catch (CRSException e) {
                    Trace.out("Got CRSException: %s", e.getMessage());
                }
            }

        } catch (NotExistsException e) {
            throw new CRSException(e);
        }
    }

    /*
     * Generate all the registered attrs for the type.
     */
    private static String getOraTypeAttributes(String typeName,
            HashMap<String, Class<? extends Enum>> resTypeMap,
            Map<String, ResourceAttribute> attrMap, boolean addCommonAttributes)
            throws CRSException {

        CRSFactoryImpl.getInstance();

        Class<? extends Enum> clazz = resTypeMap.get(typeName);

        if (clazz != null) {
            Enum[] enumAttrArr = clazz.getEnumConstants();
            String baseOraType = "";

            for (Enum enumAttr : enumAttrArr) {
                String enumAttrName = enumAttr.name();
                String enumAttrValue = enumAttr.toString();

                if (enumAttrName.equals(ResourceLiterals.BASE_TYPE.name())) {
                    baseOraType = enumAttrValue;
                }
                Trace.out("Get Enum attribute %s = %s", enumAttrName, enumAttrValue);

                // Do not overwrite the child attribute from parent
                if (!attrMap.containsKey(enumAttrName)) {
                    attrMap.put(enumAttrName, new ResourceAttribute(enumAttrName, enumAttrValue));
                }
            }

            // Only "ora." base types are merged in. Any other base ends the chain without
            // recursing.
            if (baseOraType.startsWith("ora.")) {
                return getOraTypeAttributes(baseOraType, resTypeMap, attrMap, true);
            }

            // The common attributes are added once, at the end of the chain, and only where no
            // type in the chain defines them.
            if (addCommonAttributes) {
                // add common new attributes to the attrMap
                if (!attrMap.containsKey(ResourceLiterals.ACL_ATTR.toString())) {
                    attrMap.put(ResourceLiterals.ACL_ATTR.toString(), new ResourceAttribute(ResourceLiterals.ACL_ATTR.toString(), ""));
                }

                if (!attrMap.containsKey(ResourceLiterals.START_DEPENDENCIES.toString())) {
                    attrMap.put(ResourceLiterals.START_DEPENDENCIES.toString(), new ResourceAttribute(ResourceLiterals.START_DEPENDENCIES.toString(), ""));
                }
                if (!attrMap.containsKey(ResourceLiterals.STOP_DEPENDENCIES.toString())) {
                    attrMap.put(ResourceLiterals.STOP_DEPENDENCIES.toString(),
                            new ResourceAttribute(ResourceLiterals.STOP_DEPENDENCIES.toString(), ""));
                }
                if (!attrMap.containsKey(ResourceLiterals.ENABLED.toString())) {
                    attrMap.put(ResourceLiterals.ENABLED.toString(), new ResourceAttribute(ResourceLiterals.ENABLED.toString(), ""));
                }
            }
            return baseOraType;
        }
        // Returns the first base along the BASE_TYPE chain that does not start with "ora.", or
        // the first name with no enum class in resTypeMap. For example, with ora.a.type based on
        // ora.b.type, and ora.b.type based on cluster_resource, the call for ora.a.type returns
        // "cluster_resource".
        return typeName;
    }

    /* 
     * Returns true if the agent filename or the base type changed, in which case
     * the type needs to be recreated. Otherwise collects the attributes of the type,
     * plus those inherited from the base type, into ralu and returns false.
     */
    private static boolean checkTypeAttributes(String typeName,
            HashMap<String, Class<? extends Enum>> resTypeMap,
            List<ResourceUpgradeAttribute> raluBaseType, List<ResourceUpgradeAttribute> ralu)
            throws CRSException {

        try {
            CRSFactoryImpl cf = CRSFactoryImpl.getInstance();
            Class<? extends Enum> clazz = resTypeMap.get(typeName);

            boolean bRecreateType = false;

            ResourceAttribute typeAttr = cf.create(ResourceType.LocalResource.NAME.name(), typeName);
            CRSResourceTypeEntity resType = cf.getResourceTypeEntity(typeAttr);

            if (!resType.isRegistered()) {
                // Nothing to upgrade for a type that is not registered
                Trace.out("Calling upgrade: Resource type " + clazz.getName() + 
                    " is not registered");
                // An unregistered type yields false with nothing added to ralu. upgradeType then
                // updates nothing for it but still walks its child types.
                return false;
            }

            if (clazz != null) {
                Enum[] enumAttrArr = clazz.getEnumConstants();

                boolean found = false;

                List<ResourceAttribute> attrList = resType.getAttributes();
                Trace.out("attrList size is " + attrList.size());
                for (Enum enumAttr : enumAttrArr) {
                    found = false;
                    String enumAttrName = enumAttr.name();
                    String enumAttrValue = enumAttr.toString();

                    for (ResourceAttribute attr : attrList) {
                        // Every enum constant that exists on the registered type is recorded with
                        // the new value (the enum's toString) and the registered old value.
                        if (enumAttrName.equals(attr.getName())) {
                            Trace.out("Add attribute for type %s: %s = %s (%s)",
                                    typeName, enumAttrName, enumAttrValue, attr.getValue());
                            ralu.add(new ResourceUpgradeAttribute(
                                    typeName, enumAttrName, enumAttrValue, attr.getValue()));
                            // Both agent filename and base type need to be equal
                            if (!attr.getValue().equals(enumAttrValue) &&
                                (enumAttrName.equals (ResourceType.CVU.AGENT_FILENAME.name()) ||
                                 enumAttrName.equals (ResourceLiterals.BASE_TYPE.name())))
                            {
                                Trace.out(
                                    "Warning: %s is changed. Need to recreate resource type %s",
                                    enumAttrName, clazz.getName());
                                bRecreateType = true;
                            }

                            found = true;
                            break;
                        }
                    }

                    // A constant missing from the registered type is recorded as new with a null
                    // old value. The exception is AGENT_FILENAME, whose absence forces recreation.
                    if (!found) {
                        if (enumAttrName.equals(ResourceType.CVU.AGENT_FILENAME.name())) {
                            // wrongly named or missing Agent property
                            Trace.out("Warning: AGENT_FILENAME is changed. Need to recreate resource type "
                                    + clazz.getName());
                            bRecreateType = true;
                        } else {
                            // this is a new attribute, put it on the ralu list to be added
                            Trace.out("Add attribute %s = %s (%s)", enumAttrName, enumAttrValue, null);
                            ralu.add(new ResourceUpgradeAttribute(typeName, enumAttrName, enumAttrValue, null));
                        }
                    }

                    // Returns at the first attribute that forces recreation. ralu is then only
                    // partly filled, and the caller uses it only to decide on recreation.
                    if (bRecreateType){
                        Trace.out("Re create type: " + bRecreateType);
                        return bRecreateType;
                    }
                }
            }

            // Base-type attributes are appended only when this type does not define the same name.
            // They keep the type they came from (fromType).
            if (raluBaseType != null && raluBaseType.size() != 0) {
                // Copy attributes from the base type
                for (ResourceUpgradeAttribute baseAttr : raluBaseType) {
                    boolean isOverrided = false;
                    for (ResourceUpgradeAttribute attr : ralu)
                        if (attr.getName().equals(baseAttr.getName())) {
                            // The attribute is already defined in the current resource type.
                            // Ignore the attribute in the base type.
                            isOverrided = true;
                            break;
                        }

                    if (!isOverrided) {
                        Trace.out("Add attribute %s = %s (%s) from base type %s",
                              baseAttr.getName(), baseAttr.getValue(),
                              baseAttr.getOldValue(), baseAttr.fromType());
                        ralu.add(baseAttr);
                    }
                }
            }
            return false;

        } catch (CRSAttributeNotFoundException e) {
            throw new CRSException(e);
        }

    }

    /**
     * The name must start with "ora." (4 characters). With prefix P, toTmp turns "ora.x.type" into
     * "ora." + P + "x.type". The reverse drops 4 + P.length() characters after "ora." without
     * checking that P is actually there. A name shorter than that throws
     * StringIndexOutOfBoundsException.
     */
    private static String convertName(String name, String tmpPrefix, boolean toTmp) {
        int HAResPrefixLength = "ora.".length();
        int tmpLength = tmpPrefix.length();
        String newName = "ora.";
        if (toTmp)
            newName += tmpPrefix + name.substring(HAResPrefixLength);
        else
            newName += name.substring(HAResPrefixLength + tmpLength);

        Trace.out("Converted %s to %s", name, newName);
        return newName;
    }
}
