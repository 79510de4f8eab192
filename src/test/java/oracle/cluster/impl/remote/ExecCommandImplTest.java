/*
 * Runs a shell command through ExecCommandImpl on the local node and on localhost, and checks the
 * results per node. The WHERE script prints FOO and whether SSH_CONNECTION is set, so each result
 * shows that the environment arrived and whether the command ran locally or over ssh. The listener
 * form splits output into lines, while the timeout form joins it. Failures come as a
 * CompositeOperationException or an ExecException wrapping one.
 */
package oracle.cluster.impl.remote;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import oracle.cluster.common.ProgressListener;
import oracle.cluster.remote.ExecException;
import oracle.cluster.util.CompositeOperationException;
import oracle.cluster.util.ConcurrencyTimeoutException;
import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.command.CommandResult;

/** "localhost" is not the local node's name, so it is reached through the sshd of stubs/sshd-localhost.sh. */
class ExecCommandImplTest
{
  static final String WHERE = "echo \"$FOO\"; if [ -n \"$SSH_CONNECTION\" ]; then echo ssh; else echo local; fi";

  @Test
  void runsOnNodesAndReportsLines() throws Exception
  {
    String local = Cluster.getLocalNode();
    List<String> lines = new ArrayList<>();
    ProgressListener lsnr = (node, line, end) -> { synchronized (lines) { lines.add(node + ": " + line); } };
    // The quote and the space in FOO's value show that the environment survives the ssh hop
    // unchanged.
    Map<String, CommandResult> res = new ExecCommandImpl().runCmd("/bin/sh", new String[] { "-c", WHERE },
        new String[] { "FOO=it's a b" }, new String[] { local, "localhost" }, lsnr);

    assertEquals(0, res.get("localhost").getOSErrCode());
    assertArrayEquals(new String[] { "it's a b", "ssh" }, res.get("localhost").getResultString());
    // Lines from the two nodes may arrive interleaved, hence the synchronized add and the sort
    // before comparing.
    lines.sort(null);
    assertEquals(List.of("localhost: it's a b", "localhost: ssh", local + ": it's a b", local + ": local"), lines);
  }

  @Test
  void readsErrorOutputBeyondThePipeBuffer() throws Exception
  {
    String local = Cluster.getLocalNode();
    // 30000 stderr lines exceed a pipe buffer, so the command finishes only if stderr is drained
    // while stdout is read; the timeout turns a hang into a failure.
    Map<String, CommandResult> res = assertTimeoutPreemptively(Duration.ofSeconds(20), () -> new ExecCommandImpl()
        .runCmd("/bin/sh", new String[] { "-c", "seq 30000 >&2; echo done" }, null, new String[] { local }, (n, l, e) -> {}));
    assertArrayEquals(new String[] { "done" }, res.get(local).getResultString());
    assertEquals(30000, res.get(local).getOSStrings().length);
  }

  @Test
  void runsThroughParallelCommands() throws Exception
  {
    String local = Cluster.getLocalNode();
    Map<String, CommandResult> res = new ExecCommandImpl().runCmd("/bin/sh", new String[] { "-c", WHERE },
        new String[] { "FOO=x" }, new String[] { local, "localhost" }, 20);
    assertEquals("x\nlocal", res.get(local).getResultString()[0]);
    assertEquals("x\nssh", res.get("localhost").getResultString()[0]);

    res = new ExecCommandImpl().runCmd("/bin/echo", new String[] { "hi" }, new String[0]);
    assertEquals("hi", res.get(local).getResultString()[0]);
  }

  @Test
  void failuresAreReported() throws Exception
  {
    String local = Cluster.getLocalNode();
    String[] nodes = { local, "localhost" };
    String[] viaSsh = { "-c", "[ -n \"$SSH_CONNECTION\" ]" };
    CompositeOperationException coe = assertThrows(CompositeOperationException.class,
        () -> new ExecCommandImpl().runCmd("/bin/sh", viaSsh, null, nodes, (n, l, e) -> {}));
    // Only the local node fails the SSH_CONNECTION test, and the message names just that node.
    assertEquals("PRCF-COMMAND_FAILED_NODES: Command /bin/sh failed on nodes " + local, coe.getMessage());

    coe = assertThrows(CompositeOperationException.class,
        () -> new ExecCommandImpl().runCmd("/bin/sh", viaSsh, new String[0], nodes));
    // This form puts every node's result into the exception, not just the failing one.
    assertEquals(2, coe.getResults().size());

    ExecException ee = assertThrows(ExecException.class,
        () -> new ExecCommandImpl().runCmd("/bin/sh", new String[] { "-c", "echo no >&2; exit 3" }, new String[0], nodes));
    assertTrue(ee.getMessage().startsWith("PRCF-COMMAND_FAILED: Command /bin/sh failed"), ee.getMessage());
    assertInstanceOf(CompositeOperationException.class, ee.getCause());

    ee = assertThrows(ExecException.class,
        () -> new ExecCommandImpl().runCmd("/bin/sleep", new String[] { "3" }, new String[0], new String[0], 1));
    // A limit of 1 against a three-second sleep ends in a wrapped ConcurrencyTimeoutException.
    assertInstanceOf(ConcurrencyTimeoutException.class, ee.getCause());
  }
}
