// Stand-in for the IDE's dialog and resource library, written from the add-in's callers; not the real library.
package oracle.jdeveloper.wizard.common;

import javax.swing.JPanel;

/** The button bar of a wizard dialog; subclasses hold the buttons. */
public class ButtonPanel extends JPanel {
    /** Enables the button of that name ("buttonFinish", "buttonCancel", "buttonHelp"). */
    public void enableButton(String name, boolean enabled) {
    }
}
