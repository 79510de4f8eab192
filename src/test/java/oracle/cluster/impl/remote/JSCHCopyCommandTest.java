/*
 * Copies files to and from localhost over the local sshd with JSCHCopyCommand. The remote side is
 * this machine, so results are checked directly on disk. The constructor chooses root with a key
 * file, a password user, or a jump host. execute returns false on failure and leaves the reason in
 * getCommandResult. A host key missing from known_hosts must stop the copy, and a failed copy must
 * end its session thread.
 */
package oracle.cluster.impl.remote;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.cluster.impl.priv.JSChChannel.ChannelMode;
import oracle.cluster.install.UserInfo;

/** Through the sshd on localhost that stubs/sshd-localhost.sh sets up. */
class JSCHCopyCommandTest
{
  static final String KEY = System.getProperty("user.home") + "/.ssh/id_ed25519";

  @TempDir
  Path dir;

  private JSCHCopyCommand copy(Path src, Path dest, boolean from) throws Exception
  {
    // With from true, src is fetched from the node into dest; with false, src is sent to dest on
    // the node.
    return new JSCHCopyCommand(src.toString(), "localhost", dest.toString(), false, "root", "", KEY, null, "", 20,
        from, ChannelMode.PUBLIC_KEY_FILE);
  }

  @Test
  void copiesFileToAndFromNode() throws Exception
  {
    Path src = Files.writeString(dir.resolve("a.txt"), "line 1\nline 2\n");
    Files.setPosixFilePermissions(src, PosixFilePermissions.fromString("rw-r-----"));
    Files.createDirectory(dir.resolve("remote"));
    Files.createDirectory(dir.resolve("back"));

    assertTrue(copy(src, dir.resolve("remote/b.txt"), false).execute());
    assertEquals("line 1\nline 2\n", Files.readString(dir.resolve("remote/b.txt")));
    // The copy keeps the source's rw-r----- mode.
    assertEquals("rw-r-----", PosixFilePermissions.toString(Files.getPosixFilePermissions(dir.resolve("remote/b.txt"))));

    // Fetching into an existing folder keeps the remote file name, b.txt.
    assertTrue(copy(dir.resolve("remote/b.txt"), dir.resolve("back"), true).execute());
    assertEquals("line 1\nline 2\n", Files.readString(dir.resolve("back/b.txt")));
  }

  @Test
  void hostKeysAreCheckedAgainstKnownHosts() throws Exception
  {
    // 127.0.0.2 is the local sshd at an address that known_hosts does not hold
    Path src = Files.writeString(dir.resolve("a.txt"), "x");
    JSCHCopyCommand ecra = new JSCHCopyCommand(src.toString(), "127.0.0.2", dir.resolve("b.txt").toString(), false,
        "root", "", KEY, null, "", 20, false, ChannelMode.PUBLIC_KEY_FILE);
    ecra.setECRAEnv(true);
    assertFalse(ecra.execute());
    assertFalse(viaJumpHost(src, dir.resolve("b.txt"), "127.0.0.2", "22", "127.0.0.1").execute());
    assertFalse(Files.exists(dir.resolve("b.txt")));
  }

  @Test
  void copiesThroughJumpHostOnItsOwnPort() throws Exception
  {
    // the jump host listens on 2222, the node's sshd (127.0.0.2) on 22 only
    Path src = Files.writeString(dir.resolve("a.txt"), "x");
    assertTrue(viaJumpHost(src, dir.resolve("b.txt"), "127.0.0.1", "2222", "127.0.0.2").execute());
    assertEquals("x", Files.readString(dir.resolve("b.txt")));
  }

  private static JSCHCopyCommand viaJumpHost(Path src, Path dest, String bastion, String port, String hostIP)
      throws Exception
  {
    return new JSCHCopyCommand(new String[] { src.toString() }, "localhost", new String[] { dest.toString() }, false,
        "root", "", KEY, null, "", null, null, null, bastion, port, "root", hostIP, true, 20, false, false,
        ChannelMode.PUBLIC_KEY_FILE);
  }

  @Test
  void copiesAsPasswordUser() throws Exception
  {
    // clutest must be able to write into the temporary folder; the owner check then shows the copy
    // ran as that user.
    Files.setPosixFilePermissions(dir, PosixFilePermissions.fromString("rwxrwxrwx"));
    Path src = Files.writeString(dir.resolve("a.txt"), "x");
    assertTrue(new JSCHCopyCommand(src.toString(), "localhost", dir.resolve("c.txt").toString(), true,
        new UserInfo("clutest", "clutest-pw"), 20).execute());
    assertEquals("clutest", Files.getOwner(dir.resolve("c.txt")).getName());
  }

  @Test
  void copyToMissingFolderFailsAndEndsSession() throws Exception
  {
    Path src = Files.writeString(dir.resolve("a.txt"), "x");
    JSCHCopyCommand cmd = copy(src, dir.resolve("missing/b.txt"), false);
    assertFalse(cmd.execute());
    // The remote error text is carried in the result's exception.
    assertTrue(cmd.getCommandResult().getException().getMessage().contains("No such file or directory"));
    long end = System.currentTimeMillis() + 5000;
    // Polls every 50 ms for up to five seconds; a thread whose name starts with Connect thread
    // that is still alive means the session stayed open.
    while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("Connect thread")))
    {
      assertTrue(System.currentTimeMillis() < end, "session thread left running");
      Thread.sleep(50);
    }
  }
}
