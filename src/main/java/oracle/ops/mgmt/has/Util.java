/*
 * Tells whether this process runs as user ID 0, read through the JDK's UnixSystem; if that class
 * cannot be linked, it raises UtilException.
 */
package oracle.ops.mgmt.has;

import com.sun.security.auth.module.UnixSystem;

import oracle.cluster.resources.PrCrMsgID;

/**
 * Queries of the clusterware's HA utilities about this process.
 */
public class Util
{
  /** Whether this process may manage the clusterware: it runs as root. */
  public boolean hasHAPrivilege() throws UtilException
  {
    try
    {
      return new UnixSystem().getUid() == 0;
    }
    catch (LinkageError e)
    {
      throw new UtilException(PrCrMsgID.HA_PRIVILEGE_CHECK_FAILED, e);
    }
  }
}
