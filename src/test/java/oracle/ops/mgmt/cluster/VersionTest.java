/*
 * Checks Version and FullVersion through their factories and comparisons, against exact strings
 * and exception message fragments, so rewording those messages breaks these tests; the FullVersion
 * tests write a VERSION file into a JUnit temporary folder that serves as the home.
 */
package oracle.ops.mgmt.cluster;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import oracle.ops.mgmt.database.ConfigurationException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VersionTest
{
  @Test
  void parsesKnownAndHigherVersions() throws Exception
  {
    // The expected strings always have five parts: missing parts become 0, and a fifth given part
    // (5 here) comes back as 0.
    assertEquals("11.2.0.4.0", Version.getVersion("11.2.0.4").toString());
    assertEquals("12.1.0.2.0", Version.getVersion("12.1.0.2.5").toString());
    // 20.1 is accepted while 11.2 is refused below, so a version above the known ones parses
    // without being listed.
    assertEquals("20.1.0.0.0", Version.getVersion("20.1").toString());
    assertTrue(Version.isHigher("21.3"));
    assertFalse(Version.isHigher("18.0"));
    assertTrue(Version.isPre12c(Version.getVersion("11.2.0.4")));
    assertFalse(Version.isPre19(new Version()));
    assertTrue(Version.isPre(Version.get12102Version(), Version.get12201Version()));
    // The expected 14 must track the number of earlier versions that Version knows.
    assertEquals(14, Version.getPrevVersions().size());
  }

  @Test
  void refusesNullUnknownAndMalformedVersions()
  {
    assertTrue(assertThrows(ConfigurationException.class, () -> Version.getVersion(null))
        .getMessage().contains("Version is null"));
    assertTrue(assertThrows(ConfigurationException.class, () -> Version.getVersion("11.2"))
        .getMessage().contains("11.2 is not a known version"));
    // A trailing dot and a non-digit part give a format error, whose message differs from that of
    // an unknown version.
    for (String bad : new String[] { "abc", "19.", "19.3.0.0.x" })
      assertTrue(assertThrows(ConfigurationException.class, () -> Version.getVersion(bad))
          .getMessage().contains(bad + " has an invalid format"), bad);
  }

  @Test
  void readsFullVersionsOfThisHostAndOfAHome(@TempDir Path home) throws Exception
  {
    // Set before the constructor, which is expected to take this host's version from the property;
    // it stays set for the rest of the JVM.
    System.setProperty("stub.fullversion", "19.7.1.0.0");
    FullVersion local = new FullVersion();
    assertEquals("19.7.1.0.0", local.toString());

    Files.writeString(home.resolve("VERSION"), "19.7.2.0.0\n");
    // 19.7.1 and 19.7.2 share the release update 19.7, so only the revision decides isPreRUR.
    assertTrue(local.isPreRUR(FullVersion.getFullVersion(home.toString())));
    Files.writeString(home.resolve("VERSION"), "19.9.0.0.0\n");
    FullVersion other = FullVersion.getFullVersion(home.toString());
    assertTrue(local.isPreRU(other));
    assertFalse(other.isPreRU(local));
    assertFalse(local.equals(other));
    assertTrue(other.equals(FullVersion.getFullVersion(home.toString())));
  }

  @Test
  void fullVersionErrors(@TempDir Path home) throws Exception
  {
    Files.writeString(home.resolve("VERSION"), "19.9.0.0.0");
    FullVersion v19 = FullVersion.getFullVersion(home.toString());
    Files.writeString(home.resolve("VERSION"), "19.8.2.0.0");
    FullVersion v198 = FullVersion.getFullVersion(home.toString());
    Files.writeString(home.resolve("VERSION"), "18.3.0.0.0");
    FullVersion v18 = FullVersion.getFullVersion(home.toString());

    assertTrue(assertThrows(FullVersionException.class, () -> v19.isPreRU(v18)).getMessage()
        .contains("Major versions of 19.9.0.0.0 and 18.3.0.0.0 differ"));
    assertTrue(assertThrows(FullVersionException.class, () -> v19.isPreRUR(v18)).getMessage()
        .contains("Major versions"));
    // isPreRUR refuses versions whose release updates differ (19.9 against 19.8), not only those
    // whose majors differ.
    assertTrue(assertThrows(FullVersionException.class, () -> v19.isPreRUR(v198)).getMessage()
        .contains("Release updates of 19.9.0.0.0 and 19.8.2.0.0 differ"));

    Files.writeString(home.resolve("VERSION"), "19..3");
    assertTrue(assertThrows(FullVersionException.class, () -> FullVersion.getFullVersion(home.toString()))
        .getMessage().contains("19..3 has an invalid format"));
    // Without the file, the read is expected to fail with FullVersionException rather than a raw
    // IOException.
    Files.delete(home.resolve("VERSION"));
    assertTrue(assertThrows(FullVersionException.class, () -> FullVersion.getFullVersion(home.toString()))
        .getMessage().contains("cannot read the version of home"));
  }
}
