/*
 * Thin wrapper over a java.lang.Process that hands out its output streams and exit status.
 */
package oracle.cluster.remote;

import java.io.InputStream;

/**
 * A command started on the local node: its output, error output and exit status.
 */
public class ExecRunTime
{
  private final Process m_process;

  public ExecRunTime(Process process)
  {
    m_process = process;
  }

  public InputStream getInputStream()
  {
    return m_process.getInputStream();
  }

  public InputStream getErrorStream()
  {
    return m_process.getErrorStream();
  }

  /** Waits for the command to end and gives its exit status. */
  public int waitFor() throws InterruptedException
  {
    // Blocks until the process ends.
    return m_process.waitFor();
  }

  /** The exit status of the command that ended. */
  public int exitValue()
  {
    // Process throws IllegalThreadStateException if the command is still running, so call this
    // only after waitFor has returned.
    return m_process.exitValue();
  }
}
