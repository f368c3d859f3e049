package oracle.bm.scm.framework;

import borland.jbuilder.addin.Container;
import borland.jbuilder.addin.Node;

import java.util.ArrayList;
import java.util.List;

/**
 *<i>Use:</i> <br>
 *Provides some basic functionality for building node lists from a Container node. <p>
 *<i>Goal:</i> <br>
 *Implements checkinContents, checkoutContents, undoCheckoutContents, and addContents.
 */
public abstract class SCMClientContainerSupport extends SCMClientAddin	{

	/**
	 * Calls checkin on each node in the container that is currently added or checked out.
	 */
	public void checkinContents(Container cnode) throws SCMException {
		// The status query may run twice per node, and either call may throw and abort the whole
		// operation.
		List al = buildNodeList(cnode, new NodeValidator()	{
			public boolean isValid(Node node) throws SCMException {
				return (isCheckedOut(node) == SCMConsts.ADDED) ||
						(isCheckedOut(node) == SCMConsts.CHECKED_OUT);
			}
		});
		// The list is built completely before any checkin, so the filter sees each node's state
		// before any change. The first failure stops the loop, and nodes already checked in stay
		// checked in.
		for(int i = 0; i < al.size(); i++){
			checkin( (Node) al.get(i) );
		}
	}
	/**
	 * Calls checkout on each node in the container that is currently checked in.
	 */
	public void checkoutContents(Container cnode) throws SCMException {
		List al = buildNodeList(cnode, new NodeValidator()	{
			public boolean isValid(Node node) throws SCMException		{
				return (isCheckedOut(node) == SCMConsts.CHECKED_IN);
			}
		});
		for(int i = 0; i < al.size(); i++){
			checkout( (Node)al.get(i) );
		}
	}
	/**
	 * Calls undoCheckout on each node in the container that is currently checked out.
	 */
	public void undoCheckoutContents(Container cnode) throws SCMException {
		List al = buildNodeList(cnode, new NodeValidator()	{
			public boolean isValid(Node node) throws SCMException		{
				return (isCheckedOut(node) == SCMConsts.CHECKED_OUT);
			}
		});
		for(int i = 0; i < al.size(); i++){
			undoCheckout( (Node)al.get(i) );
		}
	}
	/**
	 * Calls add on each node in the container which has not yet been added to the repository.
	 */
	public void addContents(Container cnode) throws SCMException {
		// Only nodes not yet under source control are added.
		List al = buildNodeList(cnode, new NodeValidator()	{
			public boolean isValid(Node node) throws SCMException		{
				return !isInSourceControl(node);
			}
		});
		for(int i = 0; i < al.size(); i++){
			add( (Node)al.get(i) );
		}
	}
	private List buildNodeList(Container cnode, NodeValidator nv) throws SCMException {
		ArrayList al = new ArrayList();
		// The recurse flag is fixed to false. Changing it changes which nodes getDescendants
		// returns to every *Contents method.
		final boolean recurse = false;
		Node[] n = cnode.getDescendants(recurse);
		for(int i = 0; i < n.length; i++){
			if(nv.isValid( n[i] )){
				al.add(n[i]);
			}
		}
		return al;
	}
	/**
	 * An SCMException from isValid ends the list build, and no node is acted on.
	 */
	private interface NodeValidator {
		public boolean isValid(Node node) throws SCMException;
	}
}
