/*
 * Stateless string and host-name helpers.
 */
package oracle.ops.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/**
 * Static helpers for strings and the local host.
 */
public final class Utils
{
  private Utils() {}

  /** Splits the text at any of the delimiter characters; empty parts are dropped. */
  public static String[] getStringArray(String str, String delim)
  {
    // StringTokenizer treats each character of delim as a separator, so "a,,b;c" with ",;" gives
    // [a, b, c].
    StringTokenizer st = new StringTokenizer(str, delim);
    String[] result = new String[st.countTokens()];
    for (int i = 0; i < result.length; i++)
      result[i] = st.nextToken();
    return result;
  }

  /** Joins the strings with the separator; a null array gives an empty string. */
  public static String getString(String[] strs, String sep)
  {
    // For example, {"n1", "n2"} with "," gives "n1,n2", and an empty array gives "".
    return strs == null ? "" : String.join(sep, strs);
  }

  /** The local host's name without its domain. */
  public static String getLocalHost() throws UnknownHostException
  {
    String host = InetAddress.getLocalHost().getHostName();
    // Cuts at the first dot, so "node1.example.com" becomes "node1"; a name without a dot is
    // returned whole.
    int dot = host.indexOf('.');
    return dot == -1 ? host : host.substring(0, dot);
  }

  /** The name of this node in the cluster: the local host's name without its domain. */
  public static String getLocalNodeName() throws UnknownHostException
  {
    // Delegates, so both methods give the same short name and throw the same UnknownHostException.
    return getLocalHost();
  }
}
