/*
 * A single MessageKey, whose getFacility returns the static field "PrCn".
 */
package oracle.cluster.resources;

import oracle.ops.mgmt.nls.MessageKey;

/**
 * Message keys of facility PrCn; their texts are in PrCn.properties.
 */
public enum PrCnMsgID implements MessageKey
{
  TRANSFER_PORT_NOT_AVAILABLE;

  public static final String facility = "PrCn";

  public String getFacility()
  {
    return facility;
  }
}
