/*
 * Copies files between the local host and one remote node over SSH by speaking the scp protocol
 * directly through a JSch exec channel. Constructors record paired source and destination arrays,
 * credentials and a channel mode, and setters add bastion, Kerberos and retry settings. execute()
 * calls executeInternal() repeatedly with randomized exponential backoff, but only while the
 * failure happened before the SSH session connected, switching bastion hosts between attempts.
 * executeInternal() builds the session, then for each source/destination pair starts a remote scp
 * command and exchanges protocol records through transferFile, transferDirectory and
 * sendEndDirectory, each checked by checkAck. Errors and status go to the shared commandResult,
 * and m_isExceptionBeforeSSHConnect and m_twinAuthAck pass state between these methods.
 */
package oracle.cluster.impl.remote;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ConfigRepository;
import com.jcraft.jsch.HostKey;
import com.jcraft.jsch.HostKeyRepository;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.OpenSSHConfig;
import com.jcraft.jsch.ProxyHTTP;
import com.jcraft.jsch.Session;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.Set;

import oracle.cluster.common.InvalidArgsException;
import oracle.cluster.impl.priv.JSChChannel;
import oracle.cluster.impl.util.Utils;
import oracle.cluster.install.UserInfo;
import oracle.cluster.remote.ExecException;
import oracle.cluster.resources.PrCcMsgID;
import oracle.cluster.resources.PrCfMsgID;
import oracle.ops.mgmt.command.Command;
import oracle.ops.mgmt.command.CommandResult;
import oracle.ops.mgmt.trace.Trace;

/**
 * Instances are one-shot copy jobs: all inputs are fixed by a constructor and the optional
 * setters, and the outcome is read back from commandResult after execute() returns.
 */
public class JSCHCopyCommand extends Command
{
   /**
    * Root user name, compared with the login user to choose the authentication path and whether su
    * names a target user.
    */
   private final static String ROOT = Utils.getRootUserName();
   /**
    * Inserted into the remote scp command only when preserving, so remote scp exchanges T time
    * records and real modes.
    */
   private final static String PRESERVEOPTION = " -p ";
   private static final String PASSPHRASE = "passphrase";
   /**
    * Converts second-based timeouts and backoff to milliseconds, and File.lastModified()
    * milliseconds to the seconds used in T records.
    */
   private final static int MILLISECONDCONVERTER = 1000;
   private final static String SUDO_S = " -S ";

   private final String SHELL_CMD_BEGIN = "/usr/bin/sh -c '(";
   private final String SHELL_CMD_END = " )'";
   
   /**
    * The two prefixes and the marker tag the entries built by listFilesAndFilesSubDirectories, so
    * the recursive send loop can tell files, directories and directory ends apart.
    */
   private final String FILE_PREFIX = "F:"; 
   private final String DIR_PREFIX = "D:"; 
   private final String END_DIR_MARKER = "----END_DIR----"; 
   /**
    * Bytes added per line when sizing twin-auth content; it must match the single newline byte
    * twinAuthTransfer writes after each line.
    */
   private final long LINE_TERMINATOR_LEN = "\n".getBytes().length; 
   private final static String FSEP = System.getProperty("file.separator");
   
   /**
    * Paired by index with m_destFileArr; the constructors that take arrays reject pairs of
    * different lengths.
    */
   private String[] m_sourceFileArr = null;   
   /**
    * True pulls a file from the remote node (remote scp -f); false pushes local files to it
    * (remote scp -t).
    */
   private boolean m_isCopyFrom = false;
   private boolean m_isRecursiveCopy = false;
   private  String [] m_nodeList = null ;
   private String[]  m_destFileArr  = null;
   /**
    * When true no T record is sent and fixed modes 0755 are used for files and directories.
    */
   private boolean m_noPreserve = true;
   private UserInfo m_uinfo = null;
   /**
    * Timeout in seconds, applied to both the bastion and the target session connects.
    */
   private int m_timeout = 0;
   private String m_publicKeyFile = null;
   private boolean m_isPublicKeyPlugin = false;
   private String m_authenticatedUser = null;
   private String m_authenticatedUserPassword = null;
   private String m_sudoLocation = null;
   private String m_asUser = null;
   private String m_krbLoginConfFile = null;
   private boolean m_isECRAEnv = false;
   
   /**
    * Only NOROOT and PUBLIC_KEY_FILE change behaviour, through m_isNoRoot and m_isPublicKeyPlugin;
    * other values leave both flags false.
    */
   JSChChannel.ChannelMode m_mode = null;
   private boolean m_isNoRoot = false;
   private boolean m_forceRunAsRoot = false;
   private boolean m_isTwinAuth = false;
   /**
    * Set true at the start of every executeInternal() attempt and cleared only after
    * session.connect succeeds; execute() retries only while it is still true.
    */
   private boolean m_isExceptionBeforeSSHConnect = false;
   
   private String m_asUserPwd = null;
   /**
    * Starts at -1 for each file and becomes 0 only when a twin-auth transfer completes; used as
    * the twin-auth exit status.
    */
   private int m_twinAuthAck = -1;
   /**
    * Maps a destination path to the text lines sent as that file's content in twin-auth mode,
    * instead of reading a local file.
    */
   private HashMap<String, List<String>> m_encodedMap = null;
   private String m_proxyUrl = null;
   private String m_proxyPort = null;
   private String m_configFilePath = null;
   
   private String m_bastionIP = null;
   private String m_bastionPort = null;
   /**
    * Filled only when the bastion settings hold comma-separated lists; execute() picks a different
    * entry from them on each retry.
    */
   private List<String> m_bastionIPList = null;
   private List<String> m_bastionPortList = null;
   private String m_bastionUser = null;
   private String m_bastionPubKeyFile = null;
   private String m_hostIP = null;
   /**
    * Retry budget in milliseconds measured from the first attempt; the default 0 means a single
    * attempt.
    */
   private long m_sshRetryMaxwait = 0;
   private boolean m_isZDMFlag = false;

   /**
    * Password-based constructor for a single file: m_mode stays null, so executeInternal takes the
    * branch keyed on the UserInfo name. Fields are set before the asserts, which throw
    * InvalidArgsException on bad input.
    */
   public JSCHCopyCommand( String sourceFile, String node, String destFile, boolean noPreserve,
           UserInfo uinfo, int timeout)
           throws InvalidArgsException
   {
      m_sourceFileArr = new String [] {sourceFile};
      m_node = node;
      m_destFileArr = new String [] {destFile};
      m_noPreserve = noPreserve;
      m_uinfo = uinfo;
      m_timeout = timeout;
      commandResult = new CommandResult();

      Utils.assertInput(sourceFile, "sourceFile");
      Utils.assertInput(destFile, "destFile");
      Utils.assertInput(node, "node");
      Utils.assertInputNotNull(uinfo, "uinfo");
   }

  /**
   * Same single-file password path as above but with a direction flag; preservation is always off
   * here.
   */
  public JSCHCopyCommand(String sourceFile, String node, String destFile, UserInfo uinfo, int timeout, boolean isCopyFrom )
          throws InvalidArgsException
  {
         m_isCopyFrom = isCopyFrom;
         m_sourceFileArr = new String [] {sourceFile};
         m_node = node;
         m_destFileArr = new String [] {destFile};
         m_noPreserve = true;
         m_uinfo = uinfo;
         m_timeout = timeout;
         commandResult = new CommandResult();

         Utils.assertInput(sourceFile, "sourceFile");
         Utils.assertInput(destFile, "destFile");
         Utils.assertInput(node, "node");
         Utils.assertInputNotNull(uinfo, "uinfo");
  }
 
   /**
    * Delegates with recursion off.
    */
   public JSCHCopyCommand( String sourceFile, String node, String destFile, 
                    boolean noPreserve, String user, String password,
                    String publicKeyFile, String asUser, String sudoLocation,   int timeout,  boolean isCopyFrom, JSChChannel.ChannelMode mode)
                    throws InvalidArgsException
   {
     this(sourceFile, node, destFile, noPreserve, user, password,
          publicKeyFile, asUser, sudoLocation,  timeout, isCopyFrom, false, mode);  
   }
   
   /**
    * Wraps the single source and destination into one-element arrays so all later code works on
    * arrays.
    */
   public JSCHCopyCommand( String sourceFile, String node, String destFile, 
                    boolean noPreserve, String user, String password,
                    String publicKeyFile, String asUser, String sudoLocation, 
                    int timeout, boolean isCopyFrom, boolean isRecursiveCopy, JSChChannel.ChannelMode mode)
                    throws InvalidArgsException
   {
           this(new String[] {sourceFile}, node, new String[] {destFile},
                        noPreserve, user, password, publicKeyFile, asUser, sudoLocation, timeout, isCopyFrom, isRecursiveCopy, mode);
   } 

   

   /**
    * Delegates with no proxy, no SSH config file and the ZDM flag off.
    */
   public JSCHCopyCommand( String [] sourceArr, String node, String[] destArr, 
                    boolean noPreserve, String user, String password,
                    String publicKeyFile, String asUser,String sudoLocation, int timeout, boolean isCopyFrom, boolean isRecursiveCopy, JSChChannel.ChannelMode mode)
                    throws InvalidArgsException
   {
     this(sourceArr, node, destArr, noPreserve, user, password,
                      publicKeyFile, asUser, sudoLocation, null, null, null, false, timeout, isCopyFrom, isRecursiveCopy, mode);
   }
  
   //Pass proxyurl and proxyport as null if proxy is not used
   public JSCHCopyCommand( String [] sourceArr, String node, String[] destArr,
                    boolean noPreserve, String user, String password,
                    String publicKeyFile, String asUser,String sudoLocation, String proxyUrl, String proxyPort, String configFilePath, boolean isZDMFlag, int timeout, boolean isCopyFrom, boolean isRecursiveCopy, JSChChannel.ChannelMode mode) throws InvalidArgsException
   {

         // Arguments are stored before validation so the trace and the length check below run on
         // the stored values.
         m_sourceFileArr = sourceArr;
         m_node = node;
         m_destFileArr= destArr;
         m_noPreserve = noPreserve;
         m_mode = mode;
         m_timeout = timeout;
         // Maps the channel mode onto the two booleans that executeInternal tests; any other mode
         // falls through to the twin-auth or UserInfo branches there.
         if (mode == JSChChannel.ChannelMode.NOROOT)
         {
           m_isNoRoot = true;
         }
         else if (mode == JSChChannel.ChannelMode.PUBLIC_KEY_FILE)
         {
           m_isPublicKeyPlugin = true;
         }
         m_publicKeyFile = publicKeyFile;
         m_authenticatedUser = user;
         m_authenticatedUserPassword = password;
         m_isCopyFrom = isCopyFrom;
         m_asUser = asUser;
         m_sudoLocation = sudoLocation;
         m_proxyUrl = proxyUrl;
         m_proxyPort = proxyPort;
         m_configFilePath = configFilePath;
         m_isZDMFlag = isZDMFlag;
         m_isRecursiveCopy = isRecursiveCopy;
         commandResult = new CommandResult();

         Utils.assertInput(sourceArr, "sourceArr");
         Utils.assertInput(destArr, "destArr");
         Utils.assertInput(node, "node");
         // The key file must be given in this constructor even though executeInternal adds it only
         // when no Kerberos config is set.
         Utils.assertInput(publicKeyFile, "public key");
         Utils.assertInputNotNull(m_authenticatedUser, "user");
         Utils.assertInputNotNull(m_authenticatedUserPassword, "password");
         
         Trace.out("using public key file for authentication: " + m_publicKeyFile);

         // executeInternal indexes m_destFileArr with the position of each source, so both arrays
         // must be the same length.
         if (sourceArr.length != destArr.length) {
            Trace.out(15,
                    "Source files and destination files count do not match in length");
            throw new InvalidArgsException(PrCcMsgID.INVALID_PARAM_VALUE,
                    "source-dest-mismatch");
         }

   }

   /**
    * Like the previous constructor, with bastion host settings used when the ZDM flag is set.
    */
   public JSCHCopyCommand( String [] sourceArr, String node, String[] destArr,
                    boolean noPreserve, String user, String password,
                    String publicKeyFile, String asUser,String sudoLocation, String proxyUrl, String proxyPort, String configFilePath, String bastionIP, String bastionPort, String bastionUser, String hostIP, boolean isZDMFlag, int timeout, boolean isCopyFrom, boolean isRecursiveCopy, JSChChannel.ChannelMode mode) throws InvalidArgsException
   {

         m_sourceFileArr = sourceArr;
         m_node = node;
         m_destFileArr= destArr;
         m_noPreserve = noPreserve;
         m_mode = mode;
         m_timeout = timeout;
         if (mode == JSChChannel.ChannelMode.NOROOT)
         {
           m_isNoRoot = true;
         }
         else if (mode == JSChChannel.ChannelMode.PUBLIC_KEY_FILE)
         {
           m_isPublicKeyPlugin = true;
         }
         m_publicKeyFile = publicKeyFile;
         m_authenticatedUser = user;
         m_authenticatedUserPassword = password;
         m_isCopyFrom = isCopyFrom;
         m_asUser = asUser;
         m_sudoLocation = sudoLocation;
         m_proxyUrl = proxyUrl;
         m_proxyPort = proxyPort;
         m_configFilePath = configFilePath;
         m_bastionIP = bastionIP;
         m_bastionPort = bastionPort;
         // A comma-separated bastion list is split and one entry chosen at random; the same index
         // picks the port when the port is also a list. For example "a,b,c" with "22,2200,22" and
         // r = 1 gives bastion b on port 2200. A single port value is kept for every bastion.
         if ((m_bastionIP != null) && (m_bastionIP.contains(","))) {
               m_bastionIPList = new ArrayList<String>(Arrays.asList(m_bastionIP.split(",")));
               Random random = new Random();
               int r = random.nextInt((m_bastionIPList.size()));
               m_bastionIP = m_bastionIPList.get(r);
               if ((m_bastionPort != null) && (m_bastionPort.contains(","))) {
                 m_bastionPortList = new ArrayList<String>(Arrays.asList(m_bastionPort.split(",")));
                 m_bastionPort = m_bastionPortList.get(r);
               }

         }
         m_bastionUser = bastionUser;
         m_hostIP = hostIP;
         m_isZDMFlag = isZDMFlag;
         m_isRecursiveCopy = isRecursiveCopy;
         commandResult = new CommandResult();

         Utils.assertInput(sourceArr, "sourceArr");
         Utils.assertInput(destArr, "destArr");
         Utils.assertInput(node, "node");
         Utils.assertInput(publicKeyFile, "public key");
         Utils.assertInputNotNull(m_authenticatedUser, "user");
         Utils.assertInputNotNull(m_authenticatedUserPassword, "password");
         
         Trace.out("using public key file for authentication: " + m_publicKeyFile);

         if (sourceArr.length != destArr.length) {
            Trace.out(15,
                    "Source files and destination files count do not match in length");
            throw new InvalidArgsException(PrCcMsgID.INVALID_PARAM_VALUE,
                    "source-dest-mismatch");
         }

   }
   /**
    * Twin-auth constructor: logs in with one user's password and runs scp through su as a second
    * user, sending file content from encodedMap rather than from local files.
    */
   public JSCHCopyCommand (String[] sourceArr, String node, String[] destArr,
                   boolean noPreserve, String user, String password, String privUser,
                   String privUserPassword, int timeout, boolean isCopyFrom, boolean isRecursiveCopy,
                   HashMap<String, List<String>> encodedMap) throws InvalidArgsException
   {

         m_sourceFileArr = sourceArr;
         m_node = node;
         m_destFileArr= destArr;
         m_noPreserve = noPreserve;
         m_timeout = timeout;
         m_isTwinAuth = true;
         m_authenticatedUser = user;
         m_authenticatedUserPassword = password;
         m_asUser = privUser;
         m_asUserPwd = privUserPassword;
         m_isCopyFrom = isCopyFrom;
         m_isRecursiveCopy = isRecursiveCopy;
         m_encodedMap = encodedMap;

         commandResult = new CommandResult();

         Utils.assertInput(sourceArr, "sourceArr");
         Utils.assertInput(destArr, "destArr");
         // Checked before the other asserts because its size is compared with sourceArr below.
         if (encodedMap == null) {
            Trace.out(15, "encoded file map is empty");
            throw new InvalidArgsException(PrCcMsgID.INVALID_PARAM_VALUE,
                    "file-content-missing");
         }

         Utils.assertInput(node, "node");
         Utils.assertInputNotNull(m_authenticatedUser, "user");
         Utils.assertInputNotNull(m_authenticatedUserPassword, "password");
         Utils.assertInputNotNull(m_asUser, "user-priv");
         Utils.assertInputNotNull(m_asUserPwd, "password-priv");
         
         Trace.out ("Using twin auth plugin for file copy");

         if (sourceArr.length != destArr.length) {
            Trace.out(15,
                    "Source files and destination files count do not match in length");
            throw new InvalidArgsException(PrCcMsgID.INVALID_PARAM_VALUE,
                    "source-dest-mismatch");
         }

         // One content entry is required per source file; transferFile later looks each up by its
         // destination path.
         if (sourceArr.length != encodedMap.size()) {
            Trace.out("Source array and file content do not match in length");
            throw new InvalidArgsException(PrCcMsgID.INVALID_PARAM_VALUE,
                    "source-content-mismatch");
         }
   }
        
   public void setBastionPubKeyFile(String bastionPubKeyFile)
   {
      m_bastionPubKeyFile = bastionPubKeyFile;
   }

   /**
    * Milliseconds, compared in execute() with time elapsed since the first attempt.
    */
   public void setSSHRetryMaxwait(long sshRetryMaxwait)
   {
      m_sshRetryMaxwait = sshRetryMaxwait;
   }

   /**
    * When set, the public key identity is not added and gssapi-with-mic is preferred with host key
    * checking off.
    */
   public void setKrbLoginConfFile(String krbLoginConfFile)
   {
      m_krbLoginConfFile = krbLoginConfFile;
   }

   /**
    * Together with the public key mode this forces StrictHostKeyChecking to yes.
    */
   public void setECRAEnv(boolean isECRAEnv)
   {
      m_isECRAEnv = isECRAEnv;
   }

   /**
    * Runs executeInternal() until it succeeds, fails after the SSH connect, or the retry budget is
    * used up. Only failures that occurred before the session connected are retried, each after a
    * growing sleep, and with a bastion list a different bastion is tried next. Returns the status
    * of the last attempt.
    */
   public boolean execute()
   {
        Random rand = new Random();
        //Back off unit seconds
        long backoffunit = 2;
        long backoffSeconds = 0;
        // Draws a random multiplier from 1 to 9 seconds; the loop rejects 0 so the backoff can
        // never be zero.
        do {
             backoffSeconds = rand.nextInt(10);
        }while (backoffSeconds == 0);
        Trace.out("Random backoffSeconds : " +backoffSeconds);

        long backoffCount =0;
        long backofftime = 0;
        long endTime = 0;
        boolean isException = false;

        long startTime = System.currentTimeMillis();
        long deltaTime = 0;
        boolean status = false;
        String errTag = "[SSH_CONNECT]";

        do {
        // Only after a failed attempt and only when several bastions were given is a different
        // bastion chosen.
        if ( isException && (m_bastionIPList != null) )
        {
           errTag = "[BASTION_CONNECT]";
           String bastionIP = m_bastionIP;
           String bastionPort = m_bastionPort;
           Trace.out(15, errTag+"[FAIL]SSH Exception to connect : " + m_node + " : "+ commandResult.getException() +" for m_bastionIP " + m_bastionIP + " & m_bastionPort " + m_bastionPort);
           // Keeps drawing until the IP differs from the current one; the frequency test stops the
           // loop when every entry equals the current IP, as in ["a","a"] where frequency 2 equals
           // size 2 and no other choice exists.
           while (m_bastionIP.equals(bastionIP) && Collections.frequency(m_bastionIPList, m_bastionIP) < m_bastionIPList.size()) {
              int r = rand.nextInt((m_bastionIPList.size()));
              bastionIP = m_bastionIPList.get(r);
              if (m_bastionPortList != null) {
                    bastionPort = m_bastionPortList.get(r);
              }
              Trace.out("r : "+r+" bastionIP "+ bastionIP + " bastionPort + "+bastionPort );
           }
           m_bastionIP = bastionIP;
           m_bastionPort = bastionPort;
           Trace.out(12,errTag+"[ATTEMPTING_RETRY] connect to"+m_node+": Retrying with m_bastionIP " + m_bastionIP + " &  m_bastionPort " + m_bastionPort);
         } 
        
        // Reset so a later success or a post-connect failure ends the loop.
        isException = false;
        status = executeInternal();
        endTime = System.currentTimeMillis();
        String errStatus = "[FAIL][RETRY]";
        // A false status with an exception and the pre-connect flag still set means the session
        // never connected, which is the only retryable case.
        if ( !status && (commandResult.getException() != null) && m_isExceptionBeforeSSHConnect ) 
        {
           isException = true;
           deltaTime = endTime - startTime;
           //2^n * backoffSeconds
           backofftime =  (long)Math.pow(backoffunit,backoffCount)*backoffSeconds;
           Trace.out("startTime : "+startTime +" endTime " + endTime +" deltaTime " + deltaTime +" backofftime  " +backofftime*MILLISECONDCONVERTER + " m_sshRetryMaxwait " + m_sshRetryMaxwait);
           // deltaTime is measured before this sleep, so the last sleep and attempt may run past
           // m_sshRetryMaxwait.
           if (deltaTime < m_sshRetryMaxwait)
           {
              try { 
                 Thread.sleep(backofftime*MILLISECONDCONVERTER);
              } catch (InterruptedException ie) {
                 Trace.out(12,"Interrupted, no more retries: "+ie.getMessage());
                 // The interrupt flag is restored and retrying stops; status remains false from
                 // the failed attempt.
                 Thread.currentThread().interrupt();
                 break;
              } 
              backoffCount++;
           } else {
              errStatus = "[FAIL][RETRY_TIMEOUT]";
           }
           Trace.out(15, errTag+errStatus+"Hit Exception connecting to "+ m_node +" : " + commandResult.getException()+ " bastion IP " + m_bastionIP +"  bastion Port " + m_bastionPort + " occurred retrying after "+ backofftime +" seconds");
        }
        else if ( !status && (commandResult.getException() != null) )
        {
           // Failures after the connect, such as scp acknowledgement errors or a non-zero exit
           // status, are logged and not retried.
           Trace.out(15, "[REMOTE_COPY][FAIL]Hit Exception on "+ m_node +" : " + commandResult.getException());
        }
        } while ( isException && deltaTime < m_sshRetryMaxwait);
        Trace.out("execute end");

        return status;
    }

   /**
    * Runs one full copy attempt: builds and connects the SSH session, then copies each
    * source/destination pair over its own exec channel. Returns false with details in
    * commandResult on any failure; the trailing finally disconnects the session and bastion
    * session on every path after connect.
    */
   public boolean executeInternal() 
	{

		if (m_isCopyFrom) {

			Trace.out("Executing the copy of " + m_sourceFileArr[0]
					+ " from node " + m_node + " to " + m_destFileArr[0]
					+ " to local node. list size is " + m_sourceFileArr.length);
		}else{		
			Trace.out("Executing the copy of " + m_sourceFileArr[0] + " from "
					+ m_destFileArr[0] + " on node " + m_node
					+ " using JSCH. list size is " + m_sourceFileArr.length);
		}
		JSch jsch = null;
		Session bastionSession = null;
		Session session = null;
		com.jcraft.jsch.UserInfo ui = null;
		ChannelExec channel = null;

		String command = null;

		OutputStream out = null;
		InputStream in = null;
		// Set before any setup so every JSchException in the block below counts as a pre-connect
		// failure for execute().
		m_isExceptionBeforeSSHConnect = true;

		// A fresh result per attempt keeps an exception from a previous attempt out of this
		// attempt's checks.
		commandResult = new CommandResult();
		try {
			jsch = new JSch();

			String knownHostsPath = Utils.getKnownHostsPath();
			Trace.out("Setting known hosts path to " + knownHostsPath);
			// Known hosts are loaded so the host key loop below and strict host key checking can
			// use them.
			jsch.setKnownHosts(knownHostsPath);
			
			JSch.setLogger(new JSChChannel.JschLogger());

			String pubkeyPath = Utils.getRSADSAPath();
			Trace.out("pubkeypath is " + pubkeyPath);
			Trace.out("publickeyPlugin: " + m_isPublicKeyPlugin);
			Trace.out("public key file = " + m_publicKeyFile);
			Trace.out("m_isTwinAuth = " + m_isTwinAuth);
			// Key-based modes; the password-based branches below set UserInfo and a password
			// instead.
			if (m_isPublicKeyPlugin || m_isNoRoot) {
				// The private key is added only without a Kerberos config, because with one the
				// session prefers gssapi-with-mic.
				if (m_publicKeyFile != null
						&& (m_krbLoginConfFile == null || m_krbLoginConfFile
								.isEmpty())) {
					Trace.out("adding public key file : " + m_publicKeyFile);
					jsch.addIdentity(m_publicKeyFile);
				}

				// The bastion key is added to the same JSch instance, so both the bastion and the
				// target session can offer it.
				if ((m_bastionPubKeyFile != null)
						&& (m_bastionPubKeyFile.trim().length() > 0)) {
					jsch.addIdentity(m_bastionPubKeyFile);
				}
				try {
					// Read the config file sent by caller just in case they
					// want to rely on default config
					Trace.out("config file path = " + m_configFilePath);
					// A config file that cannot be parsed is only traced and the connection
					// proceeds without it.
					if (m_configFilePath != null) {
						ConfigRepository configRepository = OpenSSHConfig
								.parseFile(m_configFilePath);
						jsch.setConfigRepository(configRepository);
					}
				} catch (IOException e) {
					Trace.out(e);
					Trace.out("couldn't set config repos");
				}
				Trace.out("getting session as " + m_authenticatedUser);
                if (m_isZDMFlag) {
                    if ((m_bastionIP != null) && (m_bastionIP.trim().length() > 0)) {
                       Trace.out("Setting up bastion host session");
                       // The bastion port is parsed from its string form, so it must hold a number
                       // when a bastion IP is set.
                       int bastionPort = new Integer(m_bastionPort).intValue();

                       bastionSession = jsch.getSession(m_bastionUser, m_bastionIP, bastionPort);
                       Properties configPropsBastion = new Properties();
                       configPropsBastion.put("PreferredAuthentications", "publickey");
                       configPropsBastion.put("StrictHostKeyChecking", "yes");
                       configPropsBastion.put("ConnectTimeout", "360000");
                       bastionSession.setConfig(configPropsBastion);
                       bastionSession.setServerAliveInterval(10*1000); 

                       int bastionTimeout = m_timeout * MILLISECONDCONVERTER;
                       Trace.out("Attempting to connect to bastion host");
                       // Uses the same timeout as the target session, converted to milliseconds.
                       bastionSession.connect(bastionTimeout);
                       Trace.out("Connected to bastion host");
                       Trace.out("Attempting to start port forwarding");
                       // Local port forwarding with local port 0 lets JSch choose a free local
                       // port, forwarded through the bastion to port 22 of m_hostIP.
                       int assignedPort = bastionSession.setPortForwardingL(0, m_hostIP, 22);
                       Trace.out("Completed port forwarding");
                       Trace.out("Setting up second session for remote host");
                       // The target session goes through the tunnel at localhost; the host key
                       // alias makes known-hosts checks use m_node instead of localhost.
                       session = jsch.getSession(m_authenticatedUser, "localhost", assignedPort);
                       session.setHostKeyAlias(m_node); 

                   } else {
                       Trace.out("Setting up session for remote host");
                       int hostPort = 22;
                       session = jsch.getSession(m_authenticatedUser, m_node, hostPort);
                   }
                } else {
                   // No port given, so the JSch default or the config repository decides it.
                   session = jsch.getSession(m_authenticatedUser, m_node);
                }
			} else if (m_isTwinAuth) {
				session = jsch.getSession(m_authenticatedUser, m_node);
				ui = new JSChChannel.PrivUserInfo(m_authenticatedUserPassword, PASSPHRASE);
			} else if (m_uinfo.getUsername() != null
					&& !m_uinfo.getUsername().trim().equals(ROOT)) {
				if (pubkeyPath != null) {
					jsch.addIdentity(pubkeyPath, PASSPHRASE);
				}
				session = jsch.getSession(m_uinfo.getUsername(), m_node);
				ui = new JSChChannel.PrivUserInfo(m_uinfo.getPassword(), PASSPHRASE);
			} else {
				session = jsch.getSession(ROOT, m_node);
				ui = new JSChChannel.PrivUserInfo(m_uinfo.getPassword(), PASSPHRASE);
			}

			// Takes the first known-hosts entry whose first comma-separated host name matches
			// m_node ignoring case, and restricts the server host key type to that entry's type so
			// the key offered matches the recorded one.
			HostKeyRepository hkr = jsch.getHostKeyRepository();
			HostKey[] hks = hkr.getHostKey();
			for (HostKey hk : hks) {
				String hostName = hk.getHost().split(",")[0];
				if (hostName == null) {
					hostName = hk.getHost();
					Trace.out("setting to complete hostkey: " + hostName);
				}
				if (hostName.equalsIgnoreCase(m_node)) {
					String type = hk.getType();
					Trace.out("setting " + m_node + " as type " + type);
					session.setConfig("server_host_key", type);
					break;
				}
			}

			Properties configProps = new Properties();
			if (m_isPublicKeyPlugin || m_isNoRoot) {
				// Kerberos login prefers gssapi-with-mic and turns strict host key checking off.
				if (m_krbLoginConfFile != null && !m_krbLoginConfFile.isEmpty()) {
					Trace.out("setting the PreferredAuthentications gssapi-with-mic ");
					configProps.put("PreferredAuthentications", "gssapi-with-mic");
					configProps.put("StrictHostKeyChecking", "no");
				}
				else
				{
					configProps.put("PreferredAuthentications", "publickey");
				}
                // Placed after the Kerberos settings, so for ZDM or the ECRA public key case
                // strict checking is yes even when Kerberos set it to no.
                if (m_isZDMFlag || (m_isPublicKeyPlugin && m_isECRAEnv))
                {
                    Trace.out("setting StrictHostKeyChecking yes");
                    configProps.put("StrictHostKeyChecking", "yes");
                    if(m_isZDMFlag){
                        configProps.put("ConnectTimeout", "360000");
                    }
                }
			} else if (m_isTwinAuth) {
				// Twin auth logs in only with the first user's password; the second password goes
				// to su later.
				configProps.put("PreferredAuthentications", "password");
			} else {
				// The UserInfo paths allow password, then keyboard-interactive, then public key.
				configProps.put("PreferredAuthentications",
						"password,keyboard-interactive,publickey");
			}
			session.setConfig(configProps);

			// An HTTP proxy is used only in key-based modes and only when both URL and port are
			// non-blank; the port must then parse as an integer.
			if (m_isPublicKeyPlugin || m_isNoRoot) {
				Trace.out("setting https proxy if necessary");
				Trace.out("proxyurl = " + m_proxyUrl);
				Trace.out("proxy port = " + m_proxyPort);
				
				if (m_proxyUrl != null && m_proxyUrl.trim().length() > 0) {
					if (m_proxyPort != null
							&& m_proxyPort.trim().length() > 0) {
						ProxyHTTP httpProxy = new ProxyHTTP(m_proxyUrl,
								new Integer(m_proxyPort));
						session.setProxy(httpProxy);
						Trace.out("set https proxy");
					}
				}
			} else if (m_isTwinAuth) {
				// The UserInfo supplies the password and passphrase if JSch prompts for them.
				session.setPassword(m_authenticatedUserPassword);
				session.setUserInfo(ui);
			} else {
				session.setPassword(m_uinfo.getPassword());
				session.setUserInfo(ui);
			}

          if(m_isZDMFlag){
             // A 10-second keepalive for the target session, matching the one on the bastion
             // session.
             session.setServerAliveInterval(10*1000);
          }

			int sesstimeout = 0;
			// Seconds to milliseconds, for example 30 becomes 30000.
			sesstimeout = m_timeout * MILLISECONDCONVERTER;
			Trace.out("session connecting with timeout of " + sesstimeout);
			session.connect(sesstimeout);
         // From here on failures are not retried by execute().
         m_isExceptionBeforeSSHConnect = false;

		} catch (JSchException e) {
			Trace.out(15, "JSCh exception: " + e.getMessage());
			commandResult.setException(e);
			commandResult.setStatus(false);
			if (bastionSession != null) {
				bastionSession.disconnect();
			}
			
			return false;
		}

		try {
		byte[] buf = new byte[1024];
		// Index into m_destFileArr for the current source.
		int sourceLoc = 0;
		for (String sourceFile : m_sourceFileArr) {
			Trace.out("copying the source file " + sourceFile);
			String destPath = m_destFileArr[sourceLoc];
			String recursiveFlag = "";
			try {
				// The directory test looks at the local path, so for copy-from the recursive flag
				// depends on m_isRecursiveCopy alone.
				Path path = new File(sourceFile).toPath();
				boolean isSourceDirectory = Files.exists(path) && Files.isDirectory(path);
                if ((m_isRecursiveCopy && m_isCopyFrom) || (m_isRecursiveCopy && isSourceDirectory)){
					recursiveFlag = " -r ";
				}
				Trace.out("Forming command...");

				String target;
				// Remote scp -f sends the named remote file to us; remote scp -t receives into
				// destPath.
				if (m_isCopyFrom) {
					target = " -f " + recursiveFlag + sourceFile;
				} else {
					target = " -t " + recursiveFlag + destPath;
				}

				command = "";
				// Builds the privilege prefix: with m_asUser and a non-root login it is "<sudo>
				// /bin/su <asUser> -c '", with a root login "/bin/su -c '", and without m_asUser
				// just "<sudo> ".
				if (m_isPublicKeyPlugin) {
					if (m_asUser != null) {
						if (!ROOT.equals(m_authenticatedUser)) {
							command += m_sudoLocation + " " + "/bin/su" + " "
									+ m_asUser + " " + "-c" + " " + "'";
						} else {
							command += "/bin/su" + " " + "-c" + " " + "'";
						}
					} else {
						command += m_sudoLocation + " ";
					}

				} else if (m_isTwinAuth) {
					// Twin auth runs scp inside sh inside su as the privileged user; the quotes
					// are closed after the scp command.
					command += "/bin/su" + " " + m_asUser + " " + "-c" + " "
							+ "\"" + "/bin/sh" + " " + "-c" + " " + "'";
				} else if (m_isNoRoot) {
					// No-root mode runs scp through sudo as m_asUser.
					command = m_sudoLocation + " -u " + m_asUser + " ";
					if (m_forceRunAsRoot) {
						command = command + " " + m_sudoLocation + " ";
					}
				}

				// For example an upload of /tmp/x without preservation gives "/usr/bin/scp  -t
				// /tmp/x" after the prefix.
				command = command + "/usr/bin/scp"
						+ (m_noPreserve ? " " : PRESERVEOPTION) + target;
				// Closes exactly the quotes opened by the prefix for the same mode.
				if (m_isTwinAuth) {
					command += "'" + "\"";
				} else if (m_isPublicKeyPlugin && m_asUser != null) {
					command += "'";
				}
				Trace.out("Command: " + command);

				// exec 'scp -f rfile' remotely
				channel = (ChannelExec) session.openChannel("exec");
				channel.setCommand(command);
				if ((m_bastionIP != null) && (m_bastionIP.trim().length() > 0)) {
					// Agent forwarding is enabled whenever a bastion is configured.
					channel.setAgentForwarding(true);
				}
				if (m_isTwinAuth) {
					// A pty is requested so su can prompt for the privileged user's password.
					channel.setPty(true);
				}

				// Streams are taken before connect so no early output from the remote command is
				// lost.
				out = channel.getOutputStream();
				in = channel.getInputStream();

				channel.connect();
				Trace.out("connected ");

				// On upload the remote scp -t starts with a status byte; on copy-from transferFile
				// starts the exchange itself.
				if (!m_isCopyFrom) {
					/*
					 * check only if we are doing copy from local node to remote
					 * nodes
					 */
					Trace.out("m_copyFrom is false");

					// Twin auth skips this check because the su prompt arrives before scp's status
					// byte.
					if (!m_isTwinAuth && checkAck(in) != 0) {
						Trace.out(15,
								"Ack shows an error upon cmd exec");
						
						return false;
					}

					StringBuffer buffer = new StringBuffer();
					boolean isPasswordWritten = false;
					boolean available = true;
					// Reads the remote output one byte at a time: non-twin mode stops when no
					// bytes are pending or a 0 byte appears; twin auth always does one blocking
					// read first, then continues while bytes are pending.
					while (true) {
						if (!((m_isTwinAuth == true && available)
								|| in.available() > 0)) {
							Trace.out("breaking out the loop because no more bytes to read ");
							break;
						}
						available = false;
						int i = in.read();
						// A 0 byte is scp's ready signal; in twin auth -1 means the stream ended.
						if (i == 0 || (m_isTwinAuth == true && i == -1))
							break;
						// Caps the collected output at 64K characters.
						if (buffer.length() >= 65536) {
							// safety
							Trace.out("more than 64k " + buffer.toString());
							break;
						} else
							buffer.append((char) i);
						// The first ": " seen is taken as the su password prompt, and the
						// privileged password is written once followed by a newline.
						if (m_isTwinAuth == true && (out != null)
								&& !isPasswordWritten
								&& buffer.indexOf(": ") != -1) {
							out.write(m_asUserPwd.getBytes());
							out.write("\n".getBytes());
							out.flush();
							isPasswordWritten = true;
							Trace.out("wrote privileged user password, setting pty to false");
							channel.setPty(false);
							// In twin auth checkAck skips the echoed text above byte 2 to reach
							// scp's status byte.
							if (checkAck(in) != 0) {
								Trace.out(15,
										"error after writing password");
								
								return false;
							}
						}

					}
					Trace.out("printing buffer on connect:" + buffer.toString());

				}

			} catch (JSchException e) {
				Trace.out("JSchException: " + e.getMessage());
				commandResult.setException(e);
				commandResult.setStatus(false);
				
				return false;
			} catch (IOException e) {
				Trace.out(15, "IO exception: " + e.getMessage());
				commandResult.setException(e);
				commandResult.setStatus(false);
				
				return false;
			}

			boolean retval;

			try {
				// A recursive flag is only set in the cases checked above, so this branch is
				// reached for copy-from with recursion or for a local source directory.
				if (!"".equals(recursiveFlag)) {
					Trace.out("transfering file recursive");
					// Recursive copy-from is refused with an ExecException recorded in the result.
					if(m_isCopyFrom) {
						Trace.out(15, "recursive copy from remote node not coded");
						commandResult.setException(new ExecException(PrCfMsgID.UNEXPECTED_INTERNAL_ERROR,
										"JSCHCopy-recurse-notsupported"));
						commandResult.setStatus(false);
						
						return false;
					} else {
						// The list starts with the raw source path, followed by the depth-first
						// walk. For /a holding file f and directory s with file g it becomes
						// ["/a", "F:/a/f", "D:/a/s", "F:/a/s/g", "----END_DIR----"], sent as D for
						// a, C for f, D for s, C for g, then E.
						ArrayList<String> dirList = new ArrayList<String>();
						dirList.add(sourceFile);
						listFilesAndFilesSubDirectories(sourceFile, dirList);
						boolean isTopLevel = true;
						for (String dir : dirList) {
							Trace.out("Entry :" + dir);
							if(dir.equals(END_DIR_MARKER)) {
								retval = sendEndDirectory(out, in);								
							} else if (dir.startsWith(FILE_PREFIX)) {
								String fileToCopy = dir.substring(FILE_PREFIX.length());
								/* Set destination file as file name */
								String destFile = fileToCopy.substring(fileToCopy.lastIndexOf("/") + 1);    
								retval = transferFile(fileToCopy, destFile, out, in, commandResult);
							} else {
								String dirToCopy = null;
								// The first unprefixed entry is the top directory itself, which
								// has no DIR_PREFIX to strip.
								if (isTopLevel) {
									dirToCopy = sourceFile; /* no prefix */
									isTopLevel = false;
								} else {
									dirToCopy = dir.substring(DIR_PREFIX.length());
								}
								Trace.out("source file = " + sourceFile +
										" dirToCopy = " + dirToCopy);
								String destDir = dirToCopy.substring(dirToCopy.lastIndexOf("/") + 1);
								retval = transferDirectory(dirToCopy, destDir, out, in, commandResult);
							}
							// Any failed record stops the copy; the trailing finally closes the
							// sessions.
							if(!retval) {
								return false;
							}
						}
					}
				} else {
					Trace.out("transfering file non recursive");
					// On upload destPath is used by transferFile only as the key into encodedMap
					// in twin-auth mode.
					retval = transferFile(sourceFile, destPath, out, in, commandResult);
					Trace.out("file copy returned " + retval);
					if(!retval) {
						return false;
					}
				}
				// Closing the stream signals end of input, so remote scp can finish and report an
				// exit status.
				out.flush();
				out.close();
				int exitStatus = -1;
				if (m_isTwinAuth == true) {
					Trace.out("disconnected channel for twin auth plugin");
					// In twin auth the result comes from m_twinAuthAck, which transferFile sets to
					// 0 after a completed transfer.
					exitStatus = m_twinAuthAck;
				} else {
					// If the channel is not yet closed no exit status is read and the file counts
					// as copied.
					if (!channel.isClosed()) {
						Trace.out("channel still not closed");
					} else {
						exitStatus = channel.getExitStatus();
						if (exitStatus != 0) {
							Trace.out(15,
									"Exit status from channel is "
											+ exitStatus);
							// A non-zero remote exit status is stored as the OS error code and
							// fails the copy.
							commandResult.setOSErrCode(exitStatus);
							
							return false;
						}
					}

				}
			} catch (IOException e) {
				Trace.out(15, "IO exception: " + e.getMessage());
				commandResult.setException(e);
				commandResult.setStatus(false);
				// The session is closed here as well as in the trailing finally.
				session.disconnect();
				if (bastionSession != null) {
					Trace.out("Disconnecting bastion session");
					bastionSession.disconnect();
				}
				
				return false;
			} finally {
				// Each source uses its own exec channel, closed after its transfer whatever the
				// outcome.
				channel.disconnect();
			}
			sourceLoc++;
		}
		Trace.out("End of all file copy");

		// Any exception recorded in commandResult during the loop makes the whole copy fail, even
		// if every transfer returned true.
		if (commandResult.getException() != null) {
			session.disconnect();
			Trace.out(15,
					"Copy failed with error "
							+ commandResult.getException()
									.getMessage());
			if (bastionSession != null) {
				Trace.out("Disconnecting bastion session");
				bastionSession.disconnect();
			}
			
			Trace.out("disconnected channel in case of error");
			return false;

		}
		session.disconnect();
		if (bastionSession != null) {
			Trace.out("Disconnecting bastion session");
			bastionSession.disconnect();
		}
		Trace.out("after disconnecting from channel");

		// Success is recorded only after every pair has been copied and the sessions closed.
		commandResult
				.setStatus(true);
		
		return true;
		} finally {
			// every return after the connect ends the session: its thread would keep the JVM alive
			session.disconnect();
			if (bastionSession != null) {
				bastionSession.disconnect();
			}
		}
	}
   
   /**
    * Writes each stored line for destFile followed by one newline byte, so the bytes sent equal
    * the size announced in the C record, computed with LINE_TERMINATOR_LEN.
    */
   private void twinAuthTransfer(OutputStream out,String destFile) 
   throws IOException {
      List<String> output = m_encodedMap.get(destFile);
      Trace.out("destFile : " + destFile + " output length " + output.size());
      for (String line: output) {
        out.write(line.getBytes(), 0, (line.getBytes().length));
        out.write("\n".getBytes(), 0, 1);
        out.flush();
      }
   }
   
   
   /**
    * Copies one file over an open scp channel. For copy-from it acknowledges the remote sender,
    * reads an optional T record and the C record, then writes the received bytes to a local file.
    * For upload it sends an optional T record, a C record with mode, size and name, then the
    * content. Both end with a zero byte and a final acknowledgement.
    */
   private boolean transferFile(String sourceFile, String destFile, OutputStream out, InputStream in,
		   CommandResult commandResult) throws IOException {

	   String command=null;
	   // Default mode sent when not preserving.
	   String preserveCode = "C0755";
	   
	   Trace.out("Performing scp m_isTwinAuth : " + m_isTwinAuth);
	   // Cleared first so only a transfer that reaches its end sets it to 0.
	   m_twinAuthAck = -1;
	   byte[] buf = new byte[1024];
	   File source = new File(sourceFile);
	   if (m_isCopyFrom) {
         Trace.out("Copy from part ");
         // send '\0'
         buf[0] = 0;
         out.write(buf, 0, 1);
         out.flush();
         int ack = checkAck(in);
         if (ack == 'T') {
            // with -p the times record comes first: read it and acknowledge it
            while (ack != '\n' && ack != -1)
               ack = in.read();
            out.write(buf, 0, 1);
            out.flush();
            ack = checkAck(in);
         }
         // checkAck returns other bytes unchanged, so 'C' arrives here as the start of the file
         // record; anything else fails.
         if (ack != 'C') {
            Trace.out(15, "Ack shows an error to send \\0");
            return false;
         }
         // read '0644 '
         in.read(buf, 0, 5);
         long fileSize = 0;
         // Parses the decimal size up to the space, so "1234 " gives 1, 12, 123, 1234.
         while (true) {
            if (in.read(buf, 0, 1) < 0) {
               Trace.out(15, "failed to read file size");
               return false;
            }
            if (buf[0] == ' ')
               break;
            fileSize = fileSize * 10L + (long) (buf[0] - '0');
         }
         String file = null;
         // Reads the file name byte by byte up to the newline; the name is the remote file's own
         // name.
         for (int i = 0;; i++) {
            in.read(buf, i, 1);
            if (buf[i] == (byte) 0x0a) {
               file = new String(buf, 0, i);
               break;
            }
         }

         Trace.out("File size to read " + fileSize + ". File to be read "
               + file);

         // send '\0'
         buf[0] = 0;
         out.write(buf, 0, 1);
         out.flush();

         // read a content of lfile
         File dest = new File(destFile);
         if (dest.isDirectory()) {
            // The received name is appended to the local directory only if it is a single plain
            // name; otherwise the copy fails so a name like "../x" or "a/b" cannot be written
            // outside destFile.
            if (!isPlainFileName(file)) {
               Trace.out(15, "Invalid file name received: " + file);
               commandResult.setException(new ExecException(
                     "invalid file name: " + file));
               commandResult.setStatus(false);
               return false;
            }
            destFile = destFile + FSEP + file;
         }

         FileOutputStream fos = new FileOutputStream(destFile);
         // Reads at most the remaining size each pass; 2500 bytes come in 1024, 1024 and 452. A
         // zero-size file reads zero bytes and stops at once.
         while (true) {
            int fCount = 0;
            if (buf.length < fileSize) {
               fCount = buf.length;
            } else {
               fCount = (int) fileSize;
            }
            fCount = in.read(buf, 0, fCount);
            // If we have read less than zero, break out
            if (fCount < 0) {
               break;
            }
            fos.write(buf, 0, fCount);
            fileSize -= fCount;
            if (fileSize == 0L)
               break;
         }
         fos.close();

         // After the data the sender sends a status byte, which must be 0.
         if (checkAck(in) != 0) {
            Trace.out(15,
                  "Ack shows an error to receive file data");
            return false;
         }
      } else {
         if (!m_noPreserve) {
            /*
             * -p equivalent: T<last modified time> 0 <last access time> 0
             */
            command = "T" + source.lastModified() / MILLISECONDCONVERTER
                  + " 0";
            command += (" " + source.lastModified() / MILLISECONDCONVERTER
                  + " 0\n");
            Trace.out("Sending command " + command);
            out.write(command.getBytes());
            out.flush();
            if (checkAck(in) != 0) {
               Trace.out(15,
                     "Ack shows an error in noPreserve section");
               return false;
            }
            Set<PosixFilePermission> filePerm = null;
            try {
               filePerm = Files.getPosixFilePermissions(Paths
                     .get(sourceFile));
            } catch (IOException e) {
               Trace.out(15, "IO exception while transfering file "
                     + sourceFile + " : " + e.getMessage());
               commandResult.setException(e);
               commandResult.setStatus(false);
               return false;
            }
            // The mode comes from the local POSIX permissions, so rw-r--r-- gives 644 and the
            // record starts "C0644".
            preserveCode = "C0"
                  + String.valueOf(getPermissions(PosixFilePermissions
                        .toString(filePerm)));
         }

         long filesize = 0;
         // Twin-auth size is the byte length of each line plus one newline, so lines "ab" and "c"
         // give 3 + 2 = 5.
         if (m_isTwinAuth) {
            List<String> output = m_encodedMap.get(destFile);
            for (String line : output) {
               filesize += (line.getBytes().length + LINE_TERMINATOR_LEN);
            }
         } else {
            filesize = source.length();
         }
         // For example "C0755 5 x\n": mode, size, then the last segment of the source path.
         command = preserveCode + " " + filesize + " ";
         if (m_isTwinAuth) {
            if (sourceFile.lastIndexOf('/') > 0)
               command += sourceFile.substring(sourceFile
                     .lastIndexOf('/') + 1);
            else
               command += sourceFile;
         } else {
            if (sourceFile.lastIndexOf('/') > -1)
               command += sourceFile.substring(sourceFile
                     .lastIndexOf('/') + 1);
            else
               command += sourceFile;
         }

         command += "\n";
         Trace.out("Sending command " + command);
         // 'C0644 filesize filename', where filename should not include
         // '/'

         out.write(command.getBytes());
         out.flush();
         if (checkAck(in) != 0) {
            Trace.out(15, "Ack shows an error send C0644 command");
            return false;
         }

         if (!m_isTwinAuth) {
            // send a content of lfile

            Trace.out("Sending file stream...");
            // Streams the local file in 1024-byte chunks, flushing after each.
            FileInputStream fis = new FileInputStream(source);
            int total = 0;
            while (true) {
               int len = fis.read(buf, 0, buf.length);
               if (len < 0) {
                  break;
               } else if (len == 0) {
                  Trace.out("zero bytes read");
                  continue;
               }
               total = total + len;
               Trace.out("buf " + buf);
               out.write(buf, 0, len);
               out.flush();
            }
            Trace.out("Total bytes read :" + total);
            fis.close();
         } else {
            // Sends the lines from encodedMap instead of file bytes.
            twinAuthTransfer(out, destFile);
         }

      }

      // send '\0'
      int bufWriteLen = 1;
      // The trailing zero byte ends the file data on upload and, on copy-from, acknowledges the
      // received data; twin auth adds a newline after it.
      if (m_isTwinAuth == true) {
         buf[0] = 0;
         buf[1] = 10;
         bufWriteLen = 2;
      } else {
         buf[0] = 0;
      }
      Trace.out("buffer written :  " + buf.toString());
      out.write(buf, 0, bufWriteLen);
      out.flush();
      if (m_isTwinAuth) {
         out.flush();
      }

      // The remote side reports the result with one more status byte.
      if (in != null) {
         int ack = checkAck(in);
         if (ack != 0) {
            /*
             * -1 if scp on destination is shown as success though result should
             * be byte 0.
             */
            if (!(m_isCopyFrom && ack == -1)) {
               Trace.out(15,
                     "Ack shows an error on send-receive complete");
               return false;
            } else {
               Trace.out("Done copying from source file " + sourceFile);
            }
         }
      }

      if (m_isTwinAuth == true) {
         // Marks the twin-auth transfer complete for the exit status check in executeInternal.
         m_twinAuthAck = 0;
      }
      Trace.out("Done copying file " + sourceFile);
      return true;
   }
   
   /**
    * Accepts only a non-empty name that is not "." or ".." and has no path part, because new
    * File(name).getName() differs from name when a separator is present, as for "a/b".
    */
   private static boolean isPlainFileName(String name) {
      return name != null && !name.isEmpty() && !".".equals(name)
            && !"..".equals(name) && name.equals(new File(name).getName());
   }

   /**
    * Appends a depth-first listing of directoryName to dirList: files as FILE_PREFIX paths, each
    * subdirectory as a DIR_PREFIX path followed by its own contents and END_DIR_MARKER. Paths are
    * joined with "/", order follows listFiles, and entries that are neither files nor directories
    * are skipped.
    */
   private void listFilesAndFilesSubDirectories(String directoryName, List<String> dirList) 
   throws IOException
   {
      File directory = new File(directoryName);
      File[] fList = directory.listFiles();
      // listFiles returns null when the path is not a readable directory, which is turned into an
      // IOException for the caller.
      if (fList == null) {
         throw new IOException("cannot list directory " + directoryName);
      }
      for (File file : fList) {
	      if (file.isFile()) {
	    	  dirList.add(FILE_PREFIX + directoryName + "/" + file.getName());
	      } else if (file.isDirectory()) {
	          dirList.add(DIR_PREFIX + directoryName + "/" + file.getName());
	          listFilesAndFilesSubDirectories(directoryName + "/" + file.getName(), dirList);
	    	  dirList.add(END_DIR_MARKER);
	      }
      }
   }
   
   /**
    * Sends the scp "E" record, which makes the remote receiver leave the current directory, then
    * requires a 0 acknowledgement.
    */
   private boolean sendEndDirectory(OutputStream out, InputStream in) 
   throws IOException
   {
	   Trace.out("Performing scp to exit to parent directory");
	   String command = "E\n";
		
	   out.write(command.getBytes());
	   out.flush();
	   if (checkAck(in) != 0){
	      Trace.out(15, "Ack shows an error in noPreserve section");
	      return false;
	   }
	   return true;
   }
   
   /**
    * Sends the scp "D" record for one directory so the remote receiver creates it and enters it;
    * later C records land inside until an E record. A T record and real mode are sent first when
    * preserving.
    */
   private boolean transferDirectory(String dirToCopy, String destDir, OutputStream out, InputStream in, 
		                              CommandResult commandResult) throws IOException
   {
	   Trace.out("Performing scp to create directory");
	   byte[] buf = new byte[1024];
	   File source = new File(dirToCopy);
	   String preserveCode = "D0755";
		   
	   if (!m_noPreserve) {
		   /*
		    * -p equivalent: T<last modified time> 0 <last access time> 0
		    */
		   String command = "T" + source.lastModified() / MILLISECONDCONVERTER
		                  + " 0";
		   command += (" " + source.lastModified() / MILLISECONDCONVERTER + " 0\n");
		   Trace.out("Sending command " + command);
		   out.write(command.getBytes());
		   out.flush();
		   if (checkAck(in) != 0) {
		      Trace.out(15, "Ack shows an error in noPreserve section");
		      return false;
		   }
		   Set<PosixFilePermission> filePerm = null;
		   try {
		      filePerm = Files.getPosixFilePermissions(Paths.get(dirToCopy));
		   } catch (IOException e) {
		      Trace.out(15, "IO exception while processing " + dirToCopy 
		    		               + " : " + e.getMessage());
              commandResult.setException(e);
		      commandResult.setStatus(false);
              return false;
		   }
		   // For example rwxr-x--- gives 750 and the record "D0750 0 name".
		   preserveCode = "D0" + String.valueOf(getPermissions(PosixFilePermissions.toString(filePerm)));
	   }
       // Directory records always carry size 0.
       long dirSize = 0;
       String command = preserveCode + " " + dirSize + " ";
       if (dirToCopy.lastIndexOf('/') > -1) {
          command += dirToCopy.substring(dirToCopy.lastIndexOf('/') + 1);
       } else {
          command += dirToCopy;
       }
       command += "\n";   
       Trace.out("Sending command " + command);
       out.write(command.getBytes());
       out.flush();
       if (checkAck(in) != 0) {
          Trace.out(15, "Ack shows an error");
          return false;
       }    
	   return true;
   }
   
   /**
    * Reads one status byte: 0 is success and -1 means end of stream. For 1 (error) or 2 (fatal) it
    * reads the message up to the newline and stores it as an ExecException in commandResult. Any
    * other byte, such as 'C', is returned unchanged for the caller to handle.
    */
   private int checkAck(InputStream in) throws IOException {
      int b = in.read();
      Trace.out("b is : " + b);

      /*
       * With twin auth the channel may carry other output before the status
       * byte, so skip everything above 2.
       */
      if (m_isTwinAuth) {
         while (b > 2) {
            b = in.read();
         }
      }

      // b may be 0 for success,
      // 1 for error,
      // 2 for fatal error,
      // 'C'
      Trace.out("Ack received: " + b);

      if (b == 0)
         return b; /* Success */
      if (b == -1)
         return b;

      if (b == 1 || b == 2) {
         // Reads to the newline or end of stream, so the message includes the trailing newline or
         // a -1 cast to char.
         StringBuffer sb = new StringBuffer();
         int c;
         do {
            c = in.read();
            sb.append((char) c);
         } while (c != '\n' && c != -1);
         if (b == 1) { // error
            Trace.out(15, "error: " + sb.toString());
               commandResult.setException(new ExecException(sb.toString()));
               commandResult.setStatus(false);
         }
         if (b == 2) { // fatal error
            Trace.out(15, "Fatal error: " + sb.toString());
               commandResult.setException(new ExecException(sb.toString()));
               commandResult.setStatus(false);

         }
      }
      Trace.out("Ack return " + b);
      return b;
   }

   /**
    * Polls the two buffers once a second and returns the first non-empty text, checking the error
    * stream first so error output wins when both are written. It keeps polling as long as both
    * stay empty.
    */
   private String waitTerminalLaunch(ByteArrayOutputStream os,
         ByteArrayOutputStream es) {
      String output = null;
      while (true) {
         Trace.out("reading output streams");
         output = es.toString();
         if (output != null && output.length() > 0) {
            Trace.out("breaking because error stream was written to: " + output);
            break;
         }
         output = os.toString();
         if (output != null && output.length() > 0) {
            Trace.out("breaking because output stream was written to:" + output);
            break;
         }
         try {
            Thread.sleep(1000);
         } catch (Exception e) {
         }
      }
      return output;
   }
 /**
    * Converts an rwxrwxrwx permission string into its three octal digits,
    * returned as a decimal number (e.g. 755).
    */
   private int getPermissions(String permissions) {
      int result = 0;
      int perm = 0;
      // Each triplet becomes one octal digit appended in decimal form: rwxr-x--- gives 7, then 75,
      // then 750. The string must hold at least nine characters.
      for (int i = 0; i < 3; i++) {
         result = result * 10;
         perm = 0;
         if (permissions.charAt(i * 3 + 0) == 'r') {
            perm = perm + 4;
         }
         if (permissions.charAt(i * 3 + 1) == 'w') {
            perm = perm + 2;
         }
         if (permissions.charAt(i * 3 + 2) == 'x') {
            perm = perm + 1;
         }
         result += perm;
      }
      return result;
   }

}
