/*
 * Reports the attributes an entity lacks as a CRS exception keyed by RES_ATTR_NOT_EXISTS. Callers
 * can get one only through getInstance, which turns the names asked for into the single text
 * argument of the message.
 */
package oracle.cluster.impl.crs;

import java.util.Arrays;

import oracle.cluster.crs.CRSException;
import oracle.cluster.resources.PrCrMsgID;

/**
 * Thrown if none of the attributes asked of an entity exists.
 */
public class CRSAttributeNotFoundException extends CRSException
{
  private static final long serialVersionUID = 1L;

  private CRSAttributeNotFoundException(String attrNames)
  {
    super(PrCrMsgID.RES_ATTR_NOT_EXISTS, attrNames);
  }

  /** The exception for the attributes asked for; none or an empty list stands for all. */
  public static CRSAttributeNotFoundException getInstance(String[] attrNames)
  {
    // Example: {"A","B"} becomes "A,B"; null and an empty array both become "*".
    return new CRSAttributeNotFoundException(attrNames == null || attrNames.length == 0
        ? "*" : String.join(",", attrNames));
  }
}
