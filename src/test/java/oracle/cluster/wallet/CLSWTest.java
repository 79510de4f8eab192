/*
 * Checks CLSW wallet operations over a store in a fresh temporary directory, with CLSW initialized
 * before and terminated after each test and the home and base properties set around it. The tests
 * cover storing and reading secrets by alias, listing and deleting aliases, deleting whole
 * wallets, argument checks per wallet type, and the exception for an alias that was never set.
 */
package oracle.cluster.wallet;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CLSWTest
{
  @TempDir
  Path store;

  private CLSW clsw;

  @BeforeEach
  void initialize() throws Exception
  {
    System.setProperty("stub.store.dir", store.toString());
    System.setProperty("stub.oracle.home", "/u01/app/grid");
    System.setProperty("stub.oracle.base", "/u01/app/base");
    clsw = CLSW.getInstance();
    clsw.initializeCLSW();
  }

  @AfterEach
  void terminate() throws Exception
  {
    clsw.terminateCLSW();
    System.clearProperty("stub.oracle.home");
    System.clearProperty("stub.oracle.base");
  }

  @Test
  void keepsSecretsInWallets() throws Exception
  {
    clsw.openWallet("APPQOSDB", "qos1");
    clsw.setSecret("APPQOSDB", "qos1", "oc4jadmin", "s3cret");
    clsw.setSecret("APPQOSDB", "qos1", "qosadmin", "other");
    assertEquals("s3cret", clsw.getSecret("APPQOSDB", "qos1", "oc4jadmin"));
    assertEquals(List.of("oc4jadmin", "qosadmin"), clsw.getWalletUsersList("APPQOSDB", "qos1"));
    // A non-empty alias removes only that entry, and the wallet stays.
    clsw.deleteWallet("APPQOSDB", "qos1", "qosadmin");
    assertEquals(List.of("oc4jadmin"), clsw.getWalletUsersList("APPQOSDB", "qos1"));
    assertTrue(clsw.isWalletExists("APPQOSDB", "qos1"));
    // An empty alias deletes the whole wallet.
    clsw.deleteWallet("APPQOSDB", "qos1", "");
    assertFalse(clsw.isWalletExists("APPQOSDB", "qos1"));
  }

  @Test
  void rejectsInvalidArguments() throws Exception
  {
    assertEquals("PRCF-UNEXPECTED_INTERNAL_ERROR: Unexpected internal error: get passwd - wlttype",
        assertThrows(CLSWException.class, () -> clsw.getSecret(null, "db1", "u1")).getMessage());
    // A blank alias is rejected like a missing one, with the operation named in the text.
    assertEquals("PRCF-UNEXPECTED_INTERNAL_ERROR: Unexpected internal error: set passwd - empty alias",
        assertThrows(CLSWException.class, () -> clsw.setSecret("OSUSER", "n1", " ", "pw")).getMessage());
    assertEquals("PRCF-UNEXPECTED_INTERNAL_ERROR: Unexpected internal error: delete wallet - null alias",
        assertThrows(CLSWException.class, () -> clsw.deleteWallet("OSUSER", "n1", null)).getMessage());
    // CVUDB and APPQOSDB need a non-blank wallet name, while OSUSER accepts a blank one further
    // down.
    assertEquals("PRCW-1016: A wallet name is required for wallet type CVUDB",
        assertThrows(CLSWException.class, () -> clsw.openWallet("CVUDB", " ")).getMessage());
    assertEquals("PRCW-1016: A wallet name is required for wallet type APPQOSDB",
        assertThrows(CLSWException.class, () -> clsw.isWalletExists("APPQOSDB", "")).getMessage());
    clsw.openWallet("OSUSER", " ");
    assertTrue(clsw.isWalletExists("OSUSER", " "));
  }

  @Test
  void missingAliasHasNoSecret() throws Exception
  {
    clsw.openWallet("CVUDB", "db1");
    // Opening the wallet first makes the failure about the alias rather than the wallet.
    assertThrows(CLSWAliasNotExistException.class, () -> clsw.getSecret("CVUDB", "db1", "nobody"));
  }
}
