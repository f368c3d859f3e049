/*
 * Builds the add panel: a node list with a comment box whose text is stored under ADD_NO_COMMENTS,
 * plus one tri-state checkbox for the per-node ADD_NO_KEEPCO option. Nodes are listed only when
 * the client reports them outside source control and SCMUtil.isNodeValid accepts them. The
 * checkbox reads and writes that option through TriStateOptionSupport, which reaches the panel's
 * highlighted nodes, selection listeners and Options only through the inner adapter class.
 */
package oracle.bm.scm.framework.splitclient.defaultui;

import borland.jbuilder.addin.Node;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import oracle.bm.scm.framework.SCMException;
import oracle.bm.scm.framework.SCMUtil;
import oracle.bm.scm.framework.splitclient.Options;
import oracle.bm.scm.framework.splitclient.SCMUI;

final class AddPanel extends NodeListPanelWithComments implements IAddUI {
	private TriStateCheckBox m_cbKeepCO;
	private TriStateOptionSupport m_tsosKeepCO;
	/**
	 * Used both as the value every listed node gets in initialize and as the default handed to the
	 * option support, so the two stay in step.
	 */
	private final static Boolean DEFAULT_KEEPCO_VALUE = Boolean.TRUE;

	public AddPanel(SCMUI baseUI) {
		super(baseUI);
		setNoValidNodesMessage(Res.getString(Res.ADD_NO_VALID_NODES));
		m_cbKeepCO = new TriStateCheckBox(Res.getString(Res.ADD_KEEPCO));
		m_cbKeepCO.setToolTipText(Res.getString(Res.ADD_KEEPCO_TOOLTIP));
		m_tsosKeepCO = new TriStateOptionSupport(new HiddenTriStateSupport(), ADD_NO_KEEPCO, DEFAULT_KEEPCO_VALUE,
				m_cbKeepCO);
		getNodeOptionsPanel().setLayout(new BorderLayout());
		getNodeOptionsPanel().add(m_cbKeepCO, BorderLayout.NORTH);
	}

	protected String getNodeListLabelText() {
		return Res.getString(Res.ADD_NODE_LIST_TEXT);
	}

	/**
	 * Forwards the three Target calls to the enclosing panel, so the option support works on
	 * whatever nodes and Options the panel currently holds.
	 */
	class HiddenTriStateSupport implements TriStateOptionSupport.Target {
		public Object[] getHighlightedNodes() {
			return AddPanel.this.getHighlightedNodes();
		}

		public void addSelectionChangeListener(ActionListener l) {
			AddPanel.this.addSelectionChangeListener(l);
		}

		public Options getOptions() {
			return AddPanel.this.getOptions();
		}
	}

	void initialize(Options o, Node topNode, boolean isMulti) throws SCMException {
		super.initialize(o, topNode, isMulti);
		Object[] allNodes = getAllNodes();
		for (int i = 0; i < allNodes.length; i++) {
			// Every node starts with TRUE, whether or not the user ever touches the checkbox.
			getOptions().setNodeOption((Node) allNodes[i], ADD_NO_KEEPCO, DEFAULT_KEEPCO_VALUE);
		}
		// Must run after the loop so the checkbox shows the values just written rather than stale
		// ones.
		m_tsosKeepCO.updateOnListSelectionChange();
	}

	protected String getCommentTextOptionName() {
		return ADD_NO_COMMENTS;
	}

	public boolean isValidNode(Node n) throws SCMException {
		// Nodes already in source control are rejected without calling isNodeValid.
		if (!getBaseUI().getClient().isInSourceControl(n)) {
			return SCMUtil.isNodeValid(n);
		}
		return false;
	}
}
