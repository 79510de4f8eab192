package oracle.ops.mgmt.cluster;

import java.util.regex.Pattern;

import oracle.cluster.deployment.ClusterwareInfo;
import oracle.cluster.install.InstallException;
import oracle.ops.mgmt.nativesystem.NativeException;
import oracle.ops.mgmt.nativesystem.SystemFactory;
import oracle.ops.mgmt.trace.Trace;

/**
 * This class has all the functions require to generate and compare a full
 * version string
 * 
 */

public class FullVersion
{

  // major version
  protected int m_VSNMAJ = 0;

  // Release update
  protected int m_VSNRU = 0;

  // Release update revision
  protected int m_VSNRUR = 0;

  // increment field
  protected int m_VSNINC = 0;

  // extended field
  protected int m_VSNEXT = 0;

  /**
   * Creates a new FullVersion object from the local system's full version.
   * 
   * @exception  FullVersionException      if the version cannot be read or parsed
   */
  public FullVersion() throws FullVersionException
  {
    try
    {
      String localVer = new SystemFactory().CreateSystem().getFullVersion();
      parseVerStr(localVer);
    }
    catch(NativeException e)
    {
      // Only the native error's message is carried into the new exception.
      throw new FullVersionException(e.getMessage());
    }
  }

  /**
   * Creates a new FullVersion object from the composite version of the given
   * home.
   * 
   * @param  p_ohome      the Oracle home
   * @exception  FullVersionException      if the version cannot be read or parsed
   */
  public FullVersion(String p_ohome) throws FullVersionException
  {
    try
    {
      String localVer = (new ClusterwareInfo()).getCompositeVersion(p_ohome);
      parseVerStr(localVer);
    }
    catch(InstallException e)
    {
      throw new FullVersionException(e.getMessage());
    }
  }

  /**
   * This function compares two full versions and returns if current version is
   * before release update (RU) of the parameter version
   * 
   * @param  p_otherVer      second version to compare
   * @return      true or false
   * @exception  FullVersionException      if the major versions differ
   */
  public boolean isPreRU(FullVersion p_otherVer) throws FullVersionException
  {
    boolean verCheck = false;

    // Differing major versions throw instead of returning false.
    if(getVSNMAJ() != p_otherVer.getVSNMAJ())
    {
      throw new FullVersionException("1194", this.toString(), p_otherVer
          .toString());
    }

    // Only the RU field is compared: 19.3.0 against 19.5.0 gives true, while 19.5.2 against 19.5.9
    // gives false.
    if(getVSNRU() < p_otherVer.getVSNRU())
    {
      verCheck = true;
    }
    return verCheck;
  }

  /**
   * This function compares two full versions and returns if current version is
   * before release update revision (RUR) of the parameter version
   * 
   * @param  p_otherVer      second version to compare
   * @return      true or false
   * @exception  FullVersionException      if the major versions or release
   *                                       updates differ
   */
  public boolean isPreRUR(FullVersion p_otherVer) throws FullVersionException
  {
    boolean verCheck = false;

    if(getVSNMAJ() != p_otherVer.getVSNMAJ())
    {
      throw new FullVersionException("1195", this.toString(), p_otherVer
          .toString());
    }

    // RU must match too before RUR is compared.
    if(getVSNRU() != p_otherVer.getVSNRU())
    {
      throw new FullVersionException("1196", this.toString(), p_otherVer
          .toString());
    }

    if(getVSNRUR() < p_otherVer.getVSNRUR())
    {
      verCheck = true;
    }
    return verCheck;

  }

  /**
   * This function compares two full versions release updates and returns if
   * they are same
   * 
   * @param  p_otherVer      second version to compare
   * @return      true or false
   */
  public boolean equals(FullVersion p_otherVer)
  {
    boolean verCheck = false;
    // Compares the first three fields only, so 19.5.0.1.0 equals 19.5.0.2.0. This overloads
    // Object.equals rather than overriding it, so it applies only when the argument's static type
    // is FullVersion.
    if(this.m_VSNMAJ == p_otherVer.getVSNMAJ()
        && this.m_VSNRU == p_otherVer.getVSNRU()
        && this.m_VSNRUR == p_otherVer.getVSNRUR())
    {
      verCheck = true;
    }
    return verCheck;
  }

  /**
   * This function returns the value of major version
   * 
   * @return      int
   */
  public int getVSNMAJ()
  {
    return this.m_VSNMAJ;
  }

  /**
   * This function returns the value of release update
   * 
   * @return      int
   */
  public int getVSNRU()
  {
    return this.m_VSNRU;
  }

  /**
   * This function returns the value of release update revision
   * 
   * @return      int
   */
  public int getVSNRUR()
  {
    return this.m_VSNRUR;
  }

  /**
   * This function returns the value of the Increment
   * 
   * @return      int
   */
  public int getVSNINC()
  {
    return this.m_VSNINC;
  }

  /**
   * This function returns the string representation of this class. This
   * function evaluates
   * VSNMAJ.VSNRU.VSNRUR.VSNINC.VSNEXT
   * 
   * @return      String
   */
  @Override
  public String toString()
  {
    // Always prints five fields, with unparsed ones as 0: "19.3" prints as "19.3.0.0.0".
    return m_VSNMAJ + "." + m_VSNRU + "." + m_VSNRUR + "." + m_VSNINC + "."
        + m_VSNEXT;
  }

  /**
   * This function returns FullVersion Object of the given Oracle home
   * 
   * @param p_ohome      the Oracle home
   * @return      FullVersion Object
   */
  public static FullVersion getFullVersion(String p_ohome)
      throws FullVersionException
  {
    return (new FullVersion(p_ohome));
  }

  /**
   * This function parses the given full version string and updates version
   * fields
   * 
   * @param  p_versionString      Full version String
   * @exception  FullVersionException      if the version string is malformed
   */
  private void parseVerStr(String p_versionString)
      throws FullVersionException
  {
    boolean error = false;
    String[] versionFields = null;

    // split takes a regex, where a bare '.' matches any character, hence the quote. split also
    // drops trailing empty strings, so "19.3." yields two fields and needs the endsWith check
    // below. A null string fails here with NullPointerException.
    versionFields = p_versionString.split(Pattern.quote(String.valueOf('.')));

    // the version string should not have '.' at the end and the number of
    // values should not exceed 5 version integers
    if(p_versionString.endsWith(String.valueOf('.'))
        || versionFields.length > 5)
      error = true;

    if(!error)
    {
      // Fields beyond size keep their initial 0.
      int size = versionFields.length;

      try
      {
        // An empty field, as in "", ".5" or "19..3", makes parseInt throw and is reported as error
        // 1177.
        if(size > 0)
          m_VSNMAJ = Integer.parseInt(versionFields[0]);
        if(size > 1)
          m_VSNRU = Integer.parseInt(versionFields[1]);
        if(size > 2)
          m_VSNRUR = Integer.parseInt(versionFields[2]);
        if(size > 3)
          m_VSNINC = Integer.parseInt(versionFields[3]);
        if(size > 4)
          m_VSNEXT = Integer.parseInt(versionFields[4]);
      }
      catch(NumberFormatException nfe)
      {
        // The parse detail goes only to the trace; the exception carries the whole input string.
        Trace.out("Format incorrect : " + nfe.getMessage());
        error = true;
      }
    }

    if(error)
    {
      throw new FullVersionException("1177", p_versionString);
    }

  }

}
