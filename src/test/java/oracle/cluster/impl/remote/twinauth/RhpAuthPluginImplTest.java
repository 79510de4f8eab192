/*
 * Drives the twinauth plug-in over ssh to this host, logging in as clutest and then acting as the
 * user that the credentials file maps to each node name. settings writes that file and sets the
 * stub.* properties that name it, the key, and the home and base paths; clear removes the
 * properties after the class. Each test builds a fresh plug-in through plugin(), and out() unwraps
 * a result that must have succeeded with exit status 0.
 */
package oracle.cluster.impl.remote.twinauth;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.cluster.priv.ChannelProgressListener;
import oracle.cluster.remote.CommandExecutionResult;
import oracle.cluster.util.CryptoUtil;
import oracle.ops.util.Utils;

/**
 * Through the sshd on localhost that stubs/sshd-localhost.sh sets up: logs in as clutest and runs
 * as cluprv, or as root on node 127.0.0.1.
 */
class RhpAuthPluginImplTest
{
  /**
   * The same value goes into stub.ghs.key and encrypts the login password in plugin(), so the two
   * must match.
   */
  static final String KEY = "test-key";

  @TempDir
  static Path dir;

  @BeforeAll
  static void settings() throws Exception
  {
    String creds = "GRIDHOME/cred/remote/";
    Files.writeString(dir.resolve("creds.properties"),
        creds + Utils.getLocalNodeName() + "/user=cluprv\n" + creds + Utils.getLocalNodeName() + "/password=cluprv-pw\n"
        + creds + "localhost/user=cluprv\n" + creds + "localhost/password=cluprv-pw\n"
        + creds + "127.0.0.1/user=admin\n" + creds + "127.0.0.1/password=root-pw\n" + creds + "127.0.0.1/isRoot=true\n");
    System.setProperty("stub.credentials", dir.resolve("creds.properties").toString());
    System.setProperty("stub.ghs.key", KEY);
    System.setProperty("stub.oracle.home", "/u01/app/grid");
    System.setProperty("stub.oracle.base", "/u01/app/base");
  }

  @AfterAll
  static void clear()
  {
    for (String p : new String[] { "stub.credentials", "stub.ghs.key", "stub.oracle.home", "stub.oracle.base" })
      System.clearProperty(p);
  }

  private static RhpAuthPluginImpl plugin() throws Exception
  {
    RhpAuthPluginImpl plugin = new RhpAuthPluginImpl();
    HashMap<String, String> cfg = new HashMap<String, String>();
    cfg.put("ssh_user", "clutest");
    // The clutest password is stored encrypted with KEY, after the password: prefix.
    cfg.put("prompt1", "password:" + new CryptoUtil().getEncryptedPassword(KEY, "clutest-pw"));
    plugin.init(cfg);
    return plugin;
  }

  private static String out(CommandExecutionResult r)
  {
    assertTrue(r.getBooleanStatus(), String.valueOf(r.getException()));
    String out = String.join("\n", r.getOutputStringArr());
    // Passing the output as the failure message shows what the command printed whenever the exit
    // status is not 0.
    assertEquals(0, r.getOsCommandExitStatus(), out);
    return out;
  }

  @Test
  void runsCommandsAsPrivilegedUserAndCopiesBothWays() throws Exception
  {
    RhpAuthPluginImpl plugin = plugin();
    List<String> events = new ArrayList<String>();
    ChannelProgressListener lsnr = (status, node) -> events.add(status + " " + node);
    // Without a node the command runs on the local node, which the listener events name.
    assertEquals("cluprv", out(plugin.execute("id", new String[] { "-un" }, null, 20, lsnr)));
    assertEquals(List.of("START " + Utils.getLocalNodeName(), "STOP " + Utils.getLocalNodeName()), events);
    // Only the first equals sign separates name from value, so X receives a=b.
    assertEquals("a=b", out(plugin.execute("localhost", "printenv", new String[] { "X" }, new String[] { "X=a=b" }, 20, null)));
    assertEquals("root", out(plugin.execute("127.0.0.1", "id", new String[] { "-un" }, null, 20, null)));
    assertEquals("clutest", out(plugin.execute("127.0.0.1", "id", new String[] { "-un" }, null, 20, "clutest", null)));

    // The directories are opened to all users because the copy lands there as cluprv, not as the
    // user running the test.
    Files.setPosixFilePermissions(dir, PosixFilePermissions.fromString("rwxrwxrwx"));
    Path src = Files.writeString(dir.resolve("a.txt"), "line 1\nline 2\n");
    Files.setPosixFilePermissions(src, PosixFilePermissions.fromString("rw-r-----"));
    Files.setPosixFilePermissions(Files.createDirectory(dir.resolve("remote")), PosixFilePermissions.fromString("rwxrwxrwx"));
    out(plugin.copy(src.toString(), "localhost", dir.resolve("remote").toString(), null));
    Path copied = dir.resolve("remote/a.txt");
    assertEquals("line 1\nline 2\n", Files.readString(copied));
    // The copy must keep the source's rw-r----- mode and belong to cluprv.
    assertEquals("rw-r-----", PosixFilePermissions.toString(Files.getPosixFilePermissions(copied)));
    assertEquals("cluprv", Files.getOwner(copied).getName());

    Path log = Files.writeString(dir.resolve("log"), "entry\n");
    out(plugin.copy(log.toString(), "127.0.0.1", Files.createDirectory(dir.resolve("backlog")).toString(), null));
    assertEquals("entry\n", Files.readString(dir.resolve("backlog/log")));

    // Changing the copied file first shows that copyFrom fetches the current remote content.
    Files.writeString(copied, "changed on the node\n");
    out(plugin.copyFrom(copied.toString(), "localhost", Files.createDirectory(dir.resolve("back")).toString(), null));
    assertEquals("changed on the node\n", Files.readString(dir.resolve("back/a.txt")));

    plugin.Terminate();
    // Here use after Terminate does not throw; the returned result carries the NOT_INIT exception.
    assertTrue(plugin.execute("localhost", "true", null, null, 20, null).getException().getMessage()
        .startsWith("PRCZ-AUTH_PLUGIN_NOT_INIT"));
  }

  @Test
  void failuresAreReported() throws Exception
  {
    RhpAuthPluginImpl plugin = plugin();
    // A node absent from the credentials file fails with a message naming both the plug-in and the
    // node.
    CommandExecutionResult r = plugin.execute("nocreds", "true", null, null, 20, null);
    assertFalse(r.getBooleanStatus());
    assertEquals("PRCZ-AUTH_PLUGIN_NO_CREDS_FOR_NODE: Plug-in twinauth has no credentials for node nocreds",
        r.getException().getMessage());

    r = plugin.execute("localhost", "ls", new String[] { "/nonexistent" }, null, 20, null);
    assertEquals(2, r.getOsCommandExitStatus());
    // For this plug-in the error text arrives in the output lines, not in a separate error array.
    assertTrue(String.join("\n", r.getOutputStringArr()).contains("No such file or directory"));

    Path kept = Files.writeString(dir.resolve("b.txt"), "kept\n");
    // The failed copy targets dir, where b.txt already exists, so it must leave that file
    // unchanged.
    r = plugin.copy(dir.resolve("gone/b.txt").toString(), "127.0.0.1", dir.toString(), null);
    assertFalse(r.getBooleanStatus());
    assertEquals("kept\n", Files.readString(kept));

    r = plugin.copyFrom("/nonexistent/z.txt", "localhost", dir.toString(), null);
    assertNotEquals(0, r.getOsCommandExitStatus());
    // A failed copyFrom must not leave a partial file behind.
    assertFalse(Files.exists(dir.resolve("z.txt")));
  }
}
