/*
 * A buffer bounded in size and guarded by the object's monitor, where each item is stored beside
 * the thread that wrote it. write blocks while the count has reached the size. read takes a
 * snapshot of everything but removes only the caller's own items, then wakes waiting writers.
 */
package oracle.ops.mgmt.synchronize;

import java.util.ArrayList;
import java.util.List;

/**
 * A bounded buffer shared between threads: {@link #write(Object)} waits while it is full,
 * {@link #read()} takes out what the reading thread wrote.
 */
public class SyncBuffer
{
  private final int m_size;
  private final List<Object> m_items = new ArrayList<>();
  /**
   * Runs parallel to m_items: entry i is the thread that wrote item i, so both lists must always
   * grow and shrink together.
   */
  private final List<Thread> m_writers = new ArrayList<>();

  public SyncBuffer(int size)
  {
    m_size = size;
  }

  public synchronized void write(Object item) throws InterruptedException
  {
    // A while loop, not an if, rechecks the count after each wakeup, because another writer may
    // take the freed slot first. A size of 0 makes every write wait until interrupted.
    while (m_items.size() >= m_size)
      wait();
    m_items.add(item);
    m_writers.add(Thread.currentThread());
    notifyAll();
  }

  /**
   * Returns all the buffer holds, empty when it holds nothing, and takes out what this thread wrote;
   * what other threads wrote stays for their own reads.
   */
  public synchronized Object[] read()
  {
    Object[] items = m_items.toArray();
    // Walks backwards so that removing index i does not shift the indexes still to be visited. For
    // example, items [a by T1, b by T2, c by T1] read by T1 return all three and leave only b.
    for (int i = m_items.size() - 1; i >= 0; i--)
      if (m_writers.get(i) == Thread.currentThread())
      {
        m_items.remove(i);
        m_writers.remove(i);
      }
    // Wakes writers that are waiting for room now that items have been removed.
    notifyAll();
    return items;
  }

  /** What the buffer holds now, left in it. */
  public synchronized Object[] getAll()
  {
    return m_items.toArray();
  }
}
