/*
 * Provides a labelled check box with a third, mixed state, drawn as a selected but disabled inner
 * JCheckBox. The state is held in a field, and updateAppearance copies it onto the inner box only
 * while the control is enabled. Clicks on the box or label and the box's own action events change
 * the state and then notify listeners registered here with an ActionEvent whose command is
 * "tristate". Enabled and visible flags are kept on the inner label and box.
 */
package oracle.bm.scm.framework.splitclient.defaultui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TriStateCheckBox extends JPanel
{
  // type-safe enumeration of the check box states
  public static class TriStateEnum
  {
    protected TriStateEnum()
    {
    }
  }

  /**
   * States are compared with ==, so only these three instances have any effect; updateAppearance
   * leaves the box untouched for any other TriStateEnum.
   */
  public static final TriStateEnum STATE_SELECTED = new TriStateEnum();
  public static final TriStateEnum STATE_DESELECTED = new TriStateEnum();
  public static final TriStateEnum STATE_BOTH = new TriStateEnum();

  private JLabel m_labLabel;
  private JCheckBox m_cbCheck;

  /**
   * Never null after construction, because setTriState rejects null.
   */
  private TriStateEnum m_tseCurrentState;

  /**
   * Holds ActionListener objects in registration order; a listener added twice is called twice per
   * event, and remove drops only its first entry.
   */
  private ArrayList m_alListeners;

  //////////////////////////////////////////////////////////////////////////////
  // public interface

  public TriStateCheckBox()
  {
    this("");
  }

  public TriStateCheckBox(String sLabel)
  {
    m_labLabel = new JLabel(sLabel);
    m_cbCheck = new JCheckBox();
    m_alListeners = new ArrayList();

    // setTriState never fires events itself; only the click and action listeners call
    // fireActionEvent.
    setTriState(STATE_DESELECTED);

    // In the mixed state the inner box is disabled and sends no action events, so this mouse
    // listener is what leaves that state.
    m_cbCheck.addMouseListener(new CheckClickListener(this));
    m_cbCheck.addActionListener(new CheckActionListener());
    m_labLabel.addMouseListener(new LabelClickListener(this));

    setLayout(new BorderLayout());
    add(m_cbCheck, BorderLayout.WEST);
    add(m_labLabel, BorderLayout.CENTER);
  }

  public void addActionListener(ActionListener al)
  {
    if (al == null)
    {
      throw(new IllegalArgumentException("The listener must not be null"));
    }
    m_alListeners.add(al);
  }

  public void removeActionListener(ActionListener al)
  {
    if (al == null)
    {
      throw(new IllegalArgumentException("The listener must not be null."));
    }
    m_alListeners.remove(al);
  }

  /**
   * Every listener receives the same event object, in the order it was added.
   */
  protected synchronized void  fireActionEvent()
  {
    if (m_alListeners.size() == 0) return;

    ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "tristate");

    for (int i = 0; i < m_alListeners.size(); i++)
    {
      ((ActionListener) m_alListeners.get(i)).actionPerformed(e);
    }
  }

  // passes visibility on to the label and the check box
  public void setVisible(boolean b)
  {
    m_labLabel.setVisible(b);
    m_cbCheck.setVisible(b);
    super.setVisible(b);
    // When an enabled control is shown, the state is reapplied, because the mixed look depends on
    // the inner box being disabled. A disabled control keeps its inner box disabled.
    if (b && isEnabled())
    {
      updateAppearance(getTriState());
    }
  }

  public boolean isVisible()
  {
    return(super.isVisible());
  }

  // the enabled state is kept on the label and the check box only
  public void setEnabled(boolean b)
  {
    m_labLabel.setEnabled(b);
    m_cbCheck.setEnabled(b);

    // Disabling turns off the inner box whatever the state; enabling reapplies the state, which
    // turns the box on again unless it is mixed.
    if (b)
    {
      updateAppearance(getTriState());
    }
  }

  public boolean isEnabled()
  {
    // Read from the label, because setEnabled does not call super.setEnabled and the inner box is
    // disabled in the mixed state whether or not the control is.
    return m_labLabel.isEnabled();
  }

  public TriStateEnum getTriState()
  {
    return(m_tseCurrentState);
  }

  public void setTriState(TriStateEnum state)
  {
    if (state == null)
    {
      throw(new IllegalArgumentException("State must not be null."));
    }
    m_tseCurrentState = state;
    // While disabled only the field changes; the look catches up when setEnabled(true) or
    // setVisible(true) runs.
    if (isEnabled())
    {
      updateAppearance(state);
    }
  }

  private void updateAppearance(TriStateEnum state)
  {
    if (state == STATE_SELECTED)
    {
      m_cbCheck.setEnabled(true);
      m_cbCheck.setSelected(true);
    }
    else if (state == STATE_DESELECTED)
    {
      m_cbCheck.setEnabled(true);
      m_cbCheck.setSelected(false);
    }
    else if (state == STATE_BOTH)
    {
      m_cbCheck.setEnabled(false);
      m_cbCheck.setSelected(true);
    }
  }

  //////////////////////////////////////////////////////////////////////////////
  // innards

  // if the checkbox is clicked when in the mixed state, switch to deselected.
  // CheckActionListener handles all other selection changes.
  static class CheckClickListener extends MouseAdapter
  {
    final TriStateCheckBox owner;

    CheckClickListener(TriStateCheckBox owner)
    {
      this.owner = owner;
    }

    public void mouseClicked(MouseEvent e)
    {
      // Only a mixed, enabled control reacts here; a click in the other states is left to
      // CheckActionListener.
      if (owner.getTriState() == STATE_BOTH && owner.isEnabled())
      {
        owner.setTriState(STATE_DESELECTED);
        owner.fireActionEvent();
      }
    }
  }

  // clicking the label toggles the state like clicking the check box
  static class LabelClickListener extends MouseAdapter
  {
    final TriStateCheckBox owner;

    LabelClickListener(TriStateCheckBox owner)
    {
      this.owner = owner;
    }

    public void mouseClicked(MouseEvent e)
    {
      if (owner.isEnabled())
      {
          TriStateEnum oldState = owner.getTriState();
          // Cycles mixed to deselected, selected to deselected and deselected to selected, then
          // notifies listeners each time.
          if (oldState == STATE_BOTH)
          {
            owner.setTriState(STATE_DESELECTED);
          }
          else if (oldState == STATE_SELECTED)
          {
            owner.setTriState(STATE_DESELECTED);
          }
          else if (oldState == STATE_DESELECTED)
          {
            owner.setTriState(STATE_SELECTED);
          }
          owner.fireActionEvent();
       }
    }
  }

  class CheckActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      if (isEnabled())
      {
        // The inner box has already toggled its selection, so the state follows it; this runs only
        // when the box is enabled, so never in the mixed state.
        if (m_cbCheck.isSelected() == true)
        {
          setTriState(STATE_SELECTED);
        }
        else
        {
          setTriState(STATE_DESELECTED);
        }
        fireActionEvent();
      }
    }
  }
}
