package oracle.bm.scm.framework.splitclient.defaultui;

import borland.jbuilder.addin.Container;
import borland.jbuilder.addin.Node;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import oracle.bm.assert_.Assert;
import oracle.bm.scm.framework.IDialogButtonTarget;
import oracle.bm.scm.framework.IDialogButtonValidator;
import oracle.bm.scm.framework.SCMDialogPanel;
import oracle.bm.scm.framework.SCMException;
import oracle.bm.scm.framework.SCMExceptionHandler;
import oracle.bm.scm.framework.splitclient.OperationSuccessListener;
import oracle.bm.scm.framework.splitclient.Options;
import oracle.bm.scm.framework.splitclient.SCMUI;
import oracle.ide.controls.tree.CustomJTree;

/**
 * Abstract panel that lists the nodes an operation will act on as a tree. Subclasses supply
 * isValidNode and the list label, and initialize must run before the panel is shown.
 */
abstract class NodeListPanel extends JPanel implements INodeListUI, IUIPanel, IDialogButtonValidator, SCMDialogPanel
{

  /**
   * Delegates node validation to the panel, treating failures as invalid nodes.
   */
  class ValidNodeChecker implements NodeValidator
  {

  /**
   * Returns true if the given node is valid, false otherwise.
   * @param n The node to check
   * @return True if the node is valid, false otherwise.
   */
    public boolean isValid(Node n)
    {
      // An SCMException while checking a node counts as an invalid node, so the tree model drops
      // it instead of passing the failure on.
      try
      {
        return isValidNode(n);
      }
      catch (SCMException scme)
      {
        return false;
      }
    }

  }

  public void setTarget(IDialogButtonTarget targ)
  {
    m_buttonTarget=targ;
  }

  /**
   * <p><b>Description: </b> This method is used to prevent the user from invoking the default button on
   * the dialog. This is done by disabling the default button. If there is no parent dialog, this method
   * does nothing.
   * <br><br>
   * @param b If set to true, the default button is enabled. If false, it is disabled.
   */
  public void setOKButtonEnabled(boolean b)
  {
    // The target stays null until setTarget is called, so without a dialog this method has no
    // effect.
    if (m_buttonTarget==null)
    {
      return;
    }
    m_buttonTarget.setCanConfirm(b);
  }

  /**
   * The message goes to the tree model, which owns what is shown when no valid nodes remain.
   */
  protected void setNoValidNodesMessage(String s)
  {
    ((NodeListTreeModel)m_nodeTree.getModel()).setNoValidNodesMessage(s);
  }

 
  public NodeListTreeModel getTreeModel()
  {
    return (NodeListTreeModel) m_nodeTree.getModel();
  }

  protected boolean isNodeSelectorVisible()
  {
    return true;
  }

  public SCMUI getBaseUI()
  {
    return m_baseUI;
  }

  protected abstract String getNodeListLabelText();

  protected final JPanel getNodeOptionsPanel()
  {
    return m_panDefaultNodeControls;
  }

  protected final JPanel getOperationOptionsPanel()
  {
    return m_panDefaultOperationControls;
  }

  public final void addSelectionChangeListener(ActionListener l)
  {
    m_nodeTree.addTreeSelectionListener(new SelectionChangeForwarder(l));
  }

  /**
   * <p><b>Description:</b> Forwards TreeSelectionEvents for the node tree to ActionEvents
   */
  class SelectionChangeForwarder  implements TreeSelectionListener
  {
    final ActionListener listener;

    public void valueChanged(TreeSelectionEvent tse)
    {
      listener.actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"selChange"));
    }

    SelectionChangeForwarder(
      ActionListener a)
    {
      listener=a;
    }
  }

 
  protected final void setNodeOptionsBorderTitle(String s)
  {
    m_borNodeOptions.setTitle(s);
  }

  /**
   * Initializes the interface. Called whenever the panel is about to come into view.
   * @param o The user-selected options
   * @throws SCMException
   */
  void initialize(Options o, Node topNode, boolean isMulti) throws SCMException
  {
    loadOptions(o);

    if (null!=m_uieNodeExtension)
    {
      m_uieNodeExtension.initialize(o, topNode);
    }
    if (null!=m_uieOperationExtension)
    {
      m_uieOperationExtension.initialize(o,topNode);
    }

    m_isMulti = isMulti;
    // The "Show Parent" option is offered only in multi mode and only when the top node itself
    // passes validation.
    boolean isDisplayParentPossible = isValidNode(topNode) && isMulti;

    // Set the current state
    getTreeModel().setTopNodeDisplayedDefault(isDisplayParentPossible);
    // setTopNode reads m_isMulti, so m_isMulti must be assigned first.
    setTopNode(topNode);

    // Set whether the tree should be in the multi-node notation
    m_nodeTree.setShowsRootHandles(isMulti);
    m_cbDisplayParent.setVisible(isMulti);
    m_cbDisplayParent.setEnabled(isDisplayParentPossible);
    // The checkbox is reset on every initialize; it becomes checked again only when showing the
    // parent is possible.
    m_cbDisplayParent.setSelected(false);
    if (isMulti)
    {
      // In multi mode the top node must be a Container, or this cast throws.
      m_cbDisplayParent.setText(getShowParentLabelFor((Container)topNode));
    }

    if (isDisplayParentPossible)
    {
      m_cbDisplayParent.setSelected(getTreeModel().isTopNodeDisplayed());
      // A single listener instance is kept so that deinitialize can remove the same object that
      // was added.
      if (null==m_alDisplayParent)
      {
        m_alDisplayParent = new DisplayParentListener();
      }
      m_cbDisplayParent.addActionListener(m_alDisplayParent);
    }

    // Every row is selected after the tree has been rebuilt for the new top node.
    selectAll();
  }

/**
 * <p><b>Description:</b>Toggles whether the top node is displayed in the tree when the
 * "Show Parent" checkbox changes, then reselects all nodes and updates the OK button.
 */
class DisplayParentListener implements ActionListener
{

  public void actionPerformed(ActionEvent e)
  {
    // The tree is rebuilt only when the checkbox and the model disagree, so repeated events with
    // no state change do nothing.
    if (m_cbDisplayParent.isSelected()!=getTreeModel().isTopNodeDisplayed())
    {
      getTreeModel().setTopNodeDisplayed(m_cbDisplayParent.isSelected());
      selectAll();

      Node[] nodes = getTreeModel().getAllNodes();
      // OK stays enabled only while at least one node is left in the tree.
      setOKButtonEnabled(nodes.length>0);
    }
  }
}

  

  /**
   * Expands every row and selects all of them. Selection listeners, such as the comments box,
   * react to the result.
   */
  protected void selectAll()
  {
    // Expand all nodes in the tree
    int i=0;
    ArrayList alPaths = new ArrayList();
    // getRowCount is re-read on each pass because expanding a row inserts its children below it,
    // so nested rows are reached in the same loop.
    while (i<m_nodeTree.getRowCount())
    {
      m_nodeTree.expandRow(i);
      TreePath p=m_nodeTree.getPathForRow(i++);
      alPaths.add(p);
    }

    // Select all rows in the tree
    TreePath[] pathArray = new TreePath[alPaths.size()];
    alPaths.toArray(pathArray);

    // Skip setting the selection if all paths are already selected
    boolean isAlreadyAllSelected = true;
    for (int j=0;j<pathArray.length;j++)
    {
      if (!m_nodeTree.isPathSelected(pathArray[j]))
      {
        isAlreadyAllSelected=false;
        break;
      }
    }
    // Nothing is reset, and no selection event fires, when every row is already selected. An empty
    // tree also returns here, leaving the current selection alone.
    if (isAlreadyAllSelected)
    {
      return;
    }

    m_nodeTree.setSelectionPaths(pathArray);
  }

  private String getShowParentLabelFor(Container n)
  {
    // NLP_SHOW_PARENT is formatted with the top node's leaf file name as argument {0}.
    return MessageFormat.format(Res.getString(Res.NLP_SHOW_PARENT),new Object[]{getTreeModel().getLeafFilename(n)});
  }

  /**Called whenever the panel is about to be removed.*/
  public void deinitialize()
  {
    // In Swing, removing a listener that was never added has no effect, so this is harmless when
    // the checkbox was never enabled.
    if (m_isMulti)
    {
      m_cbDisplayParent.removeActionListener(m_alDisplayParent);
    }
  } 

  /**
   * Unlike ValidNodeChecker, a failed check here leaves the node in the tree.
   */
  private void recheckNode(Node n)
  {
    try
    {
      if (!isValidNode(n))
      {
        ((NodeListTreeModel)m_nodeTree.getModel()).removeNode(n);
      }
    }
    catch (SCMException e)
    {
      //fall through if a failure occurs
    }
  }

  
  private final void setTopNode(Node topNode) throws SCMException
  {
    m_topNode=topNode;
    NodeListTreeModel m = (NodeListTreeModel)m_nodeTree.getModel();
    m.setTopNode(topNode, m_isMulti, isNodeSelectorVisible());
  }
  
  
  public final List getSelectedNodes()
  {
    return ((NodeListTreeModel)m_nodeTree.getModel()).getCheckedNodes();
  }
  
  
 
  public final Node[] getHighlightedNodes()
  {
    return ((NodeListTreeModel)m_nodeTree.getModel()).convertPathsToNodes(m_nodeTree.getSelectionPaths());
  }

  public final Node[] getAllNodes()
  {
    return ((NodeListTreeModel)m_nodeTree.getModel()).getAllNodes();
  }

  /**
   * Hides the whole node options box unless a node UI extension is set; setNodeUIExtension makes
   * it visible again.
   */
  void hideNodeOptionsIfNoExtensions()
  {
    if (m_uieNodeExtension == null)
      m_panNodeBorder.setVisible(false);
  }
  
  

  /**
   * This class handles the rendering of the node cells, including the checkboxes shown
   * in multi-node mode.
   */
  static class NodeListCellRenderer extends DefaultListCellRenderer
  {

    final NodeListPanel panel;
    /**
     * Used to display nodes to the user.
     * This is the Checked version.
     */
    private JCheckBox m_checkBoxOn;
    /**
     * Used to display nodes to the user.
     * This is the Unchecked version.
     */
    private JCheckBox m_checkBoxOff;

    NodeListCellRenderer(NodeListPanel panel)
    {
      super();
      this.panel=panel;
      m_checkBoxOn=null;
      m_checkBoxOff=null;
    }

 
    /**
     * Shows the leaf name followed by its directory. For example, with separator "/",
     * "src/a/Foo.java" becomes "Foo.java(src/a)". A name with no separator, or one only at index 0
     * such as "/Foo.java", is returned unchanged.
     */
    private String getNodeName(Node n)
    {
      String fn = n.getFilename();
      final int lastFSPos = fn.lastIndexOf(File.separator);
      if (lastFSPos<=0)
      {
        return fn;
      }
      else
      {
        return fn.substring(lastFSPos + 1)+"("+fn.substring(0,lastFSPos)+")";
      }
    }

    public Component getListCellRendererComponent(
      JList list,
      Object value,            
      int index,               
      boolean isSelected,      
      boolean cellHasFocus)    
    {
      try
      {
        // DefaultListCellRenderer returns itself, which is a JLabel.
        JLabel superLabel = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        //Initialize the checkbox components
        if (m_checkBoxOn==null)
        {
          m_checkBoxOn=new JCheckBox();
          m_checkBoxOn.setBackground(superLabel.getBackground());
          m_checkBoxOn.setSelected(true);
        }
        if (m_checkBoxOff==null)
        {
          m_checkBoxOff=new JCheckBox();
          m_checkBoxOff.setBackground(superLabel.getBackground());
          m_checkBoxOff.setSelected(false);
        }

        // Set the displayed text in the cell
        if (value instanceof Node)
        {
          superLabel.setText(getNodeName((Node)value));
        }

        Component displayComponent = superLabel;
        // In multi mode a new panel is built on each call, with the checkbox at the left of the
        // label.
        if (panel.m_isMulti)
        {
          // Create a panel containing the checkbox and label
          JCheckBox displayCb = ((NodeListModel)list.getModel()).isChecked(index)?m_checkBoxOn:m_checkBoxOff;
          JPanel displayPanel = new JPanel();
          displayPanel.setLayout(new BorderLayout());
          displayPanel.add(displayCb,BorderLayout.WEST);
          displayPanel.add(superLabel,BorderLayout.CENTER);
          displayComponent = displayPanel;
        }

        Assert.that(displayComponent!=null, "Display Component should not be null in renderer");

        return displayComponent;
      }
      catch (Throwable t) //even AssertionFailedException's should be caught here because we're in a renderer
      {
        // ThreadDeath is rethrown so thread termination still works. Any other failure is shown as
        // a label with its message, so one bad cell does not stop the list from painting.
        if (t instanceof ThreadDeath)
        {
          throw (ThreadDeath)t;
        }
        else
        {
          return new JLabel(t.getMessage());
        }
      }
    }

  }
  

  /**
   * Updates the node options border title and visibility when the tree selection changes.
   */
  class NodeOptionsTitleSetter implements TreeSelectionListener
  {
    public void valueChanged(TreeSelectionEvent lse)
    {
      // The title depends on how many nodes are highlighted. None shows NLP_NO_SELECTION and hides
      // the options. One shows NLP_OPTIONS_FOR with its leaf file name. More than one shows
      // NLP_OPTIONS_FOR_MULTI.
      Object[] sel = getHighlightedNodes();
      if (sel.length==0)
      {
        setNodeOptionsBorderTitle(Res.getString(Res.NLP_NO_SELECTION));
        m_panNodeOptions.setVisible(false);
      }
      else if (sel.length==1)
      {
        m_panNodeOptions.setVisible(true);
        setNodeOptionsBorderTitle(MessageFormat.format(Res.getString(Res.NLP_OPTIONS_FOR),new String[]
                {NodeListTreeModel.getLeafFilename((Node) sel[0])}));
      }
      else
      {
        m_panNodeOptions.setVisible(true);
                setNodeOptionsBorderTitle(Res.getString(Res.NLP_OPTIONS_FOR_MULTI));
      }
      m_panNodeBorder.repaint();
    }
  }

  /**
   * List model with the top node fixed at index 0 and its descendants at 1..n while visible. For
   * example, with 3 descendants visible getSize is 4 and getElementAt(2) returns m_descendants[1].
   */
  static class NodeListModel extends AbstractListModel
  {

    final NodeListPanel panel;
    /**
     * The parent node for the tree of nodes
     */
    private Node m_topNode;
    /**
     * Contains the descendant nodes of the top level node
     */
    private Node[] m_descendants;
    /**
     * Indicates whether or not a given node is in the set of actually selected nodes.
     */
    private Boolean[] m_checked;
    /**
     * Indicates whether the descendants of the root node should be visible. Should typically be false for non-multi dialogs.
     */
    private boolean m_areDescendantsVisible;

    public NodeListModel(NodeListPanel panel, Node topNode)
    {
      this.panel=panel;
      m_topNode=topNode;
    }

    /**
     * Adjusts whether the descendants are currently visible. If they are not, then they
     * will not be displayed.
     */
    void setDescendantsVisible(boolean b)
    {
      boolean oldState = m_areDescendantsVisible;
      m_areDescendantsVisible=b;

      // If the decendants are not stored yet, do it
      if (m_descendants==null)
      {
        // Descendants are fetched once, on the first call, and are not re-queried afterwards;
        // every one starts out checked.
        m_descendants = panel.getNodeDescendants(m_topNode);

        // Set the list indicating whether they are valid or not
        m_checked = new Boolean[m_descendants.length];

        // Assume they are all valid for now
        for (int i=0;i<m_checked.length;i++)
        {
          m_checked[i]=Boolean.TRUE;
        }
      }

      // Update the data list if necessary
      if (b && !oldState)
      {
        // Showing removes row 0 and then adds rows 0..size-1, so the top row is announced again
        // along with the descendants.
        fireIntervalRemoved(this,0,0);
        fireIntervalAdded(this,0,getSize()-1);
      }
      else if (!b && oldState)
      {
        // Hiding removes rows 0..n for n descendants, which is n+1 rows including the top. For
        // example, n=3 removes 0..3 and then adds back row 0.
        fireIntervalRemoved(this,0,m_checked.length);
        fireIntervalAdded(this,0,0);
      }

    }


    /**
     * Returns the number of elements in the list.
     * @return The number of elements in the list, including the top node.
     */
    public int getSize()
    {
      return 1+(m_areDescendantsVisible && m_descendants!=null?m_descendants.length:0);
    }

    /**
     * Returns the requested item from the list.
     * @param i The index of the item. 0 is the top node.
     * @return The corresponding node, or null.
     */
    public Object getElementAt(int i)
    {
      if (i==0)
      {
        return m_topNode;
      }
      else if (m_descendants!=null && m_areDescendantsVisible)
      {
        return m_descendants[i-1];
      }
      else
      {
        return null;
      }
    }

    /**
     * Returns true if the requested node is considered to be checked.
     * @param i The index of the node. 0 is the top node.
     * @return Returns true if the requested node is considered to be checked, or if i == 0.
     * Returns false otherwise.
     */
    public boolean isChecked(int i)
    {
      // Before setDescendantsVisible has run, m_checked is null and every index reads as checked.
      if (i==0 || m_checked==null)
      {
        return true;
      }
      else
      {
        return m_checked[i-1].booleanValue();
      }
    }

    /**
     * Sets whether the requested node is considered checked. This method has no effect if the
     * top node is requested, or if checks are turned off, in which case they are always true.
     * @param i The index of the node. 0 is the top node.
     * @param checked Whether the node is checked.
     */
    public void setChecked(int i,boolean checked)
    {
      if (i>0 && m_checked!=null)
      {
        m_checked[i-1]=checked?Boolean.TRUE:Boolean.FALSE;
      }
    }

    /**
     * Returns the selected nodes from the model.
     * @return The top node followed by the checked descendants.
     */
    public List getCheckedNodes()
    {
      ArrayList l = new ArrayList();
      l.add(m_topNode);
      // Descendants are added only in multi mode; otherwise the result holds only the top node.
      if (m_checked!=null && panel.m_isMulti)
      {
        for (int i=0;i<m_checked.length;i++)
        {
          if (m_checked[i].booleanValue())
          {
            l.add(m_descendants[i]);
          }
        }
      }
      return l;
    }

  }

 
  private boolean isContainerNode(Node n)
  {
    return n instanceof Container;
  }
  
  /**
   * Returns the valid descendants of the given node in a one-dimensional array.
   * The array is empty if the node is not a container or has no valid descendants.
   * Descendants whose validation fails are reported and left out.
   * @param n The node to query
   * @return The list of valid descendants.
   */
  private Node[] getNodeDescendants(Node n)
  {
    // Stores nodes that passed validation
    ArrayList validDescendants = new ArrayList();
    try
    {
      ArrayList failedDescendants=null;
      boolean isCompletelySuccessful=true;

      Node[] allDescendants = null;

      // Determine whether the node has descendants
      if (isContainerNode(n))
      {
        if (n instanceof Container)
        {
          allDescendants = ((Container)n).getDescendants(false);
        }
      }

      // If there are descendants, check each one
      if (allDescendants!=null)
      {
        for (int i=0;i<allDescendants.length;i++)
        {
          // Check descendant
          Node curDescendant = allDescendants[i];
          try
          {
            if (isValidNode(curDescendant))
            {
              validDescendants.add(curDescendant);
            }
          }
          catch (SCMException scme)
          {
            // On failure, add to list of bad nodes
            if (failedDescendants==null)
            {
              failedDescendants=new ArrayList();
            }
            failedDescendants.add(curDescendant);
            isCompletelySuccessful=false;
          }
        }
        
        // If there were any bad nodes, report an error
        if (!isCompletelySuccessful)
        {
          StringBuffer allNodesBuffer = new StringBuffer();
          // failedDescendants is non-null whenever isCompletelySuccessful is false, because both
          // are set in the same catch block.
          for (int i=0;i<failedDescendants.size();i++)
          {
            allNodesBuffer.append(((Node)failedDescendants.get(i)).getFilename());
            allNodesBuffer.append("\n");
          }
          // The failed file names are passed one per line as the argument of NLP_FAILED_TO_VERIFY.
          throw new SCMException(Res.getString(Res.NLP_FAILED_TO_VERIFY),new Object[]{allNodesBuffer.toString()});
        }
      }
    }
    catch (SCMException scme)
    {
      SCMExceptionHandler.getMinimalInstance().reportException(scme);
    }
    Node[] nodes = new Node[validDescendants.size()];
    return (Node[])validDescendants.toArray(nodes);
  }

  /**
   * <p><b>Description: </b> This method is called to determine whether the given node is valid. If it
   * is not valid, it will not be placed in the list of available nodes. This method allows the subclass
   * to verify it.
   * @param n The node to check.
   * @return True if the node is valid, false otherwise.
   * @throws SCMException If the node could not be checked.
   */
  public abstract boolean isValidNode(Node n) throws SCMException;

  


  private JLabel m_labNodes;
  private CustomJTree m_nodeTree;
  private JScrollPane m_spNodes;

  
  
  private JPanel m_panNodeOptions;
  /**
   * This panel wraps a single border around a whole set of node options, including the default node controls,
   * as well as any customization. It also allows the whole node options panel box to be turned off.
   */
  private JPanel m_panNodeBorder;
  private JPanel m_panDefaultNodeControls;
  private JPanel m_panOperationOptions;
  private JPanel m_panDefaultOperationControls;
  private TitledBorder m_borNodeOptions;
  private IUIExtension m_uieNodeExtension;
  private IUIExtension m_uieOperationExtension;
  private OperationSuccessListener m_osListener;

  private static final int OP_PAN_WIDTH = 250;
  private static final String PROTOTYPE_CELL_VALUE="XXXXXXXXXXXXXXXXXXXXXXXXXX";

  /**Options that apply to the entire dialog.*/
  private Options m_options;
 
  private Node m_topNode;
  private SCMUI m_baseUI;
  private boolean m_isMulti;
  private JCheckBox m_cbDisplayParent;
  private ActionListener m_alDisplayParent;
  private String m_helpTopic;
  private IDialogButtonTarget m_buttonTarget;
  


  /**
 * Constructor. The panel must be initialized later via <CODE>initialize</CODE>.
 * @param baseUI The base UI this panel belongs to.
 */
public NodeListPanel(SCMUI baseUI)
  {

    m_baseUI=baseUI;

   try
   {
     // The tree starts with no top node; initialize supplies it. isNodeSelectorVisible and
     // getNodeListLabelText are called from this constructor, so subclass overrides run before the
     // subclass's own fields are set.
     m_nodeTree = new CustomJTree(new NodeListTreeModel(null,new ValidNodeChecker(),false,isNodeSelectorVisible()));
   }
   catch (SCMException e)
   {
   }
   
   m_nodeTree.setRootVisible(false);
   m_nodeTree.setShowsRootHandles(true);
   // Discontiguous selection lets selectAll select every row and lets the user pick any set of
   // nodes.
   m_nodeTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
   
   m_spNodes = new JScrollPane(m_nodeTree);
   m_spNodes.setPreferredSize(new Dimension(250,175));
   m_labNodes = new JLabel(getNodeListLabelText());

   m_panNodeOptions = new JPanel();
   m_panNodeOptions.setLayout(new BorderLayout());
   m_panDefaultNodeControls=new JPanel();
   m_panNodeOptions.add(m_panDefaultNodeControls,BorderLayout.NORTH);
   m_panOperationOptions = new JPanel();
   m_panOperationOptions.setLayout(new BorderLayout());
   m_panDefaultOperationControls = new JPanel();
   m_panOperationOptions.add(m_panDefaultOperationControls,BorderLayout.NORTH);

   m_borNodeOptions = BorderFactory.createTitledBorder("");
   m_panNodeBorder = new JPanel();
   m_panNodeBorder.setLayout(new BorderLayout());
   m_panNodeBorder.setBorder(m_borNodeOptions);
   m_panNodeBorder.add(m_panNodeOptions,BorderLayout.NORTH);
   // The width is fixed at OP_PAN_WIDTH (250) while the panel's own preferred height is kept.
   m_panNodeBorder.setPreferredSize(new Dimension(OP_PAN_WIDTH,m_panNodeBorder.getPreferredSize().height));

   setLayout(new BorderLayout());
   JPanel top = new JPanel();
   top.setLayout(new BorderLayout());

   JPanel nodeListPanel = new JPanel();
   nodeListPanel.setLayout(new BorderLayout());
   nodeListPanel.add(m_labNodes,BorderLayout.NORTH);
   nodeListPanel.add(m_spNodes,BorderLayout.CENTER);
   
   // Add the "Show Parent" checkbox to the panel
   m_cbDisplayParent = new JCheckBox();
   nodeListPanel.add(m_cbDisplayParent,BorderLayout.SOUTH);
   // The checkbox stays hidden until initialize runs in multi mode.
   m_cbDisplayParent.setVisible(false);
   m_cbDisplayParent.setSelected(false);

   top.add(nodeListPanel,BorderLayout.CENTER);
   top.add(m_panNodeBorder,BorderLayout.EAST);
   add(top,BorderLayout.NORTH);
   add(m_panOperationOptions,BorderLayout.CENTER);
   m_nodeTree.addTreeSelectionListener(new NodeOptionsTitleSetter());
 }

  
  public void setHelpTopic(String helpTopic)
  {
    m_helpTopic=helpTopic;
  }
  
  public String getHelpTopic()
  {
    return m_helpTopic;
  }

  /**
   * Loads parameters from a corresponding Options object. Subclasses need to override this
   * method so that their custom UI can be loaded. They must remember to call
   * this method when loading though.
   * @param o The options to load.
   */
  protected void loadOptions(Options o)
  {
    m_options=o;
  }

  public void saveOptions()
  {
    
    // Both extensions write into the same Options object that was passed to loadOptions.
    if (null!=m_uieNodeExtension)
    {
      m_uieNodeExtension.saveOptions(getOptions());
    }
    if (null!=m_uieOperationExtension)
    {
      m_uieOperationExtension.saveOptions(getOptions());
    }

  }

  
  public final Options getOptions()
  {
    return m_options;
  }

  /**
   * Adds a caller supplied extension to the node options panel on the right hand side.
   * @param uie The extension; ignored if null.
   */
  public void setNodeUIExtension(IUIExtension uie)
  {
    if (null==uie)
    {
      return;
    }
    // The extension takes the CENTER slot, below the default node controls.
    m_panNodeOptions.add(uie.getUI(),BorderLayout.CENTER);
    m_panNodeBorder.setVisible(true);
    m_uieNodeExtension=uie;
  }

  /**
   * Adds a caller supplied extension to the operations panel.
   * @param uie The extension; ignored if null.
   */
  public void setOperationUIExtension(IUIExtension uie)
  {
    if (null==uie)
    {
      return;
    }
    m_panOperationOptions.add(uie.getUI(),BorderLayout.CENTER);
    m_uieOperationExtension=uie;
  }

  

   public boolean refocusOnError(Throwable t)
   {
     ((NodeListTreeModel)m_nodeTree.getModel()).rebuildTree();
     selectAll();
  
     // If there are no valid nodes in the list, disable the OK button
     return getAllNodes().length>0;
  }

   
  public JComponent getInitialFocusComponent()
  {
    return m_nodeTree;
  }

}
