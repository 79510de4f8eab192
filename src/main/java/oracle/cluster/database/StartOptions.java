/*
 * Start modes whose toString returns the open-mode text instead of the constant's name, so
 * READ_ONLY prints as "read only".
 */
package oracle.cluster.database;

/**
 * The modes a database can be started in; the text of each is how its resource's open mode
 * (USR_ORA_OPEN_MODE) names it.
 */
public enum StartOptions
{
  NOMOUNT("nomount"),
  MOUNT("mount"),
  OPEN("open"),
  READ_ONLY("read only"),
  READ_WRITE("read write"),
  RESTRICT("restrict");

  private final String m_text;

  private StartOptions(String text)
  {
    m_text = text;
  }

  @Override
  public String toString()
  {
    return m_text;
  }
}
