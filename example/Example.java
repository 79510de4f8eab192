import oracle.ops.mgmt.cluster.FullVersion;
import oracle.ops.mgmt.cluster.Version;

/**
 * Uses the library on its own input: parses and compares the two versions given on the command
 * line, then prints this host's full version.
 */
public class Example
{
  public static void main(String[] args) throws Exception
  {
    Version a = Version.getVersion(args[0]);
    Version b = Version.getVersion(args[1]);
    System.out.println(a + (Version.isPre(a, b) ? " is before " : " is not before ") + b);
    System.out.println("this host: " + new FullVersion());
  }
}
