// Stand-in for the IDE's dialog and resource library, written from the add-in's callers; not the real library.
package oracle.jdeveloper.wizard.common;

import javax.swing.JPanel;

/** One page of a wizard dialog. */
public class OracleWizardPanel extends JPanel {
}
