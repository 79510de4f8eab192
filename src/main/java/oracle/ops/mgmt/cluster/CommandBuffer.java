package oracle.ops.mgmt.cluster;

import oracle.ops.mgmt.command.Command;
import oracle.ops.mgmt.synchronize.SyncBuffer;
import oracle.ops.mgmt.trace.Trace;

/**
 * <code>CommandBuffer</code> is a synchronized buffer used to hold commands.
 */

class CommandBuffer extends SyncBuffer
{
  /**
   * Constructor (default visibility) of CommandBuffer.
   * @param size size of the buffer
   */
  CommandBuffer(int size)
  {
    super(size);
  }

  /**
   * Returns all the commands on this buffer.
   * @return An array of command objects, or null if an element is not a command.
   */
  protected Command[] getAllCommands()
  {
    // change the object[] to command[]
    Object[] objects = super.getAll();
    // The output array has the same length and order as the buffer contents.
    Command[] cmds = new Command[objects.length];
    for (int i=0; i<cmds.length; i++)
    {
      try
      {
        // A single element that is not a Command makes the whole call return null rather than a
        // partial array.
        cmds[i] = (Command)objects[i];
      }
      catch (ClassCastException ex)
      {
        Trace.out("Caught classcast exception");
        return null;
      }
    }
    return cmds;
  }

  /**
   * Checks whether the executed commands owned by the current thread
   * in this buffer all completed successfully.
   * @return true if status of command returned in command object is true, false otherwise
   */
  protected synchronized boolean checkCommandStatus()
  {
    Object [] objArray = null;
    try
    {
      // A failed read counts as a failed status.
      objArray = read();
    }
    catch (Exception ex)
    {
      Trace.out(ex);
      return false;
    }

    if ( objArray != null)
    {
      for(int i=0; i<objArray.length; i++)
      {
        if (objArray[i] != null)
        {
          // Commands owned by other threads are logged and skipped. They never make the result
          // false.
          if (!((Command)objArray[i]).getOwnerThread().equals(Thread.currentThread()))
          {
            Trace.out("ERROR......THIS IS NOT MY COMMAND");
          }
          else if(!((Command)objArray[i]).getCommandResult().getStatus())
          {
            Trace.out("CommandBuffer:checkCommandStatus "+
                      "returning false, command number= " + i +
                      " thread name= " + Thread.currentThread());
            return false;
          }
        }
      }
    }
    else
    {
      Trace.out("Error...CommandBuffer:checkCommandStatus "+
                      "returning False..CommandArray is null");
      // A null read returns false. An empty array passes the loop and returns true.
      return false;
    }
    return true;
  }
}
