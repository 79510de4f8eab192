/*
 * MessageBundle.getMessage(MessageKey, ...) loads the catalog of getFacility() and looks up name()
 * as the id.
 */
package oracle.ops.mgmt.nls;

/**
 * A message of a facility's catalog. The message-id holders of oracle.cluster.resources are enums
 * that implement it: the constant's name is its key in the facility's catalog.
 */
public interface MessageKey
{
  String getFacility();

  String name();
}
