/*
 * Builds the check-in panel: three tri-state checkboxes, each mapped to a Boolean per-node option,
 * plus comment text that can be filled from, and locked to, each node's original checkout
 * comments. initialize seeds every node with the defaults and refreshes the boxes. Later,
 * selection changes recompute the text lock, and toggling the original-comments box copies cached
 * comments into the comment option. saveOptions fills any option still null with its default
 * before the base class saves. The Options object, the lock flag and the comment cache are shared
 * by these paths.
 */
package oracle.bm.scm.framework.splitclient.defaultui;

import borland.jbuilder.addin.Node;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import oracle.bm.scm.framework.SCMConsts;
import oracle.bm.scm.framework.SCMException;
import oracle.bm.scm.framework.splitclient.Options;
import oracle.bm.scm.framework.splitclient.SCMUI;

final class CheckinPanel extends NodeListPanelWithComments implements ICheckinUI {
	private TriStateCheckBox m_cbOriginalComments;
	private TriStateOptionSupport m_tsosOriginalComments;
	private TriStateCheckBox m_cbEvenIfIdentical;
	private TriStateOptionSupport m_tsosEvenIfIdentical;
	private TriStateCheckBox m_cbCheckBackOut;
	private TriStateOptionSupport m_tsosCheckBackOut;
	// caches the original checkout comments per node, so each node is looked up only once
	private HashMap m_originalCommentsCache;

	public CheckinPanel(SCMUI baseUI) {
		super(baseUI);
		setNoValidNodesMessage(Res.getString(Res.CI_NO_VALID_NODES));
		m_cbOriginalComments = new TriStateCheckBox(Res.getString(Res.CI_ORIGINAL_COMMENTS));
		m_tsosOriginalComments = new TriStateOptionSupport(new HiddenTriStateSupport(), CI_NO_ORIGINAL_COMMENTS,
				CI_NO_ORIGINAL_COMMENTS_DEFAULT, m_cbOriginalComments);
		m_cbEvenIfIdentical = new TriStateCheckBox(Res.getString(Res.CI_EVEN_IF_IDENTICAL));
		m_tsosEvenIfIdentical = new TriStateOptionSupport(new HiddenTriStateSupport(), CI_NO_EVEN_IF_IDENTICAL,
				CI_NO_EVEN_IF_IDENTICAL_DEFAULT, m_cbEvenIfIdentical);
		m_cbCheckBackOut = new TriStateCheckBox(Res.getString(Res.CI_CHECK_BACK_OUT));
		m_tsosCheckBackOut = new TriStateOptionSupport(new HiddenTriStateSupport(), CI_NO_CHECK_BACK_OUT,
				CI_NO_CHECK_BACK_OUT_DEFAULT, m_cbCheckBackOut);
		// One row per checkbox, in the order they are added below.
		getNodeOptionsPanel().setLayout(new GridLayout(3, 1));
		getNodeOptionsPanel().add(m_cbOriginalComments);
		getNodeOptionsPanel().add(m_cbEvenIfIdentical);
		getNodeOptionsPanel().add(m_cbCheckBackOut);

		// Each change of highlighted nodes recomputes whether the comment text is locked.
		addSelectionChangeListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				ciListSelectionChanged();
			}
		});

		// disable text control if original comments are used
		m_cbOriginalComments.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				originalCommentsChanged();
			}
		});
	}

	protected String getNodeListLabelText() {
		return Res.getString(Res.CI_NODE_LIST_TEXT);
	}

	class HiddenTriStateSupport implements TriStateOptionSupport.Target {
		public Object[] getHighlightedNodes() {
			return CheckinPanel.this.getHighlightedNodes();
		}

		public void addSelectionChangeListener(ActionListener l) {
			CheckinPanel.this.addSelectionChangeListener(l);
		}

		public Options getOptions() {
			return CheckinPanel.this.getOptions();
		}
	}

	void initialize(Options o, Node topNode, boolean isMulti) throws SCMException {
		super.initialize(o, topNode, isMulti);
		// A fresh cache per initialize, so comments from an earlier run are never reused;
		// getOriginalComments relies on this having run first.
		m_originalCommentsCache = new HashMap();
		Object[] allNodes = getAllNodes();
		for (int i = 0; i < allNodes.length; i++) {
			// All three defaults are written straight into the Options passed in, overwriting any
			// earlier values for these nodes.
			o.setNodeOption((Node) allNodes[i], CI_NO_ORIGINAL_COMMENTS, CI_NO_ORIGINAL_COMMENTS_DEFAULT);
			o.setNodeOption((Node) allNodes[i], CI_NO_EVEN_IF_IDENTICAL, CI_NO_EVEN_IF_IDENTICAL_DEFAULT);
			o.setNodeOption((Node) allNodes[i], CI_NO_CHECK_BACK_OUT, CI_NO_CHECK_BACK_OUT_DEFAULT);
		}
		// Refreshed only after seeding, so each box reflects the freshly written defaults.
		m_tsosOriginalComments.updateOnListSelectionChange();
		m_tsosEvenIfIdentical.updateOnListSelectionChange();
		m_tsosCheckBackOut.updateOnListSelectionChange();
	}

	protected String getOriginalComments(Node n) {
		// A node whose comments come back null is looked up again on every call, because a stored
		// null reads the same as a missing entry.
		String comments = (String) m_originalCommentsCache.get(n);
		if (comments == null) {
			comments = getBaseUI().getOriginalCheckoutComments(n);
			m_originalCommentsCache.put(n, comments);
		}
		return comments;
	}

	public void saveOptions() {
		// Defaults go in first so the base save never sees a null for these three options.
		setDefaults();
		super.saveOptions();
	}

	private void setDefaults() {
		Node n;
		Node[] allNodes = getAllNodes();
		for (int i = 0; i < allNodes.length; i++) {
			n = allNodes[i];
			// Only unset options are filled; values the user chose are kept.
			if (getOptions().getNodeOption(n, CI_NO_ORIGINAL_COMMENTS) == null) // ci_no_original_comments not set
				getOptions().setNodeOption(n, CI_NO_ORIGINAL_COMMENTS, CI_NO_ORIGINAL_COMMENTS_DEFAULT);
			if (getOptions().getNodeOption(n, CI_NO_EVEN_IF_IDENTICAL) == null) // ci_no_even_if_identical not set
				getOptions().setNodeOption(n, CI_NO_EVEN_IF_IDENTICAL, CI_NO_EVEN_IF_IDENTICAL_DEFAULT);
			if (getOptions().getNodeOption(n, CI_NO_CHECK_BACK_OUT) == null) // ci_no_check_back_out not set
				getOptions().setNodeOption(n, CI_NO_CHECK_BACK_OUT, CI_NO_CHECK_BACK_OUT_DEFAULT);
		}
	}

	protected String getCommentTextOptionName() {
		return CI_NO_COMMENTS;
	}

	/**
	 * Valid only for nodes in source control whose checkout state is CHECKED_OUT or ADDED.
	 */
	public boolean isValidNode(Node n) throws SCMException {
		// The checkout state is queried before the source-control check, so it is asked even for
		// nodes outside source control.
		int coState = getBaseUI().getClient().isCheckedOut(n);
		return getBaseUI().getClient().isInSourceControl(n)
				&& (coState == SCMConsts.CHECKED_OUT || coState == SCMConsts.ADDED);
	}

	private void originalCommentsChanged() {
		Node[] allNodes = getHighlightedNodes();

		// Unlocked first; the SELECTED branch relocks only inside its loop, so with no highlighted
		// node the text stays unlocked, and any other state leaves it unlocked with comments
		// untouched.
		setLocked(false);
		// Every highlighted node's comment text is replaced with its original checkout comments.
		if (m_cbOriginalComments.getTriState() == TriStateCheckBox.STATE_SELECTED) {
			for (int i = 0; i < allNodes.length; i++) {
				getOptions().setNodeOption(allNodes[i], getCommentTextOptionName(), getOriginalComments(allNodes[i]));
				setLocked(true);
			}
			// Pushes the rewritten comment options back into the visible text.
			updateCommentsOnSelectionChange();
		} else if (m_cbOriginalComments.getTriState() == TriStateCheckBox.STATE_BOTH) {
			// Mixed state locks the text even if no highlighted node uses original comments.
			setLocked(true);
			for (int i = 0; i < allNodes.length; i++) {
				Boolean b = (Boolean) getOptions().getNodeOption(allNodes[i], CI_NO_ORIGINAL_COMMENTS);
				// A missing option counts as the default, FALSE, so such a node keeps its own
				// comment.
				if (b == null)
					b = CI_NO_ORIGINAL_COMMENTS_DEFAULT;
				boolean isSelectedForNode = b.booleanValue();
				if (isSelectedForNode)
					getOptions().setNodeOption(allNodes[i], getCommentTextOptionName(),
							getOriginalComments(allNodes[i]));
			}
			updateCommentsOnSelectionChange();
		}
	}

	/**
	 * With one highlighted node the lock follows that node's option, with null read as the
	 * default; with several, the text is locked unless none uses its original comments; with no
	 * highlighted node the lock is left as it was.
	 */
	private void ciListSelectionChanged() {
		Node[] nodes = getHighlightedNodes();
		if (nodes.length == 1) {
			Boolean b = (Boolean) getOptions().getNodeOption(nodes[0], CI_NO_ORIGINAL_COMMENTS);
			if (b == null)
				b = CI_NO_ORIGINAL_COMMENTS_DEFAULT;
			setLocked(b.booleanValue());
		} else if (nodes.length > 1) {
			Boolean boriginal = (Boolean) getOptions().getNodeOption(nodes[0], CI_NO_ORIGINAL_COMMENTS);
			if (boriginal == null)
				boriginal = CI_NO_ORIGINAL_COMMENTS_DEFAULT;
			boolean isOriginal = boriginal.booleanValue();
			boolean isDifferent = false;
			// Starts at index 0, so the first node is compared with itself and never flags a
			// difference.
			for (int i = 0; i < nodes.length; i++) {
				boriginal = (Boolean) getOptions().getNodeOption(nodes[i], CI_NO_ORIGINAL_COMMENTS);
				if (boriginal == null)
					boriginal = CI_NO_ORIGINAL_COMMENTS_DEFAULT;
				if (boriginal.booleanValue() != isOriginal) {
					isDifferent = true;
					break;
				} else
					isOriginal = boriginal.booleanValue();
			}
			// For example, options TRUE and FALSE give isDifferent true and lock; FALSE and FALSE
			// unlock; TRUE and TRUE lock.
			setLocked(isDifferent || isOriginal);
		}
	}

}
