package oracle.cluster.tfa;

import oracle.cluster.common.SoftwareModule;
import oracle.cluster.crs.CRSResource;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.NotExistsException;

/**
 * The TFA interface represents TFA (Trace File Analyzer) installation at the level of cluster.
 * This interface provides method to create, modify, remove, enable, disable and get the current
 * status of TFA.
 */
public interface TFA extends SoftwareModule
{
   /**
    * Returns an <code>CRSResource</code> associated with this TFA.
    * @return An instance of <code>CRSResource</code> associated with TFA.
    * @throws NotExistsException thrown if TFA doesn't exist or it has not
    *         been initialized.
    * @throws TFAException thrown It failed for some reason.
    */
   CRSResource crsResource() throws NotExistsException, TFAException;

   /**
    * Removes TFA from all nodes in the cluster.
    * If force is true and TFA is running on any node, then it will remove the
    * home from the node after stopping the TFA.
    * If force flag is false and TFA is running, then it will throw exception.
    * @param force Specify false to stop if TFA is running on any one node.
    *              Specify true to stop TFA on all nodes and remove the home
    *              from the nodes.
    * @throws AlreadyRunningException thrown if TFA is running and force flag
    *         is false.
    * @throws TFAException thrown for any other failure.
    */
   void remove(boolean force) throws AlreadyRunningException, TFAException;
}
