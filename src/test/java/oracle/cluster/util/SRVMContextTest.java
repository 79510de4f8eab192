/*
 * Checks that SRVMContext initializes its native context once however many users nest init calls,
 * releases it on the matching last term, and rejects init when stub.oracle.home or
 * stub.oracle.base is blank. nativeCalls turns srvm.trace on, captures System.err and counts the
 * trace lines for each event.
 */
package oracle.cluster.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class SRVMContextTest
{
  private final SRVMContext ctx = SRVMContext.getInstance();

  @BeforeEach
  void home()
  {
    System.setProperty("stub.oracle.home", "/u01/app/grid");
    System.setProperty("stub.oracle.base", "/u01/app/base");
  }

  @AfterEach
  void clear()
  {
    System.clearProperty("stub.oracle.home");
    System.clearProperty("stub.oracle.base");
  }

  /** How often the calls traced that they initialized and released the native context. */
  static String nativeCalls(Executable calls) throws Throwable
  {
    PrintStream err = System.err;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setProperty("srvm.trace", "true");
    System.setErr(new PrintStream(out, true));
    try
    {
      calls.execute();
    }
    finally
    {
      // Restored in finally so that a throwing call cannot leave stderr redirected or tracing on
      // for later tests.
      System.setErr(err);
      System.clearProperty("srvm.trace");
    }
    String trace = out.toString();
    // A limit of -1 keeps trailing empty pieces, so a marker at the very end still counts: text
    // ending in one marker splits into two pieces, which gives one occurrence.
    return "init " + (trace.split("SRVM Context init-ed", -1).length - 1)
        + ", term " + (trace.split("SRVM Context terminated", -1).length - 1);
  }

  @Test
  void initializesAndTerminatesTheNativeContexts() throws Throwable
  {
    assertEquals("init 1, term 1", nativeCalls(() -> {
      ctx.init();
      // The HAS context calls add no native init or term of their own.
      ctx.initHasContext();
      ctx.termHASContext();
      ctx.term();
    }));
    ctx.terminate();
  }

  @Test
  void nestedUsersShareOneNativeContext() throws Throwable
  {
    assertEquals("init 1, term 0", nativeCalls(() -> {
      ctx.init(true);
      ctx.init(SRVMContext.ProcType.DAEMON, "CRSD");
      ctx.term();
    }));
    assertEquals("init 0, term 1", nativeCalls(ctx::term));
    // A term beyond the last user does nothing rather than releasing again.
    assertEquals("init 0, term 0", nativeCalls(ctx::term));
  }

  @Test
  void failedInitLeavesNothingToRelease() throws Throwable
  {
    System.setProperty("stub.oracle.home", "");
    assertEquals("PRCZ-ORACLE_HOME_ENV_ERROR: ORACLE_HOME is not set",
        assertThrows(SRVMContextException.class, ctx::init).getMessage());
    System.setProperty("stub.oracle.home", "/u01/app/grid");
    // A value of only whitespace counts as not set.
    System.setProperty("stub.oracle.base", " ");
    assertEquals("PRCZ-ORACLE_BASE_ENV_ERROR: ORACLE_BASE is not set",
        assertThrows(SRVMContextException.class, ctx::init).getMessage());
    System.setProperty("stub.oracle.base", "/u01/app/base");
    // After the failed inits, one init and one term still produce exactly one of each, so the
    // failures left no count behind.
    assertEquals("init 1, term 1", nativeCalls(() -> {
      ctx.init();
      ctx.term();
    }));
  }
}
