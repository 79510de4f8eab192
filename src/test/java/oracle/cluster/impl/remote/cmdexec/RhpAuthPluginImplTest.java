/*
 * Runs the cmdexec plug-in through the helper script in stubs/bin and checks several behaviours:
 * commands run with the given arguments, environment and stdin, output reaches both the result and
 * a progress listener, and files copy out and back. Each plug-in comes from plugin(), which points
 * script_path at a script and temp_cfg_file_directory at the per-test temporary directory, where
 * the leftover-file check then looks. The second test covers an init with a missing script, use
 * before init, a failing command, a script that exits silently and a timeout.
 */
package oracle.cluster.impl.remote.cmdexec;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.cluster.remote.CommandExecutionResult;
import oracle.cluster.remote.NodeProgressListener;
import oracle.cluster.remote.RhpAuthPluginException;
import oracle.ops.util.Utils;

/** Through the helper stand-in stubs/bin/rhpcmdexec.sh (as root, for its su). */
class RhpAuthPluginImplTest
{
  static final String SCRIPT = Paths.get("stubs/bin/rhpcmdexec.sh").toAbsolutePath().toString();

  @TempDir
  Path dir;

  private RhpAuthPluginImpl plugin(String script) throws Exception
  {
    RhpAuthPluginImpl plugin = new RhpAuthPluginImpl();
    HashMap<String, String> cfg = new HashMap<String, String>();
    cfg.put("script_path", script);
    cfg.put("temp_cfg_file_directory", dir.toString());
    plugin.init(cfg);
    return plugin;
  }

  @Test
  void runsCommandsAndCopiesThroughHelperScript() throws Exception
  {
    RhpAuthPluginImpl plugin = plugin(SCRIPT);
    String host = Utils.getLocalNodeName();
    List<String> events = new ArrayList<String>();
    NodeProgressListener lsnr = new NodeProgressListener()
    {
      public void updateStatus(String status, String node) { events.add(status + " " + node); }
      // Each output line reaches the listener twice, once behind an LSNROUT prefix that carries
      // digits; the regex drops those digits so the expected list need not know them.
      public void write(String node, String line) { events.add(node + ": " + line.replaceAll("^LSNROUT:\\d+:", "LSNROUT:")); }
    };
    // The overload without a node runs on the local node, which is why the events name
    // Utils.getLocalNodeName(); FOO reaches printenv only through the environment array.
    CommandExecutionResult r = plugin.execute("printenv", new String[] { "FOO" }, new String[] { "FOO=bar" }, 20, lsnr);
    assertTrue(r.getBooleanStatus(), String.valueOf(r.getException()));
    assertEquals(0, r.getOsCommandExitStatus());
    assertArrayEquals(new String[] { "bar" }, r.getOutputStringArr());
    assertEquals(List.of("START " + host, host + ": LSNROUT:bar", host + ": bar", "STOP " + host), events);

    // seq writes 30000 lines to stderr, and the first error string must end with 29999 directly
    // followed by 30000, so the whole stream has to be read to its end within the timeout of 5.
    r = plugin.execute("localhost", "seq", new String[] { "30000", ">&2" }, null, 5, null);
    assertTrue(r.getBooleanStatus(), String.valueOf(r.getException()));
    assertTrue(r.getErrorStringArr()[0].endsWith("2999930000"));

    // Stdin lines set on the plug-in feed the next command and come back joined by the platform
    // line separator; clearing them keeps later commands from reading them.
    plugin.setStdins(new String[] { "l1", "l2" });
    assertEquals("l1" + System.lineSeparator() + "l2", plugin.execute("localhost", "cat", null, null, 20, null).getOutputStringArr()[0]);
    plugin.setStdins(null);
    // The extra string argument names the user to run as, and id -un shows the switch to cluprv.
    assertEquals("cluprv", plugin.execute("localhost", "id", new String[] { "-un" }, null, 20, "cluprv", null).getOutputStringArr()[0]);

    Path src = Files.writeString(dir.resolve("report"), "text\n");
    Files.createDirectories(dir.resolve("reports"));
    Files.createDirectories(dir.resolve("back-reports"));
    assertTrue(plugin.copy(src.toString(), "localhost", dir.resolve("reports").toString(), null).getBooleanStatus());
    assertTrue(plugin.copyFrom(dir.resolve("reports/report").toString(), "localhost", dir.resolve("back-reports").toString(), null).getBooleanStatus());
    assertEquals("text\n", Files.readString(dir.resolve("back-reports/report")));
    // Neither copy may leave a file starting with config_rhp in the directory given as
    // temp_cfg_file_directory.
    try (var files = Files.list(dir))
    {
      assertTrue(files.noneMatch(f -> f.getFileName().toString().startsWith("config_rhp")), "configuration file left");
    }

    plugin.Terminate();
    // After Terminate the plug-in counts as uninitialized, so a second Terminate throws.
    assertTrue(assertThrows(RhpAuthPluginException.class, plugin::Terminate).getMessage().contains("AUTH_PLUGIN_NOT_INIT"));
  }

  @Test
  void failuresAreReported() throws Exception
  {
    assertTrue(assertThrows(RhpAuthPluginException.class, () -> plugin(dir.resolve("none.sh").toString()))
        .getMessage().startsWith("PRCZ-AUTH_PLUGIN_NOT_EXECUTABLE"));
    // Use before init does not throw; execute returns a failed result that carries the exception.
    CommandExecutionResult r = new RhpAuthPluginImpl().execute("localhost", "true", null, null, 20, null);
    assertFalse(r.getBooleanStatus());
    assertTrue(r.getException().getMessage().startsWith("PRCZ-AUTH_PLUGIN_NOT_INIT"));

    RhpAuthPluginImpl plugin = plugin(SCRIPT);
    r = plugin.execute("localhost", "ls", new String[] { "/nonexistent" }, null, 20, null);
    assertFalse(r.getBooleanStatus());
    assertEquals(2, r.getOsCommandExitStatus());
    assertTrue(r.getErrorStringArr()[0].contains("No such file or directory"), r.getErrorStringArr()[0]);

    Path silent = Files.writeString(dir.resolve("silent.sh"), "#!/bin/sh\nexit 3\n");
    Files.setPosixFilePermissions(silent, PosixFilePermissions.fromString("rwx------"));
    RhpAuthPluginImpl silentPlugin = plugin(silent.toString());
    // The script exits with 3 and prints nothing, yet the result must report 127; with a timeout
    // argument of 0, the preemptive 10-second limit turns a hang into a failure instead of a
    // blocked test.
    r = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> silentPlugin.execute("node2", "hostname", null, null, 0, null));
    assertFalse(r.getBooleanStatus());
    assertEquals(127, r.getOsCommandExitStatus());

    long start = System.currentTimeMillis();
    // A timeout of 1 must cut the 30-second sleep short, reported as EXECUTE_TIMEOUT, and the
    // whole call must return in under 10 seconds.
    r = plugin.execute("localhost", "sleep", new String[] { "30" }, null, 1, null);
    assertFalse(r.getBooleanStatus());
    assertTrue(r.getException().getMessage().startsWith("PRCZ-AUTH_PLUGIN_EXECUTE_TIMEOUT"), r.getException().getMessage());
    assertTrue(System.currentTimeMillis() - start < 10000);
  }
}
