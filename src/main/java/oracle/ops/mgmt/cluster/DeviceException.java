package oracle.ops.mgmt.cluster;

/**
 * DeviceException represents the Exception class for the Device class
 */

public class DeviceException extends Exception
{

  /**
   * Creates a new DeviceException object.
   */
  public DeviceException()
  {
    super();
  }

  /**
   * Creates a new DeviceException object.
   * 
   * @param s      the detail message
   */
  public DeviceException(String s)
  {
    super(s);
  }

  /**
   * Creates a new DeviceException object.
   * 
   * @param s      the detail message
   * @param  t      the cause
   */
  public DeviceException(String s,
      Throwable t)
  {
    // Keeps the cause, so its stack trace is reported with this exception.
    super(s, t);
  }

}
