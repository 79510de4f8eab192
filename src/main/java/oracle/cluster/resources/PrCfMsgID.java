/*
 * MessageKey constants of facility "PrCf". Its UNEXPECTED_INTERNAL_ERROR is a separate constant
 * from the one of the same name in PrCtMsgID.
 */
package oracle.cluster.resources;

import oracle.ops.mgmt.nls.MessageKey;

/**
 * Message keys of facility PrCf; their texts are in PrCf.properties.
 */
public enum PrCfMsgID implements MessageKey
{
  COMMAND_FAILED,
  COMMAND_FAILED_NODES,
  UNEXPECTED_INTERNAL_ERROR,
  COMMANDS_TIMED_OUT;

  public static final String facility = "PrCf";

  public String getFacility()
  {
    return facility;
  }
}
