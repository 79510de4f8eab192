/*
 * Runs commands over SSH to the local sshd and checks how JSChChannel reports them. The
 * constructor picks the login: a key file for root; a password with ROOT, SUDO or NOROOT; a switch
 * to a second user whose password is passed per command; or a route through a jump host. Status
 * says whether the channel worked, while the exit code, stdout and stderr come from the command
 * itself.
 */
package oracle.cluster.impl.priv;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import oracle.cluster.impl.priv.JSChChannel.ChannelMode;
import oracle.cluster.priv.ChannelException;
import oracle.cluster.remote.NodeProgressListener;
import oracle.ops.mgmt.command.CommandResult;

/** Through the sshd on localhost that stubs/sshd-localhost.sh sets up. */
class JSChChannelTest
{
  /**
   * Every key-file and jump-host test logs in as root with this key.
   */
  static final String KEY = System.getProperty("user.home") + "/.ssh/id_ed25519";

  @Test
  void runsCommandWithKeyFileAndReportsLines()
  {
    List<String> events = new ArrayList<>();
    NodeProgressListener lsnr = new NodeProgressListener()
    {
      public void updateStatus(String status, String node) { events.add(status + " " + node); }
      public void write(String node, String line) { events.add(node + ": " + line); }
    };
    CommandResult r = new JSChChannel("localhost", "root", "", KEY, "", 20, lsnr, null,
        ChannelMode.PUBLIC_KEY_FILE).execCommand("echo hi; id -un", null, null);

    assertTrue(r.getStatus());
    assertEquals(0, r.getOSErrCode());
    // Stdout comes back as one string joined with the line separator, while the listener sees
    // START, each line and STOP.
    assertEquals("hi" + System.lineSeparator() + "root", r.getResultString()[0]);
    assertEquals(List.of("START localhost", "localhost: hi", "localhost: root", "STOP localhost"), events);
  }

  @Test
  void eachModeRunsAsItsUser()
  {
    // ROOT with clutest's password runs as clutest, SUDO through /usr/bin/sudo runs as root, and
    // NOROOT logs in as root and runs as cluprv.
    assertEquals("clutest", out(new JSChChannel("localhost", "clutest", "clutest-pw", ChannelMode.ROOT, "",
        20, null, false).execCommand("id -un", null, null)));
    assertEquals("root", out(new JSChChannel("localhost", "clutest", "clutest-pw", ChannelMode.SUDO,
        "/usr/bin/sudo", 20, null, false).execCommand("id -un", null, null)));
    assertEquals("cluprv", out(new JSChChannel("localhost", "root", "", KEY, "/usr/bin/sudo", 20, null,
        "cluprv", ChannelMode.NOROOT).execCommand("id -un", null, null)));
    // This form logs in as clutest and switches to cluprv with the extra password; endsWith allows
    // output ahead of the name.
    CommandResult twin = new JSChChannel("localhost", "clutest", "clutest-pw", "cluprv", 20, null, null)
        .execCommand("id -un", null, null, new String[] { "cluprv-pw" });
    assertTrue(out(twin).endsWith("cluprv"), out(twin));
  }

  @Test
  void failuresAreReported()
  {
    CommandResult r = new JSChChannel("localhost", "root", "", KEY, "", 20, null, null,
        ChannelMode.PUBLIC_KEY_FILE).execCommand("echo out; echo err >&2; exit 7", null, null);
    // A non-zero exit still counts as a working channel: 7 is the exit code and stderr goes to
    // getOSString.
    assertTrue(r.getStatus());
    assertEquals(7, r.getOSErrCode());
    assertEquals("out", r.getResultString()[0]);
    assertEquals("err", r.getOSString());

    r = new JSChChannel("localhost", "clutest", "wrong", ChannelMode.ROOT, "", 20, null, false)
        .execCommand("id -un", null, null);
    // A failed login is not thrown; status is false and the ChannelException with its PRCZ message
    // is held in the result.
    assertFalse(r.getStatus());
    assertInstanceOf(ChannelException.class, r.getException());
    assertTrue(r.getException().getMessage().startsWith("PRCZ-CHANNEL_FAILED: Failed to run command id -un over a channel to node localhost"),
        r.getException().getMessage());
  }

  @Test
  void eachCommandReturnsOnlyItsOwnOutput()
  {
    JSChChannel ch = new JSChChannel("localhost", "root", "", KEY, "", 20, null, null, ChannelMode.PUBLIC_KEY_FILE);
    // Reusing one channel must not carry earlier output into the next result.
    assertEquals("one", out(ch.execCommand("echo one", null, null)));
    assertEquals("two", out(ch.execCommand("echo two", null, null)));
  }

  @Test
  void twinAuthReturnsWhenSuAsksNoPassword()
  {
    // su to a user that does not exist fails at once, with no password prompt
    assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
      CommandResult r = new JSChChannel("localhost", "clutest", "clutest-pw", "nosuchuser", 20, null, null)
          .execCommand("id -un", null, null);
      assertTrue(r.getStatus(), String.valueOf(r.getException()));
      assertNotEquals(0, r.getOSErrCode());
      r = new JSChChannel("localhost", "clutest", "clutest-pw", "nosuchuser", 20, null, null)
          .execCommand("id -un", null, null, new String[] { "cluprv-pw" });
      assertNotEquals(0, r.getOSErrCode());
    });
  }

  @Test
  void hostKeysAreCheckedAgainstKnownHosts()
  {
    // 127.0.0.2 is the local sshd at an address that known_hosts does not hold
    CommandResult r = new JSChChannel("127.0.0.2", "clutest", "clutest-pw", ChannelMode.ROOT, "", 20, null, false)
        .execCommand("id -un", null, null);
    assertFalse(r.getStatus());
    assertInstanceOf(ChannelException.class, r.getException());
    // setECRAEnv(true) also refuses the unknown host, and so does a jump whose bastion is
    // 127.0.0.2.
    JSChChannel ecra = new JSChChannel("127.0.0.2", "root", "", KEY, "", 20, null, null, ChannelMode.PUBLIC_KEY_FILE);
    ecra.setECRAEnv(true);
    assertFalse(ecra.execCommand("id -un", null, null).getStatus());
    assertFalse(viaJumpHost("127.0.0.2", "22", "127.0.0.1").execCommand("id -un", null, null).getStatus());
  }

  @Test
  void runsThroughJumpHostOnItsOwnPort()
  {
    // the jump host listens on 2222, the node's sshd (127.0.0.2) on 22 only
    assertEquals("root", out(viaJumpHost("127.0.0.1", "2222", "127.0.0.2").execCommand("id -un", null, null)));
  }

  private static JSChChannel viaJumpHost(String bastion, String port, String hostIP)
  {
    return new JSChChannel("localhost", "root", "", KEY, "", null, null, null, bastion, port, "root", hostIP,
        true, 20, null, null);
  }

  private static String out(CommandResult r)
  {
    // The failure message carries the exception or stderr, so a broken login shows its cause.
    assertTrue(r.getStatus(), String.valueOf(r.getException()));
    assertEquals(0, r.getOSErrCode(), r.getOSString());
    return r.getResultString()[0];
  }
}
