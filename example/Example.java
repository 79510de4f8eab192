/*
 * Loads a command plug-in class named by the first argument and initializes it with every key of a
 * properties file. It then runs one command on a node and calls Terminate before reading the
 * result. Finally it prints the boolean and exit status, each output line, each non-empty error
 * line and any exception message.
 */
import java.io.FileReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;

import oracle.cluster.remote.CommandExecutionResult;
import oracle.cluster.remote.RhpAuthPlugin;

/**
 * Does the part of the program that loads a command plug-in: creates the plug-in named on the
 * command line, initializes it with the keys of a configuration file, runs one command on a node
 * and prints the result.
 *
 * Usage: Example plugin configuration-file node command [argument...]
 */
public class Example
{
  public static void main(String[] args) throws Exception
  {
    // The first argument becomes a package segment, so "x" loads
    // oracle.cluster.impl.remote.x.RhpAuthPluginImpl, which needs an accessible no-argument
    // constructor.
    RhpAuthPlugin plugin = (RhpAuthPlugin) Class
        .forName("oracle.cluster.impl.remote." + args[0] + ".RhpAuthPluginImpl")
        .getDeclaredConstructor().newInstance();
    Properties cfg = new Properties();
    try (Reader in = new FileReader(args[1]))
    {
      cfg.load(in);
    }
    HashMap<String, String> argsMap = new HashMap<String, String>();
    // Only keys with string values are copied, each mapped to its value from the file.
    for (String key : cfg.stringPropertyNames())
      argsMap.put(key, cfg.getProperty(key));
    plugin.init(argsMap);
    // Arguments after the fourth become the command's arguments; with exactly four, copyOfRange
    // gives an empty array.
    CommandExecutionResult result = plugin.execute(args[2], args[3],
        Arrays.copyOfRange(args, 4, args.length), null, 60, null);
    plugin.Terminate();

    System.out.println("status " + result.getBooleanStatus() + ", exit status "
        + result.getOsCommandExitStatus());
    for (String line : result.getOutputStringArr())
      System.out.println(line);
    for (String line : result.getErrorStringArr())
      if (!line.isEmpty())
        System.out.println("error: " + line);
    if (result.getException() != null)
      System.out.println(result.getException().getMessage());
  }
}
