package oracle.bm.scm.repos.ui;

import borland.jbuilder.addin.Node;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.bm.assert_.Assert;
import oracle.bm.scm.framework.SCMExceptionHandler;
import oracle.bm.scm.framework.splitclient.Options;
import oracle.bm.scm.framework.splitclient.defaultui.IExtensibleUI;
import oracle.bm.scm.framework.splitclient.defaultui.INodeListUI;
import oracle.bm.scm.framework.splitclient.defaultui.IUIExtension;
import oracle.bm.scm.framework.util.VerticalFlowPanel;
import oracle.bm.scm.repos.RSCClient;
import oracle.bm.scm.repos.RSCException;

/**
 * RSC-specific checkin node user interface components
 */

public class RSCCheckinNodeUI implements IUIExtension
{
    /**
     * Extensible UI that contains this
     */
    private IExtensibleUI m_eui;

    /**
     * The full panel that is the extension panel
     */
    private VerticalFlowPanel m_extensionPanel;

    private JLabel m_currentCIBLabel;
    private JLabel m_useBranchLabel;
    private JLabel m_versionLabelLabel;
    private JTextField m_versionLabelField;

    /**
     * User Options
     */
    private Options m_opt;

    /**
     * All of the branches which are checkin-able branches 
     */
    private List m_checkinBranches;
    
    /**
     * Previously displayed selection
     */
    private Object m_oldSelection[];

    /**
     * This text is shown in the version label field when the selected nodes have different labels.
     */
    private static final String MULTI_SELECT_LABEL = "...";

    public static final String REP_CI_NO_VER_LABEL = "rep_ci_no_ver_label";

    /**
     * Indicates that the display is being updated by listSelectionChanged()
     * and therefore there is no need to write the display back out to the options
     */
    private boolean m_isUpdateOnSelectionChange = false;

    //---------------------------UICONSTRUTORS--------------------------------------
    
    public RSCCheckinNodeUI()
    {
        m_extensionPanel = new VerticalFlowPanel();

        m_currentCIBLabel = new JLabel(Res.getString(Res.CI_LABEL_CURRENT_CHECKIN_BRANCH));
        m_extensionPanel.addRow(m_currentCIBLabel);
        
        m_versionLabelLabel = new JLabel(Res.getString(Res.CI_LABEL_VERSION_LABEL));
        m_versionLabelField = new JTextField();
        // setText from listSelectionChanged also fires these events, which is why
        // versionLabelUpdated checks m_isUpdateOnSelectionChange.
        m_versionLabelField.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent de){versionLabelUpdated();}
            public void insertUpdate(DocumentEvent de){versionLabelUpdated();}
            public void removeUpdate(DocumentEvent de){versionLabelUpdated();}
        });
        JPanel gridPanel = new JPanel();
        // With a non-zero row count, GridLayout derives the columns from the component count, so
        // the label and field sit side by side in one row.
        gridPanel.setLayout(new GridLayout(1,1));
        gridPanel.add(m_versionLabelLabel);
        gridPanel.add(m_versionLabelField);
        m_extensionPanel.addRow(gridPanel);
    }

    /**
     * While the user types, the field text is written to every highlighted node, provided user
     * version labels are allowed. Nothing is written while listSelectionChanged fills the field.
     * setUI and initialize must have run first.
     */
    private void versionLabelUpdated()
    {
        if (!m_isUpdateOnSelectionChange)
	{
            Object[] sel = ((INodeListUI)getMainUI()).getHighlightedNodes();
            try
            {
                if (getReposClient().isUserVersionLabelAllowed())
                {
                    for (int i = 0; i < sel.length; i++)
                    {
                        getOptions().setNodeOption((Node)sel[i], REP_CI_NO_VER_LABEL, m_versionLabelField.getText());
                    }
                }
            }
            catch(RSCException rsce)
            {
                // The exception is reported, not rethrown, so the typed text stays in the field
                // without being saved.
                SCMExceptionHandler.getDetailInstance().reportException(rsce);
            }
        }

    }

    /**
     * Gets the user interface components that handle the checkin extensions
     */
    public JComponent getUI()
    {
        return m_extensionPanel;
    }

    /**
     * Gets the Options
     */
    private Options getOptions() 
    {
        Assert.that(m_opt != null, "Attempt to get options before options have been set");
        return m_opt;
    }
    
    /**
     * Initialize the UI - default initial/refresh   
     * @param o Options to save to
     * @param topNode The top level node for the initialization action - used for refresh
     */
    public void initialize(Options o, Node topNode)
    {
        m_opt = o;
        // A new dialog has no earlier selection to save the label field into.
        m_oldSelection = null;
        getReposClient();
        try
        {
            // The field is enabled only when the repository allows user version labels. If the
            // check fails, the earlier state stays.
            if (!getReposClient().isUserVersionLabelAllowed())
            {
                m_versionLabelField.disable();
                m_versionLabelLabel.disable();
            }
            else
            {
                m_versionLabelField.enable();
                m_versionLabelLabel.enable();
            }
        }
        catch(RSCException rsce)
        {
            SCMExceptionHandler.getDetailInstance().reportException(rsce);
        }
        
    }

    /**
     * Save options to database, as directed by user interface - to be
     * done post-checkin.  Main UI is responsible for setting option
     * even if extension does it (will happen on main UI dispose) - no
     * need to explicitly set non-user-related checkin ID here.
     * @param o Options to save to
     */
    public void saveOptions(Options o)
    {
        // The options stay set, so the dialog keeps working when the operation fails.
        setDefaults();
        
        // option already set by highlight change - this is already saved
    }

    private void setDefaults()
    {
    }

    /**
     * Allows access to the main ide itself (through the wrapper interface)
     */
    protected IExtensibleUI getMainUI()
    {
        return m_eui;
    }

    /**
     * Convenience and less type casting to get the generic client generated
     * by the wrapper IDE
     */
    protected RSCClient getReposClient()
    {
        // The client must be an RSCClient, or this cast throws ClassCastException.
        return (RSCClient) getMainUI().getBaseUI().getClient();
    }
        
    /**
     * Give access to the underlying ide/user to access components
     * This triggers the initialisation of the UI
     */
    public void setUI(IExtensibleUI eui)
    {
        // Each call adds another listener, so calling this twice runs listSelectionChanged twice
        // per change. The listener reads getMainUI only when it fires, so registering it before
        // m_eui is set still works.
        Assert.that(eui != null, "eui must not be null");
        ((INodeListUI)eui).addSelectionChangeListener(new NodeListListener());
        m_eui = eui;
    }

    class NodeListListener implements ActionListener
    {
        public void actionPerformed(ActionEvent lse)
        {
            listSelectionChanged(((INodeListUI)getMainUI()).getHighlightedNodes());
        }
    }

    /**
     * Sets the text of the current checkin label
     */
    private void listSelectionChanged(Object newSelection[])
    {
        try
        {
            // The flag is set before the setText calls below, so the document listener does not
            // write loaded values back into the options. The finally block clears it even when a
            // repository call fails.
            m_isUpdateOnSelectionChange = true;
            // The field still holds the previous selection's value, so it is saved to those nodes
            // before the new selection overwrites the field. Swapping the two steps would copy the
            // new nodes' labels onto the old ones.
            if (m_oldSelection != null)
            {
                if(m_oldSelection.length == 1)
                {
                    Node n = (Node)m_oldSelection[0];
                    String verLabTxt = m_versionLabelField.getText();
		    if (getReposClient().isUserVersionLabelAllowed())
		    {
                        getOptions().setNodeOption(n, REP_CI_NO_VER_LABEL, verLabTxt);
                    }
                }
                else if (m_oldSelection.length > 1)
                {
                    String versionLabel = m_versionLabelField.getText();
                    // The "..." placeholder means the nodes had different labels. It is not
                    // written back, so the nodes keep their own labels unless the user typed
                    // something else.
                    if (!MULTI_SELECT_LABEL.equals(versionLabel) && getReposClient().isUserVersionLabelAllowed())
                    {
                        for (int i = 0; i < m_oldSelection.length; i++)
                        {
                            getOptions().setNodeOption((Node)m_oldSelection[i], REP_CI_NO_VER_LABEL, versionLabel);
                        }
                    }
                }
            }
            // A null or empty selection leaves the label and field unchanged. It still becomes the
            // old selection, so the next change saves nothing.
            if (newSelection != null)
            {
                if (newSelection.length == 1)
                {
                    Node n = (Node)newSelection[0];
                    String defaultBranch = getReposClient().getCurrentCheckinBranch(n);
                    String lab = MessageFormat.format(Res.getString(Res.CI_LABEL_CURRENT_CHECKIN_BRANCH), new Object[] { defaultBranch });
                    m_currentCIBLabel.setText(lab);
                    String displayLabel = (String)getOptions().getNodeOption(n, REP_CI_NO_VER_LABEL);
                    if (displayLabel == null)
                    {
                        displayLabel = getReposClient().getVersionLabel(n);
                    }
                    m_versionLabelField.setText(displayLabel);
                }
                else if (newSelection.length > 1)
                {
                    boolean isSame = true;
                    String first = null;
                    for (int i = 0; i < newSelection.length; i++)
                    {
                        Node n = (Node)newSelection[i];
                        String nodeBranch = getReposClient().getCurrentCheckinBranch(n);
                        // A null branch never becomes the reference value; the first non-null one
                        // does. A null branch met after that counts as different.
                        if (first == null)
                        {
                            first = nodeBranch;
                        }
                        else
                        {
                            if (!first.equals(nodeBranch))
                            {
                                isSame = false;
                                break;
                            }
                        }
                    }
                    String msLabel;
                    if (isSame)
                    {
                        msLabel = MessageFormat.format(Res.getString(Res.CI_LABEL_CURRENT_CHECKIN_BRANCH), first);
                    }
                    else
                    {
                        msLabel = MessageFormat.format(Res.getString(Res.CI_LABEL_CURRENT_CHECKIN_BRANCH), "");
                    }
                    m_currentCIBLabel.setText(msLabel);
                    /* Version Label */
                    isSame = true;
                    first = null;
                    for (int i = 0; i < newSelection.length; i++)
                    {
                        Node n = (Node)newSelection[i];
                        String nodeLabel = (String)getOptions().getNodeOption(n, REP_CI_NO_VER_LABEL);
                        if (nodeLabel == null)
                        {
                            nodeLabel = getReposClient().getVersionLabel(n);
                        }
                        // The first node's label is the reference even when it is null.
                        if (i == 0)
                        {
                            first = nodeLabel;
                        }
                        else
                        {
                            if (first == null ? nodeLabel != null : !first.equals(nodeLabel))
                            {
                                // Stop searching as soon as we get to difference
                                isSame = false;
                                break;
                            }
                        }
                    }
                    // If no node has a label, the field is cleared.
                    if (first == null)
                    {
                        first = "";
                    }
                    if (isSame)
                    {
                        m_versionLabelField.setText(first);
                    }
                    else
                    {
                        m_versionLabelField.setText(MULTI_SELECT_LABEL);
                    }
                }
            }
            // This line is reached only when no RSCException was thrown. After a failure the
            // earlier selection stays recorded, and the next change writes the field into those
            // nodes again.
            m_oldSelection = newSelection;
        }
        catch( RSCException re ) 
        {
            SCMExceptionHandler.getDetailInstance().reportException(re);
        }
        finally
        {
            m_isUpdateOnSelectionChange = false;
        }
    }
    
}
