package oracle.bm.scm.framework;

import borland.jbuilder.addin.Container;
import borland.jbuilder.addin.IdeEnvironment;
import borland.jbuilder.addin.IdeEvent;
import borland.jbuilder.addin.IdeListener;
import borland.jbuilder.addin.Node;
import borland.jbuilder.addin.VersionedAddin;

/**
 *<i>Goal:</i> <br>
 *Abstact class to extend when building a source connection adapter plugin. SCMClientAddin provides the event notification for auto-registration of the services with JBuilder.
 *Extending classes provide command triggers and availability throught the <code>SCMCommandExtension</code> interface. <p>
 *Note that the Source Control Manager addin must be installed and registered first. Otherwise, an exception will
 * occur during registration.
 */
public abstract class SCMClientAddin implements IdeListener, VersionedAddin, SCMClient {
	/** Version identifier of the addin */
	public String version()		{
		return "*-*";
	}
	public void startup(IdeEnvironment ide)		{
		// Registration with the manager does not happen here. It waits for ideWorkspaceOpened,
		// which needs this listener in place.
		ide.addIdeListener(this);
	}
	/**
	 * The remaining IdeListener callbacks do nothing. Subclasses may override them.
	 */
	public void    ideActivated(IdeEvent ev)		{
	}
	public void    ideCompileEnd(IdeEvent ev)		{
	}
	public void    ideCompileStart(IdeEvent ev)		{
	}
	public void    ideDeactivated(IdeEvent ev)		{
	}
	public void    ideNewBrowser(IdeEvent ev)		{
	}
	public void    ideNewViewer(IdeEvent ev)		{
	}
	public void    ideShutdown(IdeEvent ev)		{
	}
	public void    ideShuttingDown(IdeEvent ev)		{
	}
	/** Required event listener handler for automatically registering a manager to recognize it's services */
	public void    ideWorkspaceOpened(IdeEvent ev)		{
		// A registration failure is reported to the user and not thrown out of the IDE event.
		try {

			// This runs on every workspace open, so registration can be attempted more than once
			// for one client.
			registerSCMManager();

		} catch (SCMException ex)	{
			SCMExceptionHandler.getMinimalInstance().reportException(ex);
		}
	}
	/** Lookup the Source Control Manager addin and register this client with it */
	protected void  registerSCMManager() throws SCMException	{
		IdeEnvironment ide = borland.jbuilder.addin.IdeEnvironment.getInstance();
		// The string must match the manager's fully qualified class name, or no manager will be
		// found.
		Object addin = ide.getAddin("oracle.bm.scm.framework.SCMManager");
		// Casting null succeeds, so the null check below still applies. An addin of another type
		// fails here with ClassCastException, not SCMException.
		SCMManager SCMman = (SCMManager) addin;
		if (SCMman == null )	{
			// getSCMName fills {0} and must work before the client is registered.
			throw new SCMException(Res.getString(Res.CA_MISSING_MANAGER), new Object[]{this.getSCMName()});
		}
		SCMman.registerSCMClient(this);
	}
	/**
	 *Checks a container's contents into the repository.
	 */
	public abstract void checkinContents(Container cnode) throws SCMException;

	/**
	 *Checks out a container's contents from the repository to the local workarea.
	 */
	public abstract void checkoutContents(Container cnode) throws SCMException;

	/**
	 * Undoes the checkout of the checked out items in a container.
 	 */
	public abstract void undoCheckoutContents(Container cnode) throws SCMException;

	/**
	 * Adds the items of a container that are not yet under source control.
 	 */
	public abstract void addContents(Container container) throws SCMException;

	/**
	 * Lists the checked out items in a container.
 	 */
	public abstract void listCheckoutContents(Container container) throws SCMException;
	
	/**
	 * Establish a connection to the Source Connection Manager for use by the add-in.
	 */
	public abstract void connect()throws SCMException;

	/**
	 * Remove the connection to the Source Connection Manager.
	 */
	public abstract void disconnect()throws SCMException;
	
	/**
	 * Return true if the add-in is connected to the Source Connection Manager. Otherwise, return false.
	 */
	public abstract boolean isConnected();
	
	/**
	 * Return true if the add-in configured for a version control repository. Otherwise, return false.
	 */
	public abstract boolean isVersioningEnabled();

	/**
	 * Return true if the add-in configured to use check-out, add, check-in commands. Otherwise, return false.
	 */
	public abstract boolean isConnectionRequired();

	/**
	 * Return true if the node is under source control.
	 */
	public abstract boolean isInSourceControl(Node node) throws SCMException;

	/**
	 * Return the checkout status of the node as one of the SCMConsts values.
	 */
	public abstract int isCheckedOut(Node node) throws SCMException;

	/**
	 * Return the name of the Source Connection Manager that the add-in supports.
	 */
	public abstract String getSCMName();

	/**
	 * Return an array of command trigger extensions imlpemented by the add-in for use in the user interface.
	 */
	public abstract SCMCommandExtension[] getCommandExtensions();

	/**
	 *Checks a node into the repository.
	 */
	public abstract void checkin(Node node) throws SCMException;

	/**
	 *Checks a node out from the repository to the local workarea.
	 */
	public abstract void checkout(Node node) throws SCMException;

	/**
	 *Undoes the checkout of the specified node.
	 */
	public abstract void undoCheckout(Node node) throws SCMException;

	/**
	 *Adds a node to the repository.
	 */
	public abstract void add(Node node) throws SCMException;
}
