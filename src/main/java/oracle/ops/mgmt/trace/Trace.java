/*
 * Every call rereads the system properties, so tracing can be switched on or off at run time. The
 * formatting, level and object overloads all end in out(String), which prefixes the current
 * thread's name. Throwables are printed separately as stack traces.
 */
package oracle.ops.mgmt.trace;

import java.util.IllegalFormatException;

/**
 * Trace output of the library, written to standard error. It is silent unless the system
 * property <code>srvm.trace</code> is <code>true</code>; <code>srvm.trace.level</code> (default 16)
 * is the highest level that {@link #out(int, String)} prints.
 */
public final class Trace
{
  private Trace() {}

  public static boolean isTraceEnabled()
  {
    return Boolean.getBoolean("srvm.trace");
  }

  public static boolean isLevelEnabled(int level)
  {
    // Integer.getInteger falls back to 16 when the property is missing or not a number. For
    // example, level 20 prints only when srvm.trace.level is at least 20.
    return isTraceEnabled() && level <= Integer.getInteger("srvm.trace.level", 16);
  }

  /** Prints the text as it is, even when it holds a '%'. */
  public static void out(String msg)
  {
    if (isTraceEnabled())
      System.err.println("[" + Thread.currentThread().getName() + "] " + msg);
  }

  /** Prints the text formatted with its arguments, or as it is when it is no valid format. */
  public static void out(String format, Object... args)
  {
    if (!isTraceEnabled())
      return;
    String msg;
    try
    {
      // A format that cannot be applied, such as "%s of %s" with one argument, throws
      // IllegalFormatException; the text is then printed unformatted instead of failing the
      // caller.
      msg = String.format(format, args);
    }
    catch (IllegalFormatException e)
    {
      msg = format;
    }
    out(msg);
  }

  public static void out(int level, String msg)
  {
    if (isLevelEnabled(level))
      out(msg);
  }

  public static void out(Throwable t)
  {
    // The stack trace goes to standard error through printStackTrace, without the thread-name
    // prefix.
    if (isTraceEnabled())
      t.printStackTrace();
  }

  public static void out(Object obj)
  {
    // String.valueOf turns a null object into "null" rather than throwing.
    out(String.valueOf(obj));
  }
}
