/*
 * STAND-IN for the kinds of clusters that the GNS client library registers (see GNSClient): the
 * cluster whose GNS serves, and its clients.
 */
package oracle.gridnamingservice;

public enum GNSClusterTypes
{
  SERVER,
  CLIENT
}
