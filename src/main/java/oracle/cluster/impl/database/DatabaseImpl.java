/*
 * Wraps a database resource that is fetched once in the constructor. Accessors read single
 * attributes through value, which turns CRSException into DatabaseException. version prefers the
 * resource's VERSION over the fallback given at construction. getSIDBType and internalServerGroup
 * derive placement from HOSTING_MEMBERS and SERVER_POOLS. The static isSEedition reads the EDITION
 * property from the home's properties XML and compares it against the rule for the version.
 */
package oracle.cluster.impl.database;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import oracle.cluster.crs.CRSException;
import oracle.cluster.crs.NoVersionAvailableException;
import oracle.cluster.database.Database;
import oracle.cluster.database.DatabaseException;
import oracle.cluster.database.SIDBType;
import oracle.cluster.impl.common.SoftwareModuleImpl;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.server.ServerException;
import oracle.cluster.server.ServerFactory;
import oracle.cluster.server.ServerGroup;
import oracle.cluster.server.ServerGroupException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.cluster.Constants;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.ConfigurationException;
import oracle.ops.mgmt.trace.Trace;

/**
 * A database that the clusterware manages, over its CRS resource: its home (ORACLE_HOME), its
 * version (VERSION) and where it runs (SERVER_POOLS or HOSTING_MEMBERS) are the resource's.
 */
public class DatabaseImpl extends SoftwareModuleImpl implements Database
{
  /** the NAME attribute of the database's resource */
  protected ResourceAttribute m_nameAttr;
  /**
   * The fallback used when the resource has no usable VERSION value.
   */
  private final Version m_version;

  /** The database of the registered resource that the attribute names, of the version given. */
  public DatabaseImpl(ResourceAttribute nameAttr, Version version) throws DatabaseException
  {
    try
    {
      // The lookup happens during construction, so a missing resource makes the constructor throw
      // DatabaseException and no object is created.
      m_crsResource = (CRSResourceImpl) CRSFactoryImpl.getInstance().get(nameAttr);
    }
    catch (NotExistsException | CRSException e)
    {
      throw new DatabaseException(e);
    }
    m_nameAttr = nameAttr;
    m_version = version;
  }

  /** The version of the database: its resource's VERSION, else the one it was made with. */
  public Version version() throws NoVersionAvailableException
  {
    try
    {
      String version = m_crsResource.getAttributeValue(ResourceType.ClusterResource.VERSION.name());
      // A null or empty VERSION falls back to the constructor's version; a value that cannot be
      // parsed raises ConfigurationException, which becomes NoVersionAvailableException.
      return version == null || version.isEmpty() ? m_version : Version.getVersion(version);
    }
    catch (CRSException | ConfigurationException e)
    {
      throw new NoVersionAvailableException(e);
    }
  }

  public String getOracleHome() throws DatabaseException
  {
    return value(ResourceType.Database.ORACLE_HOME.name());
  }

  /**
   * FIXED if the resource has hosting members, else ADMIN if it has a server pool; null if it
   * has neither.
   */
  public SIDBType getSIDBType() throws DatabaseException
  {
    // Hosting members are checked first, so a resource with both attributes is FIXED; a value that
    // is only whitespace counts as empty.
    if (!isEmpty(value(ResourceType.ClusterVIP.HOSTING_MEMBERS.name())))
      return SIDBType.FIXED;
    return isEmpty(value(ResourceType.Database.SERVER_POOLS.name())) ? null : SIDBType.ADMIN;
  }

  /** The server pool of the database (its resource's SERVER_POOLS). */
  protected ServerGroup internalServerGroup() throws NotExistsException, ServerGroupException
  {
    try
    {
      // The raw SERVER_POOLS value is passed as the group name; a DatabaseException from reading
      // it is wrapped as ServerGroupException.
      return ServerFactory.getInstance().getServerGroup(value(ResourceType.Database.SERVER_POOLS.name()));
    }
    catch (DatabaseException | ServerException e)
    {
      throw new ServerGroupException(e);
    }
  }

  /**
   * Whether the home holds a Standard Edition of the version: SE or SE1 before 12.1.0.2, SE2
   * since, as the EDITION property of the home's properties (Constants.OHOME_PROP_PATH) says.
   * A home without them is not one.
   */
  public static boolean isSEedition(String oracleHome, Version version)
  {
    File props = new File(oracleHome, Constants.OHOME_PROP_PATH);
    String edition = null;
    try
    {
      // A missing properties file leaves properties null, which skips the loop and makes the
      // method return false.
      NodeList properties = props.isFile()
          ? DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(props)
              .getElementsByTagName("PROPERTY")
          : null;
      // When several PROPERTY elements are named EDITION, the last one wins.
      for (int i = 0; properties != null && i < properties.getLength(); i++)
        if (((Element) properties.item(i)).getAttribute("NAME").equals("EDITION"))
          edition = ((Element) properties.item(i)).getAttribute("VAL");
    }
    catch (ParserConfigurationException | SAXException | IOException e)
    {
      // Read and parse failures are only traced, and edition stays unset.
      Trace.out("Failed to read " + props + ": " + e);
    }
    Trace.out("Edition of home %s: %s", oracleHome, edition);
    return edition != null && (Version.isPre12102(version) ? edition.matches("SE1?") : edition.equals("SE2"));
  }

  private String value(String attrName) throws DatabaseException
  {
    try
    {
      return m_crsResource.getAttributeValue(attrName);
    }
    catch (CRSException e)
    {
      throw new DatabaseException(e);
    }
  }

  private static boolean isEmpty(String value)
  {
    // Whitespace-only values count as empty, so an attribute set to " " is treated as absent.
    return value == null || value.trim().isEmpty();
  }
}
