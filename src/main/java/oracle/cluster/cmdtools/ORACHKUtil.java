package oracle.cluster.cmdtools;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.cluster.resources.PrCtMsgID;
import oracle.ops.mgmt.cluster.Constants;
import oracle.ops.mgmt.command.CommandResult;
import oracle.ops.mgmt.trace.Trace;
import oracle.ops.util.Utils;
import oracle.ops.verification.framework.engine.Result;

/*
 * Wrapper class for the orachk/exachk utility.
 */
public class ORACHKUtil {

    private CmdToolUtil m_cmdtool;
    
    private String m_workDir = null;
    
    private String[] m_nodeList = null;
   
    /**
     * Name of the check utility in use (orachk or exachk)
     */
    private String m_chkUtl;
	
	/**
	 * Name of the ORAchk utility
	 */
    static final String ORACHKUTL = "orachk";
    
    /**
     * Name of the EXAchk utility
     */
    static final String EXACHKUTL = "exachk";
    
    private static final String ARGS_NO_RDBMS             = "-nordbms";
    private static final String ARGS_SILENT               = "-silentforce";
    private static final String ARGS_PROFILE              = "-profile";
    private static final String PROF_OPTION_CLUSTERWARE   = "clusterware";
    private static final String ARGS_DB_ALL               = "-dball";
    private static final String PROF_OPTION_PREINSTALL    = "preinstall";
    private static final String ARGS_PRE_UPGRADE          = "-preupgrade";
    private static final String ARGS_OUTPUT               = "-output";
    private static final String ARGS_NODES                = "-clusternodes";
    private static final String ARGS_TMPDIR               = "-tmpdir";

    /**
     * JSON Object to pass in the ORAChk JSON recommendation file
     */
    public static final String REPORT_HDR_JSON_RESULT_FILE ="JSON_RESULT_FILE";
    
    /**
     * JSON Object to pass in the ORAChk JSON health report Status
     */
    public static final String REPORT_HDR_STATUS ="STATUS";
    
    
    /**
     * Object to pass in the Traces file list of OraChk/ExaChk
     */
    public static final String REPORT_HDR_TRACE_FILES ="COMMAND_TRACES";
    
    /**
     * ValidRecommendations json file name
     */
    public static final String ORACHK_RECOMMENDATIONS_END = "valid_recommendations.json";
    
    /**
     * Results json file name
     */
    public static final String ORACHK_RESULTS_END = "valid_results.json";
    
    /**
     * Result parameter for the JSON recommendations file parameter key
     */
    public static final String ORACHK_RECOMMENDATIONS = "JSON_REC_FILE";
    
    /**
     * Result parameter for the JSON results file parameter key
     */
    public static final String ORACHK_RESULTS = "JSON_RES_FILE";
    
    public static final String ORACHK_NO_CVU = "-nocvu";
   /**
   * The key string of orachk detailed report command return line
   */
  public final static String OCHK_REPORT_LINE ="Detailed report";
  
  /**
   * Folder of the report that holds the JSON files
   */
  public final static String REPORT_JSON_DIR ="upload";
  
    public ORACHKUtil(String home, String workdir) throws CmdToolUtilException {
        // Check disk locations
    	CmdToolUtil.assertDir(home, false);
    	CmdToolUtil.assertDir(workdir, false);
    	String installname=home;
    	m_workDir = workdir;
    	m_chkUtl=ORACHKUTL;  // Default will be ORAchk not EXAchk
    	String ORACHKutl = installname + File.separator + m_chkUtl;
    	File ORACHKfile = new File(ORACHKutl);
    	Trace.out("Check " + ORACHKutl);
    	// The utility must exist directly under the home directory. Otherwise construction fails.
    	if (ORACHKfile.exists()) {
    		m_cmdtool = new CmdToolUtil(m_chkUtl, home, new String[]{m_chkUtl});
    	} else {
    		throw new CmdToolUtilException(PrCtMsgID.INVALID_HOME_NO_SRVCTL, home, m_chkUtl);
    	}
    }
    
    
    /*
     * Uses the EXAchk utility instead of ORAchk
     */
    
    public ORACHKUtil(String home, String workdir,boolean useExachk) throws CmdToolUtilException {
        // Check disk locations
    	CmdToolUtil.assertDir(home, false);
    	CmdToolUtil.assertDir(workdir, false);
    	// The useExachk value is never read. Choosing this constructor is what selects exachk.
    	m_chkUtl=EXACHKUTL; 
    	String installname=home;
    	m_workDir = workdir;
    	String exachkutil = installname + File.separator + m_chkUtl;
    	File exachkFile = new File(exachkutil);
    	Trace.out("Check " + exachkutil);
    	if (exachkFile.exists()) {
    		m_cmdtool = new CmdToolUtil(m_chkUtl, home, new String[]{m_chkUtl});
    	} else {
    		throw new CmdToolUtilException(PrCtMsgID.INVALID_HOME_NO_SRVCTL, home, m_chkUtl);
    	}
    }
    
    
    /**
     * Keeps the array itself, and it is read only when checks run.
     */
    public void setNodeList(String[] nodes){
    	m_nodeList = nodes;
    }
    
    
    public Result performPreCRSInstChecks(boolean isUpgrade) throws CmdToolUtilException {
        // Build the list of arguments
        List<String> argList = new ArrayList<String>();
        // Cluster preinstall profile without RDBMS checks. -preupgrade is added only for upgrades.
        argList.add(ARGS_NO_RDBMS);
        argList.add(ARGS_PROFILE);
        argList.add(PROF_OPTION_PREINSTALL);
        if (isUpgrade) {
            argList.add(ARGS_PRE_UPGRADE);
        }
        return performChecks(argList);
    }
    
    public Result performPreDBInstChecks(boolean isUpgrade) throws CmdToolUtilException {
        // Build the list of arguments
        List<String> argList = new ArrayList<String>();
        argList.add(ARGS_PROFILE);
        argList.add(PROF_OPTION_PREINSTALL);
        argList.add(ARGS_NO_RDBMS);
        if (isUpgrade) {
            argList.add(ARGS_PRE_UPGRADE);
        }
        return performChecks(argList);
    }
    
    public Result perfromPreDBConfigChecks() throws CmdToolUtilException {
        // Build the list of arguments
        List<String> argList = new ArrayList<String>();
        argList.add(ARGS_DB_ALL);
        return performChecks(argList);
    }
    
    public Result performPostCRSInstChecks() throws CmdToolUtilException {
        // Build the list of arguments
        List<String> argList = new ArrayList<String>();
        argList.add(ARGS_NO_RDBMS);
        argList.add(ARGS_PROFILE);
        argList.add(PROF_OPTION_CLUSTERWARE);
        return performChecks(argList);
    }

    public Result performPostDBConfigChecks() throws CmdToolUtilException {
        // Build the list of arguments
        List<String> argList = new ArrayList<String>();
        argList.add(ARGS_DB_ALL);
        return performChecks(argList);
    }
    
    public Result performHealthChecks() throws CmdToolUtilException {
        // Build the list of arguments
        List<String> argList = new ArrayList<String>();
        // performChecks also appends -output with the work directory, so this run passes the
        // option twice.
        argList.add(ARGS_OUTPUT);
        argList.add(m_workDir);
        return performChecks(argList);
    }
    
    /**
     * Appends the node, silent, output, tmpdir and -nocvu options to the caller's list, so the
     * list must be mutable, and passing the same list twice repeats them. Output and temporary
     * files both go to the work directory.
     */
    public Result performChecks(List<String> argList) throws CmdToolUtilException {
        String[] out;
        Result result = null;
        try {
            // The result is tagged with the local node name. A failed name lookup is rethrown as
            // CmdToolUtilException.
            result = new Result(Utils.getLocalNodeName());
        } catch (UnknownHostException uex) {
            throw new CmdToolUtilException(uex.getMessage());
        }
        
        // A null list leaves out -clusternodes. Nodes are joined with commas, e.g. {"n1","n2"}
        // gives "n1,n2".
        if(m_nodeList!=null){
        	argList.add(ARGS_NODES);
        	argList.add(String.join(",", m_nodeList));
        }
        
        argList.add(ARGS_SILENT);
        argList.add(ARGS_OUTPUT);
        argList.add(m_workDir);
        argList.add(ARGS_TMPDIR);
        argList.add(m_workDir);
        argList.add(ORACHK_NO_CVU);
             
        
        // run ORAchk/Exachk
        out = runCmd(argList.toArray(new String[0]));
       
        // runCmd returns whatever the command produced, which can be null.
        if ( out == null ) {
            throw new CmdToolUtilException(PrCtMsgID.UNEXPECTED_INTERNAL_ERROR,
                    new Object[]{"ORACHKUtil-nullOut"});
        }
        /*
         * Locate the valid_recommendations.json and valid_results.json files in the upload folder
         * ORAchk report : orachk_<node>_<date>_<time>
         * Upload folder  : orachk_<node>_<date>_<time>/upload
         */
        String reportLocation=null;
            for ( String line : out) {
                if (line.contains(OCHK_REPORT_LINE))
                {Trace.out(line);
                    // Captures the first path segment that starts with the utility name and an
                    // underscore and is bounded by slashes. For example "...
                    // /work/orachk_node1_x/orachk_node1_x.html" gives "orachk_node1_x". If several
                    // lines match, the last one wins.
                    Pattern regex = Pattern.compile("\\/("+m_chkUtl+"_.*?)\\/");
                    Matcher match = regex.matcher(line);
                    if(match.find()){
                        String folder = match.group(1);
                        // The JSON files are looked for in <workDir>/<report folder>/upload, so
                        // the report folder is taken to sit directly under the work directory.
                        reportLocation=m_workDir+File.separator+folder+File.separator+REPORT_JSON_DIR;
                    }
                }
            }
        Trace.out(reportLocation);
        if(reportLocation!=null && new File(reportLocation).isDirectory()){
        	File resultsDir = new File(reportLocation);
        	// A folder that cannot be read lists nothing (null) and gives no files.
        	File[] files = resultsDir.listFiles();
        	for (final File file : (files != null) ? files : new File[0]) {
        		Trace.out("File :"+file.getName());
        		// Matched by suffix, so prefixed names such as
        		// "<prefix>_valid_recommendations.json" count. Every matching file adds its own
        		// NAME=path entry.
        		if(file.getName().endsWith(ORACHK_RECOMMENDATIONS_END)){
        			result.addResultInfo(ORACHK_RECOMMENDATIONS+"="+file.getAbsolutePath());
        		}else if(file.getName().endsWith(ORACHK_RESULTS_END)){
        			result.addResultInfo(ORACHK_RESULTS+"="+file.getAbsolutePath());
        		}
        	}

        }
        
        // The status is always 1, whether or not any JSON file was found.
        result.setStatus(1);
        
        return result;
    }

    /*
     * Run the given Check command and args, return the outputs from the command in an string array
     */
    private String[] runCmd(String[] args) throws CmdToolUtilException {
        CommandResult result = null;
        String[] out;
        
        // This joined string, with the utility name first, is used only for tracing and error
        // messages. executeLocally gets just the options, because the utility was given to
        // CmdToolUtil at construction.
        StringJoiner cmd = new StringJoiner(" ");
        cmd.add(m_chkUtl);
        for (String arg : args) {
        	cmd.add(arg);
        }
        Trace.out("Command to run: %s", cmd.toString());
        
        try {
            result = m_cmdtool.executeLocally(args, null, true);
        } catch (CmdToolUtilException ctue) {
        	Trace.out("CmdToolUtilException: %s", ctue.getMessage());
            throw new CmdToolUtilException(PrCtMsgID.ORACHK_CMD_FAILED,
            		cmd.toString(), m_cmdtool.getSourceLocation(), ctue.getMessage());
        }
        
        if (!result.getBooleanResult()) {
            String[] errorString = result.getResultString();
            // A failed run with null or empty output does not throw here. It falls through and
            // returns that output, and a null there ends in the nullOut error in performChecks.
            if ((errorString != null) && (errorString.length > 0)) {
                Trace.out("m_cmdtool.execute failed");
                StringBuilder sb = new StringBuilder();
                for (String err : errorString) {
                    sb.append(err);
                }
                Trace.out("Error: %s", sb.toString());
            	throw new CmdToolUtilException(PrCtMsgID.ORACHK_CMD_FAILED,
            			cmd.toString(), m_cmdtool.getSourceLocation(), sb.toString());
            }
        }

        out = result.getResultString();
        Trace.out("Output: %s", Utils.getString(out, Constants.LINE_SEPARATOR));
        
        return out;
    }
}
