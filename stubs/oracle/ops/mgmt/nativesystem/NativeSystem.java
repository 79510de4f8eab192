/*
 * STAND-IN for the clusterware's native system library (JNI), which this machine lacks.
 * The full version of this host comes from the system property stub.fullversion; the SRVM HAS
 * library is "loaded" by marking it loaded for the rest of the process.
 */
package oracle.ops.mgmt.nativesystem;

public class NativeSystem
{
  private static boolean s_srvmHasLoaded = false;

  /** The full version (MAJ.RU.RUR.INC.EXT) of the software on this host. */
  public String getFullVersion() throws NativeException
  {
    String version = System.getProperty("stub.fullversion");
    if (version == null)
      throw new NativeException("native version library not available: stub.fullversion is not set");
    return version;
  }

  public void loadSRVMHASNativeLibrary() throws NativeException
  {
    s_srvmHasLoaded = true;
  }

  public boolean isSRVMHASLibraryLoaded()
  {
    return s_srvmHasLoaded;
  }

  /** Whether this host runs a Unix system (not Windows). */
  public boolean isUnixSystem()
  {
    return !System.getProperty("os.name").startsWith("Windows");
  }
}
