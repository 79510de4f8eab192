/*
 * Holds the shared literals of the cluster management code: native library and service names,
 * registry keys, per-platform executable and file paths, property and configuration keys,
 * connect-string keywords, and numeric limits and codes, plus one nested enum of file operations.
 * Every field of an interface is implicitly public static final, so no code can reassign them, and
 * a class that implements the interface can use the names without qualifying them. Fields built
 * only from literals are compile-time constants that the compiler copies into each class using
 * them, so editing one means rebuilding those classes. Fields built from FILE_SEPARATOR,
 * File.separator or line.separator are computed once, when the interface is initialized, from the
 * running JVM.
 */
package oracle.ops.mgmt.cluster;

import java.io.File;

/**
 * 
 * This interface define constants needed by the Cluster class
 */
public interface Constants
{

  /**
   * Holds the same text as CHA_TARGET_ALL, but the two are separate fields, so changing one leaves
   * the other as it is.
   */
  public static final String                  ALL                               = "all";
  /**
   * The percent signs are part of the literal, so the whole token is matched as plain text. It
   * must not be passed to String.format as a pattern, because "%C" there is read as an upper-case
   * character conversion.
   */
  public static final String                  CRS_HUB_SIZE                      = "%CRS_HUB_SIZE%";
  public static final String                  LOCALNODE                         = "localnode";
  public static final String                  FIRST                             = "first";
  public static final String                  LAST                              = "last";

  public static final String                  WINDOWS_SERVICE_NAME              = "OracleGSDService";
  public static final String                  WINDOWS_CLUSTER_VOLUME_SERVICE_NAME = "OracleClusterVolumeService";
  public static final String                  WINDOWS_OBJECT_SERVICE_NAME       = "Oracle Object Service";
  public static final String                  WINDOWS_OH_SERVICE_NAME           = "OracleOHService";

  // This java property is set if not bootstrap
  public static final String                  INSTALLER_NOT_BOOTSTRAP           = "oracle.installer.not_bootstrap";

  // This java property identifies the os specific path for shared library
  public static final String                  INSTALLER_LIB_PROPERTY            = "oracle.installer.library_loc";

  // This prefix is added on the _SHARED LIBRARY_ to create the shared library
  // name specific to windows
  public static final String                  WINDOWS_LIB_PREFIX                = "ora";

  // The windows dba group name. Note that this is hardcoded now. but it should
  // be changed to a property in manifest or the configured admin group.
  public static final String                  WINDOWS_ORACLE_GROUP_NAME         = "ORA_DBA";

  // The unix dba group executable name.
  public static final String                  UNIX_ORACLE_GROUP_BINARY          = "osdbagrp";

  // Name of the gsd binary
  public static final String                  DAEMON_EXECTUBALE_NAME            = "gsd";

  // Naming Conventions for libraries
  public static final String                  SRVM_LIBS_SUFFIX                  = "19";
  /**
   * Each name is a base followed by SRVM_LIBS_SUFFIX, so "srvm" becomes "srvm19", and changing the
   * suffix renames every library built this way in one step. The names carry no platform prefix or
   * extension such as WINDOWS_LIB_PREFIX or UNIX_NATIVE_LIB_EXT.
   */
  public static final String                  FRAMEWORK_LIBRARY_NAME            = "srvm" + SRVM_LIBS_SUFFIX;
  public static final String                  FRAMEWORK_OCR_LIBRARY_NAME        = "srvmocr" + SRVM_LIBS_SUFFIX;
  public static final String                  FRAMEWORK_OPSM_HA_LIBRARY_NAME    = "srvmhas" + SRVM_LIBS_SUFFIX;
  public static final String                  FRAMEWORK_CRED_LIBRARY_NAME       = "srvmcred" + SRVM_LIBS_SUFFIX;
  public static final String                  FRAMEWORK_CLUSTER_JNI_CLSD_LIB_NAME = "clsd" + SRVM_LIBS_SUFFIX;
  public static final String                  FRAMEWORK_RD_JNI_LIBRARY_NAME     = "rdjni" + SRVM_LIBS_SUFFIX;
  public static final String                  FRAMEWORK_GNS_JNI_LIBRARY_NAME     = "gnsjni" + SRVM_LIBS_SUFFIX;
  public static final String                  FRAMEWORK_CLSCE_JNI_LIBRARY_NAME  = "clsce" + SRVM_LIBS_SUFFIX;
  public static final String                  FRAMEWORK_CLSCRED_JNI_LIBRARY_NAME = "clscred" + SRVM_LIBS_SUFFIX;

  /**
   * Unlike the names around it, this one takes no suffix and stays "uts" whatever SRVM_LIBS_SUFFIX
   * holds, while the "wsec" name below becomes "wsec19".
   */
  public static final String                  ORAUTS_LIBRARY_NAME               = "uts";
  public static final String                  ORAWSEC_LIBRARY_NAME              = "wsec" + SRVM_LIBS_SUFFIX;

  // Common Names for JNI libraries
  public static final String                  ORAVSN_LIBRARY_NAME               = "vsn" + SRVM_LIBS_SUFFIX;
  public static final String                  FRAMEWORK_CLSNS_JNI_LIBRARY_NAME  = "clsnsjni" + SRVM_LIBS_SUFFIX;

  /**
   * MSVCR_LIBRARY_NAME repeats this literal rather than being built from it, so both must be
   * edited together.
   */
  public static final String                  MSVCR_LIBRARY_BASE_NAME           = "VCRUNTIME140";
  public static final String                  MSVCR_LIBRARY_NAME                = "VCRUNTIME140" + ".DLL";
  /**
   * Built like MSVCR_LIBRARY_NAME: the two literals are folded at compile time into
   * "MSVCP140.DLL", and unlike it, this name has no separate base-name constant.
   */
  public static final String                  MSVCP_LIBRARY_NAME                = "MSVCP140" + ".DLL";

  // File names
  public static final String                  WINDOWS_REMOTEEXEC_SERVICE_NAME   = "OracleRemExecServiceV2";
  /**
   * Differs from WINDOWS_REMOTEEXEC_SERVICE_NAME only by lacking the trailing "V2".
   */
  public static final String                  WINDOWS_REMOTEEXEC_SERVICE_LEGACY_NAME = "OracleRemExecService";

  public static final String                  WINDOWS_REMOTEEXEC_SERVICE_FILE_NAME = "RemoteExecService.exe";
  /**
   * Resolves to the same "srvm19" as FRAMEWORK_LIBRARY_NAME, since both append SRVM_LIBS_SUFFIX to
   * "srvm". It is still a separate field, so editing the base of one leaves the other unchanged.
   */
  public static final String                  WINDOWS_REMOTEEXEC_LIBRARY_NAME   = "srvm" + SRVM_LIBS_SUFFIX;
  /**
   * Each doubled backslash in the Java source is one character, so the runtime value has single
   * backslashes between the hive, the path segments and the service name.
   */
  public static final String                  WINDOWS_REMEXEC_SERVICE_KEY       = "HKEY_LOCAL_MACHINE\\System\\CurrentControlSet\\Services\\OracleRemExecServicev2";
  /**
   * Numerically equal to ERROR_SIGNAL_SUBTRACT_VAL, but an independent field.
   */
  public static final int                     REM_CLI_SERVER_VERSION_MISMATCH_CODE = 128;
  public static final String                  CFSFILENAME                       = "CFSFileName";
  public static final String                  CFSFILECONTENT                    = "This is CFS test file content";

  // HA action script name
  public static final String                  HA_ACTIONSCRIPT_NAME              = "racgwrap.sh";

  // Resource types
  public final static int                     RESTYPE_DATABASE                  = 100;
  /**
   * The resource type codes run consecutively from 100 to 103, so a new type needs a code not
   * already used here.
   */
  public final static int                     RESTYPE_INSTANCE                  = 101;
  public final static int                     RESTYPE_SERVICE                   = 102;
  public final static int                     RESTYPE_NODEAPPS                  = 103;

  // file seperators
  public final static String                  FILE_SEPARATOR                    = System.getProperty("file.separator");
  /**
   * Always "/" whatever the platform, unlike FILE_SEPARATOR, which is read from the JVM and is "\"
   * on Windows.
   */
  public final static String                  FORWARD_SLASH                     = "/";

  // permission type
  public static final int                     PTYPE_PATH                        = 0;
  public final static int                     PTYPE_DIR                         = 1;
  public final static int                     PTYPE_FILE                        = 2;
  public final static int                     PTYPE_SLINK                       = 3;
  public final static int                     PTYPE_DIR_WR                      = 4;

  // Default values
  public static final int                     DEFAULT_NETWORK_NUMBER            = 1;

  public final static int                     DEFAULT_ASM_COUNT                 = 3;
  public final static int                     DEFAULT_EXT_ASM_COUNT             = 2;
  public final static int                     DEFAULT_LISTENER_COUNT            = 3;

  // Misc
  public final static String                  CMD_SEP                           = " ";

  public static final int                     MAX_VOTEDISKS                     = 31;                                                                     // Maximum allowed votedisks
  /**
   * Ports 0 through 1023 make up the well-known range, so a port above this limit and no larger
   * than MAX_PORT lies outside that range.
   */
  public static final int                     MAX_WELL_KNOWN_PORT               = 1023;                                                                   // Maximum allowed well known port
  /**
   * 65535 is 2 to the 16th minus one, the largest value a 16-bit port number can hold.
   */
  public static final int                     MAX_PORT                          = 65535;                                                                  // Maximum allowed for port
  /**
   * 30 * 24 * 60 * 60 evaluates to 2,592,000, the number of seconds in 30 days, so the limit is in
   * seconds and fits easily in an int.
   */
  public static final int                     MAX_RETENTION_TIME                = 30 * 24 * 60 * 60;                                                      // Upper limit of retention time of 30 days
  /**
   * 24 * 60 * 60 evaluates to 86,400, the number of seconds in one day.
   */
  public static final int                     MAX_REPLAY_INIT_TIME              = 24 * 60 * 60;                                                           // Upper limit of replay initialization time of 24 hours

  // Connect String values
  public static final String                  DESCRIPTION                       = "DESCRIPTION";
  /**
   * Like DESCRIPTION above, these keywords carry no parentheses or "=" signs, so code that builds
   * a connect descriptor from them must add that syntax itself.
   */
  public static final String                  ADDRESS_LIST                      = "ADDRESS_LIST";
  public static final String                  ADDRESS                           = "ADDRESS";
  public static final String                  PROTOCOL                          = "PROTOCOL";
  public static final String                  TCP                               = "TCP";
  public static final String                  HOST                              = "HOST";
  public static final String                  PORT                              = "PORT";
  public static final String                  CONNECT_DATA                      = "CONNECT_DATA";
  public static final String                  SERVICE_NAME                      = "SERVICE_NAME";
  public static final String                  SECURITY                          = "SECURITY";
  public static final String                  ENCRYPTION_CLIENT                 = "ENCRYPTION_CLIENT";
  public static final String                  CRYPTO_CHECKSUM_CLIENT            = "CRYPTO_CHECKSUM_CLIENT";
  public static final String                  VALUE_REQUIRED                    = "required";

  // GIMR constants
  public static final String                  MGMTDB_UNIQUE_NAME                = "_mgmtdb";
  /**
   * The leading "-" here, like the leading "_" in MGMTDB_UNIQUE_NAME, is part of the name's text.
   */
  public static final String                  MGMTDB_INST_NAME                  = "-MGMTDB";
  public static final int                     MGMT_DB_SIZE                      = 1000;

  // native windows constants
  public static final String                  WINDOW_NT_VERSION_KEY             = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion";
  public static final String                  SYSTEM_PRODUCT_NAME_VALUE         = "ProductName";
  public static final String                  SYSTEM_ROOT_VALUE                 = "SystemRoot";
  public static final String                  IMAGE_PATH_VALUE                  = "ImagePath";

  public static final int                     WINDOWS_REMOTEEXEC_VERSION        = 7;
  public static final String                  WINDOWS_REMOTEEXEC_DIR            = "oraremservicev2";

  public static final String                  CSS_SERVICE_KEY                   = "HKEY_LOCAL_MACHINE\\System\\CurrentControlSet\\Services\\OracleCSService";
  /**
   * Built at initialization from FILE_SEPARATOR, giving "/cdata/localhost/local.ocr" on Unix and
   * "\cdata\localhost\local.ocr" on Windows. Because it starts with a separator, appending it to a
   * directory path that has no trailing separator produces a well-formed path.
   */
  public static final String                  OCR_CDATA_PATH                    = FILE_SEPARATOR + "cdata" + FILE_SEPARATOR + "localhost"
                                                                                  + FILE_SEPARATOR + "local.ocr";

  // native windows registry entry
  public static final String                  NT_ORACLE_BUNDLE_VALUE            = "ORACLE_BUNDLE_NAME";
  /**
   * A String.format pattern with one %s: formatting it with SOFTWARE\KEY yields
   * HKEY_LOCAL_MACHINE\SOFTWARE\KEY\, including the trailing backslash.
   */
  public static final String                  NT_ORACLE_BUNDLE_SUBKEY_FORMAT    = "HKEY_LOCAL_MACHINE\\%s\\";

  // Global
  public final static String                  LINE_SEPARATOR                    = System.getProperty("line.separator");

  /**
   * Both extensions include the leading dot, so they join directly onto a base name: "srvm19" plus
   * ".so" gives "srvm19.so".
   */
  public final static String                  UNIX_NATIVE_LIB_EXT               = ".so";
  public final static String                  AIX_NATIVE_LIB_EXT                = ".a";

  // Image package
  public static final String                  ZIP_EXT                           = ".zip";
  /**
   * Each of the 14 entries includes its leading dot, and none is a suffix of another, so a suffix
   * test over the array gives the same answer whatever order it scans in. Note that ".tar.Z" and
   * ".tZ" use an upper-case Z, and String.endsWith compares case-sensitively.
   */
  public static final String[]                TAR_EXT_ARR                        = new String[]{".tar.gz",".tgz",
                                                                                            ".tar.bz2",".tb2",".tbz",".tbz2",
                                                                                            ".tar",
                                                                                            ".tar.lz",".tar.lzma",".tlz",
                                                                                            ".tar.xz",".txz",
                                                                                            ".tar.Z",".tZ"};
  /**
   * Holds "zip" without the dot, unlike ZIP_EXT.
   */
  public static final String                  ZIP                               = "zip";

  public final static String                  OCR_PRIMARY                       = "OCR_PRIMARY";
  public final static String                  OCR_MIRROR                        = "OCR_MIRROR";
  public final static String                  OCR_SECONDARY                     = "OCR_SECONDARY";

  public final static String                  OLR_CRS_HOME_PROPERTY             = "crs_home";
  /**
   * Holds the same single space as CMD_SEP, but as a separate field, so either can change without
   * affecting the other.
   */
  public static final String                  IPV4_IPV6_DELIMITER               = " ";
  /**
   * Starts with a hard-coded "/" rather than FILE_SEPARATOR, so the same text is used on every
   * platform.
   */
  public static final String                  EXCLUDE_LIST_FILE                 = "/rdbms/install/install.excl";
  public final static int                     JSCH_CONNECT_TIMEOUT              = 1000;                                                                   // milliseconds

  public final static String                  WIN_ORA_INSTALL_GROUP             = "ORA_INSTALL";
  public final static String                  WIN_GRID_LSNR_GROUP               = "ORA_GRID_LISTENERS";

  /**
   * The trailing colon is part of the code, so a containment test against "CLSRSC-4000: ..." finds
   * no match, while the same test without the colon would match.
   */
  public final static String                  REBOOT_REQD_CODE                  = "CLSRSC-400:";
  public final static int                     SLEEP_TIME                        = 1000;

  public final static int                     CHECK_INDEX                       = 1;

  public final static String                  TNS_ADMIN                         = "TNS_ADMIN";
  /**
   * Computed at initialization, it begins and ends with a separator ("/network/admin/" on Unix),
   * so a file name can be appended directly with no separator added.
   */
  public static final String                  LSNR_ORA_PATH                     = FILE_SEPARATOR + "network" + FILE_SEPARATOR
                                                                                  + "admin" + FILE_SEPARATOR;
  public static final String                  CRS_HOME                          = "<CRS home>";

  public final static String                  CHA_ACTION_TYPE                   = "ACTION_TYPE";
  public final static String                  CHA_TARGET_TYPE                   = "TARGET_TYPE";
  public final static String                  CHA_TARGET_NAME                   = "TARGET_NAME";
  public final static String                  CHA_MODEL_NAME                    = "MODEL_NAME";
  public final static String                  CHA_ACTION_TARGET                 = "action_target";
  public final static String                  CHA_START_TARGET                  = "start_target";
  public final static String                  CHA_STOP_TARGET                   = "stop_target";
  public final static String                  CHA_STATUS_TARGET                 = "status_target";
  public final static String                  CHA_TARGET_HOST                   = "host";
  public final static String                  CHA_TARGET_DATABASE               = "database";
  public final static String                  CHA_TARGET_INSTANCE               = "instance";
  public final static String                  CHA_TARGET_ALL                    = "all";
  public final static String                  CHA_TARGET_CLUSTER                = "cluster";
  /**
   * Neither ":" nor "#" is a regular-expression metacharacter, so String.split with either one
   * splits on the literal character.
   */
  public final static String                  CHA_MSG_MODEL_SEPARATOR           = ":";
  public final static String                  CHA_MSG_KEY_SEPARATOR             = "#";
  public final static String                  ACTION_AGENT_MSG                  = "AGENT_MSG";
  public final static String                  ACTION_AGENT_ERROR                = "AGENT_ERROR";
  public final static String                  ACTION_AGENT_COMPLETE             = "AGENT_COMPLETE";

  public final static String                  OSDBA                             = "OSDBA";
  public final static String                  OSOPER                            = "OSOPER";

  /**
   * Reads the same property as LINE_SEPARATOR during the same initialization, so the two hold the
   * same value: "\n" on Unix systems and "\r\n" on Windows.
   */
  public final static String                  NEWLINE                           = System.getProperty("line.separator");

  // Executables
  public final static String                  PERL                              = "perl" + FILE_SEPARATOR + "bin" + FILE_SEPARATOR
                                                                                  + "perl";
  public final static String                  GREP_LINUX                        = "/bin/grep";
  public final static String                  RECURSE_OPTION_CHOWN              = "-R";
  public final static String                  MOUNT_PATH_LINUX                  = "/bin/mount";
  public final static String                  UNMOUNT_PATH_LINUX                = "/bin/umount";
  public final static String                  LSOF_PATH_LINUX                   = "/usr/sbin/lsof";
  public final static String                  KILL_PATH_LINUX                   = "/bin/kill";

  public final static String                  UNZIP_LINUX                       = "/usr/bin/unzip";
  /**
   * Each option set is a single string beginning with "-o ", and the read-only and read-write
   * forms differ only in "ro" versus "rw". The Linux sets include "tcp", which the Solaris sets
   * omit.
   */
  public final static String                  MOUNT_OPT_RO_LINUX                = "-o ro,hard,nointr,rsize=32768,wsize=32768,timeo=600,tcp,actimeo=0";
  public final static String                  MOUNT_OPT_RW_LINUX                = "-o rw,hard,nointr,rsize=32768,wsize=32768,timeo=600,tcp,actimeo=0";

  // Mapped files
  public final static String                  ORAINST_LOC                       = "/etc/oraInst.loc";

  // Solaris Constants
  public final static String                  MOUNT_PATH_SOLARIS                = "/usr/sbin/mount";
  public final static String                  UNMOUNT_PATH_SOLARIS              = "/usr/sbin/umount";
  public final static String                  LSOF_PATH_SOLARIS                 = "/usr/local/bin/lsof";

  public final static String                  UNZIP_SOLARIS                     = "/bin/unzip";
  /**
   * Identical to the Linux options except that "tcp" is absent.
   */
  public final static String                  MOUNT_OPT_RO_SOLARIS              = "-o ro,hard,nointr,rsize=32768,wsize=32768,timeo=600,actimeo=0";
  public final static String                  MOUNT_OPT_RW_SOLARIS              = "-o rw,hard,nointr,rsize=32768,wsize=32768,timeo=600,actimeo=0";
  public final static String                  ORAINST_LOC_SOLARIS               = "/var/opt/oracle/oraInst.loc";
  public final static String                  OCRCONFIG_LOC_SOLARIS             = "/var/opt/oracle";
  /**
   * The trailing space lets a host name be appended directly, and PING_IPV6_OPT_SOL has a space on
   * each side, so it can sit between two other parts without extra separators.
   */
  public final static String                  PING_S_CMD                        = "/usr/sbin/ping ";
  public final static String                  PING_IPV6_OPT_SOL                 = " -A inet6 ";

  // Aix constants
  public final static String                  MOUNT_PATH_AIX                    = "/usr/sbin/mount";
  public final static String                  UNMOUNT_PATH_AIX                  = "/usr/sbin/umount";
  public final static String                  LSOF_PATH_AIX                     = "/usr/bin/lsof";
  public final static String                  KILL_PATH_AIX                     = "/usr/bin/kill";

  public final static String                  UNZIP_AIX                         = "/usr/local/bin/unzip";
  /**
   * These set actimeo=1 where the Linux and Solaris sets use actimeo=0; otherwise they match the
   * Solaris options.
   */
  public final static String                  MOUNT_OPT_RO_AIX                  = "-o ro,hard,nointr,rsize=32768,wsize=32768,timeo=600,actimeo=1";
  public final static String                  MOUNT_OPT_RW_AIX                  = "-o rw,hard,nointr,rsize=32768,wsize=32768,timeo=600,actimeo=1";
  /**
   * Same form as PING_IPV6_OPT_SOL, with a lower-case "-a" in place of "-A".
   */
  public final static String                  PING_IPV6_OPT_AIX                 = " -a inet6 ";

  // Domain_co location information
  public final static String                  GIMR_DOMAIN                       = "GIMR/SELF";
  public final static String                  GIMR_SECTION                      = "GIMR";
  public final static String                  ASM_SECTION                       = "ASM_attributes";

  /**
   * Under the usual Unix shell convention, a process killed by a signal reports an exit status of
   * 128 plus the signal number. A segmentation fault, signal 11, therefore shows as 139, and 139
   * minus 128 gives back 11.
   */
  public final static int                     ERROR_SIGNAL_SUBTRACT_VAL         = 128;
  public final static int                     SEG_FAULT_ERROR_SIGNAL            = 11;
  /**
   * This is the signed 32-bit form of 0xC0000005: 4,294,967,296 minus 1,073,741,819 is
   * 3,221,225,477, which equals 0xC0000005.
   */
  public final static int                     STATUS_ACCESS_VIOLATION           = -1073741819;

  public final static String                  REGISTER                          = "REGISTER";
  public final static String                  UNREGISTER                        = "UNREGISTER";
  public final static String                  STOP                              = "STOP";

  // Yoda constants
  public final static String                  UNAME                             = "/bin/uname";
  public final static String                  YODA_IN_BMC_STRING                = "ODA_IAAS";
  public final static String                  YODA_IN_BMC_STRING2               = "LITE_IAAS";
  public final static int                     POSTPATCH_TIMEOUT_LOOPCOUNT       = 14400;              // max loops allowed

  // RHP Import DB constants
  public static final String                  RHP_DIR                           = "RHP_DIR";
  /**
   * A String.format pattern with one %s: formatting it with "/u01/rhp" on Unix gives
   * "/u01/rhp/conf/rhp.pref". File.separator is only known at run time, so this is not a
   * compile-time constant.
   */
  public static final String                  RHP_PREF_FILE                     = "%s" + File.separator + "conf"
                                                                                  + File.separator + "rhp.pref";
  public static final String                  DERBY_DIR                         = "%s" + File.separator + "repository";
  /**
   * Includes DERBY_DIR with its %s still unfilled, so a single String.format argument supplies the
   * directory. On Unix, "/u01/rhp" gives "jdbc:derby:/u01/rhp/repository/rhprepos;create=true". In
   * a Derby URL, create=true creates the database if it does not yet exist.
   */
  public static final String                  DERBY_CONN_DESC                   = "jdbc:derby:" + DERBY_DIR + File.separator
                                                                                  + "rhprepos;create=true";

  // RHP Provisioning constants
  public static final int                     CHECKPT_VOL_SIZE                  = 5000;
  public static final int                     CHECKPT_VOL_SIZE_STANDALONE       = 700;
  public static final int                     VOL_SIZE_PER_NODE                 = 300;
  public static final String                  SIZE_TYPE                         = "MB";
  public static final String                  NOT_SPECIFIED                     = "NOT_SPECIFIED";

  // RHP path/command constants
  public static final String                  OHOME_PROP_PATH                   = "inventory/ContentsXML/oraclehomeproperties.xml";
  /**
   * Starts with "/", while OHOME_PROP_PATH has no leading separator, so the two must be joined to
   * a home directory in different ways.
   */
  public static final String                  JAVA_PATH                         = "/jdk/bin/java";
  public static final String                  PREUPGRADE_JAR_LOC                = "/rdbms/admin/preupgrade.jar";
  public static final String                  AUTOUPGRADE_JAR_LOC               = "/rdbms/admin/autoupgrade.jar";

  public static final String                  GH_DBCA                           = "GH_DBCA";
  public static final String                  GH_DBUA                           = "GH_DBUA";
  public static final String                  GH_ADDNODE                        = "GH_Addnode";

  // RH Move DB
  public static final String                  RHPPROV                           = "/crs/install/rhpdata";
  public static final String                  RHPMOVDB_ORACHK_DIR               = "rhporachk";
  public static final String                  RHPMOVDB_ORACHK                   = "orachk";
  public static final String                  TMPMNT                            = "/tmp/";
  /**
   * The five parts are strings, so comparing them as text orders them differently from comparing
   * them as numbers: "9" sorts after "12" as text.
   */
  public static final String[]                MIN_ORACHK_VER_ARR                 = new String[]
                                                                                       {"12","2","0","1","2"};
  public static final String                  RHPMOVDB_ORACHK_UPLOAD            = "upload";
  public static final String                  RHPMOVDB_ORACHK_RESULTS           = "_orachk_results.xml";
  /**
   * Holds only the opening tag and value with no closing tag, so a containment test would also
   * match "<Status>FAILED".
   */
  public static final String                  RHPMOVDB_ORACHK_FAIL              = "<Status>FAIL";

  // SW/HW Discovery
  public static final String                  ARU_ID                            = "ARU_ID";

  // properties used by JWC provisioning
  public static final String                  BIN_DIR                           = "bin";
  public static final String                  EQUALS                            = "=";
  /**
   * Takes one %s for the directory: on Unix, "/u01/jwc" gives
   * "/u01/jwc/conf/standalone_config.properties".
   */
  public static final String                  JWC_PROP_FILE                     = "%s" + File.separator + "conf"
                                                                                  + File.separator
                                                                                  + "standalone_config.properties";
  // properties used by single node gimr configuration
  public static final String                  MGMT_SEED_FILE_LOCATION_SC        = "assistants" + File.separator + "dbca"
                                                                                  + File.separator + "templates"
                                                                                  + File.separator
                                                                                  + "MGMTSeed_Database.dfb";
  /**
   * Differs from MGMT_SEED_FILE_LOCATION_SC only in the file name; both are relative paths with no
   * leading separator.
   */
  public static final String                  MGMT_SEED_FILE_LOCATION_DSC       = "assistants" + File.separator + "dbca"
                                                                                  + File.separator + "templates"
                                                                                  + File.separator
                                                                                  + "DomainServicesCluster_GIMR.dfb";

  // configuration property keys
  public static final String                  ASM_CONFIG                        = "ASM_CONFIG";
  public static final String                  CDATA_DISK_GROUP                  = "CDATA_DISK_GROUP";
  public static final String                  CRS_STORAGE_OPTION                = "CRS_STORAGE_OPTION";
  public static final String                  CRS_NODEVIPS                      = "CRS_NODEVIPS";
  public static final String                  GNS_ADDR_LIST                     = "GNS_ADDR_LIST";
  public static final String                  GNS_CONF                          = "GNS_CONF";
  public static final String                  GNS_DOMAIN_LIST                   = "GNS_DOMAIN_LIST";
  public static final String                  HUB_NODE_LIST                     = "HUB_NODE_LIST";
  public static final String                  MGMT_DB                           = "MGMT_DB";
  public static final String                  NETWORKS                          = "NETWORKS";
  public static final String                  NODE_NAME_LIST                    = "NODE_NAME_LIST";
  public static final String                  ODA_CONFIG                        = "ODA_CONFIG";
  public static final String                  ORACLE_HOME_KEY                   = "ORACLE_HOME";
  public static final String                  ORACLE_OWNER                      = "ORACLE_OWNER";
  public static final String                  SCAN_NAME                         = "SCAN_NAME";
  public static final String                  SCAN_PORT                         = "SCAN_PORT";

  // commonly used constants
  public static final String                  ASM                               = "asm";
  public static final String                  FAR                               = "far";
  public static final String                  NEAR                              = "near";
  public static final String                  ODALITE                           = "olite";
  public static final String                  PUBLIC                            = "public";
  /**
   * This is the string "1", not an int, so it matches a string value and not the number 1.
   */
  public static final String                  STORAGE_ASM                       = "1";

  /**
   * An enum nested in an interface is implicitly public and static. Each operation comes in a
   * plain form and a _LOCAL form, and the ordinals run from 0 to 5 in declaration order, so
   * inserting a constant shifts the ordinals of every constant after it.
   */
  enum CFS_OP_TYPE
  {
    FILE_WRITE,
    FILE_WRITE_LOCAL,
    FILE_LIST,
    FILE_LIST_LOCAL,
    FILE_DEL,
    FILE_DEL_LOCAL
  }


}
