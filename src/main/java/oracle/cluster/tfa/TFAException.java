package oracle.cluster.tfa;

import oracle.cluster.common.SoftwareModuleException;
import oracle.ops.mgmt.nls.MessageKey;

/**
 * Thrown if any operation on TFA fails.
 */
public class TFAException extends SoftwareModuleException
{
   /**
    * Fixed so the serialized form stays stable. Changing it makes instances serialized earlier
    * unreadable.
    */
   private static final long serialVersionUID = 10L;

   /**
    * Construction a new <code>TFAException</code>. This stores the
    * specified throwable for later retrieval.
    */
   public TFAException(Throwable t)
   {
      super(t);
   }

   /**
    * Constructs a new <code>TFAException</code> containing the
    * specified message. This only stores the key and replacement parameters for later
    * retrieval.
    * 
    * @param key The key used to get the error message from the message catalog.
    * @param args Replacement parameters for the message retrieved from the message catalog.
    */
   public TFAException (MessageKey key, Object... args)
   {
      // Only the key and arguments are stored. The message text is looked up from the catalog
      // later.
      super(key, args); 
   }

   /**
    * Constructs a new <code>TFAException</code> containing the
    * specified message and the specified <code>Throwable</code>. This stores both the
    * specified message key and the exception for later retrieval.
    * 
    * @param key The key used to get the error message from the message catalog.
    * @param t An <code>Throwable</code> for in this exception.
    * @param args Replacement parameters for the message retrieved from the message catalog.
    */
   public TFAException (MessageKey key, Throwable t, Object... args)
   {
      // A call passing just a key and a Throwable resolves to this more specific overload. The
      // Throwable becomes the cause, not a replacement parameter.
      super(key, t, args); 
   }
}
