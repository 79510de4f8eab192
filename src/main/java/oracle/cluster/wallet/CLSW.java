/*
 * Wraps the native cluster wallet calls behind one shared instance. Building the instance loads
 * the SRVM HAS native library. initializeCLSW first brings up the shared SRVMContext and then the
 * native wallet layer, and terminateCLSW undoes both in reverse order. Each wallet operation
 * checks its arguments with the assert helpers before the single native call, and it passes a
 * short location string so that an error names the operation that failed.
 */
package oracle.cluster.wallet;

import java.util.ArrayList;
import java.util.List;

import oracle.cluster.resources.PrCfMsgID;
import oracle.cluster.util.SRVMContext;
import oracle.cluster.util.SRVMContextException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.nativesystem.NativeException;
import oracle.ops.mgmt.nativesystem.NativeSystem;
import oracle.ops.mgmt.nativesystem.SystemFactory;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.trace.Trace;

public class CLSW
{
    private static CLSW s_instance = null;
    private Version     m_version;

    /**
     * prfcBundle formats the null and blank argument errors. prcwBundle holds only the message for
     * a blank wallet name.
     */
    private MessageBundle prfcBundle = MessageBundle.getMessageBundle(PrCfMsgID.facility);
    private MessageBundle prcwBundle = MessageBundle.getMessageBundle("PrCw");

    private CLSW(Version version) throws CLSWException
    {
        Trace.out("initializing CLSW");
        // The library is loaded here, so any failure to load surfaces from getInstance as a
        // CLSWException, before any native wallet call can run.
        loadLibrary();
        m_version = version;
    }

    private static void loadLibrary() throws CLSWException
    {
        Trace.out("Trying to load the libhasgen library for CLSW.");
        NativeSystem system = new SystemFactory().CreateSystem();
        try
        {
            // Checking first means a library that is already loaded is not loaded again.
            if (!system.isSRVMHASLibraryLoaded())
            {
                Trace.out("Going to load the srvm has native library");
                system.loadSRVMHASNativeLibrary();
                Trace.out("loaded srvm has native library");
            }
        }
        catch(NativeException ne)
        {
            Trace.out(ne);
            // Only the message text is carried into the CLSWException. The full native exception
            // is written to the trace on the line before.
            throw new CLSWException(ne.getMessage());
        }
    }

    public static synchronized CLSW getInstance() throws CLSWException
    {
        Trace.out("create a new instance. get the current version first");
        // A new Version is built on every call. Once the instance exists, getInstance(Version)
        // ignores it.
        return getInstance(new Version());
    }

    public static synchronized CLSW getInstance(Version version)
       throws CLSWException
    {
        // Only the first call stores its version. Later calls return the same object whatever
        // version they pass.
        if (s_instance == null)
        {
            Trace.out("CLSW instance is not present, create a new one");
            s_instance = new CLSW(version);
        }

        return s_instance;
    }

    public void initializeCLSW() throws CLSWException
    {
        try
        {
            SRVMContext ctx = SRVMContext.getInstance();
            // SRVMContext.init counts its calls and does the native setup only on the first one.
            // It also returns without error when no cluster configuration is found. Pair each
            // initializeCLSW with a terminateCLSW so that the count can return to zero.
            ctx.init();
            Trace.out("Initalizing SRVM Context for CLSW");
        }
        catch(SRVMContextException sce)
        {
            Trace.out(sce.getMessage());
            throw new CLSWException(sce);
        }
        CLSWNativeResult result = new CLSWNativeResult();
        Trace.out("trying to initialize CLSW");
        CLSWNative.initializeCLSW(result);
    }

    public void terminateCLSW() throws CLSWException
    {
        CLSWNativeResult result = new CLSWNativeResult();
        // The native wallet layer is shut down before the context. ctx.term tears the context down
        // only when its counter drops to zero, so other holders of the context keep it.
        CLSWNative.terminateCLSW(result);
        try
        {
            Trace.out("Terminating SRVM Context for CLSW");
            SRVMContext ctx = SRVMContext.getInstance();
            ctx.term();
        }
        catch(SRVMContextException sce)
        {
            Trace.out(sce.getMessage());
            throw new CLSWException(sce);
        }
    }

    public String getSecret(String walletType, String walletName, String alias) throws CLSWException,
            CLSWAliasNotExistException, CLSWAccessDeniedException
    {
        String location = "get passwd";
        // The wallet type is checked before the name because assertWalletName calls
        // walletType.equals, which would throw a NullPointerException on a null type.
        assertWalletType(walletType, location);
        // Passing false means a blank alias is rejected here. deleteWallet passes true, which
        // allows an empty alias but still rejects null.
        assertAlias(alias, location, false);
        assertWalletName(walletName, walletType, location);
        CLSWNativeResult result = new CLSWNativeResult();
        return CLSWNative.getSecret(walletType, walletName, alias, result);
    }

    public void setSecret(String walletType, String walletName, String alias, String secret)
            throws CLSWException, CLSWNotExistException, CLSWAccessDeniedException
    {
        String location = "set passwd";
        assertWalletType(walletType, location);
        assertAlias(alias, location, false);
        assertWalletName(walletName, walletType, location);
        // Only a null secret is refused. An empty secret passes through to the native call.
        assertSecret(secret, location);
        CLSWNativeResult result = new CLSWNativeResult();
        CLSWNative.setSecret(walletType, walletName, alias, secret, result);
    }

    public void openWallet(String walletType, String walletName) throws CLSWException,
        CLSWNotExistException, CLSWAlreadyExistException, CLSWAccessDeniedException
    {
        String location = "open wallet";
        assertWalletType(walletType, location);
        assertWalletName(walletName, walletType, location);
        CLSWNativeResult result = new CLSWNativeResult();
        CLSWNative.openWallet(walletType, walletName, result);
    }

    public void deleteWallet(String walletType, String walletName, String alias)
        throws CLSWException, CLSWNotExistException, CLSWAccessDeniedException
    {
        String location = "delete wallet";
        assertWalletType(walletType, location);
        assertAlias(alias, location, true);
        assertWalletName(walletName, walletType, location);
        CLSWNativeResult result = new CLSWNativeResult();
        CLSWNative.deleteWallet(walletType, walletName, alias, result);
    }

    @Deprecated
    public List<String> getWalletUsersList(String walletType, String walletName)
        throws CLSWException, CLSWAccessDeniedException, CLSWNotExistException
    {
        String location = "get all users";
        assertWalletType(walletType, location);
        assertWalletName(walletName, walletType, location);
        CLSWNativeResult result = new CLSWNativeResult();
        // The native layer returns the names joined by "::". For example, "a::b" becomes [a, b].
        // String.split drops trailing empty parts, so "a::" gives [a]. A null or empty result
        // gives an empty list.
        String csvUserStr = CLSWNative.getWalletUsersList(walletType, walletName, result);
        ArrayList<String> userList = new ArrayList<String>();
        if (csvUserStr != null && csvUserStr.length() > 0)
        {
            String userArr[] = csvUserStr.split("::");
            for (String user : userArr)
            {
                userList.add(user);
            }
        }
        return userList;
    }

    public boolean isWalletExists(String walletType, String walletName)
        throws CLSWException, CLSWAccessDeniedException
    {
        String location = "is exist";
        assertWalletType(walletType, location);
        assertWalletName(walletName, walletType, location);
        CLSWNativeResult result = new CLSWNativeResult();
        try
        {
            // A missing wallet is reported by the exception caught below, which becomes false. Any
            // other CLSW exception propagates to the caller.
            CLSWNative.checkWalletExists(walletType, walletName, result);
        }
        catch (CLSWNotExistException e)
        {
            return false;
        }
        return true;
    }

    private void assertWalletType(String walletType, String location) throws CLSWException
    {
        if (walletType == null)
        {
            throw new CLSWException(prfcBundle.getMessage(
             PrCfMsgID.UNEXPECTED_INTERNAL_ERROR, true, location + " - wlttype"));
        }
    }

    private void assertAlias(String alias, String location, boolean isZeroLengthOK)
            throws CLSWException
    {
        if (alias == null)
        {
            throw new CLSWException(prfcBundle.getMessage(
             PrCfMsgID.UNEXPECTED_INTERNAL_ERROR, true, location + " - null alias"));
        }
        // With isZeroLengthOK set, the blank check is skipped once null has been ruled out.
        if (isZeroLengthOK)
            return;

        // Trimming first means an alias made only of whitespace, such as "  ", counts as empty.
        if (alias.trim().length() == 0)
        {
            throw new CLSWException(prfcBundle.getMessage(
             PrCfMsgID.UNEXPECTED_INTERNAL_ERROR, true, location + " - empty alias"));
        }
    }

    private void assertSecret(String secret, String location) throws CLSWException
    {
        if (secret == null)
        {
            throw new CLSWException(prfcBundle.getMessage(
             PrCfMsgID.UNEXPECTED_INTERNAL_ERROR, true, location + " - alias1"));
        }
    }

    private void assertWalletName(String walletName, String walletType, String location)
            throws CLSWException
    {

        if (walletName == null)
        {
            throw new CLSWException(prfcBundle.getMessage(
             PrCfMsgID.UNEXPECTED_INTERNAL_ERROR, true, location + " - wltname"));
        }
        // A blank name is rejected only for these two wallet types. Every other type accepts an
        // empty or whitespace name and passes it to the native call unchanged.
        if (walletType.equals("APPQOSDB") || walletType.equals("CVUDB"))
        {
            if (walletName.trim().length() == 0)
            {
                Trace.out("no wallet name specified for wallet type " + walletType);
                throw new CLSWException(prcwBundle.getMessage("1016", true,
                    new Object[]{walletType}));
            }
        }
    }
}
