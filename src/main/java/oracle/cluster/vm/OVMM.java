package oracle.cluster.vm;

import oracle.cluster.common.SoftwareModule;
import oracle.cluster.util.NotExistsException;

/**
 * The OVMM interface represents OVMM installation at the level of cluster.
 * This interface provides method to create, modify, remove, enable, disable and get the current
 * status of OVMM.
 */
public interface OVMM extends SoftwareModule {

    /**
     * Modify OVMM configuration on cluster.
     * @param ovmmArgs Input parameters on which OVMM
     * configuration needs to be modified on cluster.
     * @throws OVMMException Thrown if any of the input parameters are not valid.
     * @throws NotExistsException Thrown if OVMM doesn't exist.
     */
    public void modify(OVMMArgs ovmmArgs) throws NotExistsException, OVMMException;

    /**
     * Remove OVMM resource from cluster configuration.
     * @throws OVMMException Thrown if any of the input parameters are not valid.
     * @throws NotExistsException Thrown if OVMM doesn't exist.
     */
    public void remove() throws NotExistsException, OVMMException;

    /**
     * Get OVMM username on cluster.
     * @return OVMM username on cluster.
     * @throws OVMMException Thrown for any failure.
     * @throws NotExistsException Thrown if OVMM doesn't exist.
     */
    public String getUsername() throws NotExistsException, OVMMException;

    /**
     * Get OVMM host on cluster.
     * @return OVMM host on cluster.
     * @throws OVMMException Thrown for any failure.
     * @throws NotExistsException Thrown if OVMM doesn't exist.
     */
    public String getOVMMHost() throws NotExistsException, OVMMException;

    /**
     * Get OVMM port on cluster.
     * @return OVMM port on cluster.
     * @throws OVMMException Thrown for any failure.
     * @throws NotExistsException Thrown if OVMM doesn't exist.
     */
    public String getOVMMPort() throws NotExistsException, OVMMException;

    /**
     * Get OVMM REST API on cluster.
     * @return OVMM REST API on cluster.
     * @throws OVMMException Thrown for any failure.
     * @throws NotExistsException Thrown if OVMM doesn't exist.
     */
    public String getOVMMREST() throws NotExistsException, OVMMException;

}
