package oracle.ide.controls;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * JCheckBox with Label.
 */
public class JLabeledCheckBox
  extends JPanel
{
  final BorderLayout borderLayout1 = new BorderLayout();
  public final JCheckBox checkBox = new JCheckBox();
  public final JSelectableLabel label = new JSelectableLabel();
  public final int checkBoxWidth;

  public JLabeledCheckBox()
  {
    try {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // No layout pass has sized the check box yet, so its preferred width is the one it will get.
    checkBoxWidth = checkBox.getPreferredSize().width;
  }
  
  private void jbInit() throws Exception
  {
    setLayout(borderLayout1);
    add(checkBox, BorderLayout.WEST);
    add(label, BorderLayout.CENTER);
    // Null backgrounds make each part inherit its parent's background. The label's own color
    // scheme replaces it once its selection state is set.
    setBackground(null);
    checkBox.setBackground(null);
    label.setBackground(null);
  }
}
