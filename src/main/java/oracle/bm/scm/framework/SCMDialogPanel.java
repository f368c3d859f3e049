package oracle.bm.scm.framework;

import javax.swing.JComponent;

/**
 * All dialog contents panel(s) must implement this interface.
 */
public interface SCMDialogPanel
    {

    /**
     * Used to state that a ValidationException has occured and ask the molecule to obtain
     * control focus for the appropriate component.
     *
     * @param ve the exception that caused the error state
     * @return true if a component has been routed focus, false otherwise
     */
    public boolean refocusOnError( Throwable ve );

    /**
     * @return the component to receive focus when the dialog is shown, or null
     */
    public JComponent getInitialFocusComponent();

    }
