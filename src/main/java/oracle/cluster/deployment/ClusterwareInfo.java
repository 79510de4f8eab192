/*
 * Reads the full version of a home from the VERSION file at its top level.
 */
package oracle.cluster.deployment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import oracle.cluster.install.InstallException;

/**
 * What an installed home says about itself.
 */
public class ClusterwareInfo
{
  /** The name of the file in a home that holds the home's full version. */
  public static final String VERSION_FILE = "VERSION";

  /** The full version (MAJ.RU.RUR.INC.EXT) of the software installed in the home. */
  public String getCompositeVersion(String oracleHome) throws InstallException
  {
    try
    {
      // The whole file is read and trimmed, so a trailing newline is dropped; a missing or
      // unreadable file becomes an InstallException carrying the IOException.
      return Files.readString(Paths.get(oracleHome, VERSION_FILE)).trim();
    }
    catch (IOException e)
    {
      throw new InstallException("cannot read the version of home " + oracleHome + ": " + e, e);
    }
  }
}
