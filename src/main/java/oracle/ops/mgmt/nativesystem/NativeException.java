/*
 * Checked exception with a message only, raised when a native system library call fails.
 */
package oracle.ops.mgmt.nativesystem;

/**
 * Thrown when a call into the native system library fails.
 */
public class NativeException extends Exception
{
  private static final long serialVersionUID = 1L;

  public NativeException(String message)
  {
    super(message);
  }
}
