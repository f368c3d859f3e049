package oracle.bm.scm.framework;

import borland.jbuilder.addin.IdeEnvironment;
import borland.jbuilder.addin.impl.AddinManager;

/**
 * 
 * A class that is used to invoke commands that are processed by the SCM package. Basically, the flow of
 * control goes like this:
 * 
 * <ol>
 * <li>The client constructs a Runnable with the necessary behaviour and invokes invokeAsynchronous
 * with it as the argument.
 * <li>Code in this class dispatches a signal to its worker thread that there is a job to process.
 * <li>The worker thread invokes run on the target code.
 * <li>Upon completion of the run method, the dispacher thread re-enables the toolbar and menu
 * </ol>
 * 
 */
class SCMMenuDispacherThread extends Thread
{
    /**
     * The target to execute. This variable is monitored by the worker thread to determine when
     * work is to be done.
     */
    private Runnable m_target = null;
    
    /**
     * Std constructor.
     */
    public SCMMenuDispacherThread()
    {
        super();
    }
    
    /**
     * Schedule a job to be executed.
     * 
     * @param target the target to run
     */
    synchronized void invokeAsynchronous(Runnable target)
    {
        ((AddinManager) IdeEnvironment.getInstance()).goModal(true);
        // goModal(true) runs before the target is set; the worker's finally block ends the modal
        // state once the target finishes.
        this.m_target = target;
        this.notifyAll();
    }
    
    /**
     * @see java.lang.Thread#run()
     */
    public void run()
    {
        while (true)
        {
            // wait for there to be a target to dispach
            if (this.m_target == null)
            {
                synchronized (this)
                {
                    // Tests the target again after every wakeup, since wait can return without a
                    // notify.
                    while (this.m_target == null)
                    {
                        try
                        {
                            this.wait();
                        }
                        catch (InterruptedException ie)
                        {
                            // An interrupt is only logged, and the thread keeps waiting.
                            System.err.println("SCM Menu Dispacher was interrupted");
                        }
                    }
                }
            }
            
            try
            {
                // Runs outside the monitor, so invokeAsynchronous does not wait for the job to
                // finish.
                this.m_target.run();
            }
            catch (Throwable t)
            {
                // Every throwable, errors included, goes to the detail dialog, and the loop keeps
                // running.
                SCMExceptionHandler handler = SCMExceptionHandler.getDetailInstance();
                handler.reportException(t);
            }
            finally
            {
                // Clears the target and leaves modal mode even when the job failed.
                this.m_target = null;
                ((AddinManager) IdeEnvironment.getInstance()).goModal(false);
            }
        }
    }
}
