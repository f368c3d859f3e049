/*
 * Ties a TriStateCheckBox to one per-node Boolean option of a Target. When the highlighted
 * selection changes, it reads the option for each highlighted node, using the default for unset
 * values, and shows selected, deselected or mixed. When the user changes the box, it writes the
 * box's value to every highlighted node. The constructor registers both listeners, so creating an
 * instance completes the wiring.
 */
package oracle.bm.scm.framework.splitclient.defaultui;

import borland.jbuilder.addin.Node;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import oracle.bm.scm.framework.splitclient.Options;

public class TriStateOptionSupport {
  // the list of nodes whose highlighted entries the option applies to
  public interface Target {
    Options getOptions();

    Object[] getHighlightedNodes();

    void addSelectionChangeListener(ActionListener lse);
  }

  private Target m_tstTarget;
  private String m_sPropertyName;
  private Boolean m_bDefaultValue;
  private TriStateCheckBox m_tscCheckBox;

  public TriStateOptionSupport(Target t, String propertyName,
      Boolean defaultValue, TriStateCheckBox cb) {
    m_tstTarget = t;
    m_sPropertyName = propertyName;
    m_bDefaultValue = defaultValue;
    m_tscCheckBox = cb;

    t.addSelectionChangeListener(new TriStateUpdater());
    cb.addActionListener(new CheckBoxClickListener());
  }

  protected Target getTarget() {
    return m_tstTarget;
  }

  protected String getPropertyName() {
    return m_sPropertyName;
  }

  protected Boolean getDefaultValue() {
    return m_bDefaultValue;
  }

  protected TriStateCheckBox getCheckBox() {
    return m_tscCheckBox;
  }

  public void updateOnTriStateChange() {
    Object[] sel = getTarget().getHighlightedNodes();
    // The box fires only after moving to selected or deselected, so this is TRUE exactly when the
    // user selected it.
    Boolean b = getCheckBox().getTriState() == TriStateCheckBox.STATE_SELECTED ? Boolean.TRUE
        : Boolean.FALSE;
    // Each highlighted node receives the same value, replacing whatever it held before.
    for (int i = 0; i < sel.length; i++) {
      getTarget().getOptions()
          .setNodeOption((Node) sel[i], getPropertyName(), b);
    }
  }

  public void updateOnListSelectionChange() {
    if (getTarget().getOptions() == null) {
      return;
    }

    boolean bDifferent = false;
    Boolean bState = null;
    Object[] sel = getTarget().getHighlightedNodes();

    // A null or empty selection leaves the box showing its previous state.
    if (sel == null) {
      return;
    }

    if (sel.length == 0) {
      return;
    }

    // Compares each node's value with the first one and stops at the first difference. Example:
    // values TRUE and unset with default FALSE differ, giving the mixed state; three unset nodes
    // with default TRUE give selected.
    for (int i = 0; i < sel.length; i++) {
      Boolean nodeValue = (Boolean) getTarget().getOptions()
          .getNodeOption((Node) sel[i], getPropertyName());
      if (nodeValue == null) {
        nodeValue = getDefaultValue();
      }
      if (bState == null) {
        bState = nodeValue;
      } else if (!bState.equals(nodeValue)) {
        bDifferent = true;
        break;
      }
    }

    if (bDifferent) {
      getCheckBox().setTriState(TriStateCheckBox.STATE_BOTH);
    } else {
      getCheckBox().setTriState(
          bState.booleanValue() ? TriStateCheckBox.STATE_SELECTED
              : TriStateCheckBox.STATE_DESELECTED);
    }
  }

  class CheckBoxClickListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      updateOnTriStateChange();
    }
  }

  class TriStateUpdater implements ActionListener {
    public void actionPerformed(ActionEvent lse) {
      updateOnListSelectionChange();
    }
  }
}
