package oracle.cluster.common;

/**
 * Told the progress of an operation: the text that it writes on each node.
 */
public interface ProgressListener
{
  /**
   * @param node the node the text comes from
   * @param line the text
   * @param lineEnd true when the text is a whole line
   */
  void write(String node, String line, boolean lineEnd);
}
