/*
 * Plain constants with no fields or methods of their own.
 */
package oracle.cluster.gns;

/**
 * The roles of a GNS: the primary serves its subdomain, a secondary serves a copy of the
 * primary's, a client only uses the GNS of another cluster.
 */
public enum GNSRole
{
  PRIMARY,
  SECONDARY,
  CLIENT
}
