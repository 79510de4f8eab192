/*
 * Blocks on one Process in a daemon thread, with or without a time limit. It records in volatile
 * fields, which other threads read, whether the wait is still going, whether it timed out, and any
 * InterruptedException.
 */
package oracle.cluster.impl.remote.cmdexec;

import java.util.concurrent.TimeUnit;

import oracle.ops.mgmt.trace.Trace;

/**
 * Waits for the helper script's process to end. When it runs past the timeout (in seconds; 0 is
 * no limit), or the wait is interrupted, the process and every process it started are killed, so
 * that its output streams close.
 */
class WaitForThread extends Thread
{
  private final Process m_process;
  private final int m_timeout;
  private volatile boolean m_isAlive = true;
  private volatile boolean m_isTimedOut = false;
  private volatile InterruptedException m_interruptedException;

  WaitForThread(Process process, int timeout)
  {
    m_process = process;
    m_timeout = timeout;
    // As a daemon, the thread does not keep the JVM running while the process hangs.
    setDaemon(true);
  }

  @Override
  public void run()
  {
    try
    {
      // A timeout of 0 or below waits without limit, so only a positive timeout can set
      // m_isTimedOut.
      if (m_timeout <= 0)
        m_process.waitFor();
      else if (!m_process.waitFor(m_timeout, TimeUnit.SECONDS))
      {
        Trace.out("process timed out after " + m_timeout + " seconds");
        m_isTimedOut = true;
        kill();
      }
    }
    catch (InterruptedException e)
    {
      m_interruptedException = e;
      kill();
    }
    // Set on every path, so isProcessAlive reports this thread's wait and not the process.
    m_isAlive = false;
  }

  /** Kills through the process's handle, which leaves its streams open for their readers. */
  private void kill()
  {
    // The descendants are listed and killed before the process itself.
    m_process.descendants().forEach(ProcessHandle::destroyForcibly);
    m_process.toHandle().destroyForcibly();
  }

  boolean isProcessAlive()
  {
    return m_isAlive;
  }

  boolean isProcesstimedOut()
  {
    return m_isTimedOut;
  }

  InterruptedException getInterruptedException()
  {
    return m_interruptedException;
  }
}
