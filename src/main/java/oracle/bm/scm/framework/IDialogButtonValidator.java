package oracle.bm.scm.framework;

/**
 * <p/>
 * <p/>
 * <p>If you wish to disable the 'Ok' button in the dialog box your panel is displayed in,
 * implement this interface.</p>
 */
public interface IDialogButtonValidator
    {

    // ----------------------------------------------------------------------------------------
    //
    // public methods
    //
    // ----------------------------------------------------------------------------------------

    /**
     * Register the button target that will switch the control enable status
     *
     * @param target the target whose 'Ok' button is enabled or disabled
     */
    public void setTarget( IDialogButtonTarget target );

    }
