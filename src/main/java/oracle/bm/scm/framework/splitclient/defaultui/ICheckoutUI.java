package oracle.bm.scm.framework.splitclient.defaultui;

/**
 * CO_NO_COMMENTS is the node option key holding checkout comment text.
 */
public interface ICheckoutUI extends INodeListUI {
	// NODE OPTION KEY CONSTANTS	

	public static final String CO_NO_COMMENTS = "co_no_comments";
}
