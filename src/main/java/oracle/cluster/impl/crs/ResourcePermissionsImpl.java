/*
 * Builds an ACL text from a fixed head of owner, group and other entries, followed by further
 * entries in insertion order. The owner and the group come from the local node's software
 * settings. The exception is a ROOT creator, who must hold HA privilege and becomes the owner
 * itself.
 */
package oracle.cluster.impl.crs;

import java.util.LinkedHashMap;
import java.util.Map;

import oracle.cluster.resources.PrCrMsgID;
import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.has.Util;
import oracle.ops.mgmt.has.UtilException;
import oracle.ops.mgmt.nodeapps.NodeException;
import oracle.ops.mgmt.nodeapps.config.NodeApps;

/**
 * The access control list (ACL) of a CRS entity: its owner (the creator) with all rights, the
 * software owner's group (pgrp) with read and execute, others with read, and further users and
 * groups with the rights set for them. Its text is "kind:name:rwx" entries joined by commas.
 */
public class ResourcePermissionsImpl
{
  private final String m_owner;
  private final String m_group;
  /**
   * Keyed by "kind:name"; setting a key again replaces its rights but keeps its first position.
   */
  private final Map<String, String> m_entries = new LinkedHashMap<String, String>();

  public ResourcePermissionsImpl(ResourceType.ACL_CREATOR creator)
      throws ClusterException, NodeException, UtilException
  {
    this(creator, false);
  }

  /**
   * @param bSoftwareOwner whether the software owner gets all rights too, where root is the
   *        creator (root needs HA privilege)
   */
  public ResourcePermissionsImpl(ResourceType.ACL_CREATOR creator, boolean bSoftwareOwner)
      throws ClusterException, NodeException, UtilException
  {
    // A ROOT creator without HA privilege is refused with ACL_ROOT_NO_PRIVILEGE. DB_USER, whose
    // text is empty, takes the software owner's user name instead.
    NodeApps nodeApps = new NodeApps(Cluster.getLocalNode());
    if (creator == ResourceType.ACL_CREATOR.ROOT && !new Util().hasHAPrivilege())
      throw new UtilException(PrCrMsgID.ACL_ROOT_NO_PRIVILEGE);
    m_owner = creator == ResourceType.ACL_CREATOR.ROOT ? creator.toString() : nodeApps.getUserName();
    m_group = nodeApps.getGroupName();
    // The extra entry appears only when the owner is not already the software owner, which with
    // these creators means ROOT.
    if (bSoftwareOwner && !m_owner.equals(nodeApps.getUserName()))
      m_entries.put("user:" + nodeApps.getUserName(), "rwx");
  }

  /** Gives the user or group (kind) the rights, in place of those it had. */
  public void setPerm(ResourceType.ACL kind, String name, ResourceType.ACL_PERM... perms)
  {
    // Each letter lands at its position in "rwx". READ and EXECUTE give r-x, no rights give ---,
    // and repeated rights change nothing.
    StringBuilder rights = new StringBuilder("---");
    for (ResourceType.ACL_PERM perm : perms)
      rights.setCharAt("rwx".indexOf(perm.toString()), perm.toString().charAt(0));
    m_entries.put(kind + ":" + name, rights.toString());
  }

  public String getAclString()
  {
    // Example: owner root, group g and one entry for user u with all rights give
    // owner:root:rwx,pgrp:g:r-x,other::r--,user:u:rwx.
    StringBuilder acl = new StringBuilder("owner:" + m_owner + ":rwx,pgrp:" + m_group + ":r-x,other::r--");
    for (Map.Entry<String, String> entry : m_entries.entrySet())
      acl.append(',').append(entry.getKey()).append(':').append(entry.getValue());
    return acl.toString();
  }
}
