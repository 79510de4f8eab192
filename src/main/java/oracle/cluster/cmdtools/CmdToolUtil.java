/*
 * Finds a tool executable under a home and checks at construction that it is a regular file. It
 * then runs the tool as a child process, collecting its standard output lines and exit code into a
 * CommandResult. A static helper checks that a directory exists and, if asked, that it is
 * writable. I/O failures and interruptions are wrapped in CmdToolUtilException.
 */
package oracle.cluster.cmdtools;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import oracle.cluster.resources.PrCtMsgID;
import oracle.ops.mgmt.command.CommandResult;
import oracle.ops.mgmt.trace.Trace;

/**
 * A command line tool of a home, run as a local process.
 */
public class CmdToolUtil
{
  private final String m_toolName;
  private final String m_home;
  private final String m_toolPath;

  /**
   * @param toolName the tool's name, for messages
   * @param home the home that holds the tool
   * @param cmdPath the tool's path under the home, one element a folder level
   */
  public CmdToolUtil(String toolName, String home, String[] cmdPath) throws CmdToolUtilException
  {
    m_toolName = toolName;
    m_home = home;
    // Home h with cmdPath {"bin","tool"} gives h/bin/tool, using the platform separator between
    // every element.
    m_toolPath = home + File.separator + String.join(File.separator, cmdPath);
    // The check runs only once, so a path that is missing or names a directory fails the
    // constructor rather than a later run.
    if (!new File(m_toolPath).isFile())
      throw new CmdToolUtilException(PrCtMsgID.INVALID_HOME_NO_SRVCTL, home, toolName);
  }

  /**
   * Checks that the directory exists and, if asked, that it is writable.
   */
  public static void assertDir(String dir, boolean writable) throws CmdToolUtilException
  {
    // A null dir gets the same not-exist error as a missing directory.
    File file = (dir == null) ? null : new File(dir);
    if (file == null || !file.isDirectory())
      throw new CmdToolUtilException(PrCtMsgID.DIR_NOT_EXIST, dir);
    if (writable && !file.canWrite())
      throw new CmdToolUtilException(PrCtMsgID.DIR_NOT_WRITABLE, dir);
  }

  /** The home that the tool comes from. */
  public String getSourceLocation()
  {
    return m_home;
  }

  /**
   * Runs the tool with the arguments and waits for it. The result holds its output lines and
   * exit code, and its status is true only when the tool exited with 0.
   *
   * @param env entries "NAME=value" added to this process's environment, or null
   * @param mergeErr true to take the tool's error output into the result, false to pass it to
   *        this process's error output
   */
  public CommandResult executeLocally(String[] args, String[] env, boolean mergeErr)
      throws CmdToolUtilException
  {
    List<String> cmd = new ArrayList<String>();
    cmd.add(m_toolPath);
    for (String arg : args)
      cmd.add(arg);
    // With mergeErr true, error output is interleaved into the stream read below; otherwise it
    // goes straight to this process's error output, so no unread error pipe is left.
    ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(mergeErr);
    if (!mergeErr)
      pb.redirectError(ProcessBuilder.Redirect.INHERIT);
    if (env != null)
      for (String entry : env)
      {
        // The entry splits at the first '=', so "A=b=c" sets A to "b=c"; every entry must contain
        // '=' or substring throws.
        int eq = entry.indexOf('=');
        pb.environment().put(entry.substring(0, eq), entry.substring(eq + 1));
      }
    Trace.out("Running " + m_toolName + ": " + cmd);
    List<String> lines = new ArrayList<String>();
    try
    {
      Process proc = pb.start();
      // All output is read to the end before waitFor, so the child is never left blocked on a full
      // pipe while this thread waits.
      try (BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream())))
      {
        for (String line; (line = in.readLine()) != null; )
          lines.add(line);
      }
      int exit = proc.waitFor();
      CommandResult result = new CommandResult();
      result.setResultString(lines.toArray(new String[0]));
      result.setOSErrCode(exit);
      // Any nonzero exit still returns a result rather than throwing; only the status records the
      // failure.
      result.setStatus(exit == 0);
      return result;
    }
    catch (IOException e)
    {
      throw new CmdToolUtilException(e);
    }
    catch (InterruptedException e)
    {
      // The interrupt flag is restored so callers further up can still see the interruption.
      Thread.currentThread().interrupt();
      throw new CmdToolUtilException(e);
    }
  }
}
