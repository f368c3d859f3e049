/*
 * Renders each tree row as one of two shared components: a JLabeledCheckBox when the node's data
 * has a check box, otherwise a JSelectableLabel. Rows whose value is not a JMutableTreeNode, or
 * whose node has no data, fall back to the default renderer's own label. It also records the last
 * row drawn with focus, which CustomJTree reads to decide which row the space bar acts on. Because
 * the two components are reused for every row, each call sets every property it relies on.
 */
package oracle.ide.controls.tree;

import java.awt.Component;

import javax.swing.ButtonModel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import oracle.ide.controls.JLabeledCheckBox;
import oracle.ide.controls.JSelectableLabel;
import oracle.ide.util.TriStateBoolean;

public class JTreeCellRenderer
  extends DefaultTreeCellRenderer
{
  public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                boolean selected, boolean expanded,
                                                boolean leaf, int row,
                                                boolean hasFocus)
  {
    if (hasFocus)
    {
      // Rows drawn without focus leave the stored value as it is; it stays -1 until some row is
      // drawn with focus, so CustomJTree ignores the space bar before then.
      _lastRowWithFocus = row;
    }

    // Called first so the default label is fully set up for the fall-back cases that return this.
    super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf,
                                       row, hasFocus);

    if (!(value instanceof JMutableTreeNode))
      return this;
    
    JTreeCellData treeCellData = ((JMutableTreeNode)value).getModel();
    if (treeCellData == null)
      return this;
    
    if (treeCellData.getHasCheckBox()) 
    {
      // A disabled tree disables both parts no matter what the cell data says.
      if (tree.isEnabled() == false)
      {
        labeledCheckBox.label.setEnabled(false);
        labeledCheckBox.checkBox.setEnabled(false);
      }
      else
      {
        labeledCheckBox.label.setEnabled(treeCellData.isTextEnabled());
        labeledCheckBox.checkBox.setEnabled(treeCellData.isCheckBoxEnabled());
      }

      labeledCheckBox.label.setSelected(selected);
      labeledCheckBox.label.setText(treeCellData.getText());
      labeledCheckBox.label.setIcon(treeCellData.getIcon());
      labeledCheckBox.label.setHasFocus(hasFocus);

      // Plain true/false states map directly onto the check box; the
      // tri-state is shown as a checked box.
      TriStateBoolean checkBoxState = treeCellData.getCheckBoxState();
      ButtonModel bm = labeledCheckBox.checkBox.getModel();
      if (checkBoxState.isTriState() == false)
      {
        labeledCheckBox.checkBox.setSelected(checkBoxState.booleanValue());
        bm.setArmed(treeCellData.isArmed());
        bm.setPressed(treeCellData.isPressed());
      }
      else if (treeCellData.isArmed() && treeCellData.isPressed())
      {
        // While being pressed, show the box as checked, armed and pressed.
        labeledCheckBox.checkBox.setSelected(true);
        bm.setArmed(true);
        bm.setPressed(true);
      }
      else 
      {
        // Otherwise the tri-state is drawn as a disabled checked box.
        labeledCheckBox.checkBox.setSelected(true);
        // This overrides the enabled state set above only for this row; the next call sets it
        // again from the tree or the data.
        labeledCheckBox.checkBox.setEnabled(false);
      }
      return labeledCheckBox;
    }

    // The same rule as for check-box cells: a disabled tree greys out the text regardless of the
    // data.
    selectableLabel.setEnabled(tree.isEnabled() ? treeCellData.isTextEnabled() : false);
    selectableLabel.setSelected(selected);
    selectableLabel.setText(treeCellData.getText());
    selectableLabel.setIcon(treeCellData.getIcon());
    selectableLabel.setHasFocus(hasFocus);
    return selectableLabel;
  }

  public int getLastRowWithFocus()
  {
    return _lastRowWithFocus;
  }

  protected int _lastRowWithFocus = -1;
  private JLabeledCheckBox labeledCheckBox = new JLabeledCheckBox();
  private JSelectableLabel selectableLabel = new JSelectableLabel();
}
