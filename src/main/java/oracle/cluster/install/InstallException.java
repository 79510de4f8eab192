/*
 * A checked exception that carries a message and the cause that stopped a home's installation from
 * being read.
 */
package oracle.cluster.install;

/**
 * Thrown when the installation of a home cannot be read.
 */
public class InstallException extends Exception
{
  private static final long serialVersionUID = 1L;

  public InstallException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
