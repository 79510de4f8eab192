/*
 * Adds write, which receives each output line together with the node it came from.
 */
package oracle.cluster.remote;

import oracle.cluster.priv.ChannelProgressListener;

/**
 * A channel listener that is also handed each line of output that a command writes on a node.
 */
public interface NodeProgressListener extends ChannelProgressListener
{
  void write(String node, String line);
}
