/*
 * Takes the DHCP proxy resource through create, modify, enable, disable and remove, against a
 * store in a temporary directory. Attributes are read back from the stored resource by NAME. The
 * proxy's resource type is registered before each test. A MAC-to-IP map gives NETTYPE NONE; a null
 * map gives DHCP.
 */
package oracle.cluster.impl.pxe;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetAddress;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.pxe.PXEException;
import oracle.cluster.server.Node;
import oracle.cluster.util.AlreadyEnabledException;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.NotExistsException;

class DHCPProxyImplTest
{
  @TempDir
  Path store;

  private CRSFactoryImpl cf;

  @BeforeEach
  void typeRegistered() throws Exception
  {
    System.setProperty("stub.store.dir", store.toString());
    cf = CRSFactoryImpl.getInstance();
    cf.create(CRSEntity.Type.ResourceType, ResourceType.getAttributes(ResourceType.DHCPProxy.class));
  }

  private static DHCPProxyImpl proxy() throws Exception
  {
    return new DHCPProxyImpl(new ResourceAttribute("NAME", "ora.dhcpproxy"));
  }

  private String attr(String name) throws Exception
  {
    // Looks the resource up again on each read, so values written through any DHCPProxyImpl
    // instance are seen.
    return ((CRSResourceImpl) cf.get(cf.create("NAME", "ora.dhcpproxy"))).getAttributeValue(name);
  }

  @Test
  void createsModifiesEnablesAndRemovesTheProxy() throws Exception
  {
    Map<String, InetAddress> map = new LinkedHashMap<String, InetAddress>();
    map.put("52:54:00:aa:00:01", InetAddress.getByName("192.0.2.21"));
    map.put("52:54:00:aa:00:02", InetAddress.getByName("192.0.2.22"));
    DHCPProxyImpl proxy = proxy();
    proxy.createDHCPProxyResource(map);
    assertEquals("NONE", proxy.getNettype());
    assertSame(map, proxy.getMacToIPAddressMap());
    assertEquals("NONE", attr("NETTYPE"));
    // The entries are joined as mac/ip with commas, in insertion order, which is why a
    // LinkedHashMap is used.
    assertEquals("52:54:00:aa:00:01/192.0.2.21,52:54:00:aa:00:02/192.0.2.22", attr("MAC_IP_MAPPING"));
    assertEquals("1", attr("CARDINALITY"));
    // The ACL grants the current OS user rwx, followed by a group entry.
    assertTrue(attr("ACL").contains(",user:" + System.getProperty("user.name") + ":rwx,group:"), attr("ACL"));

    // A new wrapper with a null map switches the stored proxy to DHCP, so modify acts on the store
    // and not on the creating object.
    proxy().modifyDHCPProxyResource(null);
    assertEquals("DHCP", attr("NETTYPE"));

    Node n1 = new Node("n1");
    proxy.enable(n1);
    // Enablement is kept per server as ENABLED@SERVERNAME(n1) set to 1 or 0, and enabling twice is
    // refused.
    assertEquals("1", attr("ENABLED@SERVERNAME(n1)"));
    assertThrows(AlreadyEnabledException.class, () -> proxy.enable(n1));
    proxy.disable(n1);
    assertEquals("0", attr("ENABLED@SERVERNAME(n1)"));

    proxy.remove(false);
    assertThrows(NotExistsException.class, () -> cf.get(cf.create("NAME", "ora.dhcpproxy")));
  }

  @Test
  void refusesASecondCreateAModifyOfNoneAndAWrongName() throws Exception
  {
    assertThrows(NotExistsException.class, () -> proxy().modifyDHCPProxyResource(null));
    proxy().createDHCPProxyResource(null);
    assertEquals("DHCP", attr("NETTYPE"));
    assertThrows(AlreadyExistsException.class, () -> proxy().createDHCPProxyResource(null));

    PXEException e = assertThrows(PXEException.class,
        () -> new DHCPProxyImpl(new ResourceAttribute("TYPE", "ora.dhcpproxy")));
    assertTrue(e.getMessage().startsWith("PRCR-RES_ATTR_NAME_INVALID"), e.getMessage());
    e = assertThrows(PXEException.class, () -> new DHCPProxyImpl(new ResourceAttribute("NAME", "ora.other")));
    assertTrue(e.getMessage().startsWith("PRCR-RES_ATTR_VALUE_INVALID"), e.getMessage());
  }
}
