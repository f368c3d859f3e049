/*
 * Plugs ClearCase into the split-client framework, with CCClientAPI as the API and the default UI.
 * initCommandExtensions registers three context commands. Each one is a ClearCaseExt that is
 * enabled only for a connected node in source control. When invoked, it hands "executable + space
 * + per-node argument" to CCClientAPI.runProcess with wait set to false.
 */
package oracle.bm.scm.ccsplit;

import borland.jbuilder.addin.Node;

import oracle.bm.scm.ccsplit.api.CCClientAPI;
import oracle.bm.scm.framework.SCMCommandExtension;
import oracle.bm.scm.framework.SCMException;
import oracle.bm.scm.framework.splitclient.SCMAPI;
import oracle.bm.scm.framework.splitclient.SCMUI;
import oracle.bm.scm.framework.splitclient.defaultui.DefaultUIClient;
import oracle.bm.scm.framework.splitclient.defaultui.SCMDefaultUI;

public class CCClient extends DefaultUIClient
{
    public SCMAPI createAPI()
    {
        return new CCClientAPI();
    }

    public SCMUI createUI()
    {
        return new SCMDefaultUI();
    }

    /**
     * No connect step is required here; CCClientAPI's doConnect and doDisconnect do nothing.
     */
    public boolean isConnectionRequired()
    {
        return false;
    }

    /**
     * The cast throws ClassCastException if the framework's API is not a CCClientAPI.
     */
    public CCClientAPI getCCClientAPI()
    {
        return (CCClientAPI)getAPI();
    }

    public void initCommandExtensions () {
        registerCommandExtension(new CCVersionTree());
        registerCommandExtension(new CCComparePrevious());
        registerCommandExtension(new CCVersionProperties());
    }
    abstract class ClearCaseExt implements SCMCommandExtension {
        private String m_title;
        private String m_internal;

        public ClearCaseExt(String title, String internal) {
            m_title = title;
            m_internal = internal;
        }

        public boolean isContextInvokable() {
            return true;
        }

        /**
         * An SCMException from either check is swallowed and yields false, so the command stays
         * disabled instead of failing.
         */
        public boolean isEnabledFor(Node n) {
            try {
                if (CCClient.this.isConnected() && CCClient.this.isInSourceControl(n)) {
                    return true;
                }
            } catch (SCMException e) {}
            return false;
        }

        public String getDisplayName() {
            return m_title;
        }

        public String getInternalName() {
            return m_internal;
        }

        public void invoke(Node n) throws SCMException {

            // For CCVersionTree on Foo.java this builds: cleartool.exe  lsvtree -graphical
            // "Foo.java". The doubled space comes from the argument string's own leading space.
            getCCClientAPI().runProcess(getExe() + " " + getClearToolCommand(n), false);
        }

        public abstract String getClearToolCommand(Node n);
        /**
         * Subclasses override this to launch a different executable; the default is cleartool.
         */
        public String getExe() {
            return CCClientAPI.CT_EXE;
        }

        public boolean hasMenuSeparator() {
            return false;
        }
    }

    class CCVersionTree extends ClearCaseExt {
        public CCVersionTree() {
            super("Version Tree", "vt");
        }

        public String getClearToolCommand(Node n) {
            return " lsvtree -graphical \"" + n.getFilename() + "\"";
        }
    }

    class CCComparePrevious extends ClearCaseExt {
        public CCComparePrevious() {
            super("Compare with Previous Version", "cpv");
        }

        public String getClearToolCommand(Node n) {
            // The full command is: cleardlg.exe /diffpred "Foo.java".
            return "/diffpred \"" + n.getFilename() +"\"";
        }

        public String getExe() {
            return "cleardlg.exe";
        }
    }

    class CCVersionProperties extends ClearCaseExt {
        public CCVersionProperties() {
            super("Properties of Version", "pov");
        }

        public String getClearToolCommand(Node n) {
            // Here the argument is only the quoted filename, passed to cleardescribe.exe.
            return "\"" + n.getFilename() + "\"";
        }
        public String getExe() {
            return "cleardescribe.exe";
        }
    }

}
