package oracle.bm.scm.framework.splitclient.defaultui;

import borland.jbuilder.addin.Node;

import java.awt.event.ActionListener;
import java.util.List;

/**
 * UI that shows a list of nodes and gives access to the selected, highlighted and listed nodes.
 */
public interface INodeListUI extends IExtensibleUI {
	//----------------------
	// SELECTION PROPERTIES
	//----------------------

	void addSelectionChangeListener(ActionListener al);

	public List getSelectedNodes();

	/**
	 * Highlighted nodes are the ones the tri-state checkboxes and option edits act on; they are
	 * kept separate from the selected nodes.
	 */
	public Node[] getHighlightedNodes();

	public Node[] getAllNodes();
}
