package oracle.bm.scm.framework.splitclient;

import borland.jbuilder.addin.Node;

import java.util.EventListener;

/**
 * The OperationSuccessListener is an object that clients of SCMAPI can add.
 * When a particular operation is completed on a node's source control file,
 * the add-in will fire an event with an indication of which node was affected.
 */
public interface OperationSuccessListener extends EventListener
{
	/**
	 * Called with the node whose source control operation completed, one call for each affected
	 * node.
	 */
	public void operationSuccess( Node node );
}
