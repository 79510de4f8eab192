/*
 * Five MessageKey constants reporting the facility "PrCt". A new constant needs no change to
 * getFacility, which all constants share.
 */
package oracle.cluster.resources;

import oracle.ops.mgmt.nls.MessageKey;

/**
 * Message keys of facility PrCt; their texts are in PrCt.properties.
 */
public enum PrCtMsgID implements MessageKey
{
  INVALID_HOME_NO_SRVCTL,
  ORACHK_CMD_FAILED,
  UNEXPECTED_INTERNAL_ERROR,
  DIR_NOT_EXIST,
  DIR_NOT_WRITABLE;

  public static final String facility = "PrCt";

  public String getFacility()
  {
    return facility;
  }
}
