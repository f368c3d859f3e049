package oracle.bm.scm.framework.splitclient.defaultui;

import borland.jbuilder.addin.Node;

import oracle.bm.scm.framework.SCMException;
import oracle.bm.scm.framework.splitclient.SCMUI;

/**
 * Lists the nodes whose checkout can be undone.
 */
final class UndoCheckoutPanel extends NodeListPanel implements IUndoCheckoutUI
{
  public UndoCheckoutPanel(SCMUI baseUI) {
    super(baseUI);
    setNoValidNodesMessage(Res.getString(29));
    hideNodeOptionsIfNoExtensions();
  }

  protected String getNodeListLabelText() {
    return(Res.getString(28));
  }

  /**
   * A node qualifies only if it is in source control and isCheckedOut returns 2.
   */
  public boolean isValidNode(Node n) throws SCMException {
    return(getBaseUI().getClient().isInSourceControl(n) &&
            (getBaseUI().getClient().isCheckedOut(n) == 2));
  }
}
