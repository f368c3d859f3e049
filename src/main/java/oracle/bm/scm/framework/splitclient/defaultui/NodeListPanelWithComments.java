package oracle.bm.scm.framework.splitclient.defaultui;

import borland.jbuilder.addin.Node;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.bm.scm.framework.SCMException;
import oracle.bm.scm.framework.splitclient.Options;
import oracle.bm.scm.framework.splitclient.SCMUI;

/**
 * Adds a comments box to the operation options area. Its text is stored per node as the option
 * named by getCommentTextOptionName.
 */
public abstract class NodeListPanelWithComments extends NodeListPanel
{

  /**
   * Shown when the highlighted nodes have different comments. documentChanged never stores this
   * text, nor an edit of it.
   */
  protected static final String MULTI_SELECT = "<multiple selection>";

  /** True while the box holds MULTI_SELECT or an edit of it; emptying the box ends it. */
  private boolean m_isMultiSelectShown = false;

  /**A text edit field containing the comments for the current node(s)*/
  private JTextArea m_tpComments;
  /**The scroll area for the comment text box.*/
  private JScrollPane m_spCommentScroll;
  /**Label describing the contents of the comments text box.*/
  private JLabel m_labComments;

  /**Set to true while the comments box is being updated for a selection change.
   * This prevents the text change handler from running at that time, which would
   * set multiple nodes' options to the default value.*/
  protected boolean m_isUpdatingForSelectionChange=false;

  /**
   * <p><b>Description:</b> Updates the text box when the selection changes
   */
  class CommentsSelectionListener implements ActionListener
  {
    /**
     * <p><b>Description:</b>
     * @param e the selection change event
     */
    public void actionPerformed(ActionEvent e)
    {

      updateCommentsOnSelectionChange();
    }

  }

  /**
   * <BR>
   * <B>Description:</B>
   * Sets an option value when the Document through which the comments text box is administered changes.
   *
   */
  class CommentsDocumentListener implements DocumentListener
  {
    
    /**
     * Stores the comment text for the highlighted nodes.
     */
    public void insertUpdate(DocumentEvent de)
    {
      documentChanged();

    }

    /**
     * Stores the comment text for the highlighted nodes.
     */
    public void removeUpdate(DocumentEvent de)
    {
      documentChanged();

    }

    /**
     * Stores the comment text for the highlighted nodes.
     */
    public void changedUpdate(DocumentEvent de)
    {
      documentChanged();

    }
  }

  /**
 * Constructor. The panel must be initialized later via <CODE>initialize</CODE>.
 */
public NodeListPanelWithComments(SCMUI baseUI)
  {
    super(baseUI);

    m_tpComments = new JTextArea();
    m_tpComments.setRows(3);
    m_spCommentScroll = new JScrollPane(m_tpComments);
    m_labComments = new JLabel(Res.getString(Res.NLPC_COMMENTS));
    m_labComments.setLabelFor(m_spCommentScroll);

    getOperationOptionsPanel().setLayout(new BorderLayout());
    JPanel pan = new JPanel();
    pan.setLayout(new BorderLayout());
    pan.add(m_labComments,BorderLayout.NORTH);
    pan.add(m_spCommentScroll,BorderLayout.CENTER);
    getOperationOptionsPanel().add(pan,BorderLayout.NORTH);

    addSelectionChangeListener(new CommentsSelectionListener());

    // Add the listener to accept changes to the comments box
    m_tpComments.getDocument().addDocumentListener(new CommentsDocumentListener());
  }

  void initialize(Options o,Node topNode, boolean isMulti) throws SCMException
  {
    super.initialize(o,topNode,isMulti);
    // super.initialize already called loadOptions before the tree was rebuilt. Calling it again
    // refreshes the box for the final selection, including the case where selectAll fired no
    // selection event.
    loadOptions(o);
  }


  /**Called when the user changes the selected node.*/
  protected void updateCommentsOnSelectionChange()
  {
    // setText below fires document events; this flag keeps documentChanged from writing them back
    // to the nodes.
    m_isUpdatingForSelectionChange=true;

    Node[] hiNodes = getHighlightedNodes();

    // If no nodes are selected, make the comments text box blank
    if (0==hiNodes.length)
    {
      m_tpComments.setText("");
      setCommentsEnabled(false);
    }
    // If one node is selected, display its comments
    else if (1==hiNodes.length)
    {
      setCommentsEnabled(true);
      String comments = (String) getOptions().getNodeOption(hiNodes[0],getCommentTextOptionName());
      if (null==comments)
      {
        comments="";
      }
      m_tpComments.setText(comments);
    }
    // If multiple nodes are selected, check whether their comments are different
    else if (hiNodes.length>1)
    {
      setCommentsEnabled(true);
      String baseComments = (String) getOptions().getNodeOption(hiNodes[0],getCommentTextOptionName());
      if (null==baseComments)
      {
        baseComments="";
      }
      // A null comment counts as "". For example, comments "a", "a", "b" show MULTI_SELECT, while
      // "a", null, "a" also shows MULTI_SELECT because null becomes "".
      for (int i=1;i<hiNodes.length;i++)
      {
        String thisComment = (String) getOptions().getNodeOption(hiNodes[i],getCommentTextOptionName());
        if (null==thisComment)
        {
          thisComment="";
        }
        if (!baseComments.equals(thisComment))
        {
          baseComments=MULTI_SELECT;
          break;
        }
      }
      m_tpComments.setText(baseComments);
    }

    m_isMultiSelectShown = MULTI_SELECT.equals(m_tpComments.getText());
    m_isUpdatingForSelectionChange=false;

  }

  
  protected void documentChanged()
  {
    // Each insert or remove writes the full current text to every highlighted node, so editing
    // with several nodes selected gives them all the same comment.
    if (m_isUpdatingForSelectionChange)
     {
       return;
     }
     // If multiline select is currently in the comments box, don't do anything
     if (m_tpComments.getText().equals(MULTI_SELECT))
     {
       return;
     }
     // Nor while the user edits it, until the box has been emptied
     if (m_tpComments.getText().length() == 0)
     {
       m_isMultiSelectShown = false;
     }
     if (m_isMultiSelectShown)
     {
       return;
     }
     // Set the new value of the selected nodes
     Node[] hiNodes = getHighlightedNodes();
     for (int i=0;i<hiNodes.length;i++)
     {
       Node n = hiNodes[i];
       getOptions().setNodeOption(n, getCommentTextOptionName(),m_tpComments.getText());
     }
  }

  /**
   * Returns the text in the optionsPanel's comment text box.
   * @return The text in the comment box.
   */
  protected String getCommentText()
  {
    return m_tpComments.getText();
  }

  /**
   * Sets the text for the optionsPanel's comment text box.
   * @param s The string to use to replace the current text in the box.
   */
  protected void setCommentText(String s)
  {
    m_tpComments.setText(s);
  }

  /**
   * Allows a UI implementation to globally turn comments on and off.
   * If locked is on, comments will always be disabled, regardless of whether
   * a valid node is selected. If locked is off, comments enablement will consider
   * whether a valid node is selected.
   * @param b Whether the comments box should be enabled.
   */
  protected void setCommentsEnabled(boolean b)
  {
    // While locked, enable requests are ignored and the box stays disabled.
    if(!m_isLocked)
    {
      m_tpComments.setEnabled(b);
    }
 }

 private boolean m_isLocked=false;
 protected void setLocked(boolean b)
 {
   // Unlocking enables the box only while a node is highlighted.
   m_tpComments.setEnabled(!b && getHighlightedNodes().length > 0);
   m_isLocked=b;
 }

 protected abstract String getCommentTextOptionName();

 protected void loadOptions(Options o)
 {
   super.loadOptions(o);
   updateCommentsOnSelectionChange();
 }

    public void saveOptions()
 {
   // Defaults are filled in first, so every node has at least "" before the extensions save.
   setDefaults();
   super.saveOptions();
 }

  /**
   * Only null comments are replaced; existing text, including an empty one, is kept.
   */
  private void setDefaults()
  {
    Node[] allNodes = getAllNodes();
    for (int i=0;i<allNodes.length;i++)
    {
      String comment = (String)getOptions().getNodeOption(allNodes[i],getCommentTextOptionName());
      if (comment==null)
      {
        getOptions().setNodeOption(allNodes[i],getCommentTextOptionName(),"");
      }
    }
  }
}
