/*
 * Runs a local command with an optional replacement environment and working directory, passes its
 * error output to this process's, collects its standard output line by line and waits for the exit
 * status. Output is stored only after a completed wait, so getOutput reflects the last run that
 * finished.
 */
package oracle.ops.mgmt.nativesystem;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import oracle.ops.mgmt.trace.Trace;

/**
 * Runs a command on the local node and keeps the lines of its standard output; its error output
 * goes to this process's.
 */
public class RuntimeExec
{
  private final String[] m_cmdArray;
  private final String[] m_env;
  private final File m_dir;
  private String[] m_output = new String[0];

  /**
   * @param env entries "NAME=value" that make up the command's environment, or null for this
   *        process's environment
   * @param dir the command's working directory, or null for this process's
   */
  public RuntimeExec(String[] cmdArray, String[] env, File dir)
  {
    m_cmdArray = cmdArray;
    m_env = env;
    m_dir = dir;
  }

  /**
   * Runs the command and waits for it. Its exit status is returned; -1 if it could not be run,
   * and then it has no output.
   */
  public int runCommand()
  {
    List<String> lines = new ArrayList<String>();
    try
    {
      ProcessBuilder pb = new ProcessBuilder(m_cmdArray).directory(m_dir)
        .redirectError(ProcessBuilder.Redirect.INHERIT);
      if (m_env != null)
      {
        // A non-null env replaces the inherited environment entirely rather than adding to it.
        pb.environment().clear();
        for (String entry : m_env)
        {
          int eq = entry.indexOf('=');
          // Each entry must hold '='; the text before the first '=' is the name and the rest is
          // the value.
          pb.environment().put(entry.substring(0, eq), entry.substring(eq + 1));
        }
      }
      Process proc = pb.start();
      // Closing stdin at once gives a command that reads input an immediate end of file instead of
      // a wait.
      proc.getOutputStream().close();
      try (BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream())))
      {
        for (String line; (line = in.readLine()) != null; )
          lines.add(line);
      }
      int exit = proc.waitFor();
      m_output = lines.toArray(new String[0]);
      return exit;
    }
    catch (IOException e)
    {
      Trace.out("cannot run " + String.join(" ", m_cmdArray) + ": " + e.getMessage());
    }
    catch (InterruptedException e)
    {
      // Restores the interrupt flag so callers still see it; the result is then -1 and earlier
      // output stays.
      Thread.currentThread().interrupt();
    }
    return -1;
  }

  /** The lines that the command wrote to its standard output. */
  public String[] getOutput()
  {
    return m_output;
  }
}
