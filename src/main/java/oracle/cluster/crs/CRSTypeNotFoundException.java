/*
 * CRS exception keyed to TYPE_NOT_EXISTS, with the missing type's name as its only message
 * parameter.
 */
package oracle.cluster.crs;

import oracle.cluster.resources.PrCrMsgID;

/**
 * Thrown if a CRS type that an operation names is not registered.
 */
public class CRSTypeNotFoundException extends CRSException
{
  private static final long serialVersionUID = 1L;

  public CRSTypeNotFoundException(String typeName)
  {
    super(PrCrMsgID.TYPE_NOT_EXISTS, typeName);
  }
}
