/*
 * Dumps the current thread's stack frames to the trace, one line per frame.
 */
package oracle.cluster.logger;

import oracle.ops.mgmt.trace.Trace;

/**
 * Writes diagnostics to the trace.
 */
public class TraceLogger
{
  /** Writes where the calling thread stands (its stack) to the trace. */
  public void logDiagnosticMessages()
  {
    // Returning early skips capturing the stack when tracing is off.
    if (!Trace.isTraceEnabled())
      return;
    for (StackTraceElement e : Thread.currentThread().getStackTrace())
      Trace.out("  at " + e);
  }
}
