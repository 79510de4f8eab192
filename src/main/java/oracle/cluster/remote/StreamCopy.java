/*
 * Records whether the copy succeeded, timed out or failed. The result fields are volatile, so a
 * thread that acquires the semaphore after the release reads values the copy thread wrote.
 */
package oracle.cluster.remote;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.util.concurrent.Semaphore;

/**
 * Copies an input stream to an output stream on its own thread. It takes a permit of the
 * semaphore when it is made and gives it back when the copy ends, so that whoever then acquires
 * the semaphore waits for the copy and may read its outcome.
 */
public class StreamCopy implements Runnable
{
  private final InputStream m_in;
  private final OutputStream m_out;
  private final boolean m_closeOut;
  private final Semaphore m_done;
  private volatile boolean m_success;
  private volatile boolean m_timedOut;
  private volatile Exception m_exception;

  /**
   * @param closeOut true to close the output at the end, which tells a socket's peer that all
   *        was sent
   */
  public StreamCopy(InputStream in, OutputStream out, boolean closeOut, Semaphore done)
  {
    m_in = in;
    m_out = out;
    m_closeOut = closeOut;
    m_done = done;
    // The permit is taken here rather than in run, so it is already held before the thread starts,
    // and a waiter cannot acquire ahead of the copy. The constructor blocks while no permit is
    // free.
    m_done.acquireUninterruptibly();
  }

  public void run()
  {
    try
    {
      m_in.transferTo(m_out);
      m_out.flush();
      // The output is closed only after a full copy; when an exception occurs it stays open.
      if (m_closeOut)
        m_out.close();
      m_success = true;
    }
    catch (SocketTimeoutException e)
    {
      // SocketTimeoutException is caught before its superclass IOException so that a timeout can
      // be told apart from other failures.
      m_timedOut = true;
      m_exception = e;
    }
    catch (IOException e)
    {
      m_exception = e;
    }
    finally
    {
      // Released in finally, so the permit comes back even on an unchecked exception, and a waiter
      // is not left blocked.
      m_done.release();
    }
  }

  /** True when the copy ended because a read from a socket timed out. */
  public boolean isTimedOut()
  {
    return m_timedOut;
  }

  public boolean isSuccess()
  {
    return m_success;
  }

  /** The exception that stopped the copy, or null. */
  public Exception getException()
  {
    return m_exception;
  }
}
