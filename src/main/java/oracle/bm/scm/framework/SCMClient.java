package oracle.bm.scm.framework;

import borland.jbuilder.addin.Container;
import borland.jbuilder.addin.Node;

/**
 * This interface is used to hook Source Connection capabilities such as checkin/out, add, connect/disconnect into a JBuilder server.<p>
 */

public interface SCMClient		{

	/**
	 *	Checks a node into a repository.
	 */
	public void checkin(Node node) throws SCMException;

	/**
	 * Checks a node out from a repository into the local workarea.
	 */
	public void checkout(Node node) throws SCMException;

	/**
	 * Undoes a previous checkout in the local workarea.
	 */
	public void undoCheckout(Node node) throws SCMException;

	/**
	 * Adds a node to the repository in local workarea.
	 */
	public void add(Node node) throws SCMException;

	/**
	 * Checks in all the contents of a container.
	 */
	public void checkinContents(Container cnode) throws SCMException;

	/**
	 * Checks out the contents of the container from the repository to the local workarea.
	 */
	public void checkoutContents(Container cnode) throws SCMException;

	/**
	 * Undoes the checkout of the checked out items in a container.
	 */
	public void undoCheckoutContents(Container cnode) throws SCMException;
	
	/**
	 * Adds the contents of a container to the repository.
	 */
	public void addContents(Container container) throws SCMException;

	/**
	 * Lists the checked out items in a container.
	 */
	public void listCheckoutContents(Container container) throws SCMException;
	
	/**
	 * Establish a connection to the repository.
	 */
	public void connect()throws SCMException;

	/**
	 * Remove the connection to the Repository.
	 */
	public void disconnect()throws SCMException;
	
	/**
	 * Return true if the client is connected to a repository. Otherwise, return false.
	 */
	public boolean isConnected();
	
	/**
	 * Return true if the client configured for a version control repository. Otherwise, return false.
	 */
	boolean isVersioningEnabled();

	/**
	 * Return true if the client is configured to allow execution of check-out, add, check-in commands. Otherwise, return false.
	 */
	public boolean isConnectionRequired();

	/**
	 * Return true if the node is under source control.
	 */
	public boolean isInSourceControl(Node node) throws SCMException;

	/**
	 * Return the checkout status of the node as one of the SCMConsts values.
	 */
	public int isCheckedOut(Node node) throws SCMException;

	/**
	 * Return the name of the source control system.
	 */
	public String getSCMName();

	/**
	 * Return the command extensions offered by the client.
	 */
	public SCMCommandExtension[] getCommandExtensions();
}
