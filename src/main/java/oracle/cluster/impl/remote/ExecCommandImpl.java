/*
 * Runs a command on one node or across many nodes and reports each node's outcome. The single-node
 * call runs the command directly when the node is the local host. Otherwise it runs the ssh client
 * with a `/usr/bin/sh -c` command line whose environment entries, command and arguments are all
 * shell-quoted; it returns the live runtime without waiting. Two multi-node paths exist. With a
 * progress listener, each node's process is started through that call and a StreamReporter drains
 * its output on a pool thread; the other path hands RunCtlCommand objects to a ParallelCommand and
 * checks them in parallelExecute. Every call overwrites the instance fields, which parallelExecute
 * later reads for its messages.
 */
package oracle.cluster.impl.remote;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import oracle.cluster.common.InvalidArgsException;
import oracle.cluster.common.ProgressListener;
import oracle.cluster.concurrency.ParallelCommand;
import oracle.cluster.concurrency.ParallelCommandFactory;
import oracle.cluster.impl.util.Utils;
import oracle.cluster.remote.ExecCommand;
import oracle.cluster.remote.ExecException;
import oracle.cluster.remote.ExecRunTime;
import oracle.cluster.resources.PrCfMsgID;
import oracle.cluster.util.CompositeOperationException;
import oracle.cluster.util.ConcurrencyException;
import oracle.cluster.util.ConcurrencyTimeoutException;
import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.ClusterCmd;
import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.command.CommandResult;
import oracle.ops.mgmt.command.util.RunCtlCommand;
import oracle.ops.mgmt.trace.Trace;

public class ExecCommandImpl
implements ExecCommand

{
  /**
   * State of the most recent call; m_node is only updated by the four-argument runCommandNoWait.
   */
  private String m_cmd;
  private String m_node;
  private String m_args[];
  private String m_env[];
  private static final String ROOT = Utils.getRootUserName();

  // Runs a command on the given node, through ssh when the node is not the local node
  public ExecRunTime runCommandNoWait(String cmd, String args[],
                                    String env[], String node)
                                    throws ExecException,
                                           InvalidArgsException
  {
    // cmd and node are checked, and args must be non-null, but env may be null.
    Utils.assertInput(cmd, "cmd");
    Utils.assertInput(node, "node");
    Utils.assertInputNotNull(args, "args");

    m_cmd = cmd;
    m_args = args;
    m_env = env;
    m_node = node;
    // isLocalNode compares only the short host name, so a fully qualified name for the local
    // machine still runs directly with the given env.
    if (!isLocalNode(m_node))
    {
      // Change the command to the form ssh <remoteMachine> unix_command
      if (env == null)
      {
        // A null env is treated as no variables, so the remote command gets no prefixed
        // assignments.
        env = new String[0];
      }

      List<String> sshArgs = new ArrayList<String>();

      // The following are ssh options for FallbackToRsh, PasswordAuthentication
      // StrictHostKeyChecking and NumberOfPasswordPrompts.
      sshArgs.add("-o");
      sshArgs.add("FallBackToRsh=no");
      sshArgs.add("-o");
      sshArgs.add("PasswordAuthentication=no");
      sshArgs.add("-o");
      // With a strict host key check, password login off and zero prompts, ssh fails at once
      // instead of waiting for input it cannot get.
      sshArgs.add("StrictHostKeyChecking=yes");
      sshArgs.add("-o");
      sshArgs.add("NumberOfPasswordPrompts=0");

      // The destination comes after the options, and everything added after it forms the remote
      // command.
      sshArgs.add(m_node);

      // Execute the command through a shell instead of directly executing it. 
      StringBuilder remoteCmd = new StringBuilder();

	  if (env != null && env.length > 0)
      {
        for (int i = 0; i < env.length; i++)
        {
          // Each entry becomes a NAME='value' prefix, so the remote shell sets it for this command
          // only; "A=x y" becomes A='x y' followed by a space.
          remoteCmd.append(quoteEnvEntry(env[i]));
          remoteCmd.append(" ");
        }
      }

      // The command and each argument are single-quoted so the remote shell takes them as literal
      // words, even with spaces or metacharacters.
      remoteCmd.append(shellQuote(m_cmd));

	  if (args != null)
      {
        for (int i = 0; i < args.length; i++)
        {
          remoteCmd.append(" ");
          remoteCmd.append(shellQuote(args[i]));
        }
      }

      sshArgs.add("/usr/bin/sh");
      sshArgs.add("-c");
      // ssh joins its trailing arguments into one string for the remote login shell, so the whole
      // line is quoted again to arrive at sh -c as a single argument; cmd "ls" with arg "a b"
      // gives '\''ls'\'' '\''a b'\'' inside outer quotes.
      sshArgs.add(shellQuote(remoteCmd.toString()));

      // From here on the local process is the ssh client, and the real command travels only inside
      // m_args.
      m_cmd = "/usr/local/bin/ssh";
      m_args = sshArgs.toArray(new String[sshArgs.size()]);

      Trace.out("Commmand that will be executed is :" + m_cmd + " "
                + oracle.ops.util.Utils.getString(m_args, " "));

      // Since environment details has been already appended to the command, passing empty string.
      m_env = new String[0];
    }

    // execute the command on local node.
    ClusterCmd clusterCmd = new ClusterCmd();
    try
    {
      boolean inherit = true;

      // inherit is false exactly when env is a non-null empty array, so the remote path always
      // passes false; a null local env passes true.
      if(m_env != null && m_env.length == 0)
        inherit = false;

      Trace.out("To inherit parent env?: " + inherit);
      return clusterCmd.runCmdNoWait(m_cmd, m_args, m_env, inherit);
    }
    catch (ClusterException e)
      {
        // Start-up failures from ClusterCmd reach the caller as ExecException.
        throw new ExecException(e);
      }
  }

  /**
   * Always runs locally with no node check, and leaves m_node untouched; env goes to the
   * three-argument ClusterCmd overload unchanged.
   */
  public ExecRunTime runCommandNoWait(String cmd, String args[],
                                    String env[])
                                    throws ExecException,
                                           InvalidArgsException
  {
    m_cmd = cmd;
    m_args = args;
    m_env = env;
    Utils.assertInput(m_cmd, "cmd");
    Utils.assertInputNotNull(m_args, "args");
    ClusterCmd clusterCmd = new ClusterCmd();

    //We can assume that this is a local node.
    try
    {
      return clusterCmd.runCmdNoWait(m_cmd, m_args, m_env);
    }
    catch (ClusterException e)
    {
      throw new ExecException(e);
    }
  }

  public ExecRunTime runCommandNoWait(String cmd, String args[])
                                      throws ExecException,
                                             InvalidArgsException
  {
    // Passes an empty env array rather than null.
    return runCommandNoWait(cmd, args, new String[0]);
  }

  /**
   * Starts every node's process in list order, then lets a StreamReporter per node read its
   * streams on a cached pool. It polls the futures once a second until all are done and builds the
   * report from the reporters' results.
   */
  public Map<String, CommandResult>
  runCmd(String cmd, String args[],
         String env[], String[] nodeList,
         ProgressListener plsnr)
         throws ExecException,
                InvalidArgsException,
                CompositeOperationException
  {
    Trace.out("Beginning of command execution with progress listener");
    int numNodes = nodeList.length;
    ExecRunTime[] runtimes = new ExecRunTime[numNodes];
    StreamReporter[] reporters = new StreamReporter[numNodes];

    ExecutorService pool = Executors.newCachedThreadPool();
    Map<String, Future> futures = new ConcurrentHashMap<String, Future>();
    List<String> failedNodes = new ArrayList<String>();

    // Submit all jobs to executor service
    Trace.out("Submitting all commands...");
    for (int i = 0; i < numNodes; i++)
    {
      // The process is started here on the calling thread, before its reader is submitted, so the
      // runtimes exist even if no pool thread has run yet.
      runtimes[i] = runCommandNoWait(cmd, args, env, nodeList[i]);
      reporters[i] = new StreamReporter(runtimes[i], nodeList[i], plsnr);
      futures.put(nodeList[i], pool.submit(reporters[i]));
    }
    // shutdown accepts no further tasks but lets the submitted reporters finish, so the pool
    // threads end once their work does.
    pool.shutdown();

    // Wait for all threads to finish
    try
    {
      for (String node : nodeList)
      {
        // Nodes are waited on in list order; the loop ends only when the last node's future is
        // done.
        while (! futures.get(node).isDone())
        {
          Thread.sleep(1000);
        }
      }
    }
    catch (InterruptedException e)
    {
      Trace.out(e.getClass().getSimpleName() + ": " + e.getMessage());
      throw new ExecException(e);
    }

    // Build report
    Map<String, CommandResult> results = new HashMap<String, CommandResult>();
    boolean isError = false;

    for (int i = 0; i < numNodes; i++)
    {
      Trace.out("Status for node " + nodeList[i] + " is " + reporters[i].getResult().getStatus());
      // A node fails if its reporter hit an IO, interrupt or execution error (status false) or its
      // process exited non-zero.
      if (! reporters[i].getResult().getStatus() || (reporters[i].getResult().getOSErrCode() != 0))
      {
        // Some error happened, gather info on this node
        isError = true;
        failedNodes.add(nodeList[i]);
        Trace.out(15, "[REMOTE_CMD][FAIL]" + cmd + " failed : error Code for node " + nodeList[i] + " is " + reporters[i].getResult().getOSErrCode() + " : " + reporters[i].getResult());
      }
      results.put(nodeList[i], reporters[i].getResult());
    }
    if (isError)
    {
      // Some errors happened, throw exception
      Trace.out(15, "Command failed on nodes " + Utils.strListToList(failedNodes));
      // The exception carries the results of all nodes, successful ones included, plus the failed
      // node names.
      throw new CompositeOperationException(PrCfMsgID.COMMAND_FAILED_NODES,
			      results,
				  cmd,
				  Utils.strListToList(failedNodes));
    }
    else
    {
      return results;
    }
  }

  public Map<String, CommandResult>
  runCmd(String cmd, String args[],
         String env[], String[] nodeList)
         throws ExecException,
                InvalidArgsException,
                CompositeOperationException
  {
      // Delegates with a timeout of 0, which is passed unchanged to ParallelCommandFactory.
      return runCmd(cmd, args, env, nodeList, 0);
  }

  /**
   * Builds one RunCtlCommand per node and lets parallelExecute run them together and fill
   * resultMap. An empty nodeList yields a single command with no node, whose result
   * parallelExecute keys under the local node name.
   */
  public Map<String, CommandResult>
  runCmd(String cmd, String args[],String env[], String[] nodeList, int timeout)throws ExecException,
      InvalidArgsException,
      CompositeOperationException
  {
    m_cmd = cmd;
    m_args = args;
    m_env = env;
    Trace.out("Running command " + m_cmd + " ...");
    Utils.assertInput(m_cmd, "cmd");
    Utils.assertInputNotNull(m_args, "args");
    Utils.assertInputNotNull(nodeList, "nodeList");

    List<String> failedNodes = new ArrayList<String>();

    RunCtlCommand[] cmdArr = null;
    Map<String, CommandResult> resultMap = new HashMap<String, CommandResult>();

    try
    {
      // Build commandList
      if (nodeList.length != 0)
      {
         cmdArr = new RunCtlCommand[nodeList.length];

         for (int i = 0; i < nodeList.length; i++)
         {
           cmdArr[i] = new RunCtlCommand(m_cmd, m_args, m_env,
                                         nodeList[i]);

          Trace.out("Constructed command for "+ cmdArr[i].getNode());
         }
      }
      else
      {
         // The node-less constructor is used for the empty list, so getNode may return null for
         // this entry.
         cmdArr = new RunCtlCommand[1];
         cmdArr[0] = new RunCtlCommand(m_cmd, m_args, m_env);

         Trace.out("Constructed command for "+ cmdArr[0].getNode());
      }

       // Fills failedNodes and resultMap and throws if any node failed;
       // CompositeOperationException and ExecException pass through this method unwrapped.
       parallelExecute(cmdArr, failedNodes,
                          resultMap, timeout);

       Trace.out("Command "+ m_cmd + " ran successfully...");
       return resultMap;
    }
    catch (ConcurrencyException e)
    {
       Trace.out(15, "Concurrency exception caught: " + e);
       // Concurrency, timeout and cluster errors are all reported under the same message id,
       // listing every requested node, not just failed ones.
       throw new ExecException(PrCfMsgID.COMMAND_FAILED_NODES, e, new Object[]{ Utils.strArrToList(nodeList) });
    }
    catch (ConcurrencyTimeoutException e)
    {
       Trace.out(15, "ConcurrencyTimeout exception caught: " + e);
       throw new ExecException(PrCfMsgID.COMMAND_FAILED_NODES, e, new Object[]{ Utils.strArrToList(nodeList) });
    }
    catch (ClusterException e)
    {
       Trace.out(15, "Cluster exception caught: " + e);
       throw new ExecException(PrCfMsgID.COMMAND_FAILED_NODES, e, new Object[]{ Utils.strArrToList(nodeList) });
    }
  }

   public Map<String, CommandResult>
   runCmd(String cmd, String args[],
         String[] nodeList)
         throws ExecException,
                InvalidArgsException,
                CompositeOperationException
  {
    return runCmd(cmd, args, new String[0], nodeList);
  }

  // Worker class which waits for IO to complete
  class StreamReporter implements Runnable
  {
    /**
     * Standard output lines and standard error lines gathered from one node's process.
     */
    private String[] m_buffer, m_errorBuffer;
    private String m_node;
    /**
     * Created up front, so getResult never returns null, even when run ended in an exception.
     */
    private CommandResult m_result = new CommandResult();
    private InputStream m_in;
    private InputStream m_err;
	private ProgressListener m_plsnr = null;
	private ExecRunTime m_runtime = null;

    /**
     * The streams are taken at construction, before run starts reading them.
     */
    public StreamReporter(ExecRunTime runtime, String node, ProgressListener plsnr)
    {
      m_runtime = runtime;
	  m_in = runtime.getInputStream();
	  m_err = runtime.getErrorStream();
	  m_plsnr = plsnr;
	  m_node = node;
    }

    public CommandResult getResult()
    {
      return m_result;
    }

    /**
     * Reads standard output line by line, forwarding each line to the listener as it arrives. It
     * then waits for the process and takes the error text that a separate thread collected. On
     * success it records the exit code and sets status true; on failure it records the exception
     * and sets status false.
     */
    public void run()
    {
      try
	  {
		// The error stream is read on its own thread meanwhile, so that neither pipe fills up.
		FutureTask<byte[]> errBytes = new FutureTask<byte[]>(m_err::readAllBytes);
		// A plain thread, not the pool, so the error reader does not take a pool slot.
		new Thread(errBytes).start();
		InputStreamReader isr = new InputStreamReader(m_in);
        BufferedReader br = new BufferedReader(isr);
		Vector localBuf = new Vector();

		String line = null;

        while ((line = br.readLine()) != null)
		{
		  Trace.out("Read line " + line);
		  // The listener sees each line as soon as it is read, long before the process ends.
		  m_plsnr.write(m_node, line, true);
		  localBuf.addElement(line);
		}

		// Standard output is read to the end before waiting, so the process is not blocked on a
		// full output pipe.
		m_runtime.waitFor();

        m_buffer = new String[localBuf.size()];
        localBuf.copyInto(m_buffer);
		// The same lines are stored as both output string and result string.
		m_result.setOutputString(m_buffer);
		m_result.setResultString(m_buffer);

        if (m_err != null && m_err.toString().length() > 0)
		{
          Trace.out(15, "Checking for errors...");
		  // errBytes.get blocks until the error thread has read the stream to its end, then its
		  // bytes are split into lines.
		  InputStreamReader esr = new InputStreamReader(new ByteArrayInputStream(errBytes.get()));
		  BufferedReader ebr = new BufferedReader(esr);
		  Vector errBuf = new Vector();

		  while ((line = ebr.readLine()) != null)
		  {
            Trace.out(15, "error line: " + line);
			errBuf.addElement(line);
		  }

          if (errBuf.isEmpty())
          {
            Trace.out(15, "No errors found");
          }
          else
          {
            Trace.out(15, "updating error buffer ...");
		    m_errorBuffer = new String[errBuf.size()];
		    errBuf.copyInto(m_errorBuffer);
		    // The OS string is set only when the error stream produced at least one line.
		    m_result.setOSString(m_errorBuffer);
          }
		}

        Trace.out("Done running command");

		// exitValue is valid here because waitFor has returned.
		m_result.setOSErrCode(m_runtime.exitValue());
		m_result.setStatus(true);
	  }
	  catch(IOException ioe)
	  {
          Trace.out(ioe.getClass().getSimpleName() + ": " + ioe.getMessage());
          // On an IO failure the exit code is never set, and the caller's status check marks the
          // node as failed.
          m_result.setStatus(false);
          m_result.setException(ioe);
        }
        catch(InterruptedException | ExecutionException ie)
        {
          Trace.out(ie.getClass().getSimpleName() + ": " + ie.getMessage());
          m_result.setStatus(false);
          m_result.setException(ie);
        }
    }
  }


  /**
   * Runs all commands through one ParallelCommand, then checks each result in array order, fills
   * resultMap and collects failed nodes. If every command failed, it throws ExecException wrapping
   * a CompositeOperationException; if only some failed, it throws the CompositeOperationException
   * directly. For example, 3 of 3 failing gives ExecException and 1 of 3 gives
   * CompositeOperationException.
   */
  private void parallelExecute(RunCtlCommand[] cmdArr,
                               List<String> failedNodes,
                               Map resultMap, int timeout)
                      throws ConcurrencyException,
                             CompositeOperationException,
                             ConcurrencyTimeoutException,
                             ExecException,
                             ClusterException
  {
    ParallelCommand threadExec =
                ParallelCommandFactory.getParallelCommand(cmdArr, timeout, new Version());

    threadExec.submit();

    for(int i = 0; i < cmdArr.length; i++)
    {
      Trace.out("Checking for execution on node " + cmdArr[i].getNode());
      CommandResult cr = cmdArr[i].getCommandResult();

      //Remove ' :successful' string if present appended to output
     if( !cr.getResultString()[0].isEmpty() && cr.getResultString()[0].contains(" :successful"))
     {     
       int resultIndex = cr.getResultString()[0].lastIndexOf(" :successful");
       cr.setOutputString(new String[]{cr.getResultString()[0].substring(0,resultIndex)});
     }

      Trace.out("OS error code for node " + cmdArr[i].getNode() + ":" + cr.getOSErrCode());

      // The command failed unless the status is ok and the OS error code is zero.
      if (!(cr.getStatus() && (cr.getOSErrCode() == 0)))
      {
        Trace.out(15, "[REMOTE_CMD][FAIL] Command failed for node " + cmdArr[i].getNode() + " : " + cr.getResultString()[0]);
        Trace.out ("Output is " + cr.getResultString()[0]);
        failedNodes.add(cmdArr[i].getNode());
        // The attached exception's text is the first result line.
        cr.setException(new ExecException(cr.getResultString()[0]));
      }
      else
      {
        Trace.out("Command succeeded for node " + cmdArr[i].getNode());
      }
      // A null node comes from the node-less command built for an empty node list.
      if(cmdArr[i].getNode() != null)
        resultMap.put(cmdArr[i].getNode(), cr);
      else
        resultMap.put(Cluster.getLocalNode(), cr);
    }

    if(failedNodes.size() == cmdArr.length)
    {
      Trace.out(15, "Throwing generic command failed error");
      Exception ce = new CompositeOperationException(PrCfMsgID.COMMAND_FAILED_NODES,resultMap,m_cmd,Utils.strListToList(failedNodes));
      throw new ExecException(PrCfMsgID.COMMAND_FAILED,ce, new Object[]{ m_cmd });
    }

    if(failedNodes.size() > 0)
    {
      Trace.out(15, "Throwing partial command failed error");
      throw new CompositeOperationException(PrCfMsgID.COMMAND_FAILED_NODES,resultMap,m_cmd,Utils.strListToList(failedNodes));
    }
  }

  /**
   * Strips everything from the first dot, so "node1.dom" becomes "node1", then compares it
   * case-insensitively with the local host name. An unknown-host error counts as remote.
   */
  private boolean isLocalNode(String node)
  {
    String nodeName = null;
        
   //  strip suffix to determine the name of node
   int dotIdx = node.indexOf(".");
   nodeName = (dotIdx != -1) ? node.substring(0, dotIdx) : node;

   try
    {
       String localhost = oracle.ops.util.Utils.getLocalHost();

       // compare localhost with node name
       Trace.out("Comparing '" + nodeName + "' to localhost '" +
               localhost + "'");
       if (!nodeName.equalsIgnoreCase(localhost))
       {
        return false;
       }
    }
    catch (UnknownHostException uhe)
    {
        Trace.out(15, "UnknownHost exception caught: " + uhe.getMessage());
        return false;
    }

    return true;
  }

  /**
   * Wraps the text in single quotes and turns each embedded quote into '\'' so a POSIX shell reads
   * one literal word; "it's" becomes 'it'\''s', and null becomes ''.
   */
  private static String shellQuote(String arg)
  {
    if (arg == null)
    {
      return "''";
    }
    return "'" + arg.replace("'", "'\\''") + "'";
  }

  /**
   * Keeps NAME= unquoted when the name is a valid shell identifier and quotes only the value, so
   * the shell treats it as an assignment. Otherwise the whole entry is quoted as an ordinary word,
   * so "1A=x" becomes '1A=x', and null yields an empty string.
   */
  private static String quoteEnvEntry(String entry)
  {
    if (entry == null)
    {
      return "";
    }
    int eqIdx = entry.indexOf('=');
    if (eqIdx > 0 && entry.substring(0, eqIdx).matches("[A-Za-z_][A-Za-z0-9_]*"))
    {
      return entry.substring(0, eqIdx + 1) + shellQuote(entry.substring(eqIdx + 1));
    }
    return shellQuote(entry);
  }

  /**
   * True only for a non-null string containing a single quote.
   */
  private boolean checkSingleQuotes(String arg)
  {
    if(arg != null && arg.contains("'"))
    {
      return true;
    }
    else
    {
      return false;
    }

  }

}
