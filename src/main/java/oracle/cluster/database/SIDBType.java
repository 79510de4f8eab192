/*
 * Plain constants with no fields; only their names tell them apart.
 */
package oracle.cluster.database;

/**
 * How the nodes of a single-instance database are chosen: ADMIN through its server pool, FIXED
 * through the resource's hosting members.
 */
public enum SIDBType
{
  ADMIN,
  FIXED
}
