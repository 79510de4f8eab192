/*
 * A checked exception that carries only a plain message text, with no cause and no catalog id.
 */
package oracle.ops.mgmt.rawdevice;

/**
 * Thrown when an operation on the cluster registry (OCR) fails.
 */
public class OCRException extends Exception
{
  private static final long serialVersionUID = 1L;

  public OCRException(String message)
  {
    super(message);
  }
}
