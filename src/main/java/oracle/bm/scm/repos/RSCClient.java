/*
 * Plugs a repository client into the split-client framework. createAPI and createUI build the two
 * halves, and the remaining public methods forward to them through casts to RSCReposClientAPI and
 * RSCCustomizedUI, so those casts hold only while getAPI and getUI return what these factories
 * built. A connection is required, and validateServerVersion rejects any server whose version
 * string differs from SERVER_VERSION. initCommandExtensions registers one extra command, a resync,
 * offered only for nodes under source control while connected.
 */
package oracle.bm.scm.repos;

import borland.jbuilder.addin.Node;

import java.util.List;

import oracle.bm.scm.framework.SCMCommandExtension;
import oracle.bm.scm.framework.SCMException;
import oracle.bm.scm.framework.splitclient.SCMAPI;
import oracle.bm.scm.framework.splitclient.SCMUI;
import oracle.bm.scm.framework.splitclient.defaultui.DefaultUIClient;
import oracle.bm.scm.repos.api.RSCReposClientAPI;
import oracle.bm.scm.repos.ui.RSCCustomizedUI;

public class RSCClient extends DefaultUIClient
{
    /** The server release this client works with. */
    static final String SERVER_VERSION = "6.5.52.1.0";

    public SCMAPI createAPI()
    {
        return new RSCReposClientAPI();
    }

    public SCMUI createUI()
    {
        return new RSCCustomizedUI();
    }

    public boolean isConnectionRequired()
    {
        return true;
    }

    /**
     * Throws ClassCastException if getAPI returns anything other than an RSCReposClientAPI.
     */
    private RSCReposClientAPI getReposAPI()
    {
        return (RSCReposClientAPI)getAPI();
    }

    public void validateServerVersion(String serverVersion) throws SCMException
    {
        if (!SERVER_VERSION.equals(serverVersion))
            throw new SCMException(Res.format(Res.INCOMPATIBLE_SERVER, version(), serverVersion, SERVER_VERSION));
    }

    public RSCMappingObject getMapping(List rootFolderNames, RSCMapping map, Node n) throws RSCException
    {
        // Choosing the mapping is the customized UI's job, so getUI must return an RSCCustomizedUI
        // or the cast throws.
        return ((RSCCustomizedUI)getUI()).displayReposMapping(rootFolderNames, map, n);
    }

    public List getWorkareaList(String user, String password, String connect) throws SCMException
    {
        return getReposAPI().getWorkareaList(user, password, connect);
    }

    public boolean isUserVersionLabelAllowed() throws RSCException
    {
        return getReposAPI().userVersionLabel();
    }

    public String getCurrentCheckinBranch(Node n) throws RSCException
    {
        return getReposAPI().getCurrentCheckinBranch(n);
    }

    public String getVersionLabel(Node n) throws RSCException
    {
        return getReposAPI().getVersionLabel(n);
    }

    public boolean isAutoLock() throws RSCException
    {
        return getReposAPI().isAutoLock();
    }

    public String getCheckOutComments(Node n) throws RSCException
    {
        return getReposAPI().getCheckOutComments(n);
    }

    protected void initCommandExtensions()
    {
        registerCommandExtension(new ResyncExt());
    }

    /** "Resync from Repository": brings the node (and a project's files) up to the repository's versions. */
    class ResyncExt implements SCMCommandExtension
    {
        public boolean isContextInvokable()
        {
            return true;
        }

        public boolean isEnabledFor(Node n)
        {
            // The && short-circuits: when not connected, isInSourceControl is never called. An
            // SCMException from either check is swallowed, and the item shows disabled instead of
            // breaking menu validation.
            try {
                return RSCClient.this.isConnected() && RSCClient.this.isInSourceControl(n);
            } catch (SCMException e) {}
            return false;
        }

        public String getDisplayName()
        {
            return Res.getString(Res.RESYNC);
        }

        public String getInternalName()
        {
            return "resync";
        }

        public void invoke(Node n) throws SCMException
        {
            // Any SCMException from the resync reaches the caller of invoke unchanged.
            getReposAPI().reSync(n);
        }

        public boolean hasMenuSeparator()
        {
            return false;
        }
    }
}
