package oracle.bm.scm.framework.splitclient;

import borland.jbuilder.addin.Node;

import oracle.bm.scm.framework.SCMClient;
import oracle.bm.scm.framework.SCMException;

/**
 * The SCMUI class implements the UI reponsible for the Nodes portion of the versioning pane.
 * 
 * Through this class, user interface is provided to the IDE user to allow SCM operations to be
 * performed. Most of the commanding and display of user interface is done through the add-in.
 * However, any additional configuration or non-standard UI flow can be provided through this
 * interface.
 */
public interface SCMUI 
{
    /**
     * Sets the SCMClient on this class
     * @param client
     */
    public void setClient(SCMClient client);
    
    /**
     * returns the SCMClient on this class. SCMClient in turn allows
     * the client to access the Node objects and obtain contextual
     * information about the selection in the IDE when the command
     * was called. Additionally, SCMClient gives access to things
     * like the project object for the current project to obtain
     * more information about that object.
     * @return
     */
    public SCMClient getClient();

    /**
     * Called to display UI and do a checkin to SCM.
     * @param node is the Node that will have its contents checked in
     */
    public void displayCheckinUI(Options options, Node node, boolean multi, APIRunner runner)
        throws SCMException;
    
    /**
     * Called to display checkout UI and do a checkout of a file or contents of containers.
     * @param node is the Node that will be checked out or have it's contents checked out
     */
    public void displayCheckoutUI(Options options, Node node, boolean multi, APIRunner runner)
        throws SCMException;
    
    /**
     * Called to display UI and do an undo checkout of a file
     * @param node is the Node that will undo the checkout
     */
    public void displayUndoCheckoutUI(Options options, Node node, boolean multi, APIRunner runner)
        throws SCMException;

    /**
     * Called to display UI and do a list of the checkouts
     * @param node is the Node that will coordinate the checkout listing
     */
    public void displayListCheckoutsUI(Node node)
    	throws SCMException;
	
	/**
     * Called to display connection UI and connect to SCM
     * @param runner performs the connection
     */
    public void displayConnectUI(Options options, APIRunner runner)
        throws SCMException;
    
    /**
     * Called to display disconnection UI and diconnect from SCM
     * @param runner performs the disconnection
     */
    public void displayDisconnectUI(Options options, APIRunner runner)
        throws SCMException;
    
    /**
     * Called to display the "add" UI and add the node to source control
     *
     * @param node is the Node to be added to source control
     */
    public void displayAddUI(Options options, Node node, boolean multi,  APIRunner runner)
        throws SCMException;

    /** 
     * Gets the Comments that were made for the checkout
     * @param n is the File to check
     * @return Returns the original comments made during the checkout of this file
     */
    public String getOriginalCheckoutComments(Node n);
        
}
