/*
 * Checked exception for REST auth failures, built from plain text, a bundle message key or a
 * cause; getMessage merges the bundle text with the cause's message.
 */
package oracle.cluster.impl.remote.restauth.restauthhttp;

import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.nls.MessageKey;

public class RestAuthException extends Exception {

  private static final long serialVersionUID = 1L;

  private boolean m_isNoMsg  = false;
  
  public RestAuthException(String msg) {
    super(msg);
  }

  public RestAuthException(Throwable cause) {
    super(cause);
    // Throwable(cause) stores cause.toString() as the message, so this flag makes getMessage
    // return only the cause's own message instead.
    m_isNoMsg = true;
  }

  public RestAuthException(MessageKey key, Object ... args) {
    this(key,null,args);
  }

  public RestAuthException(MessageKey key, Throwable cause, Object ... args) {
    super(
        MessageBundle.getMessage(key,true,args),
        cause  
      );    
  }

  @Override
  public String getMessage() {
     Throwable cause = super.getCause();
      
      if (cause == null)
        return super.getMessage();
      
      String superMsg = super.getMessage();
      String causeMsg = cause.getMessage();
      
      if(m_isNoMsg)
        return causeMsg;
      
      // For bundle text A and cause message B this returns A, a newline, then B.
      return superMsg + "\n" + causeMsg;
    }

}
