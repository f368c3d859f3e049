package oracle.bm.scm.framework;

/**
 * <p/>
 * <p/>
 * <p>Use this interface if you want to be notified when you need to formally confirm your
 * choices.</p>
 */
public interface IDialogButtonTarget
    {

    /**
     * This is called when the enabled status of the 'Ok' button is about to change.  The
     * panel needs to take note if it should enabled or disable its notification targets.
     *
     * @param canConfirm true if the button will be enabled, false otherwise.
     */
    public void setCanConfirm( boolean canConfirm );

    }
