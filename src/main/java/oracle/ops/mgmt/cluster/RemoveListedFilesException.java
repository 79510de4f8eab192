/*
 * Reports a failure to remove listed files as a message-id based exception. Every constructor
 * fixes the message bundle prefix to "Prkc" and differs only in the arguments, detail strings or
 * nested cause it passes on.
 */
package oracle.ops.mgmt.cluster;

import oracle.ops.util.NestedException;

public class RemoveListedFilesException extends NestedException
{
  public RemoveListedFilesException(String messageId)
  {
    super("Prkc", messageId);
  }
  
  public RemoveListedFilesException(String messageId, String[] details)
  {
    super("Prkc", messageId, details);
  }
  
  public RemoveListedFilesException(String messageId, Object[] args)
  {
    super("Prkc", messageId, args);
  }
  
  public RemoveListedFilesException(String messageId, Object[] args, String[] details)
  {
    super("Prkc", messageId, args, details);
  }
  
  public RemoveListedFilesException(String messageId, Object[] args, Exception cause)
  {
    super("Prkc", messageId, args, cause);
  }
}
