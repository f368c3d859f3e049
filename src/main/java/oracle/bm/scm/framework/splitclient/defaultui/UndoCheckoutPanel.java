/*
 * Lists nodes for undoing a checkout: it sets its resource texts and hides node options when no
 * extensions exist. It admits only nodes that are in source control and that the client reports as
 * checked out.
 */
package oracle.bm.scm.framework.splitclient.defaultui;

import borland.jbuilder.addin.Node;

import oracle.bm.scm.framework.SCMConsts;
import oracle.bm.scm.framework.SCMException;
import oracle.bm.scm.framework.splitclient.SCMUI;

final class UndoCheckoutPanel extends NodeListPanel implements IUndoCheckoutUI
{
  public UndoCheckoutPanel(SCMUI baseUI) {
    super(baseUI);
    setNoValidNodesMessage(Res.getString(Res.UNCO_NO_VALID_NODES));
    hideNodeOptionsIfNoExtensions();
  }

  protected String getNodeListLabelText() {
    return(Res.getString(Res.UNCO_NODE_LIST_TEXT));
  }

  /**
   * A node qualifies only if it is in source control and isCheckedOut returns CHECKED_OUT.
   */
  public boolean isValidNode(Node n) throws SCMException {
    // The && skips the isCheckedOut query for nodes that are not in source control.
    return(getBaseUI().getClient().isInSourceControl(n) &&
            (getBaseUI().getClient().isCheckedOut(n) == SCMConsts.CHECKED_OUT));
  }
}
