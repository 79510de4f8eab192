/*
 * Checked exception for a missing or invalid configuration value, carrying a message and
 * optionally the cause behind it.
 */
package oracle.ops.mgmt.database;

/**
 * Thrown when a configuration value is missing or invalid.
 */
public class ConfigurationException extends Exception
{
  private static final long serialVersionUID = 1L;

  public ConfigurationException(String message)
  {
    super(message);
  }

  public ConfigurationException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
