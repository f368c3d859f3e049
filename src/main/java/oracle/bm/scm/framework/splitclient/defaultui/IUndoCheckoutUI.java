/*
 * Node list UI for undo checkout, adding no members of its own.
 */
package oracle.bm.scm.framework.splitclient.defaultui;

public interface IUndoCheckoutUI extends INodeListUI {
}
