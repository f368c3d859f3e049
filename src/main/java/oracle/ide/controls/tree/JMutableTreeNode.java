package oracle.ide.controls.tree;

import java.util.Collections;
import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node whose user object and _treeCellData both start as the given data. setModel changes
 * only _treeCellData, and sorting uses only _treeCellData.
 */
public class JMutableTreeNode
  extends DefaultMutableTreeNode
  implements Comparable
{
  public JMutableTreeNode()
  {
    // No data, and children are allowed.
    this(null, true);
  }

  public JMutableTreeNode(JTreeCellData treeCellData)
  {
    this(treeCellData, true);
  }
  
  public JMutableTreeNode(JTreeCellData treeCellData, boolean allowChildren)
  {
    super(treeCellData, allowChildren);
    _treeCellData = treeCellData;
  }

  public int compareTo(Object object)
  {
    // Sorting mixed children fails here with ClassCastException.
    if (!(object instanceof JMutableTreeNode))
      throw new ClassCastException("In order to sort, all tree nodes must be an instance of JMutableTreeNode.");
    return compareTo((JMutableTreeNode)object);
  }

  /**
   * Compares two nodes for correct sorting order. Nodes without data
   * sort before nodes with data.
   * 
   * @param other the other node to compare against.
   * @return an integer indicating where this item sorts to compared
   * to the other tree node.
   */
  public int compareTo(JMutableTreeNode other)
  {
    if (other == null)
      return 1;
    
    JTreeCellData otherData = other._treeCellData;
    // Nodes without data sort first, and two such nodes compare equal.
    if (_treeCellData == null)
    {
      if (otherData == null)
        return 0;
      return -1;
    }
    else if (otherData == null)
      return 1;
    
    return _treeCellData.compareTo(otherData);
  }

  /**
   * Add a child based on the tree node data provided as argument.
   * 
   * @param childNodeData the generic tree node data.
   * @return a tree node based on the tree node data as ancestry.
   */
  public JMutableTreeNode add(JTreeCellData childNodeData)
  {
    JMutableTreeNode childNode = new JMutableTreeNode(childNodeData);
    add(childNode);
    return childNode;
  }
  
  public JTreeCellData getModel()
  {
    return _treeCellData;
  }
  
  public void setModel(JTreeCellData treeCellData)
  {
    _treeCellData = treeCellData;
  }

  public void sortChildren()
  {
    sortChildren(0);
  }
  
  /**
   * Sorts the children of this node based on compareTo of the types that
   * contain this Mutable Tree Node.
   * 
   * @param recursionLevel the number of levels downward that we should recurse.
   */
  public void sortChildren(int recursionLevel)
  {
    // DefaultMutableTreeNode leaves children null until the first child is added. A negative level
    // sorts nothing.
    if (recursionLevel < 0 || children == null)
      return;
    Collections.sort((java.util.List) children);
    // Post-decrement. Level 0 sorts only this node's children. Level 1 also sorts each child's
    // children, passing level 0 down.
    if (recursionLevel-- > 0)
    {
      Iterator iter = children.iterator();
      while(iter.hasNext())
      {
        // The sort above already required every child to be a JMutableTreeNode, so this cast
        // holds.
        ((JMutableTreeNode) iter.next()).sortChildren(recursionLevel);
      }
    }
  }

  public void sortDescendents()
  {
    // MAX_VALUE makes the depth effectively unlimited.
    sortChildren(Integer.MAX_VALUE);
  }

  protected JTreeCellData _treeCellData;
}
