/*
 * A checked exception for device failures, thrown with no message, with a message, or with a
 * message and the cause it wraps.
 */
package oracle.ops.mgmt.rawdevice;

/**
 * Thrown when an operation on a raw or shared device fails.
 */
public class RawDeviceException extends Exception
{
  private static final long serialVersionUID = 1L;

  public RawDeviceException()
  {
  }

  public RawDeviceException(String message)
  {
    super(message);
  }

  public RawDeviceException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
