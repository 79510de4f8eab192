/*
 * Runs one shell command on a remote node over SSH with the JSch library and returns its output,
 * error text and exit code in a CommandResult. Constructors fix the node, credentials and a
 * ChannelMode. Setters add the temp directory, Kerberos config, bastion key, ECRA flag and retry
 * window, and must be called before execCommand. execCommand retries execCommandInternal with
 * exponential backoff while failures happen before the SSH session connects. execCommandInternal
 * builds the session, optionally through a bastion host, wraps the command for elevation by mode,
 * feeds a password or stdin lines, and gathers output until the channel closes. Per-call results
 * and the sudo no-password finding live in instance fields, so calls on one instance share state.
 */
package oracle.cluster.impl.priv;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ConfigRepository;
import com.jcraft.jsch.HostKey;
import com.jcraft.jsch.HostKeyRepository;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Logger;
import com.jcraft.jsch.OpenSSHConfig;
import com.jcraft.jsch.ProxyHTTP;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UIKeyboardInteractive;
import com.jcraft.jsch.UserInfo;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.cluster.impl.util.Utils;
import oracle.cluster.priv.ChannelException;
import oracle.cluster.priv.ChannelProgressListener;
import oracle.cluster.remote.NodeProgressListener;
import oracle.cluster.resources.PrCzMsgID;
import oracle.ops.mgmt.cluster.Constants;
import oracle.ops.mgmt.command.CommandResult;
import oracle.ops.mgmt.trace.Trace;

/**
 * Holds one target node's connection settings; each execCommand call opens and tears down its own
 * JSch session and exec channel, so no connection outlives a call.
 */
public class JSChChannel implements Constants
{
    private String m_node;
    private String m_user;
    private String m_pwd;
    private int m_timeout;
    public enum ChannelMode { SUDO, ROOT, PBRUN, SHELL, PUBLIC_KEY_FILE, TWIN_AUTH, NOROOT };
    /**
     * Chooses both how the session authenticates and how execCommandInternal wraps the command; it
     * can be switched to SHELL during a call when the command equals the fixed marker text.
     */
    private ChannelMode m_cMode;
    /**
     * Prefix placed before the elevation flags when commands are wrapped; the marker-command
     * checks also compare the command against this prefix plus the marker text.
     */
    private String m_sudoPbrunLocation = "";
    /**
     * Output lines gathered by the read loop, joined with LINE_SEPARATOR; reset to null at the
     * start of every execCommandInternal call and copied into the result in the finally block.
     */
    private String m_cmdOutput = null;
    private ChannelProgressListener m_cpListener;
    /**
     * When true the exec channel asks for a pseudo-terminal and, for sudo, the code waits for a
     * prompt before writing the password.
     */
    private boolean m_requireTty = false;
    /**
     * Set true on entry to execCommandInternal and cleared only after session.connect succeeds;
     * execCommand reads it to retry only failures that happened before the SSH connection was up.
     */
    private boolean m_isExceptionBeforeSSHConnect = false;
    /**
     * When non-empty, public-key modes skip adding the key file and ask for gssapi-with-mic
     * authentication instead.
     */
    private String m_krbLoginConfFile = null;
    private boolean m_isZDMFlag = false;
    /**
     * Remote working and TMP directory; when null or empty, getTempLocation falls back to /tmp/
     * and no TMP variable is exported.
     */
    private String m_tempLoc = null;
    private String m_publicKeyFile=null;
    private boolean m_isPublicKeyFile=false;
    private boolean m_isECRAEnv=false;
    private String m_proxyUrl=null;
    private String m_proxyPort=null;
    private String m_configFilePath=null;
    private String m_bastionIP=null;
    private String m_bastionPort=null;
    /**
     * Filled only when the constructor is given comma-separated bastion hosts; execCommand picks
     * another entry from it on each retry.
     */
    private List<String> m_bastionIPList=null;
    /**
     * Parallel to m_bastionIPList: the port at index r belongs to the host at index r.
     */
    private List<String>m_bastionPortList=null;
    private String m_bastionUser=null;
    private String m_bastionPubKeyFile=null;
    /**
     * Address the bastion forwards to on port 22 in ZDM mode, while m_node is still used as the
     * host key alias.
     */
    private String m_hostIP=null;
    private boolean m_isTwinAuth=false;
    /**
     * Account that twin-auth commands switch to with /bin/su after logging in as m_user by
     * password.
     */
    private String m_twinPrivUser="";
    private String m_asUser = null;
    /**
     * Matches text whose line ends with a colon plus optional spaces, such as a typical "password:
     * " prompt.
     */
    private static final String PASSWORD_PROMPT_REGEX=".*:( )*$";
    private final String SUDO_S = " -S ";
    private final String SUDO_U = " -u ";
    private final String SHELL_CMD_BEGIN="/usr/bin/sh -c '(";
    private final String SHELL_CMD_BEGIN_2="/usr/bin/sh -c \"(";
    private final String SHELL_CMD_END=" )'";
    private final String SHELL_CMD_END_2=" )\"";
    private final String EXPORT_CMD="export ";
    /**
     * Matches sudo -l output that grants NOPASSWD: ALL as (ALL), (root) or (ALL : ...); (?s) lets
     * the match run across lines.
     */
    private final String NOPASSWD_REG_EXP ="(?s).*\\((ALL|ALL :.*|root)\\) NOPASSWD: ALL.*";
    private final String AUTHENTICATE_NOT ="!authenticate";
    private final String AUTHENTICATE ="authenticate";
    private final String LISTPW_NOT ="!listpw";
    private final String LISTPW_NEVER ="listpw=never";
    private static final int MILLISECONDCONVERTER  = 1000;
    /**
     * Once sudo -l shows that no password is needed, this stays true for later calls on this
     * instance, so password prompts are neither searched for nor answered.
     */
    private boolean m_nopasswdConfigured=false;
    private static final String FSEP = System.getProperty("file.separator");
    
    /**
     * Bounds both the prompt wait in waitTerminalLaunch and the read loop's timer before stdin is
     * pushed without any output; the value is in milliseconds.
     */
    private final long m_appPasswordWaitTime = 10000L;//set maximum 10 seconds wait for writing password
    /**
     * Total retry window in milliseconds, compared with elapsed wall-clock time in execCommand; at
     * its default 0, a failed attempt is never retried.
     */
    private long m_sshRetryMaxwait = 0L;
    
    /**
     * Password-based constructor: mode, sudo prefix, timeout in seconds and tty need are all given
     * by the caller, and no key file is set.
     */
    JSChChannel(String node, String user, String password, 
            ChannelMode cm, String sudoPbrunLocation,int timeout, ChannelProgressListener cpListener,boolean requireTty)
    {
        m_node = node;
        m_user = user;
        m_pwd = password;
        m_cMode = cm;
        m_timeout = timeout; 
        m_cpListener = cpListener;
        m_sudoPbrunLocation = sudoPbrunLocation;
        m_requireTty = requireTty;
    }
    
    /**
     * Same as the constructor above, but also stores the account that commands are run as through
     * su or sudo -u.
     */
    JSChChannel(String node, String user, String password, 
            ChannelMode cm, String sudoPbrunLocation,int timeout, ChannelProgressListener cpListener,boolean requireTty, String asUser)
    {
        this(node, user, password, cm, sudoPbrunLocation, timeout, cpListener, requireTty);
        m_asUser = asUser;
    }
    
    
    /**
     * Key-file constructor with a caller-chosen mode, usually PUBLIC_KEY_FILE or NOROOT; it marks
     * the channel as key-file based.
     */
    public JSChChannel(String node, String user, String password,String publicKeyFile ,
            String sudoPbRunLocation, int timeout, ChannelProgressListener cpListener,
            String asUser, ChannelMode mode)
    {
        m_node = node;
        m_user = user;
        m_pwd = password;
        m_cMode = mode;
        m_sudoPbrunLocation = sudoPbRunLocation;
        m_timeout = timeout; 
        m_cpListener = cpListener;
        m_asUser = asUser;
        m_publicKeyFile = publicKeyFile;
        m_isPublicKeyFile = true;
    }
    
    
    /**
     * ZDM or bastion constructor; it always uses PUBLIC_KEY_FILE mode, and a comma list of bastion
     * hosts is reduced to one host picked at random.
     */
    public JSChChannel(String node, String user, String password, String publicKeyFile,
            String sudoPbRunLocation,String proxyUrl,
            String proxyPort,String configFilePath, String bastionIP,
            String bastionPort, String bastionUser,
            String hostIP, boolean isZDMFlag, int timeout, ChannelProgressListener cpListener,
            String asUser)
    {
        m_node = node;
        m_user = user;
        m_pwd = password;
        m_cMode = ChannelMode.PUBLIC_KEY_FILE;
        m_sudoPbrunLocation = sudoPbRunLocation;
        m_proxyUrl = proxyUrl;
        m_proxyPort= proxyPort;
        m_configFilePath= configFilePath;
        m_bastionIP= bastionIP;
        m_bastionPort = bastionPort;
        // With "h1,h2,h3" the list holds three hosts and r is 0 to 2; the port list is built only
        // when the ports are also comma-separated, and the same r pairs each host with its port.
        if ((m_bastionIP != null) && (m_bastionIP.contains(",")))
        {
           
            m_bastionIPList = new ArrayList<String>(Arrays.asList(m_bastionIP.split(",")));
            Random random = new Random();
            int r=random.nextInt(m_bastionIPList.size());
            m_bastionIP = m_bastionIPList.get(r);
            if ((m_bastionPort != null) && (m_bastionPort.contains(",")))
            {
                
                m_bastionPortList = new ArrayList<String>(Arrays.asList(m_bastionPort.split(",")));
                m_bastionPort =m_bastionPortList.get(r);
                
            }
        }
        m_bastionUser = bastionUser;
        m_hostIP=hostIP;
        m_isZDMFlag=isZDMFlag;
        m_timeout = timeout; 
        m_cpListener = cpListener;
        m_asUser = asUser;
        m_publicKeyFile = publicKeyFile;
        m_isPublicKeyFile = true;
    }
    
    
    /**
     * Key-file constructor with an optional HTTP proxy and OpenSSH config file but no bastion; it
     * always uses PUBLIC_KEY_FILE mode.
     */
    public JSChChannel(String node, String user, String password, String publicKeyFile,
            String sudoPbRunLocation,String proxyUrl,
            String proxyPort,String configFilePath, boolean isZDMFlag, int timeout, ChannelProgressListener cpListener,
            String asUser)
    {
        m_node = node;
        m_user = user;
        m_pwd = password;
        m_cMode = ChannelMode.PUBLIC_KEY_FILE;
        m_sudoPbrunLocation = sudoPbRunLocation;
        m_proxyUrl = proxyUrl;
        m_proxyPort= proxyPort;
        m_configFilePath= configFilePath;
        m_isZDMFlag=isZDMFlag;
        m_timeout = timeout; 
        m_cpListener = cpListener;
        m_asUser = asUser;
        m_publicKeyFile = publicKeyFile;
        m_isPublicKeyFile = true;
    }
    
    /**
     * Twin-auth constructor: logs in by password as user and then su's to privilegedUser. A pty is
     * always requested because su reads the password from a terminal.
     */
    public JSChChannel(String node, String user, String password, String privilegedUser,
            int timeout, ChannelProgressListener cpListener,
            String asUser)
    {
        m_node = node;
        m_user = user;
        m_twinPrivUser=privilegedUser;
        m_pwd = password;
        m_cMode = ChannelMode.TWIN_AUTH;
        m_timeout = timeout; 
        m_cpListener = cpListener;
        m_asUser = asUser;
        m_isTwinAuth=true;
        m_requireTty = true; //setting it to true always for twin auth.
    }
    
    
    /**
     * Set before execCommand; a non-empty path switches public-key modes to Kerberos
     * (gssapi-with-mic) authentication.
     */
    public void setKrbLoginConfFile(String krbLoginConfFile)
    {
        m_krbLoginConfFile=krbLoginConfFile;
    }
    
    /**
     * Returns m_tempLoc, or /tmp/ when it is null or empty; callers splice the result directly
     * into "cd <loc>; " prefixes.
     */
    private String getTempLocation()
    {
        String tmploc = m_tempLoc;
        
        if ( tmploc == null || tmploc.isEmpty() ){
            
            tmploc = "/tmp/";
        }
        Trace.out("temp loc "+tmploc);  
        return tmploc;
    }
    
    public void setTempLocation(String tempLoc){
            m_tempLoc = tempLoc;
    }
        
    /**
     * Extra private key identity added to JSch in key-file modes, used when authenticating to the
     * bastion host.
     */
    public void setBastionPubKeyFile(String bastionPubKeyFile)
    {
        m_bastionPubKeyFile = bastionPubKeyFile;
        
    }
    
    /**
     * This method will execute a given command using the channel
     * @param command Command to be executed
     * @return CommandResult
     */
    public CommandResult execCommand(String command,String[] nameEnv,String[] valueEnv)
    {
        
        // Runs the command with no stdin lines and without changing to the temp directory.
        return execCommand(command, nameEnv, valueEnv, null);
    }
    
    /**
     * This method will execute a given command using the channel
     * @param command Command to be executed
     * @param nameEnv[] name of the environment variable
     * @param valueEnv[] value of the environment variable
     * @param stdin data to be written to the standard input
     * @return CommandResult
     */
    public CommandResult execCommand(String command,String[] nameEnv,String[] valueEnv,String[]stdin)
    {     
        // Delegates with isRunFromTmp false, so only modes that always cd (PUBLIC_KEY_FILE, twin
        // auth without env, NOROOT without env) change directory.
        return execCommand(command, nameEnv, valueEnv, stdin, false);
    }
    
    /**
     * When true together with PUBLIC_KEY_FILE mode, the session uses strict host key checking and
     * a long connect timeout.
     */
    public void setECRAEnv(boolean isECRAEnv)
    {
        this.m_isECRAEnv=isECRAEnv;
        
    }
    
    /**
     * Must be set before execCommand to enable retries; the value is in milliseconds.
     */
    public void setSSHRetryMaxwait(long sshRetryMaxwait)
    {
        m_sshRetryMaxwait  = sshRetryMaxwait;
    }
    
    /**
     * Wraps execCommandInternal in a retry loop. Only a failed result with an exception raised
     * before the SSH connection counts as retryable, and retries stop once elapsed time reaches
     * m_sshRetryMaxwait.
     */
    public CommandResult execCommand(String command,String[] nameEnv,String[] valueEnv,String[]stdin, boolean isRunFromTmp)
    {
        int maxWaitTime = 10;
        Random rand = new Random();
        long backoffunit = 2L;
        long backoffSeconds = 0L;
        // Random base delay of 1 to 9 seconds, since nextInt(10) gives 0 to 9 and 0 is redrawn;
        // the spread keeps parallel callers from retrying in step.
        do{
            backoffSeconds = rand.nextInt(maxWaitTime);
        }while(backoffSeconds==0L);

        Trace.out("Random backoffSeconds : "+backoffSeconds);
        long backoffCount = 0L;
        long backofftime = 0L;
        long endTime = 0L;
        boolean isException = false;
        long startTime = System.currentTimeMillis();
        long deltaTime = 0L;
        CommandResult cmdRes = null;

        do{
           
            // Only after a failed attempt and with several bastion hosts; cmdRes is non-null here
            // because isException is set only after a call.
            if((isException == true) && (m_bastionIPList != null))
            {
                // pick a different bastion host for the retry
                String bastionIP = m_bastionIP;
                String bastionPort =m_bastionPort;
                Trace.out(15,"SSH Exception : "+cmdRes.getException()+" for m_bastionIP "+m_bastionIP+" & m_bastionPort "+m_bastionPort);
                // Keeps drawing until a different host comes up. The frequency test stops the loop
                // when every list entry equals the current host, for example "a,a", where no other
                // choice exists.
                while(m_bastionIP.equals(bastionIP) && Collections.frequency(m_bastionIPList, m_bastionIP) < m_bastionIPList.size()){
                int r=rand.nextInt(m_bastionIPList.size());
                bastionIP = m_bastionIPList.get(r);
                if (m_bastionPortList != null){
                bastionPort =m_bastionPortList.get(r);
                }
               Trace.out("r : "+r+" bastionIP "+bastionIP+" bastionPort + "+bastionPort);
               
               }
               m_bastionIP=bastionIP;
               m_bastionPort=bastionPort;
               Trace.out("[SSH_CONNECT][ATTEMPTING_RETRY]: Retrying with m_bastionIP "+m_bastionIP+" &  m_bastionPort "+m_bastionPort);
            
            }

            isException = false;
            // Each attempt sets m_isExceptionBeforeSSHConnect afresh, so the check below reflects
            // only this attempt.
            cmdRes = execCommandInternal(command, nameEnv, valueEnv, stdin, isRunFromTmp);
            endTime = System.currentTimeMillis();
            if((cmdRes.getStatus() == false ) && (cmdRes.getException()!=null)
                    && m_isExceptionBeforeSSHConnect == true)
            {
                isException = true;
                deltaTime = endTime-startTime;
                // Delay grows as 2^count times the base: with base 3 the waits are 3, 6, 12
                // seconds for counts 0, 1, 2.
                backofftime = ((long)Math.pow(backoffunit,backoffCount))*backoffSeconds;
                //Handling last backoff time. 
                if ((deltaTime + 
                        (backofftime * MILLISECONDCONVERTER)) > m_sshRetryMaxwait) 
                {
                    // Shortens the last wait to fit the window: with a window of 60000 ms, 50000
                    // ms elapsed and a planned 12 s, the wait becomes (60000-50000)/1000 = 10 s.
                    backofftime = ((m_sshRetryMaxwait-deltaTime)/MILLISECONDCONVERTER);
                    Trace.out("last backoff overshoots ssh max adjusting back off time to "
                            + backofftime);
                }
                Trace.out("startTime : "+startTime+" endTime "+endTime+" deltaTime "+deltaTime+
                        " backofftime  "+backofftime*MILLISECONDCONVERTER+" m_sshRetryMaxwait "+m_sshRetryMaxwait);
                // deltaTime was taken before the sleep, so after a sleep that ends at the window
                // edge one more attempt still runs before the loop condition fails.
                if(deltaTime < m_sshRetryMaxwait)
                {
                    Trace.out(15,"[SSH_CONNECT][RETRY_FAIL]SSH Exception : "+cmdRes.getException()+
                            " occurred retrying after "+backofftime+" seconds");
                    try {
                        Thread.sleep(backofftime*MILLISECONDCONVERTER);
                    } catch (InterruptedException ie){
                        Trace.out("Interrupted, no more retries "+ie.getMessage());
                        // Restores the interrupt flag so callers can see it, then returns the last
                        // failed result without further retries.
                        Thread.currentThread().interrupt();
                        break;
                        }
                    backoffCount++;
                }else {
                    Trace.out(15,"[SSH_CONNECT][RETRY_TIMEOUT]SSH Exception : "+cmdRes.getException()+
                            " occurred retrying for "+m_sshRetryMaxwait+" seconds");
                }
             }

        }while((isException == true) && (deltaTime<m_sshRetryMaxwait));

        Trace.out("execute end");
        return cmdRes;
    }

    
    
    /**
     * This method will execute a given command using the channel
     * @param command Command to be executed
     * @param nameEnv[] name of the environment variable
     * @param valueEnv[] value of the environment variable
     * @param stdin data to be written to the standard input
     * @param isRunFromTmp whether command should be run from temp folder
     * @return CommandResult
     */
    public CommandResult execCommandInternal(String command,String[] nameEnv,
            String[] valueEnv,String[]stdin, boolean isRunFromTmp)
    {
        CommandResult result = new CommandResult();
        OutputStreamWriter osw = null;
        OutputStream inps=null;
        InputStream in;
        InputStreamReader inStream;
        BufferedReader bufReader;
        String thisLine=null;
        String outputBeforePasswd=null;
        final String Passphrase="passphrase";
        Session bastionSession = null;
        Session session = null;
        ChannelExec channel = null;
        ProxyHTTP httpProxy = null;
        
        // Any failure from here until session.connect returns leaves this true, which makes
        // execCommand retry.
        m_isExceptionBeforeSSHConnect = true; 
        m_cmdOutput = null;
        //Append temp location to env list always except for not supported on windows scenario. 
        boolean isTempLocSet = false; 
        // Adds TMP=m_tempLoc to the environment lists unless the command is the fixed marker text,
        // with or without the sudo prefix, or contains " awk ". Names and values stay parallel:
        // index i of one pairs with index i of the other.
        if( this.m_tempLoc != null && !this.m_tempLoc.isEmpty() && (!("not supported on windows".trim().equalsIgnoreCase(command.trim()))) 
                && !command.trim().equals(m_sudoPbrunLocation+"not supported on windows")
                && !command.trim().contains(" awk "))
        {
            Trace.out("m_tempLoc "+this.m_tempLoc);
            List<String> nameenv_list = new ArrayList<String> ();
            if (nameEnv != null && nameEnv.length > 0) {
                nameenv_list.addAll( Arrays.asList(nameEnv));
            }
            nameenv_list.add("TMP");
            nameEnv = nameenv_list.toArray(new String[0]);
            
            List<String> valenv_list = new ArrayList<String> ();
            if (valueEnv != null && valueEnv.length > 0) {
                valenv_list.addAll( Arrays.asList(valueEnv));
            }
            valenv_list.add(this.m_tempLoc);
            valueEnv = valenv_list.toArray(new String[0]);
            
            Trace.out("added TMP to env list");
            isTempLocSet = true;
        }

        try
        {
            //create the ssh session and channel we will use to send commands
            Trace.out("Entered execCommand");
            Trace.out("Command "+command+" is being run in "+m_cMode+" mode.");
            JSch jsch=new JSch();  
            int exitstatus = 1;
            String knownHostsPath = Utils.getKnownHostsPath();
            try{
                Trace.out("setting known hosts path to "+knownHostsPath);
                // A known_hosts file that cannot be loaded aborts the attempt with a
                // ChannelException. It is caught below, and because the connect flag is still set
                // the attempt stays retryable.
                jsch.setKnownHosts(knownHostsPath);
            }catch(JSchException je){
                Trace.out("jsch exception while creating host key repository from file "+knownHostsPath+" message "+je.getMessage());
                //any error here should finish the command execution.
                throw new ChannelException(PrCzMsgID.CHANNEL_FAILED_KNOWN_HOSTS, je, new Object[]{knownHostsPath, m_node});
            }
            JSch.setLogger(new JschLogger());
            if(m_user == null && m_cMode == ChannelMode.ROOT)
            { 
                // ROOT mode with no user given logs in as the local root user name.
                getRootUserInfo(); 
            }
            // A new PrivUserInfo per attempt gives each connection a fresh single password try.
            UserInfo ui= new PrivUserInfo(m_pwd, Passphrase);
            if (m_cMode == ChannelMode.PUBLIC_KEY_FILE 
                    || m_cMode == ChannelMode.NOROOT)
            {
                // A Kerberos config replaces the key file as the credential; the bastion key is
                // still added if present.
                if(m_publicKeyFile != null && ( m_krbLoginConfFile == null 
                        || m_krbLoginConfFile.isEmpty() ) )
                {
                    Trace.out("adding public key file = "+m_publicKeyFile);
                    jsch.addIdentity(m_publicKeyFile);
                }
                if ((m_bastionPubKeyFile != null) && 
                        (m_bastionPubKeyFile.trim().length() > 0)){
                    jsch.addIdentity(m_bastionPubKeyFile);
                }
                try
                {
                    if(m_configFilePath != null)
                    {
                        // Host aliases and options from the OpenSSH config file; a read failure is
                        // only traced and the connection proceeds without it.
                        ConfigRepository configRepository = OpenSSHConfig.parseFile(m_configFilePath);
                        jsch.setConfigRepository(configRepository);
                    }
                }
                catch (IOException e)
                {
                    Trace.out(e);
                    Trace.out("couldn't set config repos");
                }
            }
            else if (m_cMode != ChannelMode.ROOT)
            {
                   // Modes other than key-file and ROOT also offer a local RSA/DSA key, if one is
                   // found, alongside the password.
                   String pubkeyPath = Utils.getRSADSAPath();
                   if ( null != pubkeyPath) // If rsa/dsa files are there, use it to load into jsch.
                   {
                       Trace.out("pubkeypath is "+pubkeyPath);
                       jsch.addIdentity(pubkeyPath, Passphrase);
                   }
            }
            // ZDM mode connects on port 22 directly or, with a bastion host, through a local port
            // forward; otherwise JSch's default port and any config file apply.
            if(m_isZDMFlag)
            {
                if ((m_bastionIP != null) && (m_bastionIP.trim().length() > 0))
                {
                    Trace.out("Setting up bastion host session");
                    // Both the bastion port here and the proxy port below are parsed from strings;
                    // a non-numeric value raises NumberFormatException, which is caught as a
                    // connect failure.
                    int bastionPort = (new Integer(m_bastionPort)).intValue();
                    bastionSession = jsch.getSession(m_bastionUser ,m_bastionIP ,bastionPort);
                    Properties configPropsBastion = new Properties();
                    configPropsBastion.put("PreferredAuthentications" , "publickey");
                    configPropsBastion.put("StrictHostKeyChecking" , "yes");
                    configPropsBastion.put("ConnectTimeout" , "360000");
                    bastionSession.setConfig(configPropsBastion);
                    bastionSession.setServerAliveInterval(10000);
                    int bastionTimeout = m_timeout*MILLISECONDCONVERTER;
                    Trace.out("Attempting to connect to bastion host");
                    bastionSession.connect(bastionTimeout);
                    Trace.out("Connected to bastion host");
                    Trace.out("Attempting to start port forwarding");
                    // Port 0 lets JSch pick a free local port; traffic to localhost on that port
                    // reaches m_hostIP:22 through the bastion.
                    int assignedPort = bastionSession.setPortForwardingL(0,m_hostIP,22);
                    Trace.out("Completed port forwarding");
                    Trace.out("Setting up second session for remote host");
                    session = jsch.getSession(m_user,"localhost",assignedPort);
                    // The tunnelled session targets localhost, so the alias makes known_hosts
                    // lookup and host key checking use the node name.
                    session.setHostKeyAlias(m_node);
                }
                else 
                {
                    Trace.out("Setting up session for remote host");
                    session = jsch.getSession(m_user,m_node,22);
                }
            }
            else
            {
                session = jsch.getSession(m_user,m_node);
            }

            //set the host key type to be retrieved from the .ssh/known_hosts file
            //to avoid an invalid combination of host key type and private/public key
            HostKeyRepository hkr=jsch.getHostKeyRepository();
            // Uses the first comma-separated name of each known_hosts entry, compared without case
            // to m_node. The first match's key type is requested from the server so the negotiated
            // key can be checked against the stored one.
            for (HostKey hk : hkr.getHostKey())
            {
                String hostName = (hk.getHost().split(","))[0];
                if(hostName==null){
                    hostName = hk.getHost();
                    Trace.out("setting to complete hostkey: "+hostName);
                }
                if(hostName.equalsIgnoreCase(m_node))
                {
                    String type = hk.getType();
                    Trace.out("setting "+m_node+" as type "+type);
                    session.setConfig("server_host_key", type);
                    break;
                }
            }

            // make sure that keyboard authentication is included in properties and password is included before public key
            Properties configProps = new Properties();            
            // TWIN_AUTH uses only password. Key-file modes use publickey, or Kerberos with host
            // key checking off. Other modes try password, then keyboard-interactive, then
            // publickey.
            if (m_cMode == ChannelMode.TWIN_AUTH)
            {
                configProps.put("PreferredAuthentications", "password");
            }
            else if(m_cMode == ChannelMode.PUBLIC_KEY_FILE 
                || m_cMode == ChannelMode.NOROOT)
            {
                if(m_krbLoginConfFile != null && !m_krbLoginConfFile.isEmpty())
                {
                	 Trace.out("setting the PreferredAuthentications gssapi-with-mic ");  
                     configProps.put("PreferredAuthentications", "gssapi-with-mic");
                     configProps.put("StrictHostKeyChecking", "no");
                }
                else
                {
                    configProps.put("PreferredAuthentications", "publickey");
                }
            }
            else
            {
            	configProps.put("PreferredAuthentications", "password,keyboard-interactive,publickey");
            }
            
            // Runs after the mode choice, so in ZDM or ECRA key-file setups it overrides the
            // Kerberos "no" with strict checking and a 360000 ms connect timeout.
            if( m_isZDMFlag || ((m_cMode == ChannelMode.PUBLIC_KEY_FILE) && (m_isECRAEnv)) )
            {
                Trace.out("setting StrictHostKeyChecking yes");
                configProps.put("StrictHostKeyChecking", "yes");
                configProps.put("ConnectTimeout" , "360000");
            }
            
            session.setConfig(configProps);
           	
            Trace.out("setting https proxy if necessary");
            // An HTTP proxy is used only when both URL and port are non-blank.
            if((m_proxyUrl != null) && (m_proxyUrl.trim().length() > 0))
            {
            	if((m_proxyPort != null) && (m_proxyPort.trim().length() > 0))
	            {
		            httpProxy = new ProxyHTTP(m_proxyUrl, new Integer(m_proxyPort).intValue());
		            session.setProxy(httpProxy);
		            Trace.out("set https proxy");
	            }
            }

            // Key-file mode sends no password; every other mode can answer password and
            // keyboard-interactive prompts through ui.
            if (m_cMode != ChannelMode.PUBLIC_KEY_FILE)
            {
                session.setPassword(m_pwd);
                session.setUserInfo(ui);
            }

            // detect if this is a SHELL command, in which case simply run it
            if (command.trim().equals(m_sudoPbrunLocation+"not supported on windows"))
                m_cMode = ChannelMode.SHELL;
            session.setServerAliveInterval(10000);
            // m_timeout is in seconds; JSch takes milliseconds, so 30 becomes 30000.
            int sesstimeout = m_timeout*MILLISECONDCONVERTER;
            Trace.out("session connecting with timeout of "+sesstimeout);
            session.connect(sesstimeout);
            Trace.out("Session has connected");
            m_isExceptionBeforeSSHConnect = false;
            // SUDO wrapping. With env, "A=1 cmd" becomes "<sudo> -S /usr/bin/sh -c '(A=1 cmd )'"
            // so the variables apply inside the elevated shell; -S makes sudo read the password
            // from stdin.
            if ( m_cMode == ChannelMode.SUDO ){
                // The marker command always gets a pty in sudo mode so its output and prompts
                // appear as on a terminal.
                if ( ("not supported on windows".trim().equalsIgnoreCase(command.trim()))) {
                     m_requireTty = true;
                }
                if(nameEnv != null)
                {
                    StringBuilder cmdBuilder = new StringBuilder();
                    if(isRunFromTmp){
                        Trace.out("Executing the SU cmd from tmp loc for RHP");
                        cmdBuilder.append("cd "+ getTempLocation() + "; ");
                    }
                    cmdBuilder.append((m_sudoPbrunLocation+SUDO_S+SHELL_CMD_BEGIN));
                    for(int i = 0; i < nameEnv.length; i++)
                    {
                        cmdBuilder.append(nameEnv[i]+"="+valueEnv[i]+" ");
                    }
    				if (m_asUser == null){
                                    Trace.out("as user null ");
                                    cmdBuilder.append(command + SHELL_CMD_END);
                                        }
                                        else{
                                            Trace.out("as user : "+m_asUser);
                                            // Each { or } becomes three backslashes plus the
                                            // brace, so the braces survive the extra nested shell
                                            // and su quoting layers.
                                            command = command.replaceAll("\\{", "\\\\\\\\\\\\{"); 
                                            command = command.replaceAll("\\}", "\\\\\\\\\\\\}");
                                            cmdBuilder.append("/bin/su"+" "+m_asUser+" "+"-c"+" "+"\""+command+"\""+SHELL_CMD_END);
                                       }
                    command = cmdBuilder.toString();
    				
                    Trace.out("executing cmd ="+command);
                } 
    			else if (null == m_asUser)
                {
                    StringBuilder cmdBuilder = new StringBuilder();
                    if(isRunFromTmp){
                        Trace.out("Executing the SU cmd from tmp location for RHP");
                        cmdBuilder.append("cd "+getTempLocation()+"; ");
                    }
                    cmdBuilder.append(m_sudoPbrunLocation + SUDO_S + command);
                    command = cmdBuilder.toString();
                    Trace.out("executing cmd ="+command);
				}
				else
                {	
    				// Run-as user without env: sudo starts sh, which runs /bin/su <user> -c
    				// "<cmd>" with braces escaped as above.
    				command = command.replaceAll("\\{", "\\\\\\\\\\\\{"); 
    				command= command.replaceAll("\\}", "\\\\\\\\\\\\}");
                    if(isRunFromTmp)
                    {
    				    //no environment variables case first.
                        command = "cd "+getTempLocation()+"; " + m_sudoPbrunLocation + SUDO_S
    		                    + SHELL_CMD_BEGIN+ "/bin/su" + " "+m_asUser + " " + "-c" + " "+"\""+command 
    		                    + "\""+ SHELL_CMD_END;
                    }
                    else
                    {
                        command = m_sudoPbrunLocation + SUDO_S
                                + SHELL_CMD_BEGIN+ "/bin/su" + " "+m_asUser + " " + "-c" + " "+"\""+command 
                                + "\""+ SHELL_CMD_END;
                    }
    			}
            }
            else if (m_cMode == ChannelMode.NOROOT)
            {
                // NOROOT wrapping uses sudo -u <asUser> and passes variables as NAME=value
                // arguments to sudo. Its directory is always /tmp, not getTempLocation.
                if(nameEnv!=null)
                {
                    StringBuilder cmdBuilder = new StringBuilder();
                    if(isRunFromTmp)
                    {
                        Trace.out("Executing the in noroot mode from /tmp");
                        cmdBuilder.append("cd /tmp; ");
                    }
                    cmdBuilder.append(m_sudoPbrunLocation+SUDO_U+m_asUser+" ");
                    for(int i = 0; i < nameEnv.length; i++)
                    {
                        cmdBuilder.append(nameEnv[i]+"="+valueEnv[i]+" ");
                    }
                    cmdBuilder.append(command);
                    Trace.out("command is "+cmdBuilder.toString());
                    command=cmdBuilder.toString();
                }
                else
                {                    
                    Trace.out("Executing the SU cmd from /tmp for RHP");
                    command = "cd /tmp;"+m_sudoPbrunLocation + SUDO_U +m_asUser + " " + command;
                }
                Trace.out("command is "+command);   
            }
            else if (m_isTwinAuth)
            {
                // Twin-auth commands sit inside a double-quoted su -c, so each $ becomes \$ and
                // each " becomes \" before wrapping.
                command = command.replaceAll("\\$" , "\\\\\\$");
                command = command.replaceAll("\"" , "\\\\\"");
                if(nameEnv != null)
                {
                    Trace.out("name Env case");
                    // For clone commands with CLUSTER_NODES=, two extra backslashes are inserted
                    // before the nearest backslash on each side of that text. Those backslashes
                    // come from the quote escaping above, so the value's quotes gain one more
                    // escaping level.
                    if ((command.contains("clone")) && (command.contains("CLUSTER_NODES=")))
                    {
                        Trace.out("clone command modification");
                        StringBuilder stbldr = new StringBuilder(command);
                        int stIndex = command.indexOf("CLUSTER_NODES=");
                        int endIndex = stIndex;
                        Trace.out(Integer.valueOf(stIndex));
                        while(command.charAt(stIndex--)!='\\') 
                                System.out.println(command.charAt(stIndex));
                        // The backward scan leaves stIndex one before the backslash, so stIndex+1
                        // is the backslash itself and the insert lands just ahead of it.
                        stbldr.insert(stIndex+1, "\\\\"); 
                        while(command.charAt(endIndex++)!='\\') 
                                System.out.println(command.charAt(endIndex));
                        // The forward scan leaves endIndex one past the backslash. The builder is
                        // already two characters longer from the first insert, so endIndex+1 again
                        // lands just ahead of the same backslash.
                        stbldr.insert(endIndex+1, "\\\\");
                        command = stbldr.toString();
                    }
                    StringBuilder cmdBuilder = new StringBuilder();
                    if(isRunFromTmp)
                    {
                        Trace.out("Executing the twin auth SU cmd from /tmp for RHP");
                        cmdBuilder.append("cd "+getTempLocation()+"; ");
                    }
                    // Result shape: /bin/su <priv> -c "/usr/bin/sh -c '(A=1 /bin/su <user> -c
                    // \"cmd\" )'", where the inner su appears only when a run-as user is set.
                    cmdBuilder.append("/bin/su"+" "+m_twinPrivUser+" "+"-c"+" "+"\""+SHELL_CMD_BEGIN);
                    for(int i = 0; i < nameEnv.length; i++)
                    {
                        cmdBuilder.append(nameEnv[i]+"="+valueEnv[i]+" ");
                    }
                    if (null != m_asUser)
                    {
                        cmdBuilder.append("/bin/su"+" "+m_asUser+" "+"-c"+" ");
                        cmdBuilder.append("\\\""+command+"\\\""+SHELL_CMD_END+"\"");
                    }
                    else
                    {
                        cmdBuilder.append(command+SHELL_CMD_END+"\"");    
                    }
                    command=cmdBuilder.toString();
                    Trace.out("command is "+command);
                }
                else
                {
                    // Without env, twin auth always changes to the temp directory, whatever
                    // isRunFromTmp says; with a run-as user it changes directory again inside the
                    // inner su.
                    if ( null != m_asUser)
                    {
                        Trace.out("Executing the no env SU cmd from /tmp for RHP as user"+m_asUser);
                        command = "cd "+getTempLocation()+"; "+"/bin/su"+" "+m_twinPrivUser+" "+"-c"
                            +" "+"\""+"/bin/su"+" "+m_asUser+" "+"-c"+" "+"'"+"cd "+getTempLocation()+"; "+command+"'"+"\"";
                    }
                    else
                    {
                        Trace.out("command : "+command);
                        Trace.out("Executing the no env SU cmd from /tmp for RHP");
                        command = "cd "+getTempLocation()+"; "+"/bin/su"+" "+m_twinPrivUser+" "+"-c"+
                            " "+"\""+command+"\"";
                    }
                    Trace.out("command is "+command);
                }

            }
            else if (m_cMode == ChannelMode.PUBLIC_KEY_FILE)
            {
                // Key-file mode always starts with "cd <temp>; " and the sudo prefix, which may be
                // empty. A run-as user is reached with sudo -u when a prefix exists, otherwise
                // with /bin/su -c "...".
                StringBuilder cmdBuilder = new StringBuilder("cd "+getTempLocation()+"; "+m_sudoPbrunLocation+" ");
                boolean isShellBegin=false;                
                if (null != m_asUser)
                {
                    if(m_sudoPbrunLocation != null && !"".equals(m_sudoPbrunLocation))
                    {
                        cmdBuilder.append(" -u "+m_asUser+" ");
                    }
                    else
                    {
                        cmdBuilder.append("/bin/su"+" "+m_asUser+" "+"-c"+" "+"\""+SHELL_CMD_BEGIN);
                        isShellBegin=true;
                    }
                }
                
                // isShellBegin tracks whether the su branch already opened the sh -c '( wrapper,
                // so it is not opened twice and the outer double quote gets closed.
                if(nameEnv!=null)
                {
                    if(!isShellBegin){
                        cmdBuilder.append(SHELL_CMD_BEGIN);
                    }
                    for(int i = 0; i < nameEnv.length; i++)
                    {
                        cmdBuilder.append(nameEnv[i]+"="+valueEnv[i]+" ");
                    }
                    if(isShellBegin){
                        cmdBuilder.append(command+SHELL_CMD_END+"\"");
                    }
                    else{
                        cmdBuilder.append(command+SHELL_CMD_END);
                    }
                }
                else
                {
                    cmdBuilder.append(command);
                    if(isShellBegin){
                        cmdBuilder.append(SHELL_CMD_END+"\"");
                    }
                }
                command=cmdBuilder.toString();
                Trace.out("command is "+command);
            }
            else
            {
                // Remaining modes (ROOT, PBRUN, SHELL). A run-as user gets /bin/su <user> -c 'A=1
                // cmd'; otherwise env variables go inside /usr/bin/sh -c '(A=1 cmd )'.
                if ( nameEnv != null ) {
                    StringBuilder cmdBuilder = new StringBuilder();
                    if(isRunFromTmp)
                    {
                        Trace.out("Executing the SU cmd from /tmp for RHP");
                        cmdBuilder.append("cd " + getTempLocation() + "; " );
                    }
                    if (null != m_asUser)
                    {
                        cmdBuilder.append("/bin/su"+" "+m_asUser+" "+"-c"+" "+"\'");
                        for(int i = 0; i < nameEnv.length; i++)
                        {
                            cmdBuilder.append(nameEnv[i]+"="+valueEnv[i]+" ");
                        }
                        cmdBuilder.append(command+"\'");
                    }
                    else
                    {
                        cmdBuilder.append(SHELL_CMD_BEGIN);
                        for(int i = 0; i < nameEnv.length; i++)
                        {
                            cmdBuilder.append(nameEnv[i]+"="+valueEnv[i]+" ");
                        }
                        cmdBuilder.append(command+SHELL_CMD_END);
                    }
                    command=cmdBuilder.toString();
                    Trace.out("command is "+command);
                }
                else if (null != m_asUser)
                {
                    if(isRunFromTmp)
                    {
                        Trace.out("Executing the SU cmd from /tmp for RHP");
                        command = "cd " +getTempLocation()+";"+"/bin/su"+" "+m_asUser+" "+"-c"+" "+"\'"+command+"\'";
                        Trace.out("command is "+command);
                    }
                    else
                    {
                         command = "/bin/su"+" "+m_asUser+" "+"-c"+" "+"\'"+command+"\'";
                    }
                }                    
                else
                {
                    if(isRunFromTmp)
                    {
                        Trace.out("Going to temp directory prior to executing command.");
                        command = "cd "+getTempLocation()+"; "+command;
                    }
                }
            }
            Trace.out("final command = "+command);
            // Prompt matching in waitTerminalLaunch is switched off for the marker command and
            // once no-password sudo is known, so any output then ends the wait.
            boolean isSearchPrompt = true;
            if (command.trim().endsWith("not supported on windows") || command.trim().endsWith("not supported on windows")
                || command.trim().endsWith("not supported on windows") || m_nopasswdConfigured)
            {
                isSearchPrompt = false; 
            }
            channel = (ChannelExec) session.openChannel("exec");
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // The pty must be requested before the channel connects.
            if (m_requireTty)
            {
                Trace.out("requiretty set to true on node "+m_node);
                channel.setPty(true);
            }
            
            channel.setOutputStream(os);

            // creates a place to read any error messages if they come
            ByteArrayOutputStream es = new ByteArrayOutputStream();
            channel.setErrStream(es);

            // sets the environment variables if they are present
            if(nameEnv != null)
            {
                // Besides being inlined in the command text, variables are also sent as channel
                // environment requests.
                for(int i = 0; i < nameEnv.length; i++)
                {
                    Trace.out("setting env variable "+nameEnv[i]+"="+valueEnv[i]);
                    channel.setEnv(nameEnv[i],valueEnv[i]);
                }
            }
            // places the ssh command into the channel
            channel.setCommand(command);
            // Agent forwarding is asked for whenever a bastion host is set.
            if ((m_bastionIP != null) && (m_bastionIP.trim().length() > 0))
            {
                channel.setAgentForwarding(true);
            }

            // A writer to the remote stdin is opened before connect, for sudo passwords or caller
            // stdin lines; its failure aborts the attempt.
            if (m_cMode == ChannelMode.SUDO || (stdin != null && stdin.length > 0)) {
                try {
                    Trace.out("getting the o/p stream");
                    inps=channel.getOutputStream();
                    osw = new OutputStreamWriter(inps) ;
                }
                catch(IOException ioe){
                    //any error here should finish the command execution.
                    Trace.out("IOE executing "+command+" on node "+m_node);  
                    throw new ChannelException(PrCzMsgID.CHANNEL_FAILED, ioe, new Object[]{m_node, command});
                }
            }
            //starts the commands execution in the channel
            if(!m_isZDMFlag)
            {
                channel.connect();                
            }
            if( null != m_cpListener )
            {
                m_cpListener.updateStatus("START", m_node);
            }
            boolean sudoOutWithoutPasswd = false;
            if ( m_cMode == ChannelMode.SUDO || (stdin != null && stdin.length > 0) ) {
                try {
                    // Waits for a prompt or first output only for the marker command, or when a
                    // tty is used and a password may still be needed; otherwise it takes what
                    // stderr holds now.
                    if ((command.trim().endsWith("not supported on windows")) || (m_requireTty && !m_nopasswdConfigured) ) {
                        //wait till password prompt or some other response comes
                        outputBeforePasswd = waitTerminalLaunch(os,es,isSearchPrompt);
                    }
                    else {
                        //allow error stream to be read and written to
                        outputBeforePasswd = es.toString();
                    }
                    Trace.out("output before input is entered is "+outputBeforePasswd);
                    // For a SUDO command, if sudo is not configured for NOPASSWD then writePassword
                    // otherwise continue reading the output lines
                    if (command.trim().endsWith("not supported on windows") && outputBeforePasswd != null){
                        //if the authenticate flag is only for root, or the listpw is set to never, the password is not needed. 
                        int authIndex = outputBeforePasswd.lastIndexOf(AUTHENTICATE_NOT); //The last occurrence. 
                        int authIndex2 = outputBeforePasswd.lastIndexOf(AUTHENTICATE);
                        // The second test is true when the last "authenticate" in the text is the
                        // tail of the last "!authenticate". For example, with "... authenticate
                        // ... !authenticate", authIndex is k and authIndex2 is k+1.
                        if ((outputBeforePasswd.matches(NOPASSWD_REG_EXP)) || ((authIndex != -1) && ((authIndex2-authIndex)==1)))
                        {   
                           Trace.out("sudo is configured for no password configuration on node "+m_node+"\n sudo -l output is: "+outputBeforePasswd);
                           //avoid writing password for consecutive command executions
                           m_nopasswdConfigured=true;
                        }
                        else if (outputBeforePasswd.contains(LISTPW_NOT) || outputBeforePasswd.contains(LISTPW_NEVER) ) 
                        {
                            Trace.out("sudo -l output is : "+outputBeforePasswd);
                            sudoOutWithoutPasswd = true;
                        }
                        else
                        {
                            //we only write password if none of the conditions above is met. 
                            es.reset();                            
                            if(null != osw)
                            {
                                osw.write(m_pwd);
                                osw.write(Constants.LINE_SEPARATOR);
                                osw.flush();
                                Trace.out("after writing password");
                            }
                            // After the password, a ready channel or a prompt-like output means
                            // output will follow on the channel. Otherwise the text already
                            // captured is used as the command's output.
                            if(new InputStreamReader(channel.getInputStream()).ready() 
                                            || outputBeforePasswd.matches(PASSWORD_PROMPT_REGEX))
                            {	
                                //password already written since the sudo configured to write password or sudo not configured.
                            }
                            else{
                                Trace.out("sudo -l output is : "+outputBeforePasswd);
                                sudoOutWithoutPasswd = true;    
                             }
                        }
                    }
                    else {
                        // Non-marker sudo commands, or any command given stdin: the password is
                        // written once unless no-password sudo is known.
                        es.reset();
                        if ( !m_nopasswdConfigured && m_cMode == ChannelMode.SUDO )
                        {
                            if(null != osw)
                            {
                                Trace.out("writing password");
                                osw.write(m_pwd);
                                osw.write(Constants.LINE_SEPARATOR);
                                osw.flush();
                                Trace.out("after writing password");
                            }
                        }
                    }

                } catch (IOException ioe) {
                    Trace.out(15,"[REMOTE_CMD][FAIL]IOException executing "+command+" on node "+m_node+" details : "+ioe.getMessage());
                    throw new ChannelException(PrCzMsgID.CHANNEL_FAILED, ioe, new Object[]{m_node, command});
                }
            }

            Trace.out("Reading output from the remote node");
            try {
                // When sudo needed no password, the captured sudo -l text is replayed as the
                // output instead of reading the channel.
                if (command.trim().endsWith("not supported on windows") && (sudoOutWithoutPasswd
                        || m_nopasswdConfigured) )
                {
                    Trace.out("Using output before password");
                    in =  new ByteArrayInputStream(outputBeforePasswd.getBytes()); 
                } 
                else 
                {
                    Trace.out("Using output after password/stdin have been written");
                    //extract the input stream that the channel has received
                    in = channel.getInputStream();
                    Trace.out("Getting input stream from channel");
                }
                inStream = new InputStreamReader( in );
                //create a reader to extract the input stream
                bufReader = new BufferedReader( inStream );
                thisLine = null;
                // Caller stdin lines are written once inside the loop, on the first pass that
                // enters it.
                boolean isWritePassword = (stdin != null && stdin.length > 0);
                boolean isTimerRequired = true;
                boolean isTimerElapsed = false;
                boolean isBufReady;
                long deltaTime;
                long startTime = System.currentTimeMillis();
                long endTime;
                Trace.out("trying to read from input buffer, start time = "+startTime);
                if (m_isZDMFlag){
                    channel.connect();
                }
                // Polls every 100 ms. The inner loop drains ready lines; the outer loop returns
                // once the channel is closed, leaving the finally block to fill the result.
                for (;;) 
                {
                    isBufReady = bufReader.ready();
                    // The loop is entered on ready output, once after 10 s of silence while no
                    // line has been read, or in twin auth while stdin is pending. The last case
                    // makes twin auth write stdin at once.
                    while((isBufReady || (isTimerRequired && isTimerElapsed) || 
                            ((m_isTwinAuth && isWritePassword))))
                    {
                        if(isBufReady){
                            //read text that is received
                            thisLine=bufReader.readLine();
                            if ((null != thisLine) && (!"".equals(thisLine)))
                                Trace.out("read line is " + thisLine);
                            isTimerRequired = false;
                        }
                        //Write to standard input after some time if no other output is
                        //coming(to avoid getting stuck in some cases)
                        if(isTimerElapsed){
                            Trace.out("Time has elapsed");
                            isTimerRequired = false;//Timer already written, so still no need one more
                            isTimerElapsed = false;//reset only one time, so still no need of one more write. 
                        }
                        if(isWritePassword && stdin != null && stdin.length > 0)
                        {
                            for (String input : stdin )
                            {
                                if(null != osw)
                                {
                                	osw.write(input);
                                    osw.write(Constants.LINE_SEPARATOR);
                                    osw.flush();
                                    Trace.out("after writing stdin");
                                } 
                            }
                            
                            // Closing the writer after the stdin lines signals end of input to the
                            // remote command.
                            osw.close();
                            isWritePassword = false;
                            
                        }
                        // Entered only to write stdin or on the timer, with nothing to read:
                        // re-check readiness and loop without recording a line.
                        if(!isBufReady)
                        {
                            isBufReady = bufReader.ready();
                            Trace.out("checking for buffer readiness? : "+isBufReady);
                            continue;
                        }
                        if (null != m_cpListener)
                        {
                            Trace.out("Going to write to CP Listener");
                            if(m_cpListener instanceof NodeProgressListener)
                            {
                                Trace.out("writing to listener: "+thisLine);
                                ((NodeProgressListener)m_cpListener).write(m_node, thisLine);
                            }
                        }
                        if (null == m_cmdOutput) 
                        {
                            m_cmdOutput = thisLine;
                        } 
                        else 
                        {
                            m_cmdOutput += Constants.LINE_SEPARATOR + thisLine;
                        }
                        Trace.out("Cmd output = "+m_cmdOutput);
                        isBufReady = bufReader.ready();
                    } // end of while loop
                    // Thread wait added to ensure that the thread does not busy wait consuming CPU
                    if (channel.isClosed())
                    {
                        Trace.out("Channel is closed");
                        exitstatus = channel.getExitStatus();
                        Trace.out("Exit Status from channel is "+exitstatus);
                        Trace.out("output is "+m_cmdOutput);
                        return result;
                    }
                    try{
                        Thread.sleep(100);
                    } catch(InterruptedException ee){
                         Trace.out(12, "interrupted while waiting for cmd to write "+ee.getMessage());
                        }
                    //check for any output.
                    if(isTimerRequired){
                        endTime = System.currentTimeMillis();
                        deltaTime = (endTime - startTime);
                        if(deltaTime > m_appPasswordWaitTime){
                            isTimerElapsed = true;
                        }
                    }
                }// end of for
            } catch (IOException ioe) 
            {
                Trace.out(15,"[REMOTE_CMD][FAIL]IOException executing "+command+" on node "+m_node+" details : "+ioe.getMessage());
                throw new ChannelException(PrCzMsgID.CHANNEL_FAILED, ioe, new Object[]{m_node, command});
            } finally 
            {
                Trace.out("end of command execution");

                // Runs on normal return and on read failures alike, so the listener always gets
                // STOP after START.
                if( null != m_cpListener ) 
                {
                    m_cpListener.updateStatus("STOP", m_node);
                }
                /*
                 * Disconnects the channel
                 */
                channel.disconnect();
                /*
                 * Disconnects the session
                 */
                session.disconnect();
                if (bastionSession != null)
                {
                    Trace.out("Disconnecting bastion session");
                    bastionSession.disconnect();
                }                
                Trace.out("after disconnecting from channel");

                // if there has been some command Output then convert it to a String 
                // and add it to the result object; non-null indicates that some data
                // has come from the channel 
                if ( (m_cmdOutput != null) && (m_cmdOutput.toString().length() != 0) ) {
                    Trace.out("Received output :" + m_cmdOutput.toString()+ ": from node "+m_node);
                    result.setOutputString(new String[]{m_cmdOutput.toString().trim()});
                    result.setResultString(new String[]{m_cmdOutput.toString().trim()});
                }
                              
                // if there any error results then convert them to a String and
                // add them to the result object 
                if( (es != null) && (es.size() > 0) ){ // error stream may have something to write
                    Trace.out(15,"error stream output is "+es.toString());
                    result.setOSString(es.toString().trim());
                }   
                // set the result object with the exit code of the command
                // which delivers more information about the completion of the command
                result.setOSErrCode(exitstatus);
                // set the result status to be true.  In almost all cases, the result
                // status will be true.  This will be false only if an Exception occurs
                // during the execution of a command, i.e., the catch statement will
                // then be called.
                result.setStatus(true);
            }    
        }
        catch (JSchException | NumberFormatException e)
        {  
            Trace.out(15,"[SSH_CONNECT][FAIL]IOException executing "+command+" on node "+m_node+" details : "+e.getMessage());
            // set any Exception that occurs as a result of this command
            Trace.out(e);
            ChannelException ce = new ChannelException(PrCzMsgID.CHANNEL_FAILED, e, new Object[]{m_node,command});
            result.setException(ce);
        }
        catch (ChannelException e)
        {  
            Trace.out(15,"[SSH_CONNECT][FAIL] ChannlException while executing "+command+" on node "+m_node+
                    " details : " + e.getMessage());
            result.setException(e);
        }
        finally{
            Trace.out("Make sure that channel and session are disconnected");  
            if(channel != null && channel.isConnected()){
                channel.disconnect();
            }
            if(session != null && session.isConnected()){
                session.disconnect();
            }
            if(bastionSession != null && bastionSession.isConnected()){
                bastionSession.disconnect();
            }
        }
        return result;
    }
    
    /**
     * To find out the root user name
     */
    private void getRootUserInfo()
    {
        // Fills m_user for ROOT mode when no user was given.
        m_user =  Utils.getRootUserName();      
    }
    
    /**
     * this method will wait for the command to respond with some output, this will be the case when either requiretty has been set so the terminal 
     * is invoked or the password is asked for; it waits m_appPasswordWaitTime at most
     */
    private String waitTerminalLaunch(ByteArrayOutputStream os, ByteArrayOutputStream es,boolean searchPromptPass)
    {
        String output = null;//sometimes password may only be asked in the error stream. 
        long startTime = System.currentTimeMillis();
        for (;;) 
        {
            Trace.out("reading output streams");
            output = es.toString();
            if((null != output) && (output.length() > 0))
            {
                Trace.out("error stream was written to: " + output);
                if(!searchPromptPass){
                    break;
                }
                else
                {
                    // MULTILINE lets $ match at each line end, so "[sudo] password for x: "
                    // followed by more lines still counts as a prompt.
                    final Pattern aPattern = Pattern.compile(PASSWORD_PROMPT_REGEX, Pattern.MULTILINE);
                    Matcher aMatcher = aPattern.matcher(output);
                    if (aMatcher.find()) 
                    {   //Only for searching prompt
                        Trace.out("Password prompt detected. Breaking");
                        break;
                    }
                    else
                    {
                        Trace.out("no match");
                    }
                }
            }
            output = os.toString();
            if ((output != null) && (output.length() > 0))
            {
                Trace.out("output stream was written to:" + output);
                if(!searchPromptPass){
                    break;
                }
                else
                {
                    final Pattern aPattern = Pattern.compile(PASSWORD_PROMPT_REGEX, Pattern.MULTILINE);
                    Matcher aMatcher = aPattern.matcher(output);
                    if (aMatcher.find()) { //Only for searching prompt
                        Trace.out("Password prompt detected. Breaking");
                        break;
                    }
                    else
                    {
                        Trace.out("no match");
                    }
                }
            }
            if (System.currentTimeMillis() - startTime > m_appPasswordWaitTime)
            {
                break;
            }
            try 
            {
                Thread.sleep(1000);
            } 
            catch (Exception e) 
            {
                continue ;
            }
        }
        return output;
    }
    
    /**
     * Sends JSch's internal log to Trace; every level is enabled whenever tracing is on.
     */
    public static class JschLogger implements Logger
    {
        /*
         * (non-Javadoc)
         * 
         * @see com.jcraft.jsch.Logger#isEnabled(int)
         */
        @Override
        public boolean isEnabled(int level)
        {
            if (Trace.isTraceEnabled())
                return true;
            return false;
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.jcraft.jsch.Logger#log(int, java.lang.String)
         */
        @Override
        public void log(int level, String message)
        {
            Trace.out("TEST: " + message);
        }
    }
    
    /**
     * Supplies credentials to JSch: the stored password for password and every
     * keyboard-interactive prompt, the given passphrase for keys, and "no" for unknown host keys.
     */
    public static class PrivUserInfo implements UserInfo, UIKeyboardInteractive
    {
        private volatile String m_Password = null;
        private volatile String   m_Passphrase = null;
        boolean m_bConfirm = false;
        /**
         * Counts password prompts so a rejected password is not offered again on the same
         * connection.
         */
        private int m_passRetryCount = 0;

        public PrivUserInfo(String password, String passphrase)
        {
            m_Password = password;
            m_Passphrase = passphrase;
        }

        public String getPassword(){ 
            Trace.out("returning password");
            return m_Password; 
        }
            
        /**
         * request information from keyboard when required by JSch
         * @param destination target host being tried by JSch
         * @param name username or password instruction
         * @param instruction what to do with username or password
         * @param prompt array of prompts
         * @param echo whether or not to echo the user response back to the screen
         * @return array of prompt responses
         */
        public String[] promptKeyboardInteractive(String destination, String name,
                String instruction, String[] prompt, boolean[] echo)
        {
            // A null prompt array means nothing to answer; each prompt otherwise gets the same
            // password, in order.
            if (prompt == null)
            {
                return null;
            }
            if (prompt.length > 0)
            {
                Trace.out("prompting user in keyboard interactive interaction: " + instruction + 
                        " : prompt: " + prompt[0] + " : echo: " + echo[0] + 
                        " : destination: " + destination);
            }
            else
            {
                Trace.out("prompting user in keyboard interactive interaction: " + instruction +
                        " : destination: " + destination);
            }
            
            String[] response = new String[prompt.length];
            for (int i = 0; i < response.length; i++)
            {
                response[i] = m_Password;
           }
           return response;
        }

        /**
         * prompt user to answer the input question; the answer is no, so a host key that
         * known_hosts does not hold is refused
         */
        public boolean promptYesNo(String message) 
        {
            Trace.out("prompt user for yes/no answer: " + message); 
            // Answering no makes JSch refuse a host key that known_hosts does not hold.
            return false;
        }

        /**
        * user passphrase for SSH protocol
        */
        public String getPassphrase() 
        { 
        	Trace.out("return user passphrase");
            return m_Passphrase; 
        }

        /**
         * prompt user for passphrase for SSH protocol
         */
        public boolean promptPassphrase(String message)
        {
        	Trace.out("prompting user for passphrase: " + message);
        	// Always agrees, so JSch uses the passphrase from getPassphrase for encrypted keys.
        	return true;
        }

        /**
         * prompt user for password; only the first prompt is accepted
         */
        public boolean promptPassword(String message)
        {
        	Trace.out("prompting user for password: " + message);
        	// The first call returns true; later calls return false so JSch stops asking and moves
        	// on or fails.
        	if (m_passRetryCount > 0)
        	{
        	    return false;
        	}
        	m_passRetryCount++;
        	return true;
        }

        /**
         * Simple routine to display messages from SSH protocol
         */
        public void showMessage(String message)
        {
        	Trace.out(message);        	
        }
    }
    
}
