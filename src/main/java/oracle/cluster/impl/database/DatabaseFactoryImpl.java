/*
 * Provides one shared factory with two helpers: one copies dependency settings into an upgrade's
 * attribute list, and one formats node names into a single string.
 */
package oracle.cluster.impl.database;

import java.util.ArrayList;
import java.util.List;

import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.server.Node;
import oracle.ops.mgmt.trace.Trace;

/**
 * Manages the databases of the cluster.
 */
public class DatabaseFactoryImpl
{
  /**
   * Created eagerly when the class is initialized, so getInstance needs no locking.
   */
  private static final DatabaseFactoryImpl s_instance = new DatabaseFactoryImpl();

  private DatabaseFactoryImpl()
  {
  }

  public static DatabaseFactoryImpl getInstance()
  {
    return s_instance;
  }

  /** Gives the management database resource its dependencies from the templates in the attributes to write. */
  public void upgradeMgmtDBDepAttrs(ResourceAttribute resName, List<ResourceAttribute> attrList,
      boolean startDep, boolean stopDep)
  {
    Trace.out("Dependencies of %s from templates", resName.getValue());
    // The attribute list is handed straight to ResourceType; resName is used only for the trace
    // line.
    ResourceType.setDependencies(attrList, startDep, stopDep);
  }

  /** The names of the nodes, separated by single spaces. */
  public static String getNodeListString(List<Node> nodeList)
  {
    List<String> names = new ArrayList<String>();
    for (Node node : nodeList)
      names.add(node.getName());
    // For example, nodes n1 and n2 give "n1 n2", and an empty list gives "".
    return String.join(" ", names);
  }
}
