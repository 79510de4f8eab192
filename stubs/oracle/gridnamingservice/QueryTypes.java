/*
 * STAND-IN for what a query of the GNS client library asks (see GNSClient.query).
 */
package oracle.gridnamingservice;

public enum QueryTypes
{
  DOMAINS,
  RECORDS,
  INSTANCES,
  CLUSTERS,
  PARAMETERS,
  TRACE_LEVEL,
  SERIAL_NUMBER
}
