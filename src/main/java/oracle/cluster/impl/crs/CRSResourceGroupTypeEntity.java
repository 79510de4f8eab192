/*
 * Registers, updates and upgrades cluster resource group types whose attribute definitions come
 * from enum classes nested in ResourceGroupType. createUpgradeResourceGroupTypes is the entry
 * point: it can upgrade the registered types first, then register missing ones.
 * createResourceGroupType registers a type's base group type before the type itself. Upgrading
 * starts at each type's root and walks down through its child types, so each child also receives
 * the added and changed attributes of its ancestors. A shared set of pending type names shrinks as
 * types finish, and changed type defaults are pushed into existing resource groups whose values
 * still match the old default.
 */
package oracle.cluster.impl.crs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import oracle.cluster.asm.ASMException;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.crs.CRSException;
import oracle.cluster.crs.CRSTypeNotFoundException;
import oracle.cluster.impl.asm.ASMFactoryImpl;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.NotExistsException;
import oracle.cluster.util.UpgradeException;
import oracle.ops.mgmt.trace.Trace;

/**
 * One resource group type, identified by name; the public update methods act on this type, while
 * the static methods work across all group types.
 */
public class CRSResourceGroupTypeEntity extends CRSEntity {
    /*package*/ CRSResourceGroupTypeEntity(String grpType)
        throws CRSException {
        super(CRSEntity.Type.ResourceGroupType, grpType);
    }
    
    /** update the resource group type.
     * 
     * @param attr the resource group type attribute
     * @throws CRSTypeNotFoundException
     * @throws CRSException
     */
    public void update(ResourceAttribute attr)
        throws CRSTypeNotFoundException,
               CRSException {
        update(new ResourceAttribute[] { attr });
    }
    
    /** update the resource group type.
     * 
     * @param attrList the attribute list of the resource group type
     * @throws CRSTypeNotFoundException
     * @throws CRSException
     */
    public void update(ResourceAttribute... attrList)
        throws CRSTypeNotFoundException,
               CRSException {
        // A null or empty list is rejected before anything else, so an invalid argument is
        // reported even when the type is not registered.
        if (attrList == null || attrList.length == 0)
            throw new CRSException(PrCrMsgID.INVALID_PARAM_VALUE, "attrList");

        // can't update the group type name
        String nameAttr = ResourceGroupType.ClusterResourceGroup.NAME.name();
        // Any attribute named NAME, in any letter case, fails the whole call, and none of the
        // other attributes are sent.
        for (ResourceAttribute ra : attrList) {
            if (ra.getName().equalsIgnoreCase(nameAttr))
                throw new CRSException(PrCrMsgID.CRS_RTYPE_NAME_UPDATE_FAIL, entityName());
        }
        
        if (!isRegistered())
            throw new CRSTypeNotFoundException(entityName());

        // The whole array goes to CRSEntity in one call with force off.
        super.update(false,  // NOT force update
                     attrList);
    }
    
    /* Register a resource group type, registering its base group type first.

       @param resGrpTypeClazz enum class holding the group type attributes
       @param typeName        resource group type name
       @param attrList        attributes of the group type; looked up from the
                              nested classes of ResourceGroupType if null
       @param registGrpTypes  list of already registered resource group types
       @param bCreate         nothing is done unless true
     */
    static void createResourceGroupType(Class<? extends Enum> resGrpTypeClazz,
                                        String typeName,
                                        List<ResourceAttribute> attrList,
                                        List<String> registGrpTypes,
                                        boolean bCreate) throws CRSException, UpgradeException {
        Trace.out("Create resource group type " + typeName);
        Trace.out("bCreate=" + bCreate);
        // With bCreate false the method only traces. createUpgradeResourceGroupTypes passes its
        // own flag through, so an upgrade-only run registers nothing.
        if (!bCreate)
            return;

         // resource group type is already registered?
        if (registGrpTypes.contains(typeName)) {
            Trace.out("Group Type " + typeName + " is already registered");
            return;
        }
        
        try {
            // A call made for a base type passes neither a class nor attributes. The attribute
            // list is then found by scanning the enums nested in ResourceGroupType for one whose
            // NAME value equals typeName, ignoring case.
            if (attrList == null || resGrpTypeClazz == null) {
                List<ResourceAttribute> tmpAttrList = null;
                Class[] resGrpTypeArr = ResourceGroupType.class.getClasses();
                for (Class clazz : resGrpTypeArr) {
                    Trace.out("Processing class " + clazz.getName() + "...");
                    if (!clazz.isEnum())
                        continue;
                    tmpAttrList = ResourceType.getAttributes(clazz);
                    for (ResourceAttribute attr : tmpAttrList) {
                        Trace.out("Looking at attribute " + attr.toString());
                        if (attr.getName().equalsIgnoreCase(ResourceGroupType.ClusterResourceGroup.NAME.name()) && (typeName.equalsIgnoreCase(attr.getValue()))) {
                            Trace.out("Get attrList for type" + typeName);
                            attrList = tmpAttrList;
                            break;
                        }
                    }
                }
            }

            // Looks for a BASE_TYPE attribute whose value ends with a dot followed by the GTYPE
            // literal; base values without that suffix are skipped and the search goes on.
            for (ResourceAttribute attr : attrList) {
                if (!attr.getName().equalsIgnoreCase(ResourceGroupType.ClusterResourceGroup.BASE_TYPE.name())) {
                    continue;
                }

                // The recursive call passes a null class and null attributes, so the base's
                // definition is looked up by name, and it forces bCreate to true. A chain of bases
                // is therefore registered root first, and a base already in registGrpTypes returns
                // at once.
                String basetype = attr.getValue();
                if (!basetype.endsWith('.' + ResourceLiterals.GTYPE.toString()))
                    continue;

                // register base type first
                createResourceGroupType(null,
                                        basetype,
                                        null,
                                        registGrpTypes,
                                        true);
                break;
            }

            // The type itself is created only after its base has been handled.
            CRSFactoryImpl cf = CRSFactoryImpl.getInstance();
            cf.create(CRSEntity.Type.ResourceGroupType, attrList);

            // The name is recorded only after a successful create, which lets later calls in the
            // same run skip it; for example, two types sharing one base register that base once.
            // If create throws AlreadyExistsException, the catch below swallows it and the name is
            // not added.
            registGrpTypes.add(typeName);
        } catch (AlreadyExistsException e) {
            // no-op; the resource type is already registered.
            Trace.out("Got AlreadyExistsException: " + e.getMessage());
        }
    }
    
    /* Upgrade all resource group types. The resource types are organized in a heirarchy,
       we need to traverse the tree in the proper manner to support inheritance.
     */
    static void upgradeResourceGroupTypes() throws UpgradeException, CRSException {
        // Starts from the types registered in the cluster, not from the enum definitions, so only
        // existing types are upgraded.
        List<String> registeredTypes = CRSEntity.getRegisteredTypes(CRSEntity.Type.ResourceGroupType);
        Trace.out("Resistered group types size=" + registeredTypes.size() + "and Types are " + Arrays.toString(registeredTypes.toArray()));
        // The set holds the names still to upgrade. upgradeResourceGroupType removes each name
        // when it finishes, including the descendants it visits from a root.
        HashSet<String> typesToUpgrade = new HashSet<String>();
        typesToUpgrade.addAll(registeredTypes);
        Trace.out("group types to upgrade size=" + typesToUpgrade.size() + " and Group Types are " + Arrays.toString(typesToUpgrade.toArray()));
        // get the resource group type and class mapping
        HashMap<String, Class<? extends Enum>> resTypeMap = CRSEntity.getTypeClasses(CRSEntity.Type.ResourceGroupType);
        Trace.out("Group Types to upgrade size" + typesToUpgrade.size() + "\t\t Group Types are " + Arrays.toString(typesToUpgrade.toArray()));
        // Each pending type is reached through its root. For example, if B derives from A and both
        // are registered, visiting B upgrades A and then B, both leave the set, and A is skipped
        // when its turn comes.
        for (String resType : registeredTypes) {
            if (typesToUpgrade.contains(resType)) {
                Trace.out("Getting root type for the type" + resType);
                String rootType = getRootType(resType, CRSEntity.Type.ResourceGroupType);
                Trace.out("Upgrading root type" + rootType);
                upgradeResourceGroupType(rootType, resTypeMap, typesToUpgrade, null, null);
                Trace.out("types to upgrade size" + typesToUpgrade.size() + "\t\t Types are " + Arrays.toString(typesToUpgrade.toArray()));
            }
            // Stops early once no type is pending.
            if (typesToUpgrade.size() == 0) {
                break;
            }
        }
    }
    /*
      Resource group type upgrade
      
     @param typeName: the group type name
     @param resGrpTypeMap: hashMap for the type and class for all group types
     @param typesToUpgrade: Group types to be upgraded. This list keeps getting reduced down as
                            the types are upgraded.
     @param ralBaseType: base type attribute list
     @param raluBaseType:  base type upgrade attribute list
     */
    static void upgradeResourceGroupType(String typeName, HashMap<String, Class<? extends Enum>> resGrpTypeMap, HashSet<String> typesToUpgrade, List<ResourceAttribute> ralBaseType, List<ResourceUpgradeAttribute> raluBaseType) throws UpgradeException {
        Trace.out("Upgrading resource group type " + typeName);
        try {
            List<ResourceAttribute> ral = new ArrayList<ResourceAttribute>();
            List<ResourceUpgradeAttribute> ralu = new ArrayList<ResourceUpgradeAttribute>();

            // clazz is null when the map has no entry for the name; then no attribute comparison
            // runs and only the inherited lists apply.
            Class<? extends Enum> clazz = resGrpTypeMap.get(typeName);
            Trace.out("resGrpTypeMap has %d, Get class %s for resource group %s", 
                      resGrpTypeMap.size(), clazz, typeName);

            CRSFactoryImpl cf = CRSFactoryImpl.getInstance();
            ResourceAttribute typeAttr = cf.create(ResourceType.LocalResource.NAME.name(),
                                                   typeName);
            CRSResourceGroupTypeEntity resGrpType = cf.getResourceGroupTypeEntity(typeAttr);

            // An unregistered type returns here before its children are visited and before it
            // leaves typesToUpgrade.
            if (!resGrpType.isRegistered()) {
                Trace.out("Calling upgrade: Resource type " + clazz.getName() + " is not registered");
                return;
            }

            // for each attribute (enumAttr), check whether it already exists or not
            // if not, add it; if yes, check its value
            if (clazz != null) {
                Enum[] enumAttrArr = clazz.getEnumConstants();
                boolean found = false;
                boolean ASMn0Exists = false;
                List<ResourceAttribute> attrList = resGrpType.getAttributes();
                Trace.out("attrList size is " + attrList.size());

                for (Enum enumAttr : enumAttrArr) {
                    String enumAttrName = enumAttr.name();
                    // skip checking NAME attribute; NAME value will not change
                    Trace.out("Check enumAttr.name() %s", enumAttrName);
                    if (enumAttrName.equals(ResourceLiterals.NAME.name()))
                        continue;
                    
                    // A constant is found only when an existing attribute has the same name and
                    // value. A same-named attribute with a different value records a
                    // ResourceUpgradeAttribute (new value, old value) in ralu, and because found
                    // stays false the new value also goes into ral. Example: the enum says X=b and
                    // the type holds X=a, so ralu gets (X, b, a) and ral gets X=b; an attribute
                    // missing from the type goes into ral only.
                    found = false;
                    String defVal = null;
                    for (ResourceAttribute attr : attrList) {
                        Trace.out("Check attr.getName() %s", attr.getName());
                        if (!enumAttrName.equals(attr.getName()))
                            continue;

                        if (enumAttr.toString().equals(attr.getValue())) {
                            found = true;
                            Trace.out("Found %s", enumAttrName);
                            break;
                        } else {
                            ralu.add(new ResourceUpgradeAttribute(enumAttrName, enumAttr.toString(), attr.getValue()));
                            Trace.out("Found changed attribute: %s = %s (%s)", enumAttrName, enumAttr.toString(), attr.getValue());
                        }
                    }

                    // attribute doesn't exist; add it
                    if (!found) {
                        Trace.out("Add " + enumAttr.name() + " = " + enumAttr.toString());
                        ral.add(cf.create(enumAttr.name(), enumAttr.toString()));
                    }
                }
            }
            
            Trace.out("Number of added or changed attributes is for this resource type is " + ral.size());
            
            // Base entries are added after the type's own entries, and only when no entry of the
            // same name exists, so the type's own value wins. Example: base ral X=1, Y=2 with own
            // ral X=5 gives X=5, Y=2. The base list is the parent's merged list, so grandparent
            // entries also carry down.
            if (ralBaseType != null && ralBaseType.size() != 0) {
                for (ResourceAttribute baseAttr : ralBaseType) {
                    boolean isOverrided = false;

                    for (ResourceAttribute attr : ral) {                        
                        if (attr.getName().equals(baseAttr.getName())) {
                            isOverrided = true;
                            break;                        
                        }
                    }

                    if (!isOverrided)
                        ral.add(baseAttr);
                }                
            }
            
            if (raluBaseType != null && raluBaseType.size() != 0) {
                for (ResourceUpgradeAttribute baseAttr : raluBaseType) {
                    boolean isOverrided = false;

                    for (ResourceUpgradeAttribute attr : ralu) {                        
                        if (attr.getName().equals(baseAttr.getName())) {
                            isOverrided = true;
                            break;                        
                        }
                    }

                    if (!isOverrided)
                        ralu.add(baseAttr);
                }                
            }
            Trace.out("Number of added attributes including base type is " + ral.size());
            Trace.out("Number of changed attributes including base type is " + ralu.size());

            // upgrade the type
            if (typesToUpgrade.contains(typeName)) {

                // upgrade the type
                if (ral.size() > 0)
                     resGrpType.update(ral.toArray(new ResourceAttribute[ral.size()]));

                // upgrade the resource group instances of this particular type
                // fetch all resource groups that are instances of this particular type
                Trace.out("Upgrade the resource groups of this particlular group type %s", typeName);
                // Groups are touched only when some default changed; an attribute that is only
                // added reaches the type but not its groups.
                if (ralu.size() > 0) {
                    Trace.out("There are %d changed attributes", ralu.size());
                    // Groups are selected by a TYPE attribute equal to this type name.
                    List<ResourceAttribute> resGrpList = cf.searchResourceGroups(cf.create(ResourceLiterals.TYPE.name(), typeName));
                    Trace.out("found %d resource groups", resGrpList.size());

                    if (resGrpList != null && resGrpList.size() > 0) {
                        for (ResourceAttribute resGrpAttr : resGrpList) {
                            CRSResourceGroupImpl resGrp;
                            try {
                                // A group that disappears between the search and the fetch is
                                // skipped.
                                resGrp = (CRSResourceGroupImpl) cf.getResourceGroup(resGrpAttr);
                            } catch (NotExistsException e) {
                                Trace.out("We should never get NotExistsException. Continue...");
                                continue;
                            }
                            List<ResourceAttribute> ralv = new ArrayList<ResourceAttribute>();
                            boolean inclStartDep = false;
                            boolean inclStopDep = false;

                            for (ResourceUpgradeAttribute attr : ralu) {
                                ResourceAttribute attrInResGrp = resGrp.getAttribute(attr.getName());

                                Trace.out("attr name is %s, attrInResGrp.getValue() is ", attr.getName(), attrInResGrp.getValue());
                                Trace.out("attr.getOldValue() is " + attr.getOldValue());
                                Trace.out("attr.getValue() is " + attr.getValue());
                                // A group value is replaced only while it still equals the type's
                                // old default, so values set on the group itself are kept. With
                                // (X, b, a), a group holding a gets b, and a group holding c keeps
                                // c.
                                if (attrInResGrp.getValue().equals(attr.getOldValue())) {
                                    ralv.add(cf.create(attr.getName(), attr.getValue()));

                                    // A dependency template that gets a non-blank new value also
                                    // triggers the dependency upgrade below.
                                    if (attr.getName().equals(ResourceLiterals.START_DEPENDENCIES_TEMPLATE.toString()) &&
                                            !attr.getValue().trim().equals("")) {
                                        Trace.out("Upgrade start dependencies for " + resGrpAttr.getValue());
                                        inclStartDep = true;
                                    } else if (attr.getName().equals(ResourceLiterals.STOP_DEPENDENCIES_TEMPLATE.name()) &&
                                               !attr.getValue().trim().equals("")) {
                                        Trace.out("Upgrade stop dependencies for " + resGrpAttr.getValue());
                                        inclStopDep = true;
                                    }
                                }
                            }

                            if (inclStartDep || inclStopDep) {
                                // Runs before the group's update, and ralv is passed in.
                                upgradeGrpDepAttrs(typeName, resGrpAttr, ralv, inclStartDep, inclStopDep);
                            }
                            
                            // The group update is skipped when none of its values matched an old
                            // default.
                            if (ralv.size() > 0)
                                resGrp.update(ralv.toArray(new ResourceAttribute[ralv.size()]));
                        }
                    }
                }
            }

            // upgrade all group types that derive from this type
            Trace.out("upgrade for type is complete now upgrading child types");
            // Children receive this type's merged ral and ralu, so each level sees its ancestors'
            // changes unless it overrides them by name.
            List<String> childTypes = getChildTypes(typeName, CRSEntity.Type.ResourceGroupType);
            Trace.out("Child types size = " + childTypes.size() + " and child Types are " + Arrays.toString(childTypes.toArray()));
            for (String ctype : childTypes) {
                upgradeResourceGroupType(ctype, resGrpTypeMap, typesToUpgrade, ral, ralu);
            }

            // Removed only after all children finish. An exception earlier leaves the name
            // pending, but it is rethrown and ends the run.
            typesToUpgrade.remove(typeName);
        } catch (CRSAttributeNotFoundException e) {
            Trace.out("Upgrade: Cannot find the crs attribute");
            // Both attribute lookup failures and other CRS failures become an UpgradeException
            // naming this type.
            throw new UpgradeException(PrCrMsgID.FAILED_UPGRADE_TYPE, e, new Object[] {typeName});
        } catch (CRSException e) {
            Trace.out("Upgrade: Got CRSException: " + e.getMessage());
            throw new UpgradeException(PrCrMsgID.FAILED_UPGRADE_TYPE, e, new Object[] {typeName});
        }
    }
        
    static void createUpgradeResourceGroupTypes(boolean bCreate, boolean bUpgrade) 
        throws CRSException, UpgradeException {
        // Nothing to do when neither flag is set.
        if (!bCreate && !bUpgrade) {
            return;
        }
        
        // The upgrade runs before creation, so types created by this call are not upgraded by it.
        if (bUpgrade) {
            Trace.out("Upgrading resource group types ");
            upgradeResourceGroupTypes();
        }
 
        // walk the nested group type classes of ResourceGroupType in reverse order
        Class[] resGrpTypeArr = ResourceGroupType.class.getClasses();
        // Fetched after the upgrade. createResourceGroupType appends each type it registers, so a
        // base registered through recursion is not created again later in the loop.
        List registeredTypes = getRegisteredTypes(CRSEntity.Type.ResourceGroupType);
        
        int size = resGrpTypeArr.length;
        Class resGrpTypeClazz = null;
        // Whatever the walk order, a base group type is registered before its derived type through
        // the recursion in createResourceGroupType.
        for (int i = size -1; i >= 0; i--) {
            resGrpTypeClazz = resGrpTypeArr[i];
            if (!resGrpTypeClazz.isEnum())
                continue;
            Trace.out("Create resource group type " + resGrpTypeClazz.getName());
            List<ResourceAttribute> attrList = ResourceType.getAttributes(resGrpTypeClazz);
            for (ResourceAttribute attr : attrList) {
                // An enum is used only when the first NAME attribute whose value ends with a dot
                // and GTYPE is found; that attribute's value becomes the type name.
                if (attr.getName().equalsIgnoreCase(ResourceType.LocalResource.NAME.name())) {
                    String typeName = attr.getValue();
                    if (typeName.endsWith('.' + ResourceLiterals.GTYPE.toString()) &&
                        typeName != null) {
                        createResourceGroupType(resGrpTypeClazz, typeName, attrList,
                                                registeredTypes, bCreate);
                        break;
                    }
                }
            }

        }
    }

    /*
      upgrade group type dependency attributes (mostly START_DEPENDENCIES_TEMPLATE and STOP_DEPENDENCIES_TEMPLATE)
      for given group
      
      @param typeName: the group type name
      @param grpAttr:  the resource group instance
      @param attrList: attribute list to be upgraded for this group instance
      @param inclStartDep: to upgrade start dependences
      @param inclStopDep:  to upgrade stop dependences
     */
    static void upgradeGrpDepAttrs(String typeName, ResourceAttribute grpAttr,
                                   List<ResourceAttribute> attrList, boolean inclStartDep, boolean inclStopDep)
        throws UpgradeException {
        try {
            Trace.out("Upgrade dependencies for %s of %s. Include start dependencies %s. Include stop dependencies %s",
                      grpAttr.getValue(), typeName, inclStartDep, inclStopDep);
            // Only the ASM group type, compared with the string form of its NAME constant, has a
            // dependency upgrade; any other type is only traced and attrList is left unchanged.
            if (typeName.equals(ResourceGroupType.ASMGroup.NAME.toString())) {
                try {
                    ASMFactoryImpl.getInstance().upgradeASMGrpDepAttrs(grpAttr,
                                                                       attrList,
                                                                       inclStartDep,
                                                                       inclStopDep);
                } catch (ASMException e) {
                    // ASM failures are wrapped as UpgradeException without an added message id.
                    throw new UpgradeException(e);
                }
            } else {
                Trace.out("Failed to upgrade resource %s.Unsupported resource group type.", grpAttr.getName());
            }
        } catch (SoftwareModuleException e) {
            // Other software module failures become UpgradeException with
            // FAILED_UPGRADE_DEPENDENCIES and the group's value.
            throw new UpgradeException(PrCrMsgID.FAILED_UPGRADE_DEPENDENCIES, e, new Object[] {grpAttr.getValue()});
        }
    }
}
