/*
 * Plain constants with no fields or methods of their own.
 */
package oracle.cluster.gns;

/**
 * What a query of the GNS asks; each stands for the QueryTypes constant of its name.
 */
public enum GNSQueryTypes
{
  DOMAINS,
  RECORDS,
  INSTANCES,
  CLUSTERS,
  PARAMETERS,
  TRACE_LEVEL,
  SERIAL_NUMBER
}
