/*
 * Per-node option keys for the add panel's comment text and checkbox.
 */
package oracle.bm.scm.framework.splitclient.defaultui;

public interface IAddUI extends INodeListUI {
	// NODE OPTION KEY CONSTANTS

	public static final String ADD_NO_COMMENTS = "add_no_comments";
	public static final String ADD_NO_KEEPCO = "add_no_keepco";
}
