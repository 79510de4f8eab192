package oracle.cluster.resources;

import oracle.ops.mgmt.nls.MessageKey;

/**
 * Message keys of facility PrCr; their texts are in PrCr.properties.
 */
public enum PrCrMsgID implements MessageKey
{
  CRS_RTYPE_NAME_UPDATE_FAIL,
  FAILED_GET_TYPE_NAME,
  FAILED_UPGRADE_DEPENDENCIES,
  FAILED_UPGRADE_TYPE,
  INVALID_PARAM_VALUE,
  NODE_NUM0_CHECK_FAILED,
  RES_ADD_FAILED,
  RES_ATTR_NAME_INVALID,
  RES_ATTR_NOT_EXISTS,
  RES_ATTR_VALUE_INVALID,
  RES_NOT_EXISTS,
  SNAPSHOT_ACTION_REQ,
  ENTITY_EXISTS,
  ENTITY_NOT_EXISTS,
  NODE_NOT_EXISTS,
  RES_ALREADY_ENABLED,
  RES_ALREADY_DISABLED,
  CRS_FAILED,
  TYPE_NOT_EXISTS,
  ENTITY_IN_USE,
  RES_ALREADY_RUNNING,
  HA_PRIVILEGE_CHECK_FAILED,
  ACL_ROOT_NO_PRIVILEGE,
  SOFTWARE_OWNER_FAILED,
  ROOT_REQUIRED,
  RES_NODES_FAILED;

  public static final String facility = "PrCr";

  public String getFacility()
  {
    return facility;
  }
}
