/*
 * Runs commands and file copies on cluster nodes by handing them to an external script. Each
 * request is written as key=value lines into a per-node config file inside a writable directory,
 * the script is launched with that file's path, and its tagged stdout and stderr are parsed into a
 * CommandExecutionResult. The public execute, copy and copyFrom entry points check that init has
 * succeeded, validate their arguments and funnel into executeInternal. A static per-node lock
 * serialises runs against the same node, and a static five-minute cache returns an earlier result
 * for an identical command line instead of running it again. Terminate clears that cache and
 * requires init again before further use.
 */
package oracle.cluster.impl.remote.cmdexec;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import oracle.cluster.priv.ChannelProgressListener;
import oracle.cluster.remote.CommandExecutionResult;
import oracle.cluster.remote.NodeProgressListener;
import oracle.cluster.remote.RhpAuthPlugin;
import oracle.cluster.remote.RhpAuthPluginException;
import oracle.cluster.resources.PrCzMsgID;
import oracle.ops.mgmt.cluster.Constants;
import oracle.ops.mgmt.trace.Trace;
import oracle.ops.util.Utils;

/**
 * 
 * This is rhpauth plugin implementation class. It executes a command using 
 * the rhpcmdexec shell to remote nodes. 
 * 
 */

public class RhpAuthPluginImpl
  implements RhpAuthPlugin
{
  /**
   * Plugin name passed into every RhpAuthPluginException built here, so messages identify this
   * plugin.
   */
  private final String PLUGIN_NAME = "cmdexec";
  /**
   * Keys looked up in the argument map given to init; both entries are mandatory.
   */
  private final String SCRIPT_LOCATION = "script_path";
  private final String CFG_LOCATION = "temp_cfg_file_directory";

  /**
   * Set by init from the map; the script path becomes the process's first argument and the
   * directory holds the generated config files.
   */
  private String m_cmdexecScriptPath = null;
  private String m_cfgLocation = null;

  /**
   * Prefix and suffix of the config file name; executeInternal joins them around the node, so
   * directory /work and node n1 give /work/config_rhp_n1.cfg.
   */
  private final String INPUT_CFG_NAME_BEGIN = "/config_rhp";
  private final String INPUT_CFG_NAME_END = ".cfg";

  /**
   * Keys written as lines into the config file the script reads. COMMAND_ARGS is wrapped in single
   * quotes unless the command or an argument itself holds a single quote, in which case the
   * double-quote variants are used.
   */
  private final String CMD_NAME_STR = "REMOTE_COMMAND=";
  private final String ARG_STR_BEGIN = "COMMAND_ARGS='";
  private final String ARG_STR_BEGIN_DQ = "COMMAND_ARGS=\"";
  private final String ARG_STR_END = "'";
  private final String ARG_STR_END_DQ = "\"";
  private final String NODE_STR = "REMOTE_NODE=";
  private final String STDIN_STR = "REMOTE_STDIN=";
  private final String EXPORT_ENV_STR = "REMOTE_ENV_VARS=";
  private final String AS_USER_STR = "REMOTE_USER=";
  private final String THREADID_BEGIN_STR = "thread_id=";
  /**
   * Command names that act as copy requests: COPY_CMD gets source_file and destination_directory
   * lines instead of COMMAND_ARGS, while COPY_FROM_CMD goes through the ordinary argument path.
   */
  private final String COPY_COMMAND_STR = "COPY_CMD";
  private final String COPY_FROM_COMMAND_STR = "COPY_FROM_CMD";
  private final String COPY_SOURCE_FILE_STR = "source_file=";
  private final String COPY_DESTINATION_DIRECTORY = "destination_directory=";

  /**
   * Tags the script is expected to print around values in its output; fetchOutput extracts the
   * text between a matching pair.
   */
  private final String PLUGIN_TID_BEGIN = "<RHP_TID>";
  private final String PLUGIN_TID_END = "</RHP_TID>";
  private final String PLUGIN_CFG_FILE_NAME_BEGIN = "<CFG_FILE_NAME>";
  private final String PLUGIN_CFG_FILE_NAME_END = "</CFG_FILE_NAME>";
  private final String PLUGIN_CFG_FILE_VAL_BEGIN = "<CFG_FILE_VAL>";
  private final String PLUGIN_CFG_FILE_VAL_END = "</CFG_FILE_VAL>";

  /**
   * Only text inside CMD_OUT and CMD_ERR reaches the caller's result, and the EXIT_STATUS text
   * decides the reported OS exit status.
   */
  private final String PLUGIN_CMD_OUT_BEGIN = "<CMD_OUT>";
  private final String PLUGIN_CMD_OUT_END = "</CMD_OUT>";
  private final String PLUGIN_CMD_ERR_BEGIN = "<CMD_ERR>";
  private final String PLUGIN_CMD_ERR_END = "</CMD_ERR>";
  private final String PLUGIN_EXIT_STATUS_BEGIN = "<EXIT_STATUS>";
  private final String PLUGIN_EXIT_STATUS_END = "</EXIT_STATUS>";

  /**
   * Standard input lines used when executeInternal receives null stdins, which every caller shown
   * does; the values are joined with semicolons into REMOTE_STDIN.
   */
  public String[] m_stdins = null;

  /**
   * Cache lifetime in milliseconds for the duplicate command map: 300000 ms is five minutes.
   */
  private static final int FIVE_MINUTES = 300000;

  /**
   * Static, so cached results are shared by all instances; keys come from getFullCmd, so the same
   * command, arguments and node map to one entry.
   */
  private static Hashtable<String, CommandResultPair> m_dupCmdMap =
    new Hashtable<String, CommandResultPair>();

  /**
   * One lock per node name, shared by all instances; locks are created on demand by putIntoLockMap
   * and never removed.
   */
  private static Hashtable<String, Lock> s_targetNodeToLockMap = new Hashtable<String, Lock>();

  /**
   * Cache entry pairing a result with the time in milliseconds it was stored; checkDupCmd compares
   * that time against FIVE_MINUTES.
   */
  class CommandResultPair
  {
    long m_timeStamp = 0;
    CommandExecutionResult m_cmdRes = null;

    CommandResultPair(long tStamp, CommandExecutionResult res)
    {
      m_timeStamp = tStamp;
      m_cmdRes = res;
    }

    public long getTimeStamp()
    {
      return m_timeStamp;
    }

    public CommandExecutionResult getCmdResult()
    {
      return m_cmdRes;
    }
  }

  /**
   * Set only at the end of a successful init and cleared by Terminate; every public entry point
   * returns an AUTH_PLUGIN_NOT_INIT result while it is false.
   */
  private boolean m_isInitialized = false;

  /**
   * Does no work; the plugin cannot run anything until init succeeds.
   */
  public RhpAuthPluginImpl()
    throws RhpAuthPluginException
  {
  }

  /**
   * 
   * Executes a command on the local node.
   * 
   * @param command - command name to be executed
   * @param cmdArgs - arguments for the command
   * @param envs 	- environment for the command execution
   * @param timeout - execution timeout
   * @param cpListener - progress listener
   * @returns - returns CommandExecutionResult object
   */

  public CommandExecutionResult execute(String command, String[] cmdArgs,
                                        String[] envs, int timeout,
                                        ChannelProgressListener cpListener)
  {
    Trace.out("timeout=" + timeout);
    // Failures are reported inside the returned result rather than thrown.
    if (m_isInitialized == false)
    {
      RhpAuthPluginException xcpt =
        new RhpAuthPluginException(PrCzMsgID.AUTH_PLUGIN_NOT_INIT,
                                   PLUGIN_NAME);
      return new CommandExecutionResult(xcpt);
    }

    String hostName = null;

    try
    {
      // The local node name is resolved on every call; a lookup failure becomes an
      // INVALID_LOCAL_NODENAME result.
      hostName = Utils.getLocalNodeName();

    }
    catch (UnknownHostException e)
    {
      RhpAuthPluginException xcpt =
        new RhpAuthPluginException(PrCzMsgID.INVALID_LOCAL_NODENAME);
      return new CommandExecutionResult(xcpt);
    }
    if (hostName != null)
    {
      // Keeps only the part before the first dot, so host1.a.b becomes host1, and that short name
      // becomes the lock key, the config file suffix and the REMOTE_NODE value.
      int dotIndex = hostName.indexOf(".");
      if (dotIndex != -1)
      {
        hostName = hostName.substring(0, dotIndex);
      }
    }
    // Passes null stdins so executeInternal falls back to m_stdins, and a null user so no
    // REMOTE_USER line is written.
    return executeInternal(hostName, command, cmdArgs, envs, null, timeout,
                           null, cpListener);
  }

  /**
   * 
   * Executes a command on the desired node node.
   * 
   * @param node - remote node name for command execution
   * @param command - command name to be executed
   * @param cmdArgs - arguments for the command
   * @param envs 	- environment for the command execution
   * @param timeout - execution timeout
   * @param cpListener - progress listener
   * @returns - returns CommandExecutionResult object
   */

  public CommandExecutionResult execute(String node, String command,
                                        String[] cmdArgs, String[] envs,
                                        int timeout,
                                        ChannelProgressListener cpListener)
  {
    Trace.out("node = " + node);
    if (m_isInitialized == false)
    {
      RhpAuthPluginException xcpt =
        new RhpAuthPluginException(PrCzMsgID.AUTH_PLUGIN_NOT_INIT,
                                   PLUGIN_NAME);
      return new CommandExecutionResult(xcpt);
    }
    // A blank or null node is rejected before any lock is taken, because the node name keys both
    // the lock map and the config file name.
    if ((node == null) || (node.trim().length() == 0))
    {

      RhpAuthPluginException xcpt =
        new RhpAuthPluginException(PrCzMsgID.AUTH_PLUGIN_INVALID_ARG, "node",
                                   PLUGIN_NAME);
      return new CommandExecutionResult(xcpt);

    }
    return executeInternal(node, command, cmdArgs, envs, null, timeout, null,
                           cpListener);
  }

  /**
   * 
   * Executes a command on the desired node node.
   * 
   * @param node - remote node name for command execution
   * @param command - command name to be executed
   * @param cmdArgs - arguments for the command
   * @param envs 	- environment for the command execution
   * @param timeout - execution timeout
   * @param cpListener - progress listener
   * @param asUser - user as which the command has to be executed.
   * @returns - returns CommandExecutionResult object
   */

  public CommandExecutionResult execute(String node, String command,
                                        String[] cmdArgs, String[] envs,
                                        int timeout, String asUser,
                                        ChannelProgressListener cpListener)
  {
    Trace.out("node = " + node + "asuser = " + asUser);
    if (m_isInitialized == false)
    {
      RhpAuthPluginException xcpt =
        new RhpAuthPluginException(PrCzMsgID.AUTH_PLUGIN_NOT_INIT,
                                   PLUGIN_NAME);
      return new CommandExecutionResult(xcpt);
    }
    if ((node == null) || (node.trim().length() == 0))
    {

      RhpAuthPluginException xcpt =
        new RhpAuthPluginException(PrCzMsgID.AUTH_PLUGIN_INVALID_ARG, "node",
                                   PLUGIN_NAME);
      return new CommandExecutionResult(xcpt);

    }
    // Unlike the other overloads, a user is mandatory here; a blank one is rejected, so this path
    // always writes a REMOTE_USER line.
    if ((asUser == null) || (asUser.trim().length() == 0))
    {

      RhpAuthPluginException xcpt =
        new RhpAuthPluginException(PrCzMsgID.AUTH_PLUGIN_INVALID_ARG, "asUser",
                                   PLUGIN_NAME);
      return new CommandExecutionResult(xcpt);

    }
    return executeInternal(node, command, cmdArgs, envs, null, timeout, asUser,
                           cpListener);
  }

  /**
   * Applies to every later call on this instance, not just the next one, since executeInternal
   * never clears it.
   */
  public void setStdins(String[] stdins)
  {
    m_stdins = stdins;
  }

  /**
   * Static synchronized, so two threads that both see no lock for a node cannot each install a
   * different one; the check is repeated under the monitor and the existing lock is returned if
   * another thread added it first.
   */
  private static synchronized Lock putIntoLockMap(String tgt_node)
  {
    Lock lck = null;
    if (s_targetNodeToLockMap.get(tgt_node) == null)
    {
      /* holding a lock to make it atomic */

      Trace.out("adding the lock to map");
      lck = new ReentrantLock();
      s_targetNodeToLockMap.put(tgt_node,lck);
    }

    return (lck==null?s_targetNodeToLockMap.get(tgt_node):lck);
  }


  /**
   * 
   * Executes a command on the desired node.
   * 
   * @param node - remote node name for command execution
   * @param command - command name to be executed
   * @param cmdArgs - arguments for the command
   * @param envs 	- environment for the command execution
   * @param stdins - stdins for the remote command execution
   * @param timeout - execution timeout
   * @param asUser - user name as which the command should be executed.
   * @param cpListener - progress listener
   * @returns - returns CommandExecutionResult object
   */

  private CommandExecutionResult executeInternal(String node, String command,
                                                 String[] cmdArgs,
                                                 String[] envs,
                                                 String[] stdins, int timeout,
                                                 String asUser,
                                                 ChannelProgressListener cpListener)
  {

    // The node's lock is held for the whole run, from writing the config file to deleting it; the
    // file name depends only on the node, so without the lock two threads targeting one node would
    // overwrite each other's file.
    Lock lck = null;
    CommandExecutionResult result = new CommandExecutionResult();
    try
    {
      // Unsynchronised lookup first; a miss falls back to putIntoLockMap, which settles races
      // between threads.
      lck = s_targetNodeToLockMap.get(node);
      Trace.out("lck : " + lck);
      if (lck == null)
      {
        lck = putIntoLockMap(node);
      }

      Trace.out("Trying to acquire the lock for execution thread id : " +
                Thread.currentThread().getId());
      // Acquired inside the try, so the finally block releases it on every early return below.
      lck.lock();
      Trace.out("Running Thread : " + Thread.currentThread().getId());

      if (stdins == null)
      {
        stdins = m_stdins;
      }
      // Command plus arguments joined by spaces, used only for tracing and for the status error
      // message.
      String displayCmd = command;

      if ((command == null) || (command.trim().length() == 0))
      {
        RhpAuthPluginException xcpt =
          new RhpAuthPluginException(PrCzMsgID.AUTH_PLUGIN_INVALID_ARG, "cmd",
                                     PLUGIN_NAME);
        result.setException(xcpt);
        return (result);
      }

      // Runs after the lock is taken, so a thread that waited behind an identical command on the
      // same node gets that command's cached result instead of rerunning it.
      CommandExecutionResult dupRes = checkDupCmd(node, command, cmdArgs);
      if (dupRes != null)
      {
        return dupRes;
      }

      Trace.out("Executing command " + command + " for user " + asUser +
                "with timeout= " + timeout);

      // The run id is the formatted time, a hyphen and the Java thread id; it is written into the
      // config file and later compared with the id the script echoes back in RHP_TID.
      String timeStamp =
        new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss.SSS").format(new Date());
      String threadId = timeStamp + "-" + Thread.currentThread().getId();
      // A null node leaves out the underscore suffix, giving config_rhp.cfg in the configured
      // directory.
      String inputCfgPath = m_cfgLocation + INPUT_CFG_NAME_BEGIN;

      if (node != null)
      {
        inputCfgPath += ("_" + node);
      }
      inputCfgPath += INPUT_CFG_NAME_END;
      Trace.out("threadId : " + threadId + " input cfg file name is: " +
                inputCfgPath);

      PrintWriter writer = null;
      try
      {
        // Creates or truncates the file. Only this constructor can throw the IOException caught
        // below, as FileNotFoundException, since PrintWriter's print methods record errors instead
        // of throwing.
        writer = new PrintWriter(inputCfgPath);

        // Escapes every dollar sign in the command with a backslash, so echo $HOME becomes echo
        // \$HOME; the arguments are not escaped.
        if (command.indexOf("$") != -1)
        {
          Trace.out("cmd contains $ char, cmd before = " + command);

          String cmdAfter = command.replace("$", "\\$");
          Trace.out("cmd after is " + cmdAfter);
          command = cmdAfter;
        }
        String beginStrForArgs = ARG_STR_BEGIN;
        String endStrForArgs = ARG_STR_END;
        boolean isCheckArg = true;

        // A single quote in the command switches argument quoting to double quotes and skips the
        // argument scan, because the choice is already made.
        if (command.indexOf("'") != -1)
        {
          beginStrForArgs = ARG_STR_BEGIN_DQ;
          endStrForArgs = ARG_STR_END_DQ;
          isCheckArg = false;
        }

        if (isCheckArg)
        {
          /*
           * check in args for single quotes
           */
          if ((cmdArgs != null) && (cmdArgs.length > 0))
          {
            for (String arg : cmdArgs)
            {
              // One argument holding a single quote is enough to switch; an argument it's is
              // written as COMMAND_ARGS="it's".
              if (arg.indexOf("'") != -1)
              {
                beginStrForArgs = ARG_STR_BEGIN_DQ;
                endStrForArgs = ARG_STR_END_DQ;
                Trace.out("found single quote in one of the args");
                break;
              }
            }
          }
        }

        // Only the first space-separated word goes into REMOTE_COMMAND; the rest of the command
        // string is moved to the front of COMMAND_ARGS below.
        String cmdBin = command;
        int spaceIndex = command.indexOf(" ");
        if (spaceIndex != -1)
        {
          cmdBin = command.substring(0, spaceIndex);
        }
        writer.println(CMD_NAME_STR + "'" + cmdBin + "'");
        writer.println(THREADID_BEGIN_STR + threadId);
        if (asUser != null)
        {
          writer.println(AS_USER_STR + asUser);
        }
        // Copy requests need at least two arguments: index 0 is the source file and index 1 the
        // destination directory.
        if (COPY_COMMAND_STR.equals(command))
        {
          writer.println(COPY_SOURCE_FILE_STR + cmdArgs[0]);
          writer.println(COPY_DESTINATION_DIRECTORY + cmdArgs[1]);
        }
        else if ((cmdArgs != null) && (cmdArgs.length > 0))
        {
          // For command ls -l with arguments /tmp and /var this writes COMMAND_ARGS='-l /tmp
          // /var'; the command tail clears isFirst so that every argument after it is preceded by
          // a space.
          writer.print(beginStrForArgs);
          boolean isFirst = true;
          if (command.indexOf(" ") != -1)
          {
            isFirst = false;
            writer.print(command.substring(spaceIndex + 1));
          }
          for (String arg : cmdArgs)
          {
            if (isFirst)
            {
              writer.print(arg);
              isFirst = false;
            }
            else
            {
              writer.print(" " + arg);
            }

            displayCmd = displayCmd + " " + arg;
          }
          writer.println(endStrForArgs);
        }
        else
        {
          // With no arguments the command's own tail still becomes COMMAND_ARGS, and a one-word
          // command writes no COMMAND_ARGS line at all.
          if (command.indexOf(" ") != -1)
          {
            writer.print(beginStrForArgs + command.substring(spaceIndex + 1));
            writer.println(endStrForArgs);
          }
        }

        // Each environment entry is double-quoted and the entries are joined with semicolons, so
        // A=1 and B=2 give REMOTE_ENV_VARS="A=1";"B=2".
        if ((envs != null) && (envs.length > 0))
        {
          writer.print(EXPORT_ENV_STR);

          boolean isFirst = true;
          for (String env : envs)
          {
            if (isFirst)
            {
              isFirst = false;
            }
            else
            {
              writer.print(";");
            }
            writer.print("\"" + env + "\"");
          }
          writer.println("");

        }
        writer.flush();

        Trace.out("executing command: " + displayCmd);

        // Stdin values are written unquoted and joined with semicolons.
        if ((stdins != null) && (stdins.length != 0))
        {
          writer.print(STDIN_STR);
          boolean isFirst = true;
          for (String stdin : stdins)
          {
            if (isFirst)
            {
              isFirst = false;
            }
            else
            {
              writer.print(";");
            }
            writer.print(stdin);
          }
          writer.println("");

        }
        // REMOTE_NODE is always the last line written.
        writer.println(NODE_STR + node);
        writer.flush();
      }
      catch (IOException e)
      {
        Trace.out("exception while writing cfg file:" + e.getMessage());
        RhpAuthPluginException xcpt =
          new RhpAuthPluginException(PrCzMsgID.AUTH_PLUGIN_MCOLLECTIVE_CFG_FILE_WRITE_ERROR,
                                     e, new Object[]{inputCfgPath, "cmdexec"});
        result.setException(xcpt);
        // Passes status 0 so the partly written file is deleted rather than saved under the .save
        // name.
        cleanGeneratedFiles(inputCfgPath, result, "0", node);
        return (result);
      }
      finally
      {
        if (writer != null)
        {
          writer.close();
        }
      }

      // Polls for up to about 50 seconds, 500 tries 100 ms apart, until the file exists and
      // contains this run's id; execution continues whether or not it was found.
      isFileExists(inputCfgPath, threadId, 50);
      if (null != cpListener)
      {
        // The listener sees START here and STOP only after a fully parsed run; the error paths
        // return without sending STOP.
        cpListener.updateStatus("START", node);
      }

      // The script receives exactly one argument, the config file path.
      List<String> rhpcmdexecArgsList = new ArrayList<String>();
      rhpcmdexecArgsList.add(m_cmdexecScriptPath);
      rhpcmdexecArgsList.add(inputCfgPath);

      Trace.out("cmd is: " + m_cmdexecScriptPath + " " + inputCfgPath);
      ProcessBuilder pb = new ProcessBuilder(rhpcmdexecArgsList);

      BufferedReader stdoutReader = null;
      BufferedReader stderrReader = null;
      FutureTask<byte[]> stderrBytes = null;
      String exitStatusStr = null;
      try
      {
        /*
         * keeping a track of the start time in order to 
         * account for output threads as well.
         */
        long startTime = System.currentTimeMillis();
        Process proc = pb.start();
        /*
         * a separate thread waits for the command to complete
         * or a timeout
         */
        WaitForThread wtThrd = new WaitForThread(proc, timeout);
        wtThrd.start();
        StringBuilder cmdStdOut = new StringBuilder();
        // These flags record whether the CMD_OUT start and end tags have been seen, so that only
        // text between them is streamed to a NodeProgressListener as it arrives.
        boolean isStartOutputTagFound = false;
        boolean isEndOutputTagFound = false;
        stdoutReader =
          new BufferedReader(new InputStreamReader(proc.getInputStream()));
        /*
         * the error output is read on its own thread while the output is
         * read here, so that neither pipe fills up
         */
        stderrBytes = new FutureTask<byte[]>(proc.getErrorStream()::readAllBytes);
        // stderrBytes.get() later blocks until the error stream reaches end of file.
        new Thread(stderrBytes).start();

        boolean firstLine = true;
        // Each pass drains stdout to end of stream and then checks the process: while it is alive
        // the loop sleeps 100 ms and reads again; once it has ended the result is built only if
        // the exit status tag was seen or the timeout has passed, otherwise the loop repeats.
        while (true)
        {
          Trace.out("Entered the while loop");
          String line = null;
          try
          {
            while ((line = stdoutReader.readLine()) != null)
            {

              Trace.out("Entered the read line loop");

              // Lines are rejoined with the platform line separator, so cmdStdOut keeps the
              // script's output whole for fetchOutput.
              if (firstLine)
              {
                firstLine = false;
              }
              else
              {
                cmdStdOut.append(Constants.LINE_SEPARATOR);
              }

              cmdStdOut.append(line);

              if (cpListener != null)
              {
                if (isEndOutputTagFound == false)
                {
                  int endTagIndex;
                  String printLine = null;
                  if (isStartOutputTagFound == false)
                  {
                    int startTagIndex = line.indexOf(PLUGIN_CMD_OUT_BEGIN);
                    if (startTagIndex == -1)
                    {
                      // Skips only the listener step; the line has already been appended to
                      // cmdStdOut.
                      continue;
                    }
                    isStartOutputTagFound = true;
                    // A start and end tag on the same line, such as <CMD_OUT>done</CMD_OUT>,
                    // yields done and ends live streaming for this run.
                    endTagIndex = line.indexOf(PLUGIN_CMD_OUT_END);
                    if (endTagIndex != -1)
                    {
                      printLine =
                          line.substring(startTagIndex + PLUGIN_CMD_OUT_BEGIN.length(),
                                         endTagIndex);
                      isEndOutputTagFound = true;
                    }
                    else
                    {
                      printLine =
                          line.substring(startTagIndex + PLUGIN_CMD_OUT_BEGIN.length());
                    }
                  }
                  else
                  {
                    endTagIndex = line.indexOf(PLUGIN_CMD_OUT_END);
                    if (endTagIndex == -1)
                    {
                      printLine = line;
                    }
                    else
                    {
                      printLine = line.substring(0, endTagIndex);
                      isEndOutputTagFound = true;
                    }
                  }
                  if (cpListener instanceof NodeProgressListener)
                  {
                    if ((printLine != null) && (printLine.length() > 0))
                    {
                      // Live lines are prefixed with LSNROUT and a yyyyMMddHHmmss stamp; empty
                      // fragments are not sent.
                      String lsnrOut =
                        "LSNROUT:" + getTimeStamp() + ":" + printLine;
                      Trace.out("writing to listener: " + lsnrOut);
                      ((NodeProgressListener)cpListener).write(node, lsnrOut);
                    }
                  }
                }

              }
            }
          }
          catch (IOException e)
          {
            Trace.out("IOException " + e.getMessage());
            RhpAuthPluginException xcpt =
              new RhpAuthPluginException(PrCzMsgID.AUTH_PLUGIN_MCOLLECTIVE_FILE_READ_ERROR,
                                         e, new Object[]{PLUGIN_NAME,
                                                         "stdout"});
            // A stdout read error returns at once, leaving the config file in place and skipping
            // the stderr read and the cache.
            result = new CommandExecutionResult(xcpt);
            return (result);
          }
          // Subtracting 500 ms shortens the measured time: with a 60 second timeout, 61400 ms
          // elapsed gives 60900 / 1000 = 60, not over 60, while 61600 ms gives 61, which is.
          long currentTime = System.currentTimeMillis() - 500;
          Trace.out("check is process alive");
          // A timeout of 0 lets the result be built as soon as the process has ended, even when no
          // EXIT_STATUS tag was printed.
          if (wtThrd.isProcessAlive() == true)
          {
            try
            {
              Trace.out("process alive sleeping for 100 millisec");
              Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
              Trace.out(" InterruptedException " + e.getMessage());
              // ignore
            }
          }
          else
          {
            /*
             * Process is either complete or interrupted
             */
            if ((cmdStdOut.indexOf(PLUGIN_EXIT_STATUS_BEGIN) != -1) ||
                ((timeout == 0) || ((currentTime - startTime) / 1000 > timeout)))
            {
              /*
               * the input cfg file is not removed, if there is a timeout or an error during
               * execution, as we need to analyse the file for debugging.
               */
              if (wtThrd.getInterruptedException() != null)
              {
                // An InterruptedException recorded by the waiting thread is reported as a timeout
                // error with that exception as cause.
                InterruptedException e =
                  wtThrd.getInterruptedException();
                Trace.out("command failed to execute " + e.getMessage());

                RhpAuthPluginException xcpt =
                  new RhpAuthPluginException(PrCzMsgID.AUTH_PLUGIN_EXECUTE_TIMEOUT,
                                             e, new Object[]{command,
                                                             Integer.valueOf(timeout),
                                                             node,
                                                             PLUGIN_NAME});
                result.setException(xcpt);
                return (result);
              }
              else if (wtThrd.isProcesstimedOut() == true)
              {
                Trace.out("command timed out");
                RhpAuthPluginException xcpt =
                  new RhpAuthPluginException(PrCzMsgID.AUTH_PLUGIN_EXECUTE_TIMEOUT,
                                             command,
                                             Integer.valueOf(timeout),
                                             node,
                                             PLUGIN_NAME);
                result.setException(xcpt);
                return (result);
              }
              else
              {
                // The script's own exit value is only traced; the status reported to the caller
                // comes from the EXIT_STATUS tag.
                int retVal = proc.exitValue();
                Trace.out("process executed and returned " + retVal);
                // If the script echoes an RHP_TID it must equal the id written to the config file,
                // which rejects output belonging to another run; with no echoed id the check is
                // skipped.
                List<String> retThreadIdList =
                  fetchOutput(cmdStdOut, PLUGIN_TID_BEGIN, PLUGIN_TID_END);

                if ((retThreadIdList != null) && (retThreadIdList.size() > 0))
                {
                  String retTid = retThreadIdList.get(0);
                  Trace.out("returned thread id is " + retTid);
                  if (!threadId.equals(retTid))
                  {
                    RhpAuthPluginException xcpt =
                      new RhpAuthPluginException(PrCzMsgID.AUTH_PLUGIN_WRONG_THREADID,
                                                 command, node, PLUGIN_NAME,
                                                 threadId, retTid);
                    result.setException(xcpt);
                    return (result);
                  }
                }
                List<String> exitStatusList =
                  fetchOutput(cmdStdOut, PLUGIN_EXIT_STATUS_BEGIN,
                              PLUGIN_EXIT_STATUS_END);

                if ((exitStatusList != null) && (exitStatusList.size() != 0))
                {
                  exitStatusStr = exitStatusList.get(0);

                }
                else
                {
                  Trace.out("exit status list was null or empty");
                  // A missing exit status is treated as 127, which also makes cleanGeneratedFiles
                  // keep the config file as a .save copy.
                  exitStatusStr = "127";
                }
                Trace.out("Exit status is " + exitStatusStr);

                try
                {
                  // Status 0 maps to boolean success and any other number to failure, so
                  // <EXIT_STATUS>2</EXIT_STATUS> gives exit status 2 and false; non-numeric text
                  // becomes a status error.
                  int status = Integer.parseInt(exitStatusStr);
                  result.setOsCommandExitStatus(status);
                  if (status == 0)
                  {
                    result.setBooleanStatus(true);
                  }
                  else
                  {
                    result.setBooleanStatus(false);
                  }
                }
                catch (NumberFormatException n)
                {
                  Trace.out("status is not a number");
                  RhpAuthPluginException xcpt =
                    new RhpAuthPluginException(PrCzMsgID.AUTH_PLUGIN_MCOLLECTIVE_STATUS_ERROR,
                                               n, new Object[]{exitStatusStr,
                                                               displayCmd,
                                                               PLUGIN_NAME});
                  result.setBooleanStatus(false);
                  result.setException(xcpt);
                  return (result);
                }

                // fetchOutput returns at most one element, so outArr holds either nothing or the
                // whole text between the first CMD_OUT tags.
                String[] outArr =
                  fetchOutput(cmdStdOut, PLUGIN_CMD_OUT_BEGIN,
                              PLUGIN_CMD_OUT_END).toArray(new String[0]);

                // All output is folded into the first element, with the entries of outArr joined
                // by the platform line separator.
                String[] output = new String[1];
                output[0] = "";

                if ((outArr != null) && (outArr.length >= 1))
                {
                  boolean isMoreThanOneLine = false;
                  /*
                   * write to listener if there is one
                   */
                  for (String line1 : outArr)
                  {
                    if ((cpListener != null) &&
                        (cpListener instanceof NodeProgressListener))
                    {
                      Trace.out("writing to listener: " + line1);
                      ((NodeProgressListener)cpListener).write(node, line1);

                    }
                    /*
                     * populate only to 0th element
                     */
                    if (isMoreThanOneLine == false)
                    {
                      isMoreThanOneLine = true;
                    }
                    else
                    {
                      output[0] += Constants.LINE_SEPARATOR;
                    }
                    output[0] += line1;
                  }

                }
                else
                {
                  Trace.out("empty or null output");
                  // With no tagged output the result gets an empty array rather than a one-element
                  // array holding an empty string.
                  output = outArr;
                }

                result.setOutputStringArr(output);

                /*
                 * only printing for debugging purpose
                 */

                Trace.out("config file is " +
                          fetchOutput(cmdStdOut,
                                      PLUGIN_CFG_FILE_NAME_BEGIN,
                                      PLUGIN_CFG_FILE_NAME_END));
                // The CFG_FILE_VAL text is extracted only so fetchOutput traces it; the returned
                // list is discarded.
                Trace.out("begin cfg file content");
                fetchOutput(cmdStdOut, PLUGIN_CFG_FILE_VAL_BEGIN,
                            PLUGIN_CFG_FILE_VAL_END);
                Trace.out("end cfg file content");
                if (null != cpListener)
                {
                  cpListener.updateStatus("STOP", node);
                }
                Trace.out("process executed and returned " + retVal);
                // Leaves the read loop; the stderr read, cache update and cleanup below still run
                // while the lock is held.
                break;
              }
            }

          }
        }
      }
      catch (IOException e)
      {
        // Covers a failure to start the script; this path returns without reading stderr, caching,
        // or removing the config file.
        Trace.out("command failed to execute " + e.getMessage());
        RhpAuthPluginException xcpt =
          new RhpAuthPluginException(PrCzMsgID.AUTH_PLUGIN_EXECUTE_FAILED, e,
                                     new Object[]{command, node, PLUGIN_NAME});
        result.setException(xcpt);
        return (result);
      }
      catch (RhpAuthPluginException e)
      {
        Trace.out("plugin exception " + e.getMessage());
        // fetchOutput failures land here; the exception replaces the result, and status 127 makes
        // the cleanup below keep the config file.
        result = new CommandExecutionResult(e);
        exitStatusStr = "127";
      }
      Trace.out("read the error stream");
      try
      {
        String line = null;
        StringBuilder cmdStdErr = new StringBuilder();
        try
        {
          // Error lines are concatenated without separators before the CMD_ERR text is extracted,
          // so a multi-line error comes back as one string.
          if (stderrBytes != null)
          {
            stderrReader = new BufferedReader(new InputStreamReader(
              new ByteArrayInputStream(stderrBytes.get())));
            while ((line = stderrReader.readLine()) != null)
            {
              cmdStdErr.append(line);
            }
          }
        }
        catch (IOException | InterruptedException | ExecutionException e)
        {
          Trace.out("IOException : " + e.getMessage());
          RhpAuthPluginException xcpt =
            new RhpAuthPluginException(PrCzMsgID.AUTH_PLUGIN_MCOLLECTIVE_FILE_READ_ERROR,
                                       e, new Object[]{PLUGIN_NAME, "stderr"});
          result = new CommandExecutionResult(xcpt);
          return (result);
        }

        String[] errArr =
          fetchOutput(cmdStdErr, PLUGIN_CMD_ERR_BEGIN,
                      PLUGIN_CMD_ERR_END).toArray(new String[0]);
        // Every completed run is then cached, failures included, so an identical request within
        // five minutes gets the same result without running the script.
        result.setErrorStringArr(errArr);

        /*
         * add to dup command map
         */
        addToCmdMap(node, command, cmdArgs, result);

        // Deletes the config file for a normal status and moves it to a .save name when the status
        // is 127; a failure here is set on the result as its exception.
        cleanGeneratedFiles(inputCfgPath, result, exitStatusStr, node);

      }
      catch (RhpAuthPluginException e)
      {
        Trace.out("plugin exception " + e.getMessage());
        result = new CommandExecutionResult(e);
        exitStatusStr = "127";

      }
    }
    finally
    {
      Trace.out("unlock the thread lock thread id : " +
                Thread.currentThread().getId());
      // Always reached with a lock in hand, since putIntoLockMap never returns null and the lock
      // is taken before any return.
      lck.unlock();
    }
    return (result);
  }

  /**
   * Stores the result under the getFullCmd key with the current time, replacing any earlier entry
   * for the same key.
   */
  private void addToCmdMap(String node, String cmd, String[] cmdArgs,
                           CommandExecutionResult result)
  {
    String fullCmd = getFullCmd(node, cmd, cmdArgs);
    m_dupCmdMap.put(fullCmd,
                    new CommandResultPair(System.currentTimeMillis(),
                                          result));
  }

  /**
   * Builds the cache key as command, each argument and then the node, separated by single spaces;
   * ls with arguments -l and /tmp on node n1 gives ls -l /tmp n1.
   */
  private String getFullCmd(String node, String cmd, String[] cmdArgs)
  {
    String fullCmd = cmd;
    if (cmdArgs != null)
    {
      for (String arg : cmdArgs)
      {
        fullCmd += " " + arg;
      }
    }
    fullCmd = fullCmd + " " + node;
    Trace.out("fullCmd = " + fullCmd);

    return fullCmd;

  }

  /**
   * Returns a cached result younger than FIVE_MINUTES, or null so the caller goes on to run the
   * command.
   */
  private CommandExecutionResult checkDupCmd(String node, String cmd,
                                             String[] cmdArgs)
  {
    CommandExecutionResult res = null;
    String fullCmd = getFullCmd(node, cmd, cmdArgs);

    // Any key containing /rm -f is answered with a built success, exit status 0, without running
    // the script or touching the cache.
    if (fullCmd.indexOf("/rm -f") != -1)
    {
      CommandExecutionResult result = new CommandExecutionResult();
      result.setOsCommandExitStatus(0);
      result.setBooleanStatus(true);
      return result;
    }

    CommandResultPair cmdResPair = m_dupCmdMap.get(fullCmd);

    if (cmdResPair != null)
    {
      long cmdTs = cmdResPair.getTimeStamp();
      long fiveMinsAgo = System.currentTimeMillis() - FIVE_MINUTES;
      // An entry stored more than 300000 ms ago is dropped and null returned, so the next
      // completed run stores a fresh one.
      if (cmdTs < fiveMinsAgo)
      {
        /*
         * remove from cache
         */
        Trace.out("Command result is older than 5 mins clearing the cache for cmd " +
                  fullCmd);
        m_dupCmdMap.remove(fullCmd);
      }
      else
      {
        res = cmdResPair.getCmdResult();
      }
    }
    return res;
  }


  /**
   * Extracts the text between the first startTag and the first endTag in the trimmed output, or up
   * to the end when no end tag exists; x<EXIT_STATUS>0</EXIT_STATUS> yields a list holding 0. The
   * list is empty for empty output or a missing start tag and never holds more than one element.
   */
  private List<String> fetchOutput(StringBuilder outputStr, String startTag,
                                   String endTag)
    throws RhpAuthPluginException
  {
    List<String> outputList = new ArrayList<String>();
    String saveFileContents = "";
    String output = outputStr.toString();
    if ((output == null) || (output.length() == 0))
    {
      return outputList;
    }
    output = output.trim();
    String saveStr = null;
    int startTagIndex = -1;
    Trace.out("output after initial checks:" + output + ":");

    if (output.length() > 0)
    {
      startTagIndex = output.indexOf(startTag);
      if (startTagIndex == -1)
      {
        return outputList;
      }
      int endIndex = output.indexOf(endTag);
      if (endIndex != -1)
      {
        saveStr =
            output.substring(startTagIndex + startTag.length(), endIndex);

      }
      else
      {
        saveStr = output.substring(startTagIndex + startTag.length());
      }
      Trace.out("adding " + saveStr + " to output returned");
      outputList.add(saveStr);
    }
    return outputList;
  }

  /**
   * Uses a 24-hour yyyyMMddHHmmss pattern, unlike the 12-hour run id; a new formatter per call
   * keeps threads from sharing one SimpleDateFormat, which is not thread-safe.
   */
  private String getTimeStamp()
  {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
    return sdf.format(new Date());
  }


  /**
   * Reads the file as US-ASCII and returns the position of threadId in its contents, or -1 when
   * the id is absent or the read fails; isFileExists treats anything but -1 as ready.
   */
  private int traceCfgFile(String filePath, String threadId)
  {
    Charset charset = Charset.forName("US-ASCII");
    Path fp = Paths.get(filePath);
    try (BufferedReader reader = Files.newBufferedReader(fp, charset))
    {
      String line = null;
      StringBuilder sb = new StringBuilder();
      while ((line = reader.readLine()) != null)
      {
        sb.append(line);
        sb.append("\n");
      }
      int tidIndex = sb.indexOf(threadId);
      Trace.out("contents of the file " + filePath + " is " + sb.toString() +
                " thread id index is " + tidIndex);
      return tidIndex;
    }
    catch (IOException x)
    {
      Trace.out("IOException when reading file : %s%n " + filePath, x);
    }
    return -1;
  }

  /**
   * Each try waits 100 ms, so maxWaitTime counts seconds: 50 gives 500 tries. Returns true as soon
   * as the file exists and holds threadId; interruptions of the sleep are ignored and polling
   * continues.
   */
  private boolean isFileExists(String filePath, String threadId,
                               int maxWaitTime)
  {
    boolean found = false;
    for (int retryCount = 0; retryCount < (maxWaitTime * 10); retryCount++)
    {

      // Traces only every tenth try, about once a second.
      if ((retryCount % 10) == 0)
      {
        Trace.out("checking existence of file " + filePath);
      }
      File logFile = new File(filePath);

      if (logFile.exists())
      {
        Trace.out("found file " + filePath);
        if (traceCfgFile(filePath, threadId) != -1)
        {
          found = true;
          break;
        }
        else
        {
          Trace.out("Thread id not found. Waiting");
        }
      }
      try
      {
        Thread.sleep(100);
      }
      catch (InterruptedException e)
      {
        //ignore
      }
    }
    return found;
  }

  /**
   * Exit status 127 marks a failed run: the file is moved to its own path plus _node.save,
   * replacing an older save, so config_rhp_n1.cfg becomes config_rhp_n1.cfg_n1.save; any other
   * status deletes it.
   */
  private void cleanGeneratedFiles(String inputCfgPath,
                                   CommandExecutionResult result,
                                   String exitStatusStr, String node)
  {
    String genFile = inputCfgPath;
    try
    {
      /*
       * save file when command fails
       */
      if ("127".equals(exitStatusStr))
      {
        Path path = new File(inputCfgPath).toPath();
        Path savePath = new File(inputCfgPath + "_" + node + ".save").toPath();
        if (Files.exists(path))
        {
          Files.move(path, savePath, StandardCopyOption.REPLACE_EXISTING);
        }
        Trace.out("saved input cfg file because of error in execution");

        return;
      }
      Path path = new File(inputCfgPath).toPath();
      if (Files.exists(path))
      {
        Files.delete(path);

        Trace.out("File " + inputCfgPath + " removed");
      }

    }
    catch (IOException e)
    {
      Trace.out("exception while deleting log and error files:" +
                e.getMessage());
      // Move or delete errors are set on the result instead of thrown, so an otherwise successful
      // run can come back carrying this exception.
      RhpAuthPluginException xcpt =
        new RhpAuthPluginException(PrCzMsgID.AUTH_PLUGIN_MCOLLECTIVE_FILE_DELETE_ERROR,
                                   e, new Object[]{genFile, PLUGIN_NAME});
      result.setException(xcpt);
    }
  }

  /**
   * 
   * copy file from remote node to local node
   * 
   * @param filePath - source file path on remote node.
   * @param sourceNode - source node
   * @param destinationLocation - destination location on local node
   * @param cpListener - progress listener
   * @returns - returns CommandExecutionResult object
   */
  public CommandExecutionResult copyFrom(String filePath, String sourceNode,
                                         String destinationLocation,
                                         ChannelProgressListener cpListener)
  {
    // Unlike execute, this not-initialised result also sets boolean status false explicitly.
    if (m_isInitialized == false)
    {
      RhpAuthPluginException xcpt =
        new RhpAuthPluginException(PrCzMsgID.AUTH_PLUGIN_NOT_INIT,
                                   PLUGIN_NAME);
      CommandExecutionResult result = new CommandExecutionResult();
      result.setBooleanStatus(false);
      result.setException(xcpt);
      return (result);
    }

    Trace.out("copying " + filePath + " from node " + sourceNode +
              " to directory " + destinationLocation + " to local node");

    String srcFile = new File(filePath).getName();
    // For /tmp/file1.txt copied to /tmp/file1.txt, srcFileIndex is 14 - 9 = 5 and substring(0, 4)
    // leaves /tmp.
    int srcFileIndex = destinationLocation.length() - srcFile.length();
    if (destinationLocation.endsWith("/" + srcFile))
    {
      destinationLocation =
          destinationLocation.substring(0, srcFileIndex - 1);
    }
    /*
     * For e.g /tmp/file1.txt, srcFile will be file1.txt. destinationLocation could be
     * /tmp or /tmp/file1.txt. We need to pass destination directory. In that case we would have
     * to strip the source file name and set it as the destination directory.
     */

    String[] args = new String[]{filePath, destinationLocation};

    // COPY_FROM_CMD does not match the COPY_CMD check in executeInternal, so both paths go out as
    // COMMAND_ARGS; timeout 0 lets the result be built as soon as the script ends.
    return execute(sourceNode, COPY_FROM_COMMAND_STR, args, null, 0,
                   cpListener);

  }

  /**
   * 
   * copy file from local node to remote node
   * 
   * @param filePath - source file path on local node.
   * @param destinationNode - destination node
   * @param destinationLocation - destination location on remote node
   * @param cpListener - progress listener
   * @returns - returns CommandExecutionResult object
   */
  public CommandExecutionResult copy(String filePath,
                                     String destinationNode,
                                     String destinationLocation,
                                     ChannelProgressListener cpListener)
  {
    if (m_isInitialized == false)
    {
      RhpAuthPluginException xcpt =
        new RhpAuthPluginException(PrCzMsgID.AUTH_PLUGIN_NOT_INIT,
                                   PLUGIN_NAME);
      CommandExecutionResult result = new CommandExecutionResult();
      result.setBooleanStatus(false);
      result.setException(xcpt);
      return (result);
    }

    // Same trimming as copyFrom: a destination ending in a slash and the source file's name is cut
    // back to its directory, so the script always receives a directory.
    String srcFile = new File(filePath).getName();
    int srcFileIndex = destinationLocation.length() - srcFile.length();
    if (destinationLocation.endsWith("/" + srcFile))
    {
      destinationLocation =
          destinationLocation.substring(0, srcFileIndex - 1);
    }
    String[] args = new String[]{filePath, destinationLocation};
    // COPY_CMD makes executeInternal write source_file and destination_directory lines; no
    // environment is passed and the timeout is 0.
    return execute(destinationNode, COPY_COMMAND_STR, args, null, 0,
                   cpListener);
  }


  /**
   * 
   * init() The init function will be invoked by the RemoteHandlerPlugin
   * wrapper at the time of loading the plugin specified in the config file.
   * 
   * @param argsMap - Required in case of cmdexec plugin. 
   * HashMap should contain the rhpcmdexec script absolute path
   * @throws RhpAuthPluginException 
   */
  public void init(HashMap<String, String> argsMap)
    throws RhpAuthPluginException
  {
    Trace.out("performing verification of the cmdexec plugin setup");

    // The script path must be non-blank and executable by this process; it is checked before the
    // directory, so a bad script is reported first.
    m_cmdexecScriptPath = argsMap.get(SCRIPT_LOCATION);
    if ((m_cmdexecScriptPath == null) ||
        (m_cmdexecScriptPath.trim().length() == 0))
    {
      throw new RhpAuthPluginException(PrCzMsgID.AUTH_PLUGIN_INVALID_ARG,
                                       SCRIPT_LOCATION, PLUGIN_NAME);
    }
    File cmdexecBinFile = new File(m_cmdexecScriptPath);
    if (!cmdexecBinFile.canExecute())
    {
      throw new RhpAuthPluginException(PrCzMsgID.AUTH_PLUGIN_NOT_EXECUTABLE,
                                       m_cmdexecScriptPath, PLUGIN_NAME);

    }
    Trace.out("rhpcmdexec.sh OK. checking shared file system path");

    // The config directory must exist as a directory and be writable, since every run creates,
    // deletes or renames files in it.
    m_cfgLocation = argsMap.get(CFG_LOCATION);
    if ((m_cfgLocation == null) || (m_cfgLocation.trim().length() == 0))
    {
      throw new RhpAuthPluginException(PrCzMsgID.AUTH_PLUGIN_INVALID_ARG,
                                       CFG_LOCATION, PLUGIN_NAME);
    }
    File cfgPathFile = new File(m_cfgLocation);
    if (!cfgPathFile.isDirectory())
    {
      throw new RhpAuthPluginException(PrCzMsgID.AUTH_PLUGIN_CFGPATH_NOT_DIR,
                                       m_cfgLocation);
    }

    if (cfgPathFile.canWrite() == false)
    {
      throw new RhpAuthPluginException(PrCzMsgID.AUTH_PLUGIN_CFG_PATH_NO_PERMISSION,
                                       m_cfgLocation);
    }

    // Set last, so any failed check leaves the plugin unusable, although the path fields may
    // already hold the new values.
    m_isInitialized = true;
  }

  /**
   *  Terminate the plugin.
   *  Clears the cached command results and marks the plugin uninitialized.
   * @throws RhpAuthPluginException 
   */
  public void Terminate()
    throws RhpAuthPluginException
  {
    // A second Terminate without an init in between throws.
    if (m_isInitialized == false)
    {
      throw new RhpAuthPluginException(PrCzMsgID.AUTH_PLUGIN_NOT_INIT,
                                       PLUGIN_NAME);
    }
    // Replaces the static cache, which drops cached results for every instance; the per-node lock
    // map is kept.
    m_dupCmdMap =
        new Hashtable<String, CommandResultPair>();
    m_isInitialized = false;
  }

  /**
   * Prints exit status, output lines, error lines and the exception message to standard output,
   * and only when trace level 5 is enabled.
   */
  private void traceResult(CommandExecutionResult cmdRes)
  {
    if (!Trace.isLevelEnabled(5))
    {
      return;
    }

    System.out.println("os exit status = " + cmdRes.getOsCommandExitStatus());
    System.out.println("boolean exit status = " + cmdRes.getBooleanStatus());
    String[] output = cmdRes.getOutputStringArr();
    if ((output != null) && (output.length != 0))
    {
      System.out.println("output is : ");
      for (String line : output)
      {
        System.out.println("  " + line);
      }
    }
    String[] err = cmdRes.getErrorStringArr();
    if ((err != null) && (err.length != 0))
    {
      System.out.println("error is : ");
      for (String line : err)
      {
        System.out.println("  " + line);
      }
    }
    Exception e = cmdRes.getException();
    if (e != null)
    {
      System.out.println(" exception:");
      System.out.println("   " + e.getMessage());
    }

  }

}
