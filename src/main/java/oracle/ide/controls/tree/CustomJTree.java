package oracle.ide.controls.tree;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import oracle.ide.util.TriStateBoolean;

/**
 * Custom implementation of JTree. It installs a custom listener
 * for the purpose of ensuring that keyboard and mouse events
 * are handled properly.  See the JTreeListener class for more details.
 * <p>
 * When rendering, it creates a JTreeCellRenderer instance and installs
 * it as the renderer. This is the renderer that ultimately renders the
 * text/check box that appears in each cell.
 */
public class CustomJTree
  extends JTree
{
  /**
   * Constructs a CustomJTree instance based on an empty tree.
   */
  public CustomJTree()
  {
    this(new JMutableTreeNode());
  }

  /**
   * Constructs a CustomJTree instance where the given root node is the root.
   * @param newRoot root used to initialize this tree
   */
  public CustomJTree(JMutableTreeNode newRoot)
  {
    this(newRoot, false);
  }

  /**
   * Constructs a CustomJTree instance where the given root node is the root.
   *
   * @param root is the root used to initialize the tree
   * @param asksAllowsChildren determines if children are allowed from a node.
   */
  public CustomJTree(JMutableTreeNode root, boolean asksAllowsChildren)
  {
    this(new DefaultTreeModel(root, asksAllowsChildren));
  }

  /**
   * Construct a CustomJTree where the data store for the tree is the provided
   * model.
   *
   * @param newModel the data model for the tree that this object is the view
   */
  public CustomJTree(TreeModel newModel)
  {
    super(newModel);
    // Kept in a field because processKeyEvent asks the renderer for the last focused row.
    _treeCellRenderer = new JTreeCellRenderer();
    setCellRenderer(_treeCellRenderer);

    _treeListener = new JTreeListener();
    addMouseListener(_treeListener);
    addTreeWillExpandListener(_treeListener);
    getSelectionModel().setSelectionMode(
      TreeSelectionModel.SINGLE_TREE_SELECTION);
    setShowsRootHandles(true);
  }

  /**
   * Special recognition (globally) for the keyboard space bar.
   * @param evt the incoming key event.
   */
  protected void processKeyEvent(KeyEvent evt)
  {
    // The key press for the escape key should stop key tracking even if
    // the space bar may still be depressed.
    if((_trackingKeyboard == true) &&
       (evt.getKeyCode() == KeyEvent.VK_ESCAPE))
    {
      // Escape ends tracking with row -1 instead of the focused row.
      _trackingKeyboard = false;
      _treeListener.keyReleaseRow(this, -1);
    }
    else if(evt.getKeyCode() != KeyEvent.VK_SPACE)
    {
      // Only space bar events are handled here; all other key
      // events are processed normally.
      super.processKeyEvent(evt);
    }
    else
    {
      // Space bar event handling.
      // Without a row that has focus there is nothing to act on.
      int row = _treeCellRenderer.getLastRowWithFocus();
      // The renderer reports -1 until some cell has been painted with focus.
      if(row < 0)
        return;

      switch(evt.getID())
      {
        case KeyEvent.KEY_PRESSED:
        {
          // Holding the space bar repeats KEY_PRESSED. The flag passes only the first one to the
          // listener.
          if(_trackingKeyboard == false)
          {
            _trackingKeyboard = true;
            _treeListener.keyPressRow(this, row);
          }
        } break;
        case KeyEvent.KEY_RELEASED:
        {
          // A release without a matching tracked press is ignored.
          if(_trackingKeyboard)
          {
            _trackingKeyboard = false;
            _treeListener.keyReleaseRow(this, row);
          }
        } break;

        // Space KEY_TYPED events are swallowed here and never reach super.
        case KeyEvent.KEY_TYPED:
        default:
          break;
      }
    }
  }

  /**
   * Special handling to remove the pressed key variable on focus change.
   *
   * @param evt the incoming focus event.
   */
  protected void processFocusEvent(FocusEvent evt)
  {
    // A focus change ends any space press in progress, so a release that arrives elsewhere cannot
    // leave tracking stuck on.
    if((_trackingKeyboard == true) && (evt.getSource() == this))
    {
      _trackingKeyboard = false;
      _treeListener.keyReleaseRow(this, -1);
    }
    super.processFocusEvent(evt);
  }

  /**
   * Special pruning for not tracking mouse events while key space mouse
   * operations are in progress.
   *
   * @param evt the mouse event in question.
   */
  protected void processMouseEvent(MouseEvent evt)
  {
    // If we are tracking the keyboard, then we already sent a transition
    // off on a pressed event to denote the need to arm, but not press.
    // On a mouse click (press/release), if we are keyboard tracking,
    // we don't want to send any mouse updates at all.  Same thing for
    // mouse motions absent any click.
    if(_trackingKeyboard)
      return;

    // Remember the event while it is being processed.
    _currentMouseEvent = evt;
    super.processMouseEvent(evt);
    // Cleared afterwards, so the field is non-null only while super dispatches this event.
    _currentMouseEvent = null;
  }

  /**
   * Select/de-select all children and their children of a node.
   * Based on the flag, the method selects or de-selects all children.
   *
   * @param root Root of the tree to select or de-select.
   * @param isSelected Flag indicating if the node should be (de)selected.
   */
  public static void selectDescendants(JMutableTreeNode root, boolean isSelected)
  {
    JTreeCellData data = root.getModel();
    // A disabled node stops the recursion. Neither it nor any of its descendants changes, even
    // enabled ones.
    if (data.isEnabled() == false)
      return;

    // Stored as TRUE or FALSE, never as the tri-state.
    data.setCheckBoxState(isSelected);

    Enumeration children = root.children();

    // Loop through all the children and call select on each.
    while(children.hasMoreElements())
    {
      Object generic = children.nextElement();
      // Children that are not JMutableTreeNode are skipped, along with their subtrees.
      if(generic instanceof JMutableTreeNode)
      {
        selectDescendants((JMutableTreeNode)generic, isSelected);
      }
    }
  }

  /**
   * Delegates to updateNodes(JMutableTreeNode)
   */
  public static void updateNodes(TreePath changedPath)
  {
    // A null path, or a path ending in some other node type, changes nothing.
    if (changedPath == null)
      return;
    
    Object lastPathComp = changedPath.getLastPathComponent() ;
    if (!(lastPathComp instanceof JMutableTreeNode))
      return;

    updateNodes((JMutableTreeNode)lastPathComp);
  }

  /**
   * Updates the descendants and then the ancestors of changedNode.
   */
  public static void updateNodes(JMutableTreeNode changedNode)
  {
    // Descendants go first so that the ascending pass reads the changed node's state after it has
    // been recomputed from its leaves.
    descendingUpdateNodes(changedNode);
    ascendingUpdateNodes(changedNode);
  }

  /**
   * Recursively updates the states of actionNode and its descendants
   * from the states of their leaf children.  A node with children gets
   * the aggregate of its children's states.
   *
   * @param actionNode the place to start checking back down to children.
   */
  public static TriStateBoolean descendingUpdateNodes(JMutableTreeNode actionNode)
  {
    // If there are no children, then the node does not change.
    JTreeCellData actionData = actionNode.getModel();
    // A leaf's stored state is the source of truth and is returned unchanged.
    if (actionNode.getChildCount() <= 0)
      return actionData.getCheckBoxState();

    // If we have children, then all children can affect this parent with
    // their state.
    TriStateBoolean actionNodeState = TriStateBoolean.UNDEF;
    Enumeration e = actionNode.children();
    while(e.hasMoreElements())
    {
      Object generic = e.nextElement();
      if (generic instanceof JMutableTreeNode) 
      {
        JMutableTreeNode child = (JMutableTreeNode) generic;

        // Determine the state of the current child node.
        TriStateBoolean childState = descendingUpdateNodes(child);

        // Combine our aggregate state with the child's state.
        actionNodeState = actionNodeState.aggregate(childState);
      }
    }

    // We should never have an undef state at this point.  If nodes don't update
    // themselves, they are assumed to be FALSE. Make it so
    if (actionNodeState.isUndef())
      actionNodeState = TriStateBoolean.FALSE;
    
    // Finally, we should set our state to be the checked state.
    actionData.setCheckBoxState(actionNodeState);
    // Returned so that the parent can aggregate it. Unlike the ascending pass, children without
    // check boxes count here.
    return actionNodeState;
  }
  
  /**
   * Work only from actionNode on up to the root of the tree.  For each
   * ancestor only its immediate children are considered, and the ancestor
   * gets the aggregate of their states.
   *
   * @param actionNode the node that we are working on.  We work with its
   * immediate children and its immediate parent to determine the correct
   * settings for the parent node.
   */
  public static void ascendingUpdateNodes(JMutableTreeNode actionNode)
  {
    TreeNode curTreeNode = actionNode.getParent();
    // Not reset for each level. Every ancestor aggregates its children on top of the state carried
    // up from the level below. Once the state is tri-state, every remaining ancestor is set to
    // tri-state without scanning.
    TriStateBoolean ancestorState = TriStateBoolean.UNDEF;

    while(curTreeNode != null)
    {
      // Ancestors of other node types are not updated, but the walk continues past them.
      if (curTreeNode instanceof JMutableTreeNode)
      {
        JMutableTreeNode currentNode = (JMutableTreeNode) curTreeNode;
        JTreeCellData actionData = currentNode.getModel();

        // If the ancestor state is not in the tri-state, then we should
        // work on adjusting based on the state.
        if (!ancestorState.isTriState())
        {
          Enumeration children = currentNode.children();
          while(children.hasMoreElements())
          {
            Object genericChild = children.nextElement();
            if (genericChild instanceof JMutableTreeNode)
            {
              JTreeCellData childData = ((JMutableTreeNode) genericChild).getModel();
              // Only heed children that have check boxes.
              if (childData.getHasCheckBox() == false)
                continue;

              TriStateBoolean childState = childData.getCheckBoxState();

              ancestorState = ancestorState.aggregate(childState);
              // A tri-state result ends the scan. The code treats it as final for this ancestor
              // and all above it.
              if (ancestorState.isTriState())
                break;
            }
          }
        }

        // If no child has a check box and nothing was carried up, UNDEF is stored as is.
        actionData.setCheckBoxState(ancestorState);
      }

      curTreeNode = curTreeNode.getParent();
    }
  }

  /**
   * Convert the path object into a JTreeCellData object.
   * @param treePath the path to convert into a data object.
   * @return the last path components' data as a JTreeCellData object.
   * @exception NullPointerException if a null arrives.
   */
  public static JTreeCellData getLastPathComponentData(TreePath treePath)
  {
    // A null path throws NullPointerException. Null is returned for other node types and for nodes
    // without data.
    Object lastPathComp = treePath.getLastPathComponent();
    if(lastPathComp instanceof JMutableTreeNode)
    {
      return ((JMutableTreeNode)lastPathComp).getModel();
    }
    return null;
    
  }

  public JTreeCellData getLeadSelectionData()
  {
    // With no lead selection the path is null and this throws NullPointerException.
    return getLastPathComponentData(getLeadSelectionPath());
  }

  public void expandAllRows()
  {
    TreePath currentlySelectedPath = getSelectionPath();
    int i = 0;
    // getRowCount is re-read on every pass because expanding a row adds rows below it. Those new
    // rows are then expanded too, so the whole tree ends up open.
    while (i < getRowCount())
      expandRow(i++);
    // Restores the previous selection. With none, the first row is selected.
    if (currentlySelectedPath != null)
      setSelectionPath(currentlySelectedPath);
    else
      setSelectionRow(0);
  }

  protected JTreeListener _treeListener;
  protected JTreeCellRenderer _treeCellRenderer;
  /**
   * True from a tracked space press until its release, an escape or a focus change. Mouse events
   * are dropped while it is set.
   */
  protected boolean _trackingKeyboard = false;

  /**
   * The mouse event currently being processed, or null.
   */
  MouseEvent _currentMouseEvent = null;
}
