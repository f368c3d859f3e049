package oracle.bm.scm.framework.splitclient;

import borland.jbuilder.addin.Container;
import borland.jbuilder.addin.Node;

import java.util.List;

import oracle.bm.scm.framework.SCMClientAddin;
import oracle.bm.scm.framework.SCMCommandExtension;
import oracle.bm.scm.framework.SCMException;

/**
 * This abstract class implements a SCMClientAddin where the API and UI
 * portions of the addin are separated. This  is done by implementing
 * two classes, API/UI which are derived from SCMAPI and SCMUI respectively.
 * These should be returned by overriding the createUI and createAPI methods.
 *
 */
public abstract class SCMSplitUIClient extends SCMClientAddin
{
    /**
     * Each is made on the first call to getAPI or getUI and then reused.
     */
    private SCMAPI m_api;
    private SCMUI m_ui;

    /**
     * Create a new SCMUI which will be used to access the UI portion of this client.
     * This method is called lazily when the UI portion is requested.
     */
    public abstract SCMUI createUI();
    
    /**
     * Creates a new SCMAPI which will be used to access the API portion of this client
     * This method is called lazily when the API portion is requested.
     */
    public abstract SCMAPI createAPI();

    /**
     * Retrieves the SCMAPI for this particular client.
     * If the SCMAPI object hasn't been created yet, calls
     * createAPI to generate the API object to return.
     * createAPI will be called only once. Use this API for:
     *   - to add or remove OperationSuccessListener for this particular client
     *   - to access versioning information about particular files or directories
     *   - to directly call the backend to perform versioning operations
     * You should NOT need to use this API directly unless you are doing something out of the ordinary
     */
    public SCMAPI getAPI()
    {
        if (m_api==null)
        {
            // setClient runs before the object is returned, so callers never get an API without
            // its client.
            m_api = createAPI();
            m_api.setClient(this);
        }
        
        return m_api;
    }
    
    /**
     * Retrieves the SCMUI for this particular client.
     * If the SCMUI object hasn't been created yet, calls
     * createUI to generate the UI object to return.
     * createUI will be called only once. Use this API for:
     *  - to directly call the backend to perform UI operations.
     *  - to allow additional forms to access the base UI for the addin
     * You should NOT need to use tihs API directly unless you are doing something out of the ordinary
     */
    public SCMUI getUI()
    {
        if (m_ui==null)
        {
            // As in getAPI, the client is set before the UI is handed out.
            m_ui = createUI();
            m_ui.setClient(this);
        }
        return m_ui;
    }

    /**
     * Displays a checkout form for the node passed in
     * @param node is the node that is going to be checked out
     */
    public final void checkout(final Node node)
        throws SCMException
    {
    	checkout( node, false );
    }

    /**
     * Displays a checkout form for the container passed in
     * @param node is the container that is going to have its children checked out
     */
	public final void checkoutContents( final Container node ) throws SCMException
	{
		checkout( node, true );
	}
    
    
    /**
     * A fresh Options is made for each command, so values set in one dialog never carry into the
     * next. multi is true only from checkoutContents, which passes a Container whose children are
     * the target.
     */
    private final void checkout(
    	final Node node,
    	final boolean multi
    )
        throws SCMException
    {
    	//-- create the options
    	Options o = new Options();
    	
    	//-- delegate this to our derived class    	
        getUI().displayCheckoutUI( o, node, multi, new APIRunner()
        {
            // Runs only when the UI calls it, so getAPI may first create the API here. The size
            // check comes first so doCheckout never gets a null or empty list.
            public void go(Options options, List nodes)
                throws SCMException
            {
                checkListSize(nodes);
                getAPI().doCheckout(options,nodes);
            }            
        });
    }

    /**
     * Displays an undo checkout form for the container passed in
     * @param node is the container that is going to have the checkouts of its children undone
     */
	public final void undoCheckoutContents( final Container node ) throws SCMException
	{
		undoCheckout( node, true );
	}

    /**
     * Displays an undo checkout form for the node passed in
     * @param node is the node that is going to have its checkout undone
     */
    public final void undoCheckout(final Node node)
        throws SCMException
    {
    	undoCheckout( node, false );
    }

    /**
     * Same pattern as checkout: new Options, multi true only from undoCheckoutContents.
     */
    private final void undoCheckout(
    	final Node node,
    	final boolean multi
    )
        throws SCMException
    {
    	//-- create the options
    	Options o = new Options();

    	//-- delegate this to our derived class
        getUI().displayUndoCheckoutUI( o, node, multi, new APIRunner()
        {
            public void go(Options options, List nodes)
                throws SCMException
            {
                checkListSize(nodes);
                getAPI().doUndoCheckout(options,nodes);
            }
        });
    }

    /**
     * Displays a add to SCM form for the node passed in
     * @param node is the node that is going to have its children added to SCM
     */
	public final void addContents( final Container node ) throws SCMException
	{
		add( node, true );
	}


    /**
     * Displays a add to SCM form for the node passed in
     * @param node is the node that is going to be added to SCM
     */
    public final void add(final Node node)
        throws SCMException
    {
    	add( node, false );
    }

    /**
     * Same pattern as checkout; multi is true only from addContents.
     */
    private final void add(
    	final Node node,
    	final boolean multi
    )
        throws SCMException
    {
    	//-- create the options
    	Options o = new Options();

    	// delegate this to our derived class    	
        getUI().displayAddUI( o, node, multi, new APIRunner()
        {
            public void go(Options options, List nodes)
                throws SCMException
            {
                checkListSize(nodes);
                getAPI().doAdd(options,nodes);
            }            
        });
    }


    /**
     * Displays a checkin form for the node passed in
     * @param node is the item or items to check in
     */
    public final void checkinContents(final Container node)
    	throws SCMException
    {
    	checkin( node, true );
    }

    /**
     * Displays a checkin form for the node passed in
     * @param node is the item to check in
     */
    public final void checkin(final Node node)
        throws SCMException
    {
    	checkin( node, false );
    }


    private final void checkin(
    	final Node node,
    	boolean multi
    )
        throws SCMException
    {
    	//-- create our options
    	Options o = new Options();

        // The UI holds the runner and decides when to call go. If it never calls go, no checkin
        // takes place.
        getUI().displayCheckinUI( o, node, multi, new APIRunner()
        {
            public void go(Options options, List nodes)
                throws SCMException
            {
                // makes sure that the nodes are not null
                checkListSize(nodes);
                
                // asks the derived class to perform the checkin
                getAPI().doCheckin(options,nodes);
            }            
        });
        
    }

    /**
     * Shows the list of checkouts in the project. That way, the user can see
     * which files are checked out instead of modified 
     *
     * @param c container on which to show files that are checked out
     */
	public final void listCheckoutContents(
		final Container c
	)
            throws SCMException
	{
		// No Options or runner is passed, so the UI alone handles this command.
		getUI().displayListCheckoutsUI( c );
    }
    

    /**
     * Displays a connect form to connect to the SCM repository
     */
    public final void connect()
        throws SCMException
    {    	
    	Options o = new Options();
    	
        // Connect and disconnect ignore the nodes list, so they skip checkListSize and accept a
        // null or empty list.
        getUI().displayConnectUI( o,new APIRunner()
        {
            public void go(Options options, List nodes)
                throws SCMException
            {
                getAPI().doConnect(options);
            }
        });
    }

    /**
     * Displays a disconnect form to disconnect from the SCM repository
     */
    public final void disconnect()
        throws SCMException
    {
    	Options o = new Options();
        getUI().displayDisconnectUI(o,new APIRunner()
        {
            public void go(Options options, List nodes)
                throws SCMException
            {
                getAPI().doDisconnect(options);
            }
        });
    }


    /**
     * Returns true if currently connected or not
     */
    public final boolean isConnected()
    {
        return getAPI().isConnected();
    }
    
    /**
     * Returns true if versioning has been enabled on this Workspace. If the user
     * is simply hooking the IDE to do file management but not actually 
     * versioning anything, this returns false.
     */
    public boolean isVersioningEnabled()
    {
        // Not final, unlike most delegators here, so subclasses may override it; isCheckedOut is
        // the same.
        return getAPI().isVersioningEnabled();
    }

    /**
     * This method is used to determine if the specified file is "in source control"
     * or not as far as SCM is concerned. This method MUST return true in order to
     * perform ANY versioning operation on a the file.
     * @param n is the Node to check
     * @return if the item is in source control or not
     */
    public final boolean isInSourceControl(Node n)
        throws SCMException
    {
        return getAPI().isInSourceControl(n);
    }
        
    /**
     * Returns information about how the file is checked out, if at all.
     * 
     * @param n is the node to check
     * @return the checkout state of the file
     */
    public int isCheckedOut(Node n)
        throws SCMException
    {
        return getAPI().isCheckedOut(n);
    }


    /**
     * Returns the name of the SCM
     */
    public final String getSCMName()
    {
        return getAPI().getSCMName();
    }

    /**
     * Return the extensions that new versioning commands are being added to
     * the clients UI
     */
    public SCMCommandExtension[] getCommandExtensions()
    {
        // null means no command extensions; a subclass overrides this to add some.
        return null;
    }
    
    /**
     * Every runner that acts on nodes calls this before it reaches the API, so an empty selection
     * fails with an SCMException built from resource index 0.
     */
    private void checkListSize(List nodes)
        throws SCMException
    {
        // null is tested first so size() is never called on it.
        if (nodes==null || nodes.size()==0)
            throw new SCMException(Res.getString(0));
    }

}
