package oracle.ops.mgmt.cluster;

/**
 * ContainerException represents the Exception class for the Container class
 */

public class ContainerException extends Exception
{

  /**
   * Creates a new ContainerException object.
   */
  public ContainerException()
  {
    super();
  }

  /**
   * Creates a new ContainerException object.
   * 
   * @param s      the detail message
   */
  public ContainerException(String s)
  {
    super(s);
  }

  /**
   * Creates a new ContainerException object.
   * 
   * @param s      the detail message
   * @param  t      the cause
   */
  public ContainerException(String s,
      Throwable t)
  {
    // Keeps the cause, so its stack trace is reported with this exception.
    super(s, t);
  }
}
