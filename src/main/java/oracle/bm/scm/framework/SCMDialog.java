package oracle.bm.scm.framework;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.jdeveloper.wizard.common.OracleWizardPanel;

/**
 * <p/>
 * <p/>
 * <p>This class is intended to create, manage and display dialogs whose contents are
 * defined by panels that implement either the SCMDialogPanel or the
 * IDialogButtonValidator interface.</p>
 */
public class SCMDialog extends SCMWizardDialog implements IDialogButtonTarget
    {

    /**
     * used as a bridge for confirm buttons
     */
    private boolean m_isOKed;


    // ----------------------------------------------------------------------------------------
    //
    // constructor(s) & destructor
    //
    // ----------------------------------------------------------------------------------------

    /**
     * Creates a modal dialog owned by the frame of the given component.
     *
     * @param parent the component whose frame owns the SCMDialog
     * @param title  the string displayed as the title of the dialog box
     */
    public SCMDialog( Component parent, String title )
        {
        // Always modal. The owner is the frame containing parent.
        super( JOptionPane.getFrameForComponent( parent ), title, true, null );
        }

    // ----------------------------------------------------------------------------------------
    //
    // public methods
    //
    // ----------------------------------------------------------------------------------------


    /* (non-Javadoc)
    /* @see oracle.jdeveloper.wizard.common.OracleWizardDialog#cancel()
    /* be sure setConfirm value is responsive to both buttons consistently
    */
    public void cancel()
        {
        // Cleared before hiding, so a blocked showPanel returns false for cancel.
        m_isOKed = false;
        this.setVisible( false );
        }


    /* (non-Javadoc)
    /* @see oracle.jdeveloper.wizard.common.OracleWizardDialog#finish()
    /* be sure setConfirm value is responsive to both buttons consistently
    */
    public boolean finish()
        {
        if ( super.finish() )
            {
            // showPanel reads m_isOKed once setVisible(true) returns. Both the hide and the flag
            // must happen within this handler.
            this.setVisible( false );
            m_isOKed = true;
            return true;
            }
        else
            {
            // On failed validation the dialog stays open and takes focus back.
            m_isOKed = false;
            this.requestFocus();
            return false;
            }
        }

    /* (non-Javadoc)
    /* @see oracle.bm.scm.framework.IDialogButtonTarget#setCanConfirm( boolean )
    /* convert high level requests onto the 'Ok' dialog button
    */
    public void setCanConfirm( boolean isPossible )
        {
        // The 'Ok' button is the wizard's finish button, addressed by its name.
        this.enableButton( "buttonFinish", isPossible );
        }

    /**
     * Register a panel with the dialog which will in turn handle setConfirm state queries.
     *
     * @param validator the validator for the current
     *                  registered with a dialog
     */
    public void registerButtonValidator( IDialogButtonValidator validator )
        {
        // The validator keeps this dialog as its target and may enable or disable 'Ok' at any
        // later time.
        validator.setTarget( this );
        }

    /**
     * Runs the panel as the contents of this dialog box.  The method does not return
     * until the user has closed the dialog.
     *
     * @param p the panel to run
     * @return true if the action was confirmed (with the Ok button), false for cancel
     */
    public boolean showPanel( JPanel p )
        {
        // The validator is registered before the dialog is shown, so it can set the initial 'Ok'
        // state.
        if ( p instanceof IDialogButtonValidator )
            this.registerButtonValidator( ( IDialogButtonValidator ) p );

        // addPanel takes a wizard panel, so p is wrapped and fills the center.
        OracleWizardPanel panHolder = new OracleWizardPanel();
        panHolder.setLayout( new BorderLayout() );
        panHolder.add( p, BorderLayout.CENTER );

        this.addPanel( panHolder );
        // Each call adds a page, so calling showPanel again on the same dialog adds a second
        // panel.
        this.first();
        this.pack();
        this.centerDialog();
        this.setResizable( true );

        // Dialog focus is requested first, then the panel's preferred component, so the
        // component's request comes last.
        this.requestFocus();
        if ( p instanceof SCMDialogPanel )
            {
            final SCMDialogPanel panel = ( SCMDialogPanel ) p;
            final JComponent initialFocusComponent = panel.getInitialFocusComponent();
            if ( initialFocusComponent != null )
                {
                initialFocusComponent.requestFocus();
                }
            }

        //
        // show the dialog
        this.setVisible( true );

        // Blocks until the dialog is hidden by cancel, a successful finish or a close.
        this.dispose();

        // This value comes from the last cancel or finish, and is false if neither ran.
        return m_isOKed;
        }

    }
