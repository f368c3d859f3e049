/*
 * Per-node option keys for the check-in panel, each Boolean key paired with its default; all three
 * defaults are FALSE, and comment text is kept under CI_NO_COMMENTS.
 */
package oracle.bm.scm.framework.splitclient.defaultui;

public interface ICheckinUI extends INodeListUI {
	// NODE OPTION KEY CONSTANTS
	public static final String CI_NO_COMMENTS = "ci_no_comments";
	public static final String CI_NO_ORIGINAL_COMMENTS = "ci_no_original_comments";
	public static final Boolean CI_NO_ORIGINAL_COMMENTS_DEFAULT = Boolean.FALSE;
	public static final String CI_NO_EVEN_IF_IDENTICAL = "ci_no_even_if_identical";
	public static final Boolean CI_NO_EVEN_IF_IDENTICAL_DEFAULT = Boolean.FALSE;
	public static final String CI_NO_CHECK_BACK_OUT = "ci_no_check_back_out";
	public static final Boolean CI_NO_CHECK_BACK_OUT_DEFAULT = Boolean.FALSE;
}
