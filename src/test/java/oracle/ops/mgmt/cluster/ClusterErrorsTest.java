/*
 * Checks error reporting in this package. It covers how ClusterException and
 * ClusterOperationException summarize per-node results, how keyed exceptions format catalog
 * messages, how CommandBuffer judges status per thread, how the response multicaster fans out
 * events, and how VoteDiskInfo maps status and prints a row. The command and result helpers build
 * objects whose outcome is fixed up front, so no node is contacted.
 */
package oracle.ops.mgmt.cluster;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import oracle.ops.mgmt.command.Command;
import oracle.ops.mgmt.nativesystem.NativeResult;
import org.junit.jupiter.api.Test;

class ClusterErrorsTest
{
  /** A command on a node whose result is already known. */
  static Command command(String node, boolean status, String error, String os)
  {
    // The instance initializer sets the node field, and execute just returns the preset status.
    Command cmd = new Command()
    {
      {
        m_node = node;
      }

      public boolean execute()
      {
        return commandResult.getStatus();
      }
    };
    cmd.getCommandResult().setStatus(status);
    if (error != null)
      cmd.getCommandResult().setException(new Exception(error));
    if (os != null)
      cmd.getCommandResult().setOSString(os);
    return cmd;
  }

  @Test
  void clusterExceptionReportsFailedCommands()
  {
    Command[] cmds = { command("n1", false, "disk full:failed", "ENOSPC"),
        command("n2", true, null, "fine"), command(null, false, null, "no route :failed") };
    ClusterException e = new ClusterException("base", cmds);
    String sep = Constants.LINE_SEPARATOR;
    // Only failed commands appear. n1 gives its error and its OS text, each behind the node
    // prefix, with the text from :failed onward cut off. The nodeless command has no error, so
    // only its OS text shows, without a prefix and with its trailing space kept. n2 succeeded and
    // is left out, which is also why two results remain.
    assertEquals("n1 : disk full" + sep + "n1 : ENOSPC" + sep + "no route ", e.getMessage());
    assertEquals(2, e.getCommandResult().size());

    assertEquals("base", new ClusterException("base", new Command[0]).getMessage());
    // With a nested exception, its message follows the base text on a new line.
    assertEquals("base\nnested", new ClusterException("base", new Exception("nested")).getMessage());
  }

  @Test
  void clusterOperationExceptionGivesPerNodeResults() throws Exception
  {
    NativeResult ok = result("n1", true, "", null);
    NativeResult failed = result("n2", false, "bad disk", null);
    NativeResult thrown = result("n3", true, "", new Exception("lost"));
    ClusterOperationException e = new ClusterOperationException("Prkc", "1072", new Object[] { "nx" },
        new NativeResult[] { ok, failed, thrown });
    // The lowercase prefix Prkc comes out in upper case, and the argument fills in the node name.
    assertEquals("PRKC-1072: Node nx is not known to this operation", e.getMessage());
    assertEquals(ClusterOperationException.SUCCESS, e.getStatus("n1"));
    assertEquals(ClusterOperationException.ERROR, e.getStatus("n2"));
    // An exception outranks the true status, so n3 reports EXCEPTION.
    assertEquals(ClusterOperationException.EXCEPTION, e.getStatus("n3"));
    assertEquals("bad disk", e.getErrorMessage("n2"));
    NoSuchNodeException unknown = assertThrows(NoSuchNodeException.class, () -> e.getStatus("n9"));
    // Asking for a node outside the results throws, with the same catalog text naming that node.
    assertEquals("PRKC-1072: Node n9 is not known to this operation", unknown.getMessage());
    ClusterOperationException nested = new ClusterOperationException("1072", new Exception("lost"));
    assertThrows(NoSuchNodeException.class, () -> nested.getStatus("n1"));
    // The constructor taking only a key and a cause holds no node results.
    assertArrayEquals(new String[0], nested.getResultNodes());
  }

  static NativeResult result(String node, boolean status, String os, Exception ex)
  {
    NativeResult r = new NativeResult();
    r.setNodeName(node);
    r.setStatus(status);
    r.setOSString(os);
    r.setException(ex);
    return r;
  }

  @Test
  void keyedExceptionsTakeTheirTextFromTheCatalog()
  {
    assertEquals("PRKC-1177: Version 9.x has an invalid format",
        new CopyListedFilesException("1177", new Object[] { "9.x" }).getMessage());
    // The listed path follows the catalog text after a line separator.
    assertEquals("PRKC-1130: Version is null" + System.lineSeparator() + "/a/b",
        new CreateListedDirsException("1130", new Object[0], new String[] { "/a/b" }).getMessage());
    assertEquals("PRKC-1130: Version is null" + System.lineSeparator() + "logs/stale.lck",
        new RemoveListedFilesException("1130", new String[] { "logs/stale.lck" }).getMessage());
    RemoveListedFilesException r = new RemoveListedFilesException("1130", null, new Exception("io"));
    assertEquals("io", r.getCause().getMessage());
    assertEquals("plain text", new FullVersionException("plain text").getMessage());
  }

  @Test
  void commandBufferChecksThisThreadsCommands() throws Exception
  {
    CommandBuffer buffer = new CommandBuffer(3);
    Command a = command("n1", true, null, null), b = command("n2", true, null, null);
    buffer.write(a);
    buffer.write(b);
    Command[] othersFailed = new Command[1];
    // This failing command is created on another thread and then written from this one.
    Thread other = new Thread(() -> othersFailed[0] = command("n9", false, "not mine", null));
    other.start();
    other.join();
    buffer.write(othersFailed[0]);
    assertArrayEquals(new Command[] { a, b, othersFailed[0] }, buffer.getAllCommands());
    // The check still passes, so commands created by another thread are skipped even when this
    // thread wrote them.
    assertTrue(buffer.checkCommandStatus());

    buffer.write(a);
    buffer.write(command("n3", false, "down", null));
    assertFalse(buffer.checkCommandStatus());
    // An empty buffer reports success and returns without blocking.
    assertTrue(assertTimeoutPreemptively(Duration.ofSeconds(5), new CommandBuffer(1)::checkCommandStatus));
  }

  @Test
  void commandBufferSharedByTwoThreadsKeepsEachThreadsCommands() throws Exception
  {
    CommandBuffer buffer = new CommandBuffer(2);
    ExecutorService threadB = Executors.newSingleThreadExecutor();
    try
    {
      threadB.submit(() -> {
        buffer.write(command("n2", false, "down", null));
        return null;
      }).get();
      buffer.write(command("n1", true, null, null));
      // Each thread sees only its own commands: the main thread's check is true, while thread B's
      // failed command makes its check false.
      assertTrue(buffer.checkCommandStatus());
      assertFalse(threadB.submit(buffer::checkCommandStatus).get(5, TimeUnit.SECONDS));
    }
    finally
    {
      threadB.shutdownNow();
    }
  }

  @Test
  void multicasterCallsEachListenerOnceInOrder()
  {
    List<String> calls = new ArrayList<>();
    RemoteResponseListener l1 = listener("l1", calls), l2 = listener("l2", calls), l3 = listener("l3", calls);
    RemoteResponseListener m = RemoteResponseEventMulticaster.add(
        RemoteResponseEventMulticaster.add(l1, l2), l3);
    m.partialDataReceived(new RemoteResponseEvent(this));
    m = RemoteResponseEventMulticaster.remove(m, l2);
    m.completeDataReceived(new RemoteResponseEvent(this));
    // Listeners are called in the order they were added, and after l2 is removed only l1 and l3
    // get the complete event.
    assertEquals(List.of("l1 partial", "l2 partial", "l3 partial", "l1 complete", "l3 complete"), calls);
  }

  static RemoteResponseListener listener(String name, List<String> calls)
  {
    return new RemoteResponseListener()
    {
      public void partialDataReceived(RemoteResponseEvent event)
      {
        calls.add(name + " partial");
      }

      public void completeDataReceived(RemoteResponseEvent event)
      {
        calls.add(name + " complete");
      }
    };
  }

  @Test
  void voteDiskInfoMapsStatusAndPrintsARow()
  {
    assertEquals(2, VoteDiskInfo.mapStatusToInt("ONLINE"));
    // The status lookup is case-sensitive, and an unknown string gives -1.
    assertEquals(-1, VoteDiskInfo.mapStatusToInt("online"));
    assertEquals("|Number|Size|Status|VDIN|Path|Group|isASMPath|\n|1|1024|0|null|vd1|null|-1|",
        new VoteDiskInfo("vd1", 1024, 1).toString());
    assertEquals(0, new VoteDiskInfo(2, 10, 2, "v", "p", "[]").isASMPath());
    // A group of [] counts as non-ASM and the group DATA as ASM.
    assertEquals(1, new VoteDiskInfo(2, 10, 2, "v", "p", "DATA").isASMPath());
  }
}
