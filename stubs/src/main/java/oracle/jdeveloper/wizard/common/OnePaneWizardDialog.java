// Stand-in for the IDE's dialog and resource library, written from the add-in's callers; not the real library.
package oracle.jdeveloper.wizard.common;

import java.awt.Frame;

import borland.jbuilder.addin.Project;

/** A wizard dialog of a single page. */
public class OnePaneWizardDialog extends OracleWizardDialog {
    public OnePaneWizardDialog(Frame parent, String title, boolean modal, Project project, boolean subDialog) {
        super(parent, title, modal);
    }
}
