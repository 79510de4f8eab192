/*
 * Runs shell commands on cluster nodes and copies files to and from them over an SSH channel,
 * logging in as one user and raising privilege with a stored per-node password. init must run
 * first: it reads the SSH login user and decrypts its password, and only then do the execute, copy
 * and copyFrom entry points do any work. Each command or copy first calls getRootUserPassword,
 * which loads the privileged user and password for the target node into instance fields.
 * executeInternal then reads those fields, builds the command line and hands it to a JSChChannel.
 * Files travel as base64 text, written to a temporary file on the far side and decoded into place.
 */
package oracle.cluster.impl.remote.twinauth;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.cluster.common.InvalidArgsException;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.credentials.CredDomain;
import oracle.cluster.credentials.CredentialsException;
import oracle.cluster.credentials.CredentialsFactory;
import oracle.cluster.credentials.CredentialsSet;
import oracle.cluster.credentials.CredentialsType;
import oracle.cluster.credentials.UserPassCredentials;
import oracle.cluster.gridhome.GridHomeFactory;
import oracle.cluster.gridhome.GridHomeServerException;
import oracle.cluster.impl.priv.JSChChannel;
import oracle.cluster.impl.remote.JSCHCopyCommand;
import oracle.cluster.priv.ChannelProgressListener;
import oracle.cluster.remote.CommandExecutionResult;
import oracle.cluster.remote.RhpAuthPlugin;
import oracle.cluster.remote.RhpAuthPluginException;
import oracle.cluster.resources.PrCzMsgID;
import oracle.cluster.util.CryptoUtil;
import oracle.cluster.util.CryptoUtilException;
import oracle.cluster.util.NotExistsException;
import oracle.cluster.util.SRVMContext;
import oracle.cluster.util.SRVMContextException;
import oracle.ops.mgmt.command.CommandResult;
import oracle.ops.mgmt.nativesystem.RuntimeExec;
import oracle.ops.mgmt.trace.Trace;
import oracle.ops.util.Utils;

public class RhpAuthPluginImpl implements RhpAuthPlugin, TwinAuthConstants {

	private final String PLUGIN_NAME = "twinauth";
	private final String SSH_USER_ARG = "ssh_user";
	private final String SSH_USR_PWD = "ssh_user_password";
	private final String PROMPT = "prompt1";
	private final String PRIV_USER_ARG = "privileged_user";
	private final String PRIV_USR_PWD = "privileged_user_password";
	/**
	 * SSH login user and its decrypted password, both set by init and used unchanged for every
	 * later command and copy.
	 */
	private String m_authUser = null;
	private String m_authUserPwd = null;
	/**
	 * Privileged user and password for the most recently resolved node; getRootUserPassword
	 * overwrites them on each call and executeInternal reads them right after.
	 */
	private String m_privUser = null;
	private String m_privUserPwd = null;
	/**
	 * Set only as the last step of init and cleared by Terminate; every public entry point checks
	 * it before doing any work.
	 */
	private boolean m_isInitialized = false;
	/**
	 * Extra stdin lines from setStdins, reused by every later execute call until replaced.
	 */
	private String m_stdins[] = null;
	private static final String TEMPMNT = "/tmp/";
	private String ENCODE_DECODE_CMD = "/usr/bin/base64";
	private String DECODE_OPT = " -d ";
	private String IGNOREGARBAGE_OPT = " -i ";
	
	public RhpAuthPluginImpl() throws RhpAuthPluginException {

		
	}
	
	
	/**
	 * Asks the grid home factory for its temp directory and falls back to TEMPMNT when that throws
	 * or returns null or an empty string. The result is joined directly to a file name, so it is
	 * expected to end with a separator, as the fallback does.
	 */
	private String getTempLocation() {
		String tempLoc = null;
		GridHomeFactory ghFact = null;
		try {
			ghFact = GridHomeFactory.getInstance();
			tempLoc = ghFact.getTempLocation();
		} catch (SoftwareModuleException e) {
			Trace.out("Exception node : "+e.getMessage());
		}
		if ((tempLoc == null) || (tempLoc.isEmpty())) {
			tempLoc = TEMPMNT;
		}
		Trace.out("tempLoc : "+tempLoc);
		return tempLoc;
		
	}


	@Override
	public CommandExecutionResult execute(String cmd, String[] args,
			String[] env, int timeout, ChannelProgressListener cpListener) {
		
		Trace.out("timeout="+timeout);
		// An uninitialized plugin reports the error inside the result rather than throwing, which
		// matches the other entry points.
		if (!m_isInitialized) {
			RhpAuthPluginException xcpt = new RhpAuthPluginException(
					PrCzMsgID.AUTH_PLUGIN_NOT_INIT, "twinauth");
			return new CommandExecutionResult(xcpt);
		}
		String hostName = null;
		try {
			// With no node given, the command runs on the local node, reached through the same SSH
			// path as a remote one.
			hostName = Utils.getLocalNodeName();
		} catch (UnknownHostException e) {
			RhpAuthPluginException xcpt = new RhpAuthPluginException(
					PrCzMsgID.INVALID_LOCAL_NODENAME);
			return new CommandExecutionResult(xcpt);
		}
		return executeInternal(hostName, cmd, args, env, m_stdins, timeout, null, cpListener);
	}

	@Override
	public CommandExecutionResult execute(String node, String cmd,
			String[] args, String[] env, int timeout,
			ChannelProgressListener cpListener) {
		Trace.out("node = "+node);
		if (!m_isInitialized) {
			RhpAuthPluginException xcpt = new RhpAuthPluginException(
										PrCzMsgID.AUTH_PLUGIN_NOT_INIT, "twinauth");
			return new CommandExecutionResult(xcpt);

		}
		if ((node == null) || (node.trim().length() == 0)) {
			RhpAuthPluginException xcpt = new RhpAuthPluginException(
					PrCzMsgID.AUTH_PLUGIN_INVALID_ARG, "node", "twinauth");
			return new CommandExecutionResult(xcpt);
		}
		// A null asUser is passed on, so the channel gets no user to switch to.
		return executeInternal(node, cmd, args, env, m_stdins, timeout, null, cpListener);
	}

	@Override
	public CommandExecutionResult execute(String node, String cmd,
			String[] args, String[] env, int timeout, String asUser,
			ChannelProgressListener cpListener) {
		Trace.out("node = "+node + "asuser = "+asUser);
		if (!m_isInitialized) {
			RhpAuthPluginException xcpt = new RhpAuthPluginException(
					PrCzMsgID.AUTH_PLUGIN_NOT_INIT, "twinauth");
			return new CommandExecutionResult(xcpt);

		}
		if ((node == null) || (node.trim().length() == 0)) {
			RhpAuthPluginException xcpt = new RhpAuthPluginException(
					PrCzMsgID.AUTH_PLUGIN_INVALID_ARG, "node", "twinauth");
			return new CommandExecutionResult(xcpt);

		}
		// Unlike the two-argument forms, this overload needs a non-blank user to run the command
		// as.
		if ((asUser == null) || (asUser.trim().length() == 0)) {
			RhpAuthPluginException xcpt = new RhpAuthPluginException(
					PrCzMsgID.AUTH_PLUGIN_INVALID_ARG, "asUser", "twinauth");
			return new CommandExecutionResult(xcpt);

		}
		return executeInternal(node, cmd, args, env, m_stdins, timeout, asUser, cpListener);
	}

	private CommandExecutionResult executeInternal(String node, String cmd,
			String[] args, String[] envs, String[] stdins, int timeout, String asUser, ChannelProgressListener cpListener) {
		Trace.out("COMMAND : " +cmd);
	
		CommandExecutionResult result = new CommandExecutionResult();
		String displayCmd = cmd;
		if ((cmd == null) || (cmd.trim().length() == 0)) {
			RhpAuthPluginException xcpt = new RhpAuthPluginException(
						PrCzMsgID.AUTH_PLUGIN_INVALID_ARG, "cmd", "twinauth");
			result.setException(xcpt);
			return result;
		}
		
		// Loads the privileged credentials for this node into the instance fields before the
		// channel is built; if the lookup fails its result is returned as is and nothing runs.
		result = getRootUserPassword(node);
		
		if (result.getBooleanStatus() == false) {
			return result;
		}
		
		Trace.out(" command " + cmd + " for user " + asUser + 
				  "with timeout= "+timeout+" with authUser "+ m_authUser);
		
		// The length variable is reused only for tracing; -1 means the array was null.
		int length = -1;
		if (args != null) {
			length = args.length;
		}
		Trace.out(" arg length "+ length);
		length = -1;
		// the privileged user's password is always fed first on stdin
		if (stdins != null) {
			// For example, setStdins({"y"}) yields {privilegedPassword, "y"} here, a length of 2.
			length = stdins.length + 1;
			String[] stdinWithPriv = new String[length];
			stdinWithPriv[0] = m_privUserPwd;
			System.arraycopy(stdins, 0, stdinWithPriv, 1, (length - 1));
			stdins = stdinWithPriv;
		} else {
			stdins = new String[1];
			stdins[0] = m_privUserPwd;
			length = 1;
		}
		Trace.out ("stdin length "+ length);
		length = -1;
		if (envs != null) {
			length = envs.length;
		}
	
		Trace.out ("env length "+ length);
		
		
		String envNames[] = null;
		String envValues[] = null;
		
		/* Append the arguments to the command line */
		
		if ((args != null) && (args.length != 0)) {
			// Null entries are skipped and each other argument is trimmed and appended after one
			// space, without quoting, so the remote shell splits them itself.
			for (int i=0;i<args.length;i++) {
				if (args[i] != null) {
					cmd = cmd + " "+args[i].trim();
				}
			}
		}
		
		
		if ((envs != null) && (envs.length != 0)) {
			envNames = new String[envs.length];
			envValues = new String[envs.length];
			int index = -1;
			for (int i=0;i<envs.length;i++) {
				Trace.out("setting env variable " + envs[i]);
				// Each entry is split at its first "=", so "A=b=c" gives the name "A" and the
				// value "b=c".
				index = envs[i].indexOf("=");
				envNames[i] = envs[i].substring(0, index);
				envValues[i] = envs[i].substring(index+1);
			}
		} 
		
		
		// The channel logs in as the SSH user with its password and is given the privileged user,
		// while the privileged password arrives through the stdin array built above.
		JSChChannel channel = new JSChChannel(node, m_authUser, m_authUserPwd, 
											  m_privUser, timeout, 
											  cpListener, asUser);
		channel.setTempLocation(getTempLocation());
		CommandResult commandResult = channel.execCommand(cmd, envNames, envValues, stdins, true);
		// The channel's result is mapped field by field into the plugin's result type.
		return convertResultObj(commandResult);
	}

	@Override
	public void setStdins(String[] stdins) {
		// The array is stored as passed and applies to every later execute call; copy operations
		// pass null instead.
		m_stdins = stdins;	
	}

	/**
	 * Output and error arrays are copied only when they hold at least one line, and the exception
	 * only when present, so empty parts stay at the result's defaults.
	 */
	private CommandExecutionResult convertResultObj(CommandResult commandResult) {
		CommandExecutionResult result = new CommandExecutionResult();
		result.setBooleanStatus(commandResult.getStatus());
		result.setOsCommandExitStatus(commandResult.getOSErrCode());
		String[] outArr = commandResult.getResultString();
		if ((outArr != null) && (outArr.length>0)) {
			Trace.out("setting result string"+outArr[0]);
			result.setOutputStringArr(outArr);
		}
		String[] errArr = commandResult.getOSStrings();
		if ((errArr != null) && (errArr.length>0)) {
			Trace.out("setting err string"+errArr[0]);
			result.setErrorStringArr(errArr);
		}
		Exception e = commandResult.getException();
		if (e != null) {
			Trace.out("setting exception"+e.getMessage());
			result.setException(e);
		}
		return result;
	}
	
	

	@Override
	public CommandExecutionResult copyFrom(String filePath,
			String sourceNode, String destinationLocation,
			ChannelProgressListener cpListener) {
		Trace.out("copying "+filePath+" from node "+sourceNode + 
				" to directory "+destinationLocation+ " to local node");
		// Here the node is the source and destinationLocation is a local directory; copyInternal
		// takes the isCopyFrom branch.
		return copyInternal(filePath, sourceNode, destinationLocation, 
						cpListener, true);
	}

	@Override
	public CommandExecutionResult copy(String filePath,
			String destinationNode, String destinationLocation,
			ChannelProgressListener cpListener) {
		Trace.out("copying file "+filePath+" to directory "+destinationLocation +
				" on node "+destinationNode);
		return copyInternal(filePath, destinationNode, destinationLocation, 
				cpListener, false);
	}

	/*
	 * The file is base64-encoded locally, written to a temp file on the
	 * remote node and decoded there into its destination. For copyFrom the
	 * node's file is base64-encoded there and decoded locally.
	 */
	private CommandExecutionResult copyInternal(String filePath,
			String destinationNode, String destinationLocation,
			ChannelProgressListener cpListener, boolean isCopyFrom) {
		CommandExecutionResult rslt;
		if (!m_isInitialized) {
			RhpAuthPluginException xcpt = new RhpAuthPluginException(
					PrCzMsgID.AUTH_PLUGIN_NOT_INIT, "twinauth");
			CommandExecutionResult result = new CommandExecutionResult();
			result.setBooleanStatus(false);
			result.setException(xcpt);
			return result;

		}
		
		// For copyFrom this resolves credentials for the source node, because the same parameter
		// carries it.
		rslt = getRootUserPassword(destinationNode);
		if (rslt.getBooleanStatus() == false) {
			return rslt;
		}
		
		File srcFile = new File(filePath);
		// Only the last path component of the source is kept, and the destination file gets that
		// same name.
		String destFileStr = new File(filePath).getName();
		// The temp name carries a timestamp to the second and this thread's id, so that copies of
		// files with the same name started at once by other threads get other temp paths.
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String tempFileStr = getTempLocation() + destFileStr+"_"+timeStamp+"_"+Thread.currentThread().getId();
		String[] encodeCmdArr = { ENCODE_DECODE_CMD, filePath };
		// A destination that already ends with "/" and the file name is cut back to its directory,
		// dropping the name and one separator. For example, "/u01/stage/a.zip" with file "a.zip"
		// is 16 - (5 + 1) = 10 characters, giving "/u01/stage".
		destinationLocation = (destinationLocation.endsWith("/" + destFileStr)) ? destinationLocation.substring(0, destinationLocation.length() - (destFileStr.length() + 1)) : destinationLocation;
		Trace.out("destination location : " + destinationLocation + "  tempFileStr : " + tempFileStr);
		// The shell command that turns the remote temp file back into the real file; both paths
		// are single-quoted so spaces and quotes in them survive.
		String  decodeCmd = ENCODE_DECODE_CMD + DECODE_OPT + shellQuote(tempFileStr) +" > " + shellQuote(destinationLocation+"/"+ destFileStr);
		Trace.out( "encode cmd = "+ ENCODE_DECODE_CMD + filePath +" decode cmd = "+decodeCmd);
		if (isCopyFrom) {
			// Runs base64 on the remote file; a false status or a nonzero exit code returns that
			// result unchanged and writes nothing locally.
			CommandExecutionResult encRes = executeInternal(destinationNode, ENCODE_DECODE_CMD + " " + shellQuote(filePath), null, null, null, 0, null, null);
			if ((encRes.getBooleanStatus() == false) || (encRes.getOsCommandExitStatus() != 0)) {
				return encRes;
			}
			try {
				// The output lines are joined with newlines and fed to the MIME decoder, which
				// ignores line breaks, and the bytes are written to destinationLocation/fileName
				// on the local disk. A write error or bad base64 becomes the returned result.
				Files.write(Paths.get(destinationLocation, destFileStr), Base64.getMimeDecoder().decode(String.join("\n", encRes.getOutputStringArr())));
			} catch (IOException | IllegalArgumentException e) {
				return new CommandExecutionResult(e);
			}
			// The encoded text is cleared from the output so the caller gets the status without
			// the whole file as base64.
			encRes.setOutputStringArr(new String[0]);
			return encRes;
		}

		// Encodes the source locally; each output line of base64 becomes one entry of the list
		// sent to the node.
		RuntimeExec rt = new RuntimeExec(encodeCmdArr, null, null);
		int encodeStatus = rt.runCommand();
		// A file that cannot be read locally stops the copy before anything reaches the node.
		if (encodeStatus != 0) {
			CommandExecutionResult result = new CommandExecutionResult();
			result.setOsCommandExitStatus(encodeStatus);
			return result;
		}
		String[] output = rt.getOutput();
		List<String> outputList = Arrays.asList(output);		
		HashMap<String,List<String>> encodedMap = new HashMap<String,List<String>>();
		// The map is keyed by the remote temp path, so JSCHCopyCommand writes the encoded lines to
		// that path on the node.
		encodedMap.put(tempFileStr,outputList);	
		try {
			Trace.out("copying file "+srcFile+" to /tmp on node "+destinationNode);
			JSCHCopyCommand cmd = new JSCHCopyCommand(
					new String[] {filePath}, destinationNode, 
					new String[] {tempFileStr}, false,
					m_authUser, m_authUserPwd,
					m_privUser, m_privUserPwd,
					0, isCopyFrom, false, encodedMap);
		cmd.execute();
		CommandResult commandResult = cmd.getCommandResult();
		// A nonzero exit code from the transfer stops the copy; only the temp file is removed from
		// the remote node.
		if (commandResult.getOSErrCode() != 0) {
			executeInternal(destinationNode, "/usr/bin/rm -f " + shellQuote(tempFileStr), null, null, null, 0, null, null);
			return convertResultObj(commandResult);
			
		}
		Trace.out("copying the file to its destination to preserve the file permissions");
		// Copies the still-encoded temp file onto the destination name with its attributes kept.
		// The decode step after it then rewrites the contents through a shell redirect, which
		// keeps the mode of the file that already exists.
		CommandExecutionResult cmdExecRes =  executeInternal(destinationNode, "/usr/bin/cp -p -p " + shellQuote(tempFileStr) +" " + shellQuote(destinationLocation+"/"+ destFileStr), null, null, null, 0, null, null);
		if (cmdExecRes.getBooleanStatus() == false) {
			Trace.out("couldn't copy tmp file as dest file");
			executeInternal(destinationNode, "/usr/bin/rm -f " + shellQuote(tempFileStr), null, null, null, 0, null, null);
			return cmdExecRes;
		}
		
		// The decode result is what the caller gets; the removal of the temp file that follows
		// runs whatever the decode returned, and its own result is discarded.
		cmdExecRes = executeInternal(destinationNode, decodeCmd, null, null, null, 0, null, null);
		executeInternal(destinationNode, "/usr/bin/rm -f " + shellQuote(tempFileStr), null, null, null, 0, null, null);
		return (cmdExecRes);
		}catch (InvalidArgsException e) {
			Trace.out("InvalidArgsException caught: "+e.getMessage());
			CommandExecutionResult result = new CommandExecutionResult();
			result.setBooleanStatus(false);
			result.setException(e);
			return result;
			
		}
	}

	/*
	 * Wraps a value in single quotes so the remote shell treats it as one word.
	 */
	private static String shellQuote(String value) {
		// Each embedded single quote becomes '\'' which closes the quote, adds an escaped quote
		// and reopens it; for example it's becomes 'it'\''s'.
		return "'" + value.replace("'", "'\\''") + "'";
	}

	/*
	 * Reads the privileged user and password stored for the node in the
	 * credentials domain.
	 */
	private CommandExecutionResult getRootUserPassword (String node) {
		SRVMContext srvmCtx = SRVMContext.getInstance();
		try {
			// The SRVM context is started for the credential lookup and ended in the finally block
			// on every path.
			srvmCtx.init(true);
			CredentialsFactory credFactory=CredentialsFactory.getInstance();
			Trace.out("created credentials factory");
			// Credentials are kept per node under GRIDHOME/cred/remote/ followed by the node name,
			// so the name must match the one used when they were stored.
			CredDomain baseDomain=credFactory.getDomainByPath("GRIDHOME/cred/remote/"+node);
			Trace.out("created credentials domain");

			CredentialsSet credSet=baseDomain.getCredentialsSet(CredentialsType.USERPASS);
			
			// Only the first user and password credential in the set is used.
			UserPassCredentials cred = credSet.getUserPassCredentials(0);
			if (cred == null) {
				RhpAuthPluginException xcpt = new RhpAuthPluginException(
						PrCzMsgID.AUTH_PLUGIN_NO_CREDS_FOR_NODE, PLUGIN_NAME, node);
				return new CommandExecutionResult(xcpt);
			}
			m_privUserPwd = cred.getPassword();
			List<String> keyList = new ArrayList<String>();
			keyList.add("isRoot");

			Map<String, String> attr = baseDomain.getAttributes(keyList);
			String isRootStr = attr.get("isRoot");

			// The domain's isRoot attribute, matched as TRUE in any case, chooses the platform's
			// root user name instead of the user stored with the credential; the stored password
			// is used either way.
			if ((isRootStr != null) && (isRootStr.equalsIgnoreCase("TRUE"))) {
				m_privUser = oracle.cluster.impl.util.Utils.getRootUserName();
			} else {

				m_privUser = cred.getUsername();
			}
		} catch (SRVMContextException e) {
			Trace.out("Failed to initialize srvm context:" + e.getMessage());
			return (new CommandExecutionResult(e));
		} catch (CredentialsException e) {
			Trace.out("credentials couldn't be opened : %s", e.getMessage());
			return (new CommandExecutionResult(e));
		} catch (NotExistsException e) {

			RhpAuthPluginException xcpt = new RhpAuthPluginException(
					PrCzMsgID.AUTH_PLUGIN_NO_CREDS_FOR_NODE, PLUGIN_NAME, node);
			return new CommandExecutionResult(xcpt);
		} finally {
			try {
				// An error from term returns from the finally block, so it replaces the result of
				// the try, a success included.
				srvmCtx.term();
			} catch (SRVMContextException e) {
				Trace.out("SRVMContextException: ", e.getMessage());
				return (new CommandExecutionResult(e));
			}
		}

		Trace.out(" priv user = " + m_privUser + " priv user password = "
				+ "*******");

		// Callers test only getBooleanStatus on this result to decide whether to go on.
		return new CommandExecutionResult("1|Success");
	}
	@Override
	public void Terminate() throws RhpAuthPluginException {
		// Terminate before init, or twice, throws; otherwise it only clears the flag and leaves
		// the stored users and passwords in place.
		if (!m_isInitialized) {
			throw new RhpAuthPluginException(PrCzMsgID.AUTH_PLUGIN_NOT_INIT,"twinauth");
		}
		m_isInitialized = false;

	}

	@Override
	public void init(HashMap<String, String> argsMap)
			throws RhpAuthPluginException {
		Trace.out("performing initalization of the twin auth setup");
		// ssh_user is the only required key; a missing or blank value throws before any other
		// state changes.
		m_authUser = argsMap.get(SSH_USER_ARG);
		if ((m_authUser == null) || (m_authUser.trim().length() == 0)) {
			throw new RhpAuthPluginException(PrCzMsgID.AUTH_PLUGIN_INVALID_ARG, 
											 SSH_USER_ARG, PLUGIN_NAME);
		}
	
		for (Map.Entry<String,String> entry : argsMap.entrySet())  {
			// Keys are traced but values are masked, since the map carries passwords.
			Trace.out(" key : "+entry.getKey() + " value : *******");
		}

		// The prompt1 value is optional; when it is absent the SSH password stays as it was, which
		// is null on a new instance.
		String sshUsrPasswrdStr = argsMap.get(PROMPT);
		
		if ((sshUsrPasswrdStr != null) && (!(sshUsrPasswrdStr.equals("")))) {
			Trace.out("password set for user " + m_authUser);
			
			try {
			// The second colon-separated field of the value is the encrypted password, decrypted
			// with the grid home server's key.
			String[] passwordArr = sshUsrPasswrdStr.split(":");
			String encryptKey = GridHomeFactory.getInstance().getGridHomeServer().getEncryptKey();
	
    		CryptoUtil cu = new CryptoUtil();
    		m_authUserPwd = cu.getDecryptedPassword(encryptKey, passwordArr[1]);
			} catch (NotExistsException e) {
				Trace.out(e.getMessage());
				throw new RhpAuthPluginException(e);
				
			} catch (GridHomeServerException e) {
				Trace.out(e.getMessage());
				m_authUserPwd = sshUsrPasswrdStr;
				throw new RhpAuthPluginException(e);
			} catch (CryptoUtilException e) {
				Trace.out(e.getMessage());
				throw new RhpAuthPluginException(e);
			} catch (SoftwareModuleException e) {
				Trace.out(e.getMessage());
				throw new RhpAuthPluginException(e);
			}

			Trace.out("got ssh usr password " );
		}
		// Any exception above leaves the flag as it was, so a failed first init keeps the plugin
		// unusable.
		m_isInitialized = true;
		
	}
	

}
