package oracle.ops.mgmt.synchronize;

import java.util.ArrayList;
import java.util.List;

/**
 * A bounded buffer shared between threads: {@link #write(Object)} waits while it is full,
 * {@link #read()} waits until it holds something.
 */
public class SyncBuffer
{
  private final int m_size;
  private final List<Object> m_items = new ArrayList<>();

  public SyncBuffer(int size)
  {
    m_size = size;
  }

  public synchronized void write(Object item) throws InterruptedException
  {
    while (m_items.size() >= m_size)
      wait();
    m_items.add(item);
    notifyAll();
  }

  /** Waits for the buffer to hold something, then takes out and returns all it holds. */
  public synchronized Object[] read() throws InterruptedException
  {
    while (m_items.isEmpty())
      wait();
    Object[] items = m_items.toArray();
    m_items.clear();
    notifyAll();
    return items;
  }

  /** What the buffer holds now, left in it. */
  public synchronized Object[] getAll()
  {
    return m_items.toArray();
  }
}
