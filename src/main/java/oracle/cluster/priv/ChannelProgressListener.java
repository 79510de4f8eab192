/*
 * Callback with one method that receives a status text and its node.
 */
package oracle.cluster.priv;

/**
 * Told when a command starts ("START") and stops ("STOP") over a channel to a node.
 */
public interface ChannelProgressListener
{
  void updateStatus(String status, String node);
}
