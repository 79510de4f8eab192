/*
 * Static helpers for the cluster library: a fixed super-user name, paths into the running user's
 * ssh directory resolved from user.home, argument checks that throw InvalidArgsException naming
 * the bad parameter, and joining of strings or enum constants into one text.
 */
package oracle.cluster.impl.util;

import java.io.File;
import java.util.List;

import oracle.cluster.common.InvalidArgsException;
import oracle.cluster.resources.PrCcMsgID;
import oracle.cluster.resources.PrCiMsgID;

/**
 * Static helpers of the cluster library: the super user, the running user's ssh files and the
 * checks of arguments.
 */
public final class Utils
{
  /**
   * Resolved once when the class loads, so a later change to user.home is not seen by the path
   * methods.
   */
  private static final String SSH_DIR = System.getProperty("user.home") + File.separator + ".ssh";

  private Utils() {}

  /** The name of the super user. */
  public static String getRootUserName()
  {
    return "root";
  }

  /** The running user's file of known ssh host keys. */
  public static String getKnownHostsPath()
  {
    return SSH_DIR + File.separator + "known_hosts";
  }

  /** The running user's RSA private key, else its DSA private key; null when it has neither. */
  public static String getRSADSAPath()
  {
    // The order sets the preference: when both files exist, id_rsa wins. isFile also skips a
    // directory that has one of these names.
    for (String name : new String[] { "id_rsa", "id_dsa" })
    {
      File key = new File(SSH_DIR, name);
      if (key.isFile())
        return key.getPath();
    }
    return null;
  }

  /** Throws InvalidArgsException when the value is null or blank. */
  public static void assertInput(String value, String name) throws InvalidArgsException
  {
    // trim makes a value of only spaces count as blank, so "  " fails just like "".
    if (value == null || value.trim().isEmpty())
      throw new InvalidArgsException(PrCcMsgID.INVALID_PARAM_VALUE, name);
  }

  /** Throws InvalidArgsException when the array is null or empty, or holds a null or blank value. */
  public static void assertInput(String[] values, String name) throws InvalidArgsException
  {
    if (values == null || values.length == 0)
      throw new InvalidArgsException(PrCcMsgID.INVALID_PARAM_VALUE, name);
    // Each element goes through the single-value check, so the first null or blank element throws,
    // reported under the array's name.
    for (String value : values)
      assertInput(value, name);
  }

  /** Throws InvalidArgsException when the value is null. */
  public static void assertInputNotNull(Object value, String name) throws InvalidArgsException
  {
    if (value == null)
      throw new InvalidArgsException(PrCiMsgID.NULL_PARAM, name);
  }

  /** The strings joined by commas. */
  public static String strListToList(List<String> strs)
  {
    // An empty list gives an empty string; for example, [a, b] gives "a,b".
    return String.join(",", strs);
  }

  /** The strings joined by commas. */
  public static String strArrToList(String[] strs)
  {
    return String.join(",", strs);
  }

  /** The texts (toString) of the constants, joined by the separator. */
  public static String getEnumString(Enum<?>[] values, String sep)
  {
    StringBuilder text = new StringBuilder();
    for (Enum<?> value : values)
      text.append(text.length() == 0 ? "" : sep).append(value);
    return text.toString();
  }
}
