/*
 * Interface whose one method gives the Node this server stands for.
 */
package oracle.cluster.server;

/**
 * A server of the cluster: a node as the resource manager sees it.
 */
public interface Server
{
  Node node();
}
