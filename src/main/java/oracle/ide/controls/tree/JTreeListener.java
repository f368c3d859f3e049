package oracle.ide.controls.tree;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.TreePath;

import oracle.ide.controls.JLabeledCheckBox;

/**
 * Makes the check boxes of a CustomJTree tickable. A left mouse press on a row's check box, or
 * the space bar on the focused row (forwarded by CustomJTree as keyPressRow/keyReleaseRow),
 * arms and presses the row's JTreeCellData. The matching release on the same row flips the
 * check box, makes the descendants follow and updates the ancestors. A release on another row,
 * off the check box, or with row -1 only disarms.
 */
public class JTreeListener
  extends MouseAdapter
  implements TreeWillExpandListener
{
  public void mousePressed(MouseEvent evt)
  {
    if (!(evt.getSource() instanceof CustomJTree) ||
        !SwingUtilities.isLeftMouseButton(evt))
      return;
    CustomJTree tree = (CustomJTree)evt.getSource();
    int row = getCheckBoxRow(tree, evt.getX(), evt.getY());
    if (row >= 0)
      keyPressRow(tree, row);
  }

  public void mouseReleased(MouseEvent evt)
  {
    if (_pressedNode == null || !(evt.getSource() instanceof CustomJTree))
      return;
    CustomJTree tree = (CustomJTree)evt.getSource();
    // Like a button: releasing off the check box cancels.
    keyReleaseRow(tree, getCheckBoxRow(tree, evt.getX(), evt.getY()));
  }

  /**
   * Arms and presses the check box of the given row.
   */
  public void keyPressRow(CustomJTree tree, int row)
  {
    // A press without a release first (should not happen) is cancelled.
    if (_pressedNode != null)
      keyReleaseRow(tree, -1);

    JMutableTreeNode node = getNode(tree, row);
    if (node == null || !tree.isEnabled())
      return;
    JTreeCellData data = node.getModel();
    if (data == null || !data.getHasCheckBox())
      return;
    _pressedNode = node;
    data.setArmed(true);
    data.setPressed(true);
    tree.repaint();
  }

  /**
   * Ends a press. With the pressed row, the check box flips; with row -1 (cancel) or any other
   * row, the check box is only disarmed.
   */
  public void keyReleaseRow(CustomJTree tree, int row)
  {
    JMutableTreeNode node = _pressedNode;
    _pressedNode = null;
    if (node == null)
      return;
    JTreeCellData data = node.getModel();
    data.setArmed(false);
    data.setPressed(false);

    if (row >= 0 && getNode(tree, row) == node && data.isCheckBoxSelectable())
    {
      // Unchecked, undefined and mixed boxes become checked; checked ones unchecked.
      boolean newState = !data.getCheckBoxState().booleanValue();
      CustomJTree.selectDescendants(node, newState);
      CustomJTree.updateNodes(node);
    }
    tree.repaint();
  }

  public void treeWillExpand(TreeExpansionEvent evt)
  {
  }

  public void treeWillCollapse(TreeExpansionEvent evt)
  {
  }

  /**
   * @return the node shown at row, or null if the row is out of range or not a JMutableTreeNode.
   */
  protected static JMutableTreeNode getNode(CustomJTree tree, int row)
  {
    TreePath path = (row < 0) ? null : tree.getPathForRow(row);
    if (path == null || !(path.getLastPathComponent() instanceof JMutableTreeNode))
      return null;
    return (JMutableTreeNode)path.getLastPathComponent();
  }

  /**
   * @return the row whose check box is at (x, y), or -1. The renderer puts the check box at the
   * left (WEST) end of the row bounds.
   */
  protected static int getCheckBoxRow(CustomJTree tree, int x, int y)
  {
    int row = tree.getRowForLocation(x, y);
    JMutableTreeNode node = getNode(tree, row);
    if (node == null)
      return -1;
    Rectangle bounds = tree.getRowBounds(row);
    Component c = tree.getCellRenderer().getTreeCellRendererComponent(
      tree, node, tree.isRowSelected(row), tree.isExpanded(row), node.isLeaf(), row, false);
    if (bounds == null || !(c instanceof JLabeledCheckBox))
      return -1;
    int width = ((JLabeledCheckBox)c).checkBoxWidth;
    int offset = x - bounds.x;
    if (offset < 0 || offset >= width)
      return -1;
    return row;
  }

  /**
   * The node armed by the last press, until its release.
   */
  protected JMutableTreeNode _pressedNode = null;
}
