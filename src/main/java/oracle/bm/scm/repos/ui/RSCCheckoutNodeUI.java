package oracle.bm.scm.repos.ui;

import borland.jbuilder.addin.Node;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

import oracle.bm.scm.framework.SCMExceptionHandler;
import oracle.bm.scm.framework.splitclient.Options;
import oracle.bm.scm.framework.splitclient.defaultui.IExtensibleUI;
import oracle.bm.scm.framework.splitclient.defaultui.INodeListUI;
import oracle.bm.scm.framework.splitclient.defaultui.IUIExtension;
import oracle.bm.scm.framework.splitclient.defaultui.TriStateCheckBox;
import oracle.bm.scm.framework.splitclient.defaultui.TriStateOptionSupport;
import oracle.bm.scm.repos.RSCClient;
import oracle.bm.scm.repos.RSCException;

/**
 * RSC-specific checkout node user interface components
 */

public class RSCCheckoutNodeUI implements IUIExtension
{
    /**
     * Extensible UI that contains this
     */
    private IExtensibleUI m_eui;

    /**
     * The full panel that is the extension panel
     */
    private JPanel m_panExtension;

    private TriStateCheckBox m_cbLock;

    private TriStateOptionSupport m_tsosLock;

    /**
     * User Options
     */
    private Options m_opt;

    private boolean m_bTriInit = false;

    public static final String REP_CO_NO_LOCK = "rep_co_no_lock";
    private static final Boolean REP_CO_NO_LOCK_DEFAULT = Boolean.FALSE;
    /** The repository's strict lock policy, read by initialize: every check-out locks. */
    private boolean m_isAutoLock;

    //---------------------------UICONSTRUTORS--------------------------------------
    
    public RSCCheckoutNodeUI()
    {
        m_panExtension = new JPanel();
        m_cbLock = new TriStateCheckBox(Res.getString(Res.CO_LOCK));
        m_panExtension.setLayout(new BorderLayout());
        JPanel gridPanel = new JPanel();
        gridPanel.setLayout(new GridLayout(1,1));
        gridPanel.add(m_cbLock);
        m_panExtension.add(gridPanel, BorderLayout.NORTH);
    }

    /**
     * The main UI and the options are looked up at call time. getOptions therefore works only
     * after initialize, and the node calls only after setUI.
     */
    class HiddenTriStateSupport implements TriStateOptionSupport.Target
    {
        public Object[] getHighlightedNodes()
        {
            return ((INodeListUI)getMainUI()).getHighlightedNodes();
        }

        public void addSelectionChangeListener(ActionListener l)
        {
            ((INodeListUI)getMainUI()).addSelectionChangeListener(l);
        }

        public Options getOptions()
        {
            return RSCCheckoutNodeUI.this.getOptions();
        }
    }

    /**
     * Gets the user interface components that handle the checkout extensions
     */
    public JComponent getUI()
    {
        return m_panExtension;
    }

    /**
     * Gets the Options
     */
    private Options getOptions() 
    {
        if (m_opt == null)
        {
            throw new IllegalStateException("Attempt to get options before options have been set");
        }
        return m_opt;
    }
    
    /**
     * Initialize the UI - checkout default initial
     * @param o Options to save to
     * @param topNode The top level node for the initialization action - used for refresh
     */
    public void initialize(Options o, Node topNode)
    {
        m_opt = o;
	// m_opt must be set first, because the support reads options through HiddenTriStateSupport,
	// which throws while m_opt is null. m_tsosLock exists only after setUI, so setUI must run
	// before this.
	m_tsosLock.updateOnListSelectionChange();
        RSCClient client = (RSCClient)getMainUI().getBaseUI().getClient();
        try {
            boolean isAutoLock = m_isAutoLock = client.isAutoLock();
            m_cbLock.setEnabled(!isAutoLock);
            // With auto-lock on, the box is disabled and forced to selected, and setDefaults locks
            // every node. Otherwise it is
            // enabled and keeps the state the support loaded. If the check fails, its state is
            // left unchanged.
            if (isAutoLock)
	    {
                m_cbLock.setTriState(TriStateCheckBox.STATE_SELECTED);
            }
        } catch(RSCException rsce) { 
            SCMExceptionHandler.getMinimalInstance().reportException(rsce);
        }
    }

    /**
     * Save options to database, as directed by user interface - to be
     * done pre-checkout.  Main UI is responsible for setting option
     * even if extension does it (will happen on main UI dispose) - no
     * need to explicitly set non-user-related checkin ID here.
     * @param o Options to save to
     */
    public void saveOptions(Options o)
    {
        // The options stay set, so the dialog keeps working when the operation fails.
        setDefaults();
    }

    private void setDefaults()
    {
        INodeListUI nlp = (INodeListUI) getMainUI();
        Node[] nodes = nlp.getAllNodes();
        for(int i = 0; i < nodes.length; i++)
        {
            // Only nodes with no value get FALSE, so explicit choices stay. Example: if one of
            // three nodes is set to TRUE, the other two get FALSE. Under auto-lock all get TRUE.
            if (m_isAutoLock || m_opt.getNodeOption(nodes[i], REP_CO_NO_LOCK) == null)
            {
                m_opt.setNodeOption(nodes[i], REP_CO_NO_LOCK, m_isAutoLock ? Boolean.TRUE : REP_CO_NO_LOCK_DEFAULT);
            }
        }
    }

    /**
     * Allows access to the main ide itself (through the wrapper interface)
     */
    protected IExtensibleUI getMainUI()
    {
        return m_eui;
    }
        
    /**
     * Give access to the underlying ide/user to access components
     * This triggers the initialisation of the UI
     */
    public void setUI(IExtensibleUI eui)
    {
        if (eui == null)
        {
            throw new IllegalArgumentException("eui must not be null.");
        }
        m_eui = eui;
        // The support is created once, however often setUI is called.
        if (!m_bTriInit)
        {
            m_tsosLock = new TriStateOptionSupport(new HiddenTriStateSupport(), REP_CO_NO_LOCK, REP_CO_NO_LOCK_DEFAULT, m_cbLock);
            m_bTriInit = true;
        }
    }
}
