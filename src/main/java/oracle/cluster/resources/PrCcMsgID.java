/*
 * Each constant is a MessageKey reporting the facility "PrCc". Utils.assertInput, for example,
 * throws INVALID_PARAM_VALUE with the parameter's name.
 */
package oracle.cluster.resources;

import oracle.ops.mgmt.nls.MessageKey;

/**
 * Message keys of facility PrCc; their texts are in PrCc.properties.
 */
public enum PrCcMsgID implements MessageKey
{
  CLONE_LSNR_CLOSE_FAILED,
  CLONE_LSNR_INIT_FAILED,
  CMD_HANGED,
  GHS_NOT_CONFIGURED,
  GHS_NO_ENCRYPT_KEY,
  INVALID_PARAM_VALUE,
  CLONE_SNAPSHOT_INCOMPLETE,
  CRED_DOMAIN_NOT_EXISTS;

  public static final String facility = "PrCc";

  public String getFacility()
  {
    return facility;
  }
}
