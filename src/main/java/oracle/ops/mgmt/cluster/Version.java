/*
 * Models a five-part dotted release number (major, minor, release, patch set, OS) and answers
 * ordering questions about it. A no-argument instance carries the running software's version from
 * VersionConstants. Fixed factories supply known releases, which back both the VersionEnum lookup
 * table and the newest-first list from getPrevVersions. The isPre family compares major, minor and
 * patch set numerically and treats a null version as older. getVersion turns a string into a
 * Version: it builds the Version directly when the string is newer than the running software, and
 * otherwise requires an exact match among the enum constants.
 */
package oracle.ops.mgmt.cluster;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import oracle.ops.mgmt.database.ConfigurationException;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.trace.Trace;

public class Version implements Serializable
{
  /**
   * Defaults come from VersionConstants, so new Version() describes the running software, and
   * isHigher depends on this.
   */
  protected String majorVersion = VersionConstants.MAJORVERSION;
  protected String minorVersion = VersionConstants.MINORVERSION;
  protected String releaseVersion = VersionConstants.RELEASEVERSION;
  protected String patchSetVersion = VersionConstants.PATCHSETVERSION;
  protected String osVersion = VersionConstants.OSVERSION;
  static final long serialVersionUID = 6472177181665279479L;
  /**
   * Raw list of earlier releases, filled newest first by the static block below. getPrevVersions
   * exposes it read-only.
   */
  private static ArrayList s_prevVersion = new ArrayList();
  
  static
  {
    s_prevVersion.add(get19100Version());
    s_prevVersion.add(get19000Version());
    s_prevVersion.add(get18100Version());
    s_prevVersion.add(get18000Version());
    s_prevVersion.add(get12101Version());
    s_prevVersion.add(get12100Version());
    s_prevVersion.add(get11204Version());
    s_prevVersion.add(get11203Version());
    s_prevVersion.add(get11202Version());
    s_prevVersion.add(get11201Version());
    s_prevVersion.add(get111Version());
    s_prevVersion.add(get102Version());
    s_prevVersion.add(get101Version());
    s_prevVersion.add(get92Version());
  }
  
  public Version() {}
  
  protected Version(String major, String minor, String release, String patchSet, String os)
  {
    this.majorVersion = major;
    this.minorVersion = minor;
    this.releaseVersion = release;
    this.patchSetVersion = patchSet;
    this.osVersion = os;
  }
  
  public String toString()
  {
    // Joins all five parts with dots, e.g. "19.0.0.0.0". VersionEnum.toString reuses this text.
    return this.majorVersion + "." + this.minorVersion + "." + this.releaseVersion + "." + this.patchSetVersion + "." + this.osVersion;
  }
  
  public String toString4()
  {
    // Drops the OS part. equals compares this four-part text.
    return this.majorVersion + "." + this.minorVersion + "." + this.releaseVersion + "." + this.patchSetVersion;
  }
  
  public String getMajorVersion()
  {
    return this.majorVersion;
  }
  
  public String getMinorVersion()
  {
    return this.minorVersion;
  }
  
  public String getReleaseVersion()
  {
    return this.releaseVersion;
  }
  
  public String getPatchSetVersionVersion()
  {
    return this.patchSetVersion;
  }
  
  public String getOsVersion()
  {
    return this.osVersion;
  }
  
  /**
   * Each factory returns a new instance whose release and OS parts are "0".
   */
  public static Version get92Version()
  {
    return new Version("9", "2", "0", "0", "0");
  }
  
  public static Version get101Version()
  {
    return new Version("10", "1", "0", "0", "0");
  }
  
  public static Version get102Version()
  {
    return new Version("10", "2", "0", "0", "0");
  }
  
  public static Version get10205Version()
  {
    return new Version("10", "2", "0", "5", "0");
  }
  
  public static Version get11107Version()
  {
    return new Version("11", "1", "0", "7", "0");
  }
  
  public static Version get111Version()
  {
    return new Version("11", "1", "0", "0", "0");
  }
  
  public static Version get11201Version()
  {
    return new Version("11", "2", "0", "1", "0");
  }
  
  public static Version get11202Version()
  {
    return new Version("11", "2", "0", "2", "0");
  }
  
  public static Version get11203Version()
  {
    return new Version("11", "2", "0", "3", "0");
  }
  
  public static Version get11204Version()
  {
    return new Version("11", "2", "0", "4", "0");
  }
  
  public static Version get12100Version()
  {
    return new Version("12", "1", "0", "0", "0");
  }
  
  public static Version get12101Version()
  {
    return new Version("12", "1", "0", "1", "0");
  }
  
  public static Version get12102Version()
  {
    return new Version("12", "1", "0", "2", "0");
  }
  
  public static Version get122Version()
  {
    return new Version("12", "2", "0", "0", "0");
  }
  
  public static Version get12201Version()
  {
    return new Version("12", "2", "0", "1", "0");
  }
  
  public static Version get18000Version()
  {
    return new Version("18", "0", "0", "0", "0");
  }
  
  public static Version get18100Version()
  {
    return new Version("18", "1", "0", "0", "0");
  }
  
  public static Version get19000Version()
  {
    return new Version("19", "0", "0", "0", "0");
  }
  
  public static Version get19100Version()
  {
    return new Version("19", "1", "0", "0", "0");
  }
  
  public static Version getCurrentVersion()
  {
    return new Version(VersionConstants.MAJORVERSION, VersionConstants.MINORVERSION, VersionConstants.RELEASEVERSION, VersionConstants.PATCHSETVERSION, VersionConstants.OSVERSION);
  }
  
  private boolean equals4(Version other)
  {
    return toString4().compareTo(other.toString4()) == 0;
  }
  
  public boolean equals(Version other)
  {
    return equals4(other);
  }
  
  public static boolean isPre10i(Version version)
  {
    return isPre(version, 10);
  }
  
  public static boolean isPre11i(Version version)
  {
    return isPre(version, 11);
  }
  
  public static boolean isPre112(Version version)
  {
    return isPre(version, 11, 2);
  }
  
  public static boolean isPre11202(Version version)
  {
    return isPre(version, 11, 2, 2);
  }
  
  public static boolean isPre11203(Version version)
  {
    return isPre(version, 11, 2, 3);
  }
  
  public static boolean isPre11204(Version version)
  {
    return isPre(version, 11, 2, 4);
  }
  
  public static boolean isPre12c(Version version)
  {
    return isPre(version, 12);
  }
  
  public static boolean isPre12101(Version version)
  {
    return isPre(version, 12, 1, 1);
  }
  
  public static boolean isPre12102(Version version)
  {
    return isPre(version, 12, 1, 2);
  }
  
  public static boolean isPre122(Version version)
  {
    return isPre(version, 12, 2);
  }
  
  public static boolean isPre12202(Version version)
  {
    return isPre(version, 12, 2, 2);
  }
  
  public static boolean isPre18(Version version)
  {
    return isPre(version, 18);
  }
  
  public static boolean isPre19(Version version)
  {
    return isPre(version, 19);
  }
  
  public static boolean isPreCurrentVersion(Version version)
  {
    // With the current constants this is isPre(version, 19, 0, 0). The release constant is not
    // consulted.
    return isPre(version, Integer.valueOf(VersionConstants.MAJORVERSION).intValue(), Integer.valueOf(VersionConstants.MINORVERSION).intValue(), Integer.valueOf(VersionConstants.PATCHSETVERSION).intValue());
  }
  
  public static boolean isPre10205(Version version)
  {
    return isPre(version, 10, 2, 5);
  }
  
  public static boolean isPre11107(Version version)
  {
    return isPre(version, 11, 1, 7);
  }
  
  private static boolean isPre(Version version, int major)
  {
    Trace.out("version to be checked " + version + " major version to check against " + major);
    // A null version or a null major counts as older, and a non-numeric major makes
    // Integer.valueOf throw NumberFormatException. Example: major "18" against 19 gives true,
    // while "19" or "21" gives false.
    String majorStr = version != null ? version.getMajorVersion() : null;
    if ((majorStr != null) && (Integer.valueOf(majorStr).intValue() >= major))
    {
      Trace.out("isPre.java: Returning FALSE");
      return false;
    }
    Trace.out("isPre.java: Returning TRUE");
    return true;
  }
  
  private static boolean isPre(Version version, int major, int minor)
  {
    // The finer check runs only when the major is at least the target. The version is then known
    // to be non-null, so the toString call below cannot fail on null.
    boolean pre = isPre(version, major);
    if (!pre)
    {
      Trace.out("version to be checked " + version.toString() + " major version to check against " + major + " minor version to check against " + minor);
      String majorStr = version != null ? version.getMajorVersion() : null;
      // A higher major returns false at once, so the minor is compared only when the majors are
      // equal. Example: 12.1 against (12, 2) passes this test, then minor 1 < 2 gives true. 12.2
      // gives false.
      if ((majorStr != null) && (Integer.valueOf(majorStr).intValue() > major))
      {
        Trace.out("isPre: Returning FALSE for major version check");
        return false;
      }
      String minorStr = version != null ? version.getMinorVersion() : null;
      if ((minorStr != null) && (Integer.valueOf(minorStr).intValue() < minor))
      {
        Trace.out("isPre: Returning TRUE for minor version check");
        return true;
      }
      Trace.out("isPre: Returning FALSE");
      return false;
    }
    return pre;
  }
  
  public static boolean isPre(Version version, Version other)
  {
    // Compares against other's major, minor and patch set only. Other's release and OS parts are
    // ignored, and other must be non-null with numeric parts.
    return isPre(version, Integer.valueOf(other.getMajorVersion()).intValue(), Integer.valueOf(other.getMinorVersion()).intValue(), Integer.valueOf(other.getPatchSetVersionVersion()).intValue());
  }
  
  private static boolean isPre(Version version, int major, int minor, int patchSet)
  {
    // Follows the same steps as the two-level form, adding a patch set tie-break when major and
    // minor are both equal. The release part is never compared.
    boolean pre = isPre(version, major);
    if (!pre)
    {
      Trace.out("version to be checked " + version.toString() + " major version to check against " + major + " minor version to check against " + minor + " patchset version to check against " + patchSet);
      String majorStr = version != null ? version.getMajorVersion() : null;
      if ((majorStr != null) && (Integer.valueOf(majorStr).intValue() > major))
      {
        Trace.out("isPre: Returning FALSE for major version check");
        return false;
      }
      String minorStr = version != null ? version.getMinorVersion() : null;
      if (minorStr != null)
      {
        if (Integer.valueOf(minorStr).intValue() < minor)
        {
          Trace.out("isPre: Returning TRUE for minor version check");
          return true;
        }
        if (Integer.valueOf(minorStr).intValue() > minor)
        {
          Trace.out("isPre: Returning FALSE for minor version check");
          return false;
        }
      }
      String patchSetStr = version != null ? version.getPatchSetVersionVersion() : null;
      Trace.out("Patchset version in isPre is" + patchSetStr);
      if ((patchSetStr != null) && (Integer.valueOf(patchSetStr).intValue() >= patchSet))
      {
        Trace.out("isPre: Returning FALSE for patchset version check");
        return false;
      }
      Trace.out("isPre: Returning TRUE for patchset version check");
      return true;
    }
    return pre;
  }
  
  public static Collection getPrevVersions()
  {
    // Returns a read-only view over the shared static list. The Version objects inside are the
    // same instances, not copies.
    return Collections.unmodifiableCollection(s_prevVersion);
  }
  
  public static Version getVersion(String versionStr)
    throws ConfigurationException
  {
    // Null input is rejected with message 1130. Format errors from getVersionAsList come out as a
    // ConfigurationException that wraps the InvalidVersionException.
    if (versionStr != null) {
      try
      {
        if (isHigher(versionStr))
        {
          List<String> elements = getVersionAsList(versionStr);
          // The OS element from getVersionAsList is always "0", so any OS suffix in the string is
          // not kept.
          return new Version(elements.get(0), elements.get(1), elements.get(2), elements.get(3), elements.get(4));
        }
        // A version that is older or equal must match a VersionEnum constant on all four leading
        // parts, otherwise getEnumMember throws.
        return VersionEnum.getEnumMember(versionStr).toVersion();
      }
      catch (InvalidVersionException e)
      {
        throw new ConfigurationException(e.getMessage(), e);
      }
    }
    throw new ConfigurationException(MessageBundle.getMessageBundle("Prkc").getMessage("1130", true));
  }
  
  public static boolean isHigher(String versionStr)
    throws InvalidVersionException, ConfigurationException
  {
    // new Version() carries the VersionConstants values, so this compares the running software
    // against the string. The string's release part is never compared.
    Version current = new Version();
    List<String> elements = getVersionAsList(versionStr);
    int major = Integer.parseInt(elements.get(0));
    int minor = Integer.parseInt(elements.get(1));
    int patchSet = Integer.parseInt(elements.get(3));
    Trace.out("Calling isPre to compare software version " + current.toString() + "against major ver " + major + " minor ver " + minor + " and patch set ver " + patchSet);
    return isPre(current, major, minor, patchSet);
  }
  
  public static List<String> getVersionAsList(String versionStr)
    throws InvalidVersionException
  {
    // A null versionStr throws NullPointerException at split. getVersion checks for null before
    // calling this, but isHigher does not.
    int valid = 1;
    ArrayList elements = new ArrayList();
    // split takes a regex, so the dot is quoted. An unquoted "." would match every character and
    // leave no parts.
    String[] parts = versionStr.split(Pattern.quote(String.valueOf('.')));
    // The trailing-dot test is needed because split drops trailing empty strings, so "19.0." would
    // otherwise pass as two parts. More than five parts is rejected.
    if ((!versionStr.endsWith(String.valueOf('.'))) && (parts.length <= 5))
    {
      // Only the first four parts are kept, and each must parse as an int. An empty part, as in
      // "19..0" or "", fails here.
      for (int index = 0; (index < parts.length) && (index < 4); index++)
      {
        String part = parts[index];
        try
        {
          Integer.parseInt(part);
          elements.add(part);
        }
        catch (NumberFormatException e)
        {
          Trace.out("NumberFormatException for version %s, with element: %s", new Object[] { versionStr, part });
          valid = 0;
          break;
        }
      }
      // The fifth (OS) part is only checked to start with a digit: "0" and "5abc" pass, "x1"
      // fails. It is never added to elements.
      if ((parts.length == 5) && (!Pattern.matches("(\\d+)(.*)", parts[4])))
      {
        Trace.out("Invalid format for osVersion element on version %s", versionStr);
        valid = 0;
      }
    }
    else
    {
      Trace.out("Invalid format or length for version: %s", versionStr);
      valid = 0;
    }
    if (valid == 0) {
      throw new InvalidVersionException("1177", new Object[] { versionStr });
    }
    // Pads the list to five elements with "0", e.g. "12.2" becomes [12, 2, 0, 0, 0]. The OS
    // element is therefore always padding.
    for (int size = elements.size(); size < 5; size++) {
      elements.add("0");
    }
    return elements;
  }

  /**
   * Lookup table of known releases, each backed by a factory Version. Declaration order decides
   * which constant wins when two constants share the same four leading parts.
   */
  public static enum VersionEnum {
    V92000(Version.get92Version()), 
    V10100(Version.get101Version()), 
    V10200(Version.get102Version()), 
    V10205(Version.get10205Version()), 
    V11100(Version.get111Version()), 
    V11107(Version.get11107Version()),
    V11201(Version.get11201Version()), 
    V11202(Version.get11202Version()), 
    V11203(Version.get11203Version()),
    V11204(Version.get11204Version()),
    V12100(Version.get12100Version()),
    V12101(Version.get12101Version()),
    V12102(Version.get12102Version()),
    V12200(Version.get122Version()),
    V12201(Version.get12201Version()),
    V18000(Version.get18000Version()), 
    V18100(Version.get18100Version()), 
    V19000(Version.get19000Version()),
    V19100(Version.get19100Version()),
    VCURR(Version.getCurrentVersion()); 
    private Version m_ver;
    
    public static VersionEnum getEnumMember(String versionStr)
      throws ConfigurationException
    {
      int matchLevel = -1;
      String majorVer = "0";
      String minorVer = "0";
      String releaseVer = "0";
      String patchsetVer = "0";
      String osVer = "0";
      // Splits the string by hand into up to five fields, defaulting missing ones to "0".
      // Everything after the fourth dot becomes the OS field. Fields are kept as text and are not
      // checked to be numeric.
      int firstDot = versionStr.indexOf(".");
      if (firstDot == -1)
      {
        majorVer = versionStr;
      }
      else
      {
        majorVer = versionStr.substring(0, firstDot);
        int secondDot = versionStr.indexOf(".", firstDot + 1);
        if (secondDot == -1)
        {
          minorVer = versionStr.substring(firstDot + 1);
        }
        else
        {
          minorVer = versionStr.substring(firstDot + 1, secondDot);
          int thirdDot = versionStr.indexOf(".", secondDot + 1);
          if (thirdDot == -1)
          {
            releaseVer = versionStr.substring(secondDot + 1);
          }
          else
          {
            releaseVer = versionStr.substring(secondDot + 1, thirdDot);
            int fourthDot = versionStr.indexOf(".", thirdDot + 1);
            if (fourthDot == -1)
            {
              patchsetVer = versionStr.substring(thirdDot + 1);
            }
            else
            {
              patchsetVer = versionStr.substring(thirdDot + 1, fourthDot);
              osVer = versionStr.substring(fourthDot + 1);
            }
          }
        }
      }
      Version parsed = new Version(majorVer, minorVer, releaseVer, patchsetVer, osVer);
      Trace.out("majorVer=" + majorVer + "\nminorVer=" + minorVer + "\nreleaseVer=" + releaseVer + "\npatchsetVer=" + patchsetVer + "\nosVer=" + osVer + "\n");
      VersionEnum match = null;
      matchLevel = 0;
      // Candidates are tested in declaration order. A partial match on major, minor or release is
      // recorded, but only an exact four-part text match ends the loop and is returned. With the
      // current constants VCURR equals V19000, so it is never the one returned.
      for (VersionEnum candidate : values()) {
        if (candidate.m_ver.getMajorVersion().equals(parsed.getMajorVersion()))
        {
          matchLevel = 0;
          if (matchLevel < 1)
          {
            matchLevel = 1;
            match = candidate;
          }
          if (candidate.m_ver.getMinorVersion().equals(parsed.getMinorVersion()))
          {
            if (matchLevel < 2)
            {
              matchLevel = 2;
              match = candidate;
            }
            if (candidate.m_ver.getReleaseVersion().equals(parsed.getReleaseVersion()))
            {
              if (matchLevel < 3)
              {
                matchLevel = 3;
                match = candidate;
              }
              if ((candidate.m_ver.getPatchSetVersionVersion().equals(parsed.getPatchSetVersionVersion())) && 
                (matchLevel < 4))
              {
                matchLevel = 4;
                match = candidate;
                break;
              }
            }
          }
        }
      }
      if (matchLevel == 4)
      {
        Trace.out("Version Match Successful: returning version object " + match.m_ver.toString4());
        return match;
      }
      throw new ConfigurationException(MessageBundle.getMessageBundle("Prkc").getMessage("1137", true, new Object[] { versionStr }));
    }
    
    private VersionEnum(Version version)
    {
      this.m_ver = version;
    }
    
    public String toString()
    {
      // Prints all five parts, so a constant's text differs from its name, e.g. V12201 prints
      // "12.2.0.1.0".
      return this.m_ver.toString();
    }
    
    public Version toVersion()
    {
      return this.m_ver;
    }
  }
}
