/*
 * Three MessageKey constants, all reporting the facility "PrCd" through the shared static field.
 */
package oracle.cluster.resources;

import oracle.ops.mgmt.nls.MessageKey;

/**
 * Message keys of facility PrCd; their texts are in PrCd.properties.
 */
public enum PrCdMsgID implements MessageKey
{
  DB_MODIFY_SE_ERROR,
  GET_SIDB_HOST_FAILED,
  SIDB_GET_NODE_INVALID_TYPE;

  public static final String facility = "PrCd";

  public String getFacility()
  {
    return facility;
  }
}
