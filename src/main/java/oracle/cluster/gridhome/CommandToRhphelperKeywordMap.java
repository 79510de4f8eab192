/*
 * Translates a command name, such as an executable or a script file name, into the upper-case
 * keyword that rhphelper uses for it. Each keyword and each command is a private string constant.
 * A static initializer pairs them into one shared lookup table when the class is loaded.
 * getKeyWord only reads that table, so every instance sees the same mapping.
 */
package oracle.cluster.gridhome;

import java.util.HashMap;

/**
 * Class to map each keyword cmd to its corresponding rhphelper
 * specific keyword
 */
public class CommandToRhphelperKeywordMap
{
  // constants
  private final static String KEYWORD_CREATEHOMEPATH="CREATEHOMEPATH";
  /**
   * Each KEYWORD_ constant is followed by the command it stands for. A new command needs both a
   * constant pair here and a put call in the static block, or getKeyWord returns null for it.
   */
  private final static String COMMAND_CREATEHOMEPATH="mkdir";
  private final static String KEYWORD_REMOVEHOMEPATH="REMOVEHOMEPATH";
  private final static String COMMAND_REMOVEHOMEPATH="rm";
  private final static String KEYWORD_READFILES="READFILES";
  private final static String COMMAND_READFILES="ls";
  private final static String KEYWORD_READPLATFORM="READPLATFORM";
  private final static String COMMAND_READPLATFORM="uname";
  private final static String KEYWORD_OWNPATH="OWNPATH";
  private final static String COMMAND_OWNPATH="chown";
  private final static String KEYWORD_PRINTFILE="PRINTFILE";
  private final static String COMMAND_PRINTFILE="cat";
  private final static String KEYWORD_SHELL="SHELL";
  private final static String COMMAND_SHELL="sh";
  private final static String KEYWORD_SUDO="SUDO";
  private final static String COMMAND_SUDO="sudo";
  private final static String KEYWORD_CLUSTERCMD="CLUSTERCMD";
  private final static String COMMAND_CLUSTERCMD="crsctl";
  private final static String KEYWORD_GETNODES="GETNODES";
  private final static String COMMAND_GETNODES="olsnodes";
  private final static String KEYWORD_PSCRIPT="PSCRIPT";
  private final static String COMMAND_PSCRIPT="perl";
  private final static String KEYWORD_ORCLPATCH="ORCLPATCH";
  private final static String COMMAND_ORCLPATCH="opatch";
  private final static String KEYWORD_ROOTSCRIPT="ROOTSCRIPT";
  private final static String COMMAND_ROOTSCRIPT="root.sh";
  private final static String KEYWORD_ARCHIVE="ARCHIVE";
  private final static String COMMAND_ARCHIVE="ar";
  private final static String KEYWORD_RHPHELPER="RHPHELPER";
  private final static String COMMAND_RHPHELPER="rhphelper";
  private final static String KEYWORD_OSDBAGRP="OSDBAGRP";
  private final static String COMMAND_OSDBAGRP="osdbagrp";
  private final static String KEYWORD_MOVEGISCRIPT="MOVEGISCRIPT";
  private final static String COMMAND_MOVEGISCRIPT="rhpmovegi.pl";
  private final static String KEYWORD_MOVEDBSCRIPT="MOVEDBSCRIPT";
  private final static String COMMAND_MOVEDBSCRIPT="rhpmovedb.pl";
  private final static String KEYWORD_ROOTCRSSCRIPT="ROOTCRSSCRIPT";
  private final static String COMMAND_ROOTCRSSCRIPT="rootcrs.sh";
  private final static String KEYWORD_RUNINSTALLER="RUNINSTALLER";
  private final static String COMMAND_RUNINSTALLER="runInstaller";
  private final static String KEYWORD_SQLPLUS="SQLPLUS";
  private final static String COMMAND_SQLPLUS="sqlplus";
  private final static String KEYWORD_ORABASE="ORABASE";
  private final static String COMMAND_ORABASE="orabase";
  private final static String KEYWORD_TRUE="TRUE";
  private final static String COMMAND_TRUE="true";
  private final static String KEYWORD_ORAVERSION="ORAVERSION";
  private final static String COMMAND_ORAVERSION="oraversion";
  private final static String KEYWORD_DISKUSAGE="DISKUSAGE";
  private final static String COMMAND_DISKUSAGE="du";
  private final static String KEYWORD_SRVMCMD="SRVMCMD";
  private final static String COMMAND_SRVMCMD="srvctl";
  private final static String KEYWORD_ORABASEHOME="ORABASEHOME";
  private final static String COMMAND_ORABASEHOME="orabasehome";
  private final static String KEYWORD_CLONE="CLONE";
  private final static String COMMAND_CLONE="clone.pl";
  /**
   * USERACTION has no command counterpart, and the static block registers this keyword as its own
   * key.
   */
  private final static String KEYWORD_USERACTION="USERACTION";
  
  /**
   * Keyed by command name, with the keyword as the value. Only the static block below fills it,
   * and nothing in this class changes it afterward. All 29 keys are distinct, so no later put
   * overwrites an earlier entry.
   */
  private static HashMap<String, String> s_CmdToRHPHelperKeyWordMap 
    = new HashMap<String, String>();
  
  /**
   * Runs once when the class is initialized, before any getKeyWord call can read the map, so the
   * table is complete whenever it is looked up.
   */
  static
  {
    s_CmdToRHPHelperKeyWordMap.put(COMMAND_CREATEHOMEPATH, 
      KEYWORD_CREATEHOMEPATH);
    s_CmdToRHPHelperKeyWordMap.put(COMMAND_REMOVEHOMEPATH, 
      KEYWORD_REMOVEHOMEPATH);
    s_CmdToRHPHelperKeyWordMap.put(COMMAND_READFILES, 
      KEYWORD_READFILES);
    s_CmdToRHPHelperKeyWordMap.put(COMMAND_READPLATFORM, 
      KEYWORD_READPLATFORM);
    s_CmdToRHPHelperKeyWordMap.put(COMMAND_OWNPATH, 
      KEYWORD_OWNPATH);
    s_CmdToRHPHelperKeyWordMap.put(COMMAND_PRINTFILE, 
      KEYWORD_PRINTFILE);
    s_CmdToRHPHelperKeyWordMap.put(COMMAND_SHELL, 
      KEYWORD_SHELL);
    s_CmdToRHPHelperKeyWordMap.put(COMMAND_SUDO, 
      KEYWORD_SUDO);
    s_CmdToRHPHelperKeyWordMap.put(COMMAND_PSCRIPT, 
      KEYWORD_PSCRIPT);
    s_CmdToRHPHelperKeyWordMap.put(COMMAND_CLUSTERCMD, 
      KEYWORD_CLUSTERCMD);
    s_CmdToRHPHelperKeyWordMap.put(COMMAND_GETNODES, 
      KEYWORD_GETNODES);
    s_CmdToRHPHelperKeyWordMap.put(COMMAND_ORCLPATCH, 
      KEYWORD_ORCLPATCH);
    s_CmdToRHPHelperKeyWordMap.put(COMMAND_ROOTSCRIPT, 
      KEYWORD_ROOTSCRIPT);
    s_CmdToRHPHelperKeyWordMap.put(COMMAND_ARCHIVE, 
      KEYWORD_ARCHIVE);
    s_CmdToRHPHelperKeyWordMap.put(COMMAND_RHPHELPER, 
      KEYWORD_RHPHELPER);
    s_CmdToRHPHelperKeyWordMap.put(COMMAND_OSDBAGRP, 
      KEYWORD_OSDBAGRP);
    s_CmdToRHPHelperKeyWordMap.put(COMMAND_MOVEGISCRIPT, 
      KEYWORD_MOVEGISCRIPT);
    s_CmdToRHPHelperKeyWordMap.put(COMMAND_MOVEDBSCRIPT, 
      KEYWORD_MOVEDBSCRIPT);
    s_CmdToRHPHelperKeyWordMap.put(COMMAND_ROOTCRSSCRIPT, 
      KEYWORD_ROOTCRSSCRIPT);
    s_CmdToRHPHelperKeyWordMap.put(COMMAND_RUNINSTALLER, 
      KEYWORD_RUNINSTALLER);
    s_CmdToRHPHelperKeyWordMap.put(COMMAND_SQLPLUS, 
      KEYWORD_SQLPLUS);
    s_CmdToRHPHelperKeyWordMap.put(COMMAND_ORABASE, 
      KEYWORD_ORABASE);
    s_CmdToRHPHelperKeyWordMap.put(COMMAND_TRUE, 
      KEYWORD_TRUE);
    s_CmdToRHPHelperKeyWordMap.put(COMMAND_ORAVERSION, 
      KEYWORD_ORAVERSION);
    s_CmdToRHPHelperKeyWordMap.put(COMMAND_DISKUSAGE, 
      KEYWORD_DISKUSAGE);
    s_CmdToRHPHelperKeyWordMap.put(COMMAND_SRVMCMD, 
      KEYWORD_SRVMCMD);
    s_CmdToRHPHelperKeyWordMap.put(COMMAND_ORABASEHOME, 
      KEYWORD_ORABASEHOME);
    s_CmdToRHPHelperKeyWordMap.put(COMMAND_CLONE, 
      KEYWORD_CLONE);
    // Here the key is the keyword itself, so getKeyWord("USERACTION") returns "USERACTION", while
    // every other key is a command name such as "crsctl" or "root.sh".
    s_CmdToRHPHelperKeyWordMap.put(KEYWORD_USERACTION, 
      KEYWORD_USERACTION);
  }
  
  /**
   * Looks up the exact command string, because HashMap.get compares keys with String equality. So
   * getKeyWord("mkdir") returns "CREATEHOMEPATH", but "/bin/mkdir", "MKDIR" and "mkdir " all
   * return null. A null cmd also returns null, since no null key is stored.
   */
  public String getKeyWord(String cmd)
  {
    // Any command not in the table comes back as null rather than an exception, so callers must
    // check the result before using it as a keyword.
    return s_CmdToRHPHelperKeyWordMap.get(cmd);
  }

}
