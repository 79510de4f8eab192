/*
 * Its only key, NULL_PARAM, is what Utils.assertInputNotNull throws with the parameter's name.
 */
package oracle.cluster.resources;

import oracle.ops.mgmt.nls.MessageKey;

/**
 * Message keys of facility PrCi; their texts are in PrCi.properties.
 */
public enum PrCiMsgID implements MessageKey
{
  NULL_PARAM;

  public static final String facility = "PrCi";

  public String getFacility()
  {
    return facility;
  }
}
