/*
 * Each button handler marks the panel busy, runs its action, reports any Throwable except
 * ThreadDeath through the detail exception handler, and then clears busy. An action sends all
 * highlighted nodes to the client's API in a single call, reporting an SCMException through the
 * minimal handler. Whether the call succeeds or fails, it then rebuilds the tree and selects every
 * node. The per-node selection column is hidden, so highlighting alone picks the nodes to act on.
 */
package oracle.bm.scm.framework.splitclient.defaultui;

import borland.jbuilder.addin.Node;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JPanel;

import oracle.bm.scm.framework.SCMConsts;
import oracle.bm.scm.framework.SCMException;
import oracle.bm.scm.framework.SCMExceptionHandler;
import oracle.bm.scm.framework.splitclient.Options;
import oracle.bm.scm.framework.splitclient.SCMSplitUIClient;
import oracle.bm.scm.framework.splitclient.SCMUI;

/**
 * Lists nodes in checkout state CHECKED_OUT, with buttons that check in or undo the checkout of all
 * highlighted nodes at once.
 */
final class ListCheckoutsPanel extends NodeListPanel {

	/**
	 * Check-in button; acts on every highlighted node.
	 */
	private JButton m_checkinButton;
	/**
	 * Undo-checkout button; acts on every highlighted node.
	 */
	private JButton m_uncoButton;

	public ListCheckoutsPanel(SCMUI baseUI) {
		super(baseUI);
		setNoValidNodesMessage(Res.getString(Res.LSCO_NO_VALID_NODES));
		initNodeOptionsUI();
	}

	private void initNodeOptionsUI() {
		m_checkinButton = new JButton();
		m_checkinButton.setText(Res.getString(Res.LSCO_CI_BUTTON));
		m_checkinButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					ListCheckoutsPanel.this.goBusy(true);
					checkinSelected();
				} catch (Throwable t) {
					// ThreadDeath is rethrown so a thread being stopped still ends; every other
					// Throwable is only reported.
					if (t instanceof ThreadDeath)
						throw (ThreadDeath) t;
					SCMExceptionHandler.getDetailInstance().reportException(t);
				} finally {
					ListCheckoutsPanel.this.goBusy(false);
				}
			}
		});

		m_uncoButton = new JButton();
		m_uncoButton.setText(Res.getString(Res.LSCO_UNCO_BUTTON));
		m_uncoButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					ListCheckoutsPanel.this.goBusy(true);
					uncoSelected();
				} catch (Throwable t) {
					if (t instanceof ThreadDeath)
						throw (ThreadDeath) t;
					SCMExceptionHandler.getDetailInstance().reportException(t);
				} finally {
					ListCheckoutsPanel.this.goBusy(false);
				}
			}
		});

		getNodeOptionsPanel().setLayout(new BorderLayout());
		JPanel pan = new JPanel();
		// Two rows, check-in above undo checkout, placed at the west edge of the options panel.
		pan.setLayout(new GridLayout(2, 1));
		pan.add(m_checkinButton);
		pan.add(m_uncoButton);
		getNodeOptionsPanel().add(pan, BorderLayout.WEST);
	}

	private void checkinSelected() {
		Node[] nodes = getHighlightedNodes();
		try {
			((SCMSplitUIClient) getBaseUI().getClient()).getAPI().doCheckin(getDefaultCheckinOptions(nodes),
					Arrays.asList(nodes));
		} catch (SCMException scme) {
			// Only SCMException is caught here; anything else reaches the button handler and is
			// reported there in detail.
			SCMExceptionHandler.getMinimalInstance().reportException(scme);
		} finally {
			// Runs even after a failure, so the list is redrawn from the client's current state
			// and then fully selected.
			getTreeModel().rebuildTree();
			selectAll();
		}
	}

	private Options getDefaultCheckinOptions(Node[] nodes) {
		// A new Options is built here, so no dialog choice affects this check-in; with no nodes it
		// stays empty.
		Options o = new Options();
		for (int i = 0; i < nodes.length; i++) {
			o.setNodeOption(nodes[i], ICheckinUI.CI_NO_CHECK_BACK_OUT, Boolean.FALSE); // always checkin / even if identical
			o.setNodeOption(nodes[i], ICheckinUI.CI_NO_EVEN_IF_IDENTICAL, Boolean.TRUE);
			o.setNodeOption(nodes[i], ICheckinUI.CI_NO_ORIGINAL_COMMENTS, Boolean.TRUE);
			// The comment text is set to the node's original checkout comments, matching the
			// original-comments flag set just above.
			o.setNodeOption(nodes[i], ICheckinUI.CI_NO_COMMENTS, getBaseUI().getOriginalCheckoutComments(nodes[i]));
		}
		return o;
	}

	private void uncoSelected() {
		Node[] nodes = getHighlightedNodes();
		try {
			((SCMSplitUIClient) getBaseUI().getClient()).getAPI().doUndoCheckout(getDefaultUndoCheckoutOptions(nodes),
					Arrays.asList(nodes));
		} catch (SCMException scme) {
			SCMExceptionHandler.getMinimalInstance().reportException(scme);
		} finally {
			// Runs even after a failure, so the list is redrawn from the client's current state
			// and then fully selected.
			getTreeModel().rebuildTree();
			selectAll();
		}
	}

	private Options getDefaultUndoCheckoutOptions(Node[] nodes) {
		// Undo checkout is sent with an empty Options holding no per-node entries.
		return new Options();
	}

	// do not allow selection of nodes - use browser selection behavior
	protected boolean isNodeSelectorVisible() {
		return false;
	}

	protected String getNodeListLabelText() {
		return Res.getString(Res.LSCO_NODE_LIST_TEXT);
	}

	/**
	 * Narrower than CheckinPanel, which also accepts checkout state ADDED.
	 */
	public boolean isValidNode(Node n) throws SCMException {
		// The checkout state is queried before the source-control check, so it is asked even for
		// nodes outside source control.
		int coState = getBaseUI().getClient().isCheckedOut(n);
		return getBaseUI().getClient().isInSourceControl(n)
				&& (coState == SCMConsts.CHECKED_OUT);
	}

	private void goBusy(boolean b) {
		// todo - set wait cursor to this window.
	}
}
