/*
 * Runs each command's execute on its own daemon thread from a pool sized to the number of
 * commands, then waits for all of them or for the timeout. Each Command keeps its own outcome;
 * submit reports only timeouts, exceptions and interruption. The pool is shut down on every exit
 * path.
 */
package oracle.cluster.concurrency;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import oracle.cluster.resources.PrCfMsgID;
import oracle.cluster.util.ConcurrencyException;
import oracle.cluster.util.ConcurrencyTimeoutException;
import oracle.ops.mgmt.command.Command;

/**
 * Runs commands in parallel, each on its own thread, and waits for all of them. Each command
 * leaves its outcome in its own result. A positive timeout, in seconds, bounds the wait.
 */
public class ParallelCommand
{
  private final Command[] m_commands;
  private final int m_timeout;

  ParallelCommand(Command[] commands, int timeout)
  {
    m_commands = commands;
    m_timeout = timeout;
  }

  /**
   * Runs the commands and returns when all have ended.
   *
   * @throws ConcurrencyTimeoutException if some have not ended within the timeout
   * @throws ConcurrencyException if a command broke off with an exception, or the wait was
   *         interrupted
   */
  public void submit() throws ConcurrencyException, ConcurrencyTimeoutException
  {
    // One thread per command lets all of them run at once; a zero-length array makes
    // newFixedThreadPool throw IllegalArgumentException.
    ExecutorService pool = Executors.newFixedThreadPool(m_commands.length, r -> {
      Thread t = new Thread(r);
      t.setDaemon(true);
      return t;
    });
    try
    {
      List<Callable<Boolean>> tasks = new ArrayList<Callable<Boolean>>();
      for (Command cmd : m_commands)
        tasks.add(cmd::execute);
      // With a timeout, invokeAll cancels tasks that are unfinished at the deadline; with 0 or
      // less, it waits for every task.
      List<Future<Boolean>> futures = (m_timeout > 0)
          ? pool.invokeAll(tasks, m_timeout, TimeUnit.SECONDS) : pool.invokeAll(tasks);
      int late = 0;
      for (Future<Boolean> future : futures)
      {
        // A cancelled future is one the deadline cut off. For 5 commands with 2 unfinished, late
        // is 2 and the message gets 2, 5 and the timeout. If get on any future rethrows a
        // command's exception first, the loop ends with ExecutionException instead.
        if (future.isCancelled())
          late++;
        else
          future.get();
      }
      if (late > 0)
        throw new ConcurrencyTimeoutException(PrCfMsgID.COMMANDS_TIMED_OUT, late, m_commands.length, m_timeout);
    }
    catch (InterruptedException | ExecutionException e)
    {
      throw new ConcurrencyException(e);
    }
    finally
    {
      // shutdownNow interrupts any task still running, so threads do not outlive submit even when
      // a task ignored cancellation.
      pool.shutdownNow();
    }
  }
}
