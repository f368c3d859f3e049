/*
 * Builds the check-out panel: a node list with a comment box whose text is kept under
 * CO_NO_COMMENTS, with no extra option controls in its empty BorderLayout options panel.
 * initialize only delegates to the base class. Nodes are valid when in source control with
 * checkout state CHECKED_IN.
 */
package oracle.bm.scm.framework.splitclient.defaultui;

import borland.jbuilder.addin.Node;

import java.awt.BorderLayout;

import oracle.bm.scm.framework.SCMConsts;
import oracle.bm.scm.framework.SCMException;
import oracle.bm.scm.framework.splitclient.Options;
import oracle.bm.scm.framework.splitclient.SCMUI;

final class CheckoutPanel extends NodeListPanelWithComments implements ICheckoutUI {

	public CheckoutPanel(SCMUI baseUI) {
		super(baseUI);
		setNoValidNodesMessage(Res.getString(Res.CO_NO_VALID_NODES));
		getNodeOptionsPanel().setLayout(new BorderLayout());
	}

	protected String getNodeListLabelText() {
		return Res.getString(Res.CO_NODE_LIST_TEXT);
	}

	void initialize(Options o, Node topNode, boolean isMulti) throws SCMException {
		super.initialize(o, topNode, isMulti);
	}

	protected String getCommentTextOptionName() {
		return CO_NO_COMMENTS;
	}

	/**
	 * Accepts only nodes in source control whose checkout state is CHECKED_IN.
	 */
	public boolean isValidNode(Node n) throws SCMException {
		// Because && short-circuits, the checkout state is queried only for nodes already in
		// source control.
		return (getBaseUI().getClient().isInSourceControl(n) && 
				getBaseUI().getClient().isCheckedOut(n) == SCMConsts.CHECKED_IN);
	}
}
