package oracle.cluster.util;

import oracle.cluster.impl.common.cnative.ClusterNative;
import oracle.cluster.impl.common.cnative.ClusterNativeException;
import oracle.cluster.impl.common.cnative.ClusterNativeResult;
import oracle.cluster.resources.PrCiMsgID;
import oracle.cluster.resources.PrCzMsgID;
import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.has.HASContext;
import oracle.ops.mgmt.has.HASContextException;
import oracle.ops.mgmt.nativesystem.NativeException;
import oracle.ops.mgmt.nativesystem.NativeSystem;
import oracle.ops.mgmt.nativesystem.SystemFactory;
import oracle.ops.mgmt.rawdevice.OCR;
import oracle.ops.mgmt.rawdevice.OCRException;
import oracle.ops.mgmt.trace.Trace;

/**
 * Process-wide holder of the native SRVM context. init() and term() are reference-counted, so
 * nested users share one CLSBInit and only the last term() releases it.
 */
public class SRVMContext {

  private static SRVMContext m_srvmcontext = null;

  public enum ProcType {CLI, DAEMON};

  private static HASContext m_hasContext;

  private SRVMContext() {}

  /**
   * Returns a single global SRVMContext object (a.k.a. lightweight singleton)
   */
  public static synchronized SRVMContext getInstance()
  {
    if (null == m_srvmcontext)
    {
        m_srvmcontext = new SRVMContext();
    }
    return m_srvmcontext;
  }
  
  /**
   * Destroys the OCR handle.
   */
  public void terminate() throws SRVMContextException
  {
      // Only the OCR handle is destroyed here. The init counter and m_token are left as they are.
      destroyOCR();
  } 

  /**
   * Get a single global SRVMContext object (a.k.a. lightweight
   * singleton) for command line execution
   * 
   * @throws SRVMContextException
  *  
  */
  public synchronized void init() throws SRVMContextException 
  {
      init(ProcType.CLI, "SRVM", false, true);
  }

  /**
   * Get a single global SRVMContext object (a.k.a. lightweight
   * singleton) for CLI or Daemon
   * 
   * @throws SRVMContextException
  *  
  */
  public synchronized void init(ProcType ptype, String component) throws SRVMContextException 
  {
    init(ptype, component, false, true);
  }

  /**
   * Get a single global SRVMContext object (a.k.a. lightweight
   * singleton) for command line execution
   * 
   * @param ADROn By default this will be false. When tracing needs 
   *          to be switched on, then Cluster.getInstance(true)
   *          should be used.
   * @throws SRVMContextException
  *  
  */
 public synchronized void init(boolean ADROn) throws SRVMContextException 
 {
     init(ProcType.CLI, "SRVM", ADROn, true);
 }

 /**
  * Get a single global SRVMContext object (a.k.a. lightweight
  * singleton) for command line execution
  * 
  * @param ADROn By default this will be false. When tracing needs 
  *          to be switched on, then Cluster.getInstance(true)
  *          should be used.
  * @throws SRVMContextException
 *  
 */
public synchronized void init(boolean ADROn, boolean passtrcb) throws SRVMContextException 
{
   init(ProcType.CLI, "SRVM", ADROn, passtrcb);
}
 
 /**
  * Initialize HASContext with object reference
  * used to initialize ONS server
  * @throws SRVMContextException
  */
 public synchronized void initHasContext() throws SRVMContextException
 {
     int moduleInit = 16;
     
    try
    {
        // m_ref identifies this context to HASContext. termHASContext() releases with the same
        // object.
        m_hasContext = HASContext.getInstance(moduleInit, m_ref);
    }
    catch (HASContextException hce)
    {
        throw new SRVMContextException(hce);
    }
 }

  /**
   * Get a single global SRVMContext object (a.k.a. lightweight
   * singleton) for CLI or Daemon
   * 
   * @param ADROn By default this will be false. When tracing needs 
   *          to be switched on, then Cluster.getInstance(true)
   *          should be used.
   * @throws SRVMContextException
  *  
  */
  public synchronized void init(ProcType ptype, String component, boolean ADROn) 
      throws SRVMContextException 
  {
    init(ptype, component, ADROn, true);
  }
  
  /**
   * Get a single global SRVMContext object (a.k.a. lightweight
   * singleton) for CLI or Daemon
   * 
   * @param ADROn By default this will be false. When tracing needs 
   *          to be switched on, then Cluster.getInstance(true)
   *          should be used.
   * @param passtrcb See CLSAPI_TRACE_CALLBACK_ID
   * @throws SRVMContextException
  *  
  */
  public synchronized void init(ProcType ptype, String component, boolean ADROn, boolean passtrcb) 
    throws SRVMContextException 
  {
    // Null arguments are rejected before the counter moves, so a rejected call is not counted as
    // an init.
    if (null == ptype)
        throw new SRVMContextException(PrCiMsgID.NULL_PARAM, "ProcType");
        
    if (null == component)
        throw new SRVMContextException(PrCiMsgID.NULL_PARAM, "component");
    
    m_initTermCounter += 1;
    
    Trace.out("Performing SRVM Context init. Init Counter=" + m_initTermCounter);
    
    // Only the first caller continues past here. Later calls just count, and their ptype,
    // component, ADROn and passtrcb are ignored.
    if (m_initTermCounter > 1) return;
    /*
    Executed only when init counter was zero
    */
    NativeSystem ns  = new SystemFactory().CreateSystem();
    try
    {
        ns.loadSRVMHASNativeLibrary();
        // does not throw any exception if found
        if (!Cluster.isCluster())
        {
            // Reset so the next init() retries the native setup instead of treating it as done. A
            // term() after this returns at once.
            m_initTermCounter = 0;
            Trace.out("No CRS configuration found");
            return;
        } 
    }
    catch(NativeException ne)
    {
        // Same reset on a library load failure, so a failed init leaves no count to balance.
        m_initTermCounter = 0;
        Trace.out("Received native exception: " + ne.getMessage());
        throw new SRVMContextException(ne);
    }
    
    // priviledged native call
    try
    {   
      // only needed to get the correct ClassLoader
      Class<?> cls = getClass();
      // ptype.ordinal() is what the native side receives. Reordering ProcType changes that value.
      m_token = ClusterNative.CLSBInit(ptype.ordinal(), component, 
          ADROn, new ClusterNativeResult(), cls.getClassLoader(),
          passtrcb);
      Trace.out("SRVM Context init-ed");
    }
    catch (ClusterNativeException cne)
    {
        m_initTermCounter = 0;
        String errMsg = cne.getMessage();
        Trace.out(errMsg);
        // Two known native error texts map to specific messages. Any other text wraps the original
        // exception.
        if (errMsg.contains("CLSB_INIT_ORABASE_NOTSET")) {
        	throw new SRVMContextException(PrCzMsgID.ORACLE_BASE_ENV_ERROR);
        } else if (errMsg.contains("CLSB_INIT_ORAHOME_NOTSET")) {
        	throw new SRVMContextException(PrCzMsgID.ORACLE_HOME_ENV_ERROR);
        } else {
			throw new SRVMContextException(cne);
		}      
    }
  } 
    
  /**
   * Perform SRVM Context Termination
   * 
   * @throws SRVMContextException
  *  
  */
  public synchronized void term() throws SRVMContextException 
  {
    // A term() without a matching init() is ignored, so the counter never goes negative.
    if (m_initTermCounter == 0) return;
    
    m_initTermCounter -= 1;
    
    Trace.out("Performing SRVM Context Term. Term counter is " + m_initTermCounter);
    
    // Every term() except the one that brings the count to zero returns here.
    if (m_initTermCounter != 0) return;
    
    /* 
    If anything that requires term gets added, then that should go into ClusterNative.CLSBTerm() call
    */
    if (m_token == 0) return;
    
    // A zero token means CLSBInit never ran, e.g. when no cluster was found, so there is nothing
    // to release.
    try
    {
        ClusterNative.CLSBTerm(new ClusterNativeResult(), m_token);
        m_token = 0;
        Trace.out("SRVM Context terminated");
    }
    catch (ClusterNativeException cne)
    {
        throw new SRVMContextException(cne);
    }
  } 
  
  /**
   * Perform HAS Context Termination
   *
   * @throws SRVMContextException
   */
  public synchronized void termHASContext() throws SRVMContextException
  {
      try
      {
          if (m_hasContext != null)
          {
              // Released with the same m_ref that initHasContext() registered.
              m_hasContext.releaseInstance(m_ref);
              m_hasContext = null;
              Trace.out("HAS Context terminated");
          }
      }
      catch (HASContextException e)
      {
          throw new SRVMContextException(e);
      }
  }

  //utility function to destroy OCR object
    private void destroyOCR() throws SRVMContextException
    {
        try
        {
            OCR ocr = OCR.init(7);
            ocr.destroy();
            Trace.out("OCR destroy successfull");
        }
        catch(OCRException e)
        {
            Trace.out("OCR destroy failed with exception " + e);
            throw new SRVMContextException(e);
        }

    }   
  /**
   * Object to be passed for reference to HASContext
   */
  private Object m_ref = new Object();
  
  /**
   * Counter to keep track of init 
   * We call CLSBInit only when this value is zero
   * Every call to init() would increment and ever call to 
   * term() would reduce the inital value of m_initTermCounter
   */
  private int m_initTermCounter = 0; 
  
  /**
   * Token returned by CLSBInit, needed for CLSBTerm
   */
  private long m_token = 0;
}
