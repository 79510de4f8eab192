/*
 * Runs ORACHKUtil against a tool script that is copied as both orachk and exachk into a fresh
 * temporary home before each test. Each check must start the tool with its own flags followed by
 * the shared node, silent, output, tmpdir and nocvu arguments. It must then return status 1 and
 * two info lines naming the JSON recommendation and result files. Failure cases cover a missing
 * tool, a missing work folder, a failing run, and a work folder whose name spoils report
 * discovery.
 */
package oracle.cluster.cmdtools;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.ops.verification.framework.engine.Result;

class ORACHKUtilTest
{
  @TempDir
  Path dir;
  Path home;
  Path work;

  /**
   * Lets each check be passed as a lambda that may throw.
   */
  interface Check
  {
    Result run() throws Exception;
  }

  @BeforeEach
  void home() throws Exception
  {
    home = Files.createDirectories(dir.resolve("home"));
    work = Files.createDirectories(dir.resolve("work"));
    for (String tool : new String[] { "orachk", "exachk" })
      Files.copy(Path.of("stubs/bin/orachk"), home.resolve(tool)).toFile().setExecutable(true);
  }

  /** The tool got the arguments, and the result names the two JSON files of its report. */
  private void assertRun(String args, Check check) throws Exception
  {
    Result r = check.run();
    assertEquals(1, r.getStatus());
    assertEquals(2, r.getResultInfo().size(), r.getResultInfo().toString());
    // substring(14) strips the 14-character "JSON_REC_FILE=" prefix and leaves the path.
    String rec = r.getResultInfo().stream().filter(i -> i.startsWith("JSON_REC_FILE=")).findFirst().get();
    assertTrue(rec.endsWith("_valid_recommendations.json") && Files.exists(Path.of(rec.substring(14))), rec);
    String res = r.getResultInfo().stream().filter(i -> i.startsWith("JSON_RES_FILE=")).findFirst().get();
    // The result file records the tool's command line. The check's own flags come first, then the
    // shared suffix, for example "-dball -clusternodes n1,n2 -silentforce -output <work> -tmpdir
    // <work> -nocvu".
    assertTrue(Files.readString(Path.of(res.substring(14))).contains("\"args\": \"" + args
        + " -clusternodes n1,n2 -silentforce -output " + work + " -tmpdir " + work + " -nocvu\""), res);
  }

  @Test
  void eachCheckRunsTheToolAndReturnsItsReportFiles() throws Exception
  {
    ORACHKUtil util = new ORACHKUtil(home.toString(), work.toString());
    util.setNodeList(new String[] { "n1", "n2" });
    // Passing true to the pre-CRS check adds -preupgrade after the preinstall profile; the pre-DB
    // check with false adds no such flag.
    assertRun("-nordbms -profile preinstall -preupgrade", () -> util.performPreCRSInstChecks(true));
    assertRun("-profile preinstall -nordbms", () -> util.performPreDBInstChecks(false));
    assertRun("-dball", () -> util.perfromPreDBConfigChecks());
    assertRun("-nordbms -profile clusterware", () -> util.performPostCRSInstChecks());
    assertRun("-dball", () -> util.performPostDBConfigChecks());
    // The health check passes its own -output, so the work folder appears twice on the command
    // line.
    assertRun("-output " + work, () -> util.performHealthChecks());
    // Arbitrary arguments pass through unchanged, ahead of the shared suffix.
    assertRun("-profile asm", () -> util.performChecks(new ArrayList<>(List.of("-profile", "asm"))));

    // The third argument true selects the exachk tool in the same home.
    ORACHKUtil exachk = new ORACHKUtil(home.toString(), work.toString(), true);
    exachk.setNodeList(new String[] { "n1", "n2" });
    assertRun("-dball", () -> exachk.perfromPreDBConfigChecks());
  }

  @Test
  void missingToolOrFolderFailsConstruction() throws Exception
  {
    // Only exachk is removed, so only the exachk variant must fail at construction.
    Files.delete(home.resolve("exachk"));
    CmdToolUtilException e = assertThrows(CmdToolUtilException.class,
        () -> new ORACHKUtil(home.toString(), work.toString(), true));
    assertEquals("PRCT-INVALID_HOME_NO_SRVCTL: Home " + home + " has no tool exachk", e.getMessage());
    e = assertThrows(CmdToolUtilException.class,
        () -> new ORACHKUtil(home.toString(), dir.resolve("none").toString()));
    assertEquals("PRCT-DIR_NOT_EXIST: Directory " + dir.resolve("none") + " does not exist", e.getMessage());
  }

  @Test
  void failedRunThrowsAndMissingReportGivesNoFiles() throws Exception
  {
    // Writing orachk.fail next to the tool makes the run fail, and the file's text ends the
    // exception message.
    Files.writeString(home.resolve("orachk.fail"), "disk full");
    ORACHKUtil util = new ORACHKUtil(home.toString(), work.toString());
    CmdToolUtilException e = assertThrows(CmdToolUtilException.class, () -> util.perfromPreDBConfigChecks());
    // No node list was set, so -clusternodes is absent from the failed command.
    assertEquals("PRCT-ORACHK_CMD_FAILED: Command orachk -dball -silentforce -output " + work + " -tmpdir "
        + work + " -nocvu of " + home + " failed: disk full", e.getMessage());

    // The report line's first "orachk_" folder is the work folder itself, which has no upload folder.
    Files.delete(home.resolve("orachk.fail"));
    Path odd = Files.createDirectories(dir.resolve("orachk_work"));
    Result r = new ORACHKUtil(home.toString(), odd.toString()).performPostCRSInstChecks();
    // Finding no report files yields no info lines rather than an exception.
    assertEquals(List.of(), r.getResultInfo());
  }
}
