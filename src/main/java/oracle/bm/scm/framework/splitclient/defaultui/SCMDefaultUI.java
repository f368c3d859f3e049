/*
 * Shows the dialogs for check in, check out, undo checkout, add and list checkouts. Each dialog is
 * built around a panel that is created on first use and kept in a field for every later call. Each
 * display method initializes the panel with the options and node, formats a title from the node's
 * file name, shows the dialog and then deinitializes the panel. Protected hooks return null here;
 * they supply help topics and node and operation UI extensions, and they are read only when a
 * panel is first created. On finish, the nested dialog saves the panel's options and, when a
 * runner was given, passes the options and selected nodes to it.
 */
package oracle.bm.scm.framework.splitclient.defaultui;

import borland.jbuilder.addin.IdeEnvironment;
import borland.jbuilder.addin.Node;

import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JPanel;

import oracle.bm.scm.framework.SCMClient;
import oracle.bm.scm.framework.SCMDialog;
import oracle.bm.scm.framework.SCMDialogPanel;
import oracle.bm.scm.framework.SCMException;
import oracle.bm.scm.framework.SCMExceptionHandler;
import oracle.bm.scm.framework.splitclient.APIRunner;
import oracle.bm.scm.framework.splitclient.Options;
import oracle.bm.scm.framework.splitclient.SCMUI;

public class SCMDefaultUI implements SCMUI
{
  /**
   * Each panel field stays null until its get...Panel method first runs, and then holds the same
   * panel for every later dialog of that operation.
   */
  private CheckinPanel m_panCheckin;
  private CheckoutPanel m_panCheckout;
  private UndoCheckoutPanel m_panUndoCheckout;
  private AddPanel m_panAdd;
  private ListCheckoutsPanel m_panListCheckouts;
  /**
   * Stays null until setClient is called; panels get this object and reach the client through it,
   * as UndoCheckoutPanel does with getBaseUI().getClient().
   */
  private SCMClient m_client;

  public void setClient(SCMClient c)
  {
    m_client = c;
  }

  public SCMClient getClient()
  {
    return(m_client);
  }

  // attaches the node UI extension, if any, to the panel
  private void customizeNodeUI(IExtensibleUI eui, IUIExtension nodeExt)
  {
    if (nodeExt != null)
    {
      // The link goes both ways: the panel holds the extension, and the extension is told which
      // panel it serves.
      eui.setNodeUIExtension(nodeExt);
      nodeExt.setUI(eui);
    }
  }

  // attaches the operation UI extension, if any, to the panel
  private void customizeOperationUI(IExtensibleUI eui, IUIExtension opExt)
  {
    if (opExt != null)
    {
      eui.setOperationUIExtension(opExt);
      opExt.setUI(eui);
    }
  }

  public void displayCheckinUI(Options opt, Node node, boolean multi,
                               APIRunner run)
  throws SCMException
  {
    CheckinPanel p = getCheckinPanel();
    // The panel must be initialized before the dialog is built, so that it holds the options and
    // node when shown.
    p.initialize(opt, node, multi);

    String title;
    // Only the resource key depends on multi; both formats receive the same file name as argument
    // {0}, taken from getFileName.
    if (!multi)
    {
      title = MessageFormat.format(Res.getString(Res.CI_TITLE),
                                   new Object[] { getFileName(node) });
    }
    else
    {
      title = MessageFormat.format(Res.getString(Res.CI_MULTI_TITLE),
                                   new Object[] { getFileName(node) });
    }
    showDialog(p, title, run);
    p.deinitialize();
  }

  /**
   * A null extension leaves the panel without one, because customizeNodeUI and
   * customizeOperationUI skip null.
   */
  protected IUIExtension getCheckinNodeUIExtension()
  {
    return(null);
  }

  protected IUIExtension getCheckinOperationUIExtension()
  {
    return(null);
  }

  private CheckinPanel getCheckinPanel()
  {
    // The help topic and both extensions are fetched only here, so overriding their hooks affects
    // panels created after that, not one already cached.
    if (m_panCheckin == null)
    {
      m_panCheckin = new CheckinPanel(this);
      m_panCheckin.setHelpTopic(getCheckinHelp());
      customizeNodeUI(m_panCheckin, getCheckinNodeUIExtension());
      customizeOperationUI(m_panCheckin, getCheckinOperationUIExtension());
    }
    return(m_panCheckin);
  }

  public void displayCheckoutUI(Options opt, Node node, boolean multi,
                                APIRunner run)
  throws SCMException
  {
    CheckoutPanel p = getCheckoutPanel();
    p.initialize(opt, node, multi);

    String title;
    if (!multi)
    {
      title = MessageFormat.format(Res.getString(Res.CO_TITLE),
                                   new Object[] { getFileName(node) });
    }
    else
    {
      title = MessageFormat.format(Res.getString(Res.CO_MULTI_TITLE),
                                   new Object[] { getFileName(node) });
    }
    showDialog(p, title, run);
    p.deinitialize();
  }

  protected IUIExtension getCheckoutNodeUIExtension()
  {
    return(null);
  }

  protected IUIExtension getCheckoutOperationUIExtension()
  {
    return(null);
  }

  private CheckoutPanel getCheckoutPanel()
  {
    if (m_panCheckout == null) {
      m_panCheckout = new CheckoutPanel(this);
      m_panCheckout.setHelpTopic(getCheckoutHelp());
      customizeNodeUI(m_panCheckout, getCheckoutNodeUIExtension());
      customizeOperationUI(m_panCheckout, getCheckoutOperationUIExtension());
    }
    return(m_panCheckout);
  }

  public void displayUndoCheckoutUI(Options opt, Node node, boolean multi,
                                    APIRunner run)
  throws SCMException
  {
    UndoCheckoutPanel p = getUndoCheckoutPanel();
    p.initialize(opt, node, multi);

    String title;
    if (!multi)
    {
      title = MessageFormat.format(Res.getString(Res.UNCO_TITLE),
                                   new Object[] { getFileName(node) });
    }
    else
    {
      title = MessageFormat.format(Res.getString(Res.UNCO_MULTI_TITLE),
                                   new Object[] { getFileName(node) });
    }
    showDialog(p, title, run);
    p.deinitialize();
  }

  protected IUIExtension getUndoCheckoutNodeUIExtension()
  {
    return(null);
  }

  protected IUIExtension getUndoCheckoutOperationUIExtension()
  {
    return(null);
  }

  private UndoCheckoutPanel getUndoCheckoutPanel()
  {
    if (m_panUndoCheckout == null) {
      m_panUndoCheckout = new UndoCheckoutPanel(this);
      m_panUndoCheckout.setHelpTopic(getUndoCheckoutHelp());
      customizeNodeUI(m_panUndoCheckout, getUndoCheckoutNodeUIExtension());
      customizeOperationUI(m_panUndoCheckout, getUndoCheckoutOperationUIExtension());
    }

    return(m_panUndoCheckout);
  }

  // no UI is provided for connecting or disconnecting
  public void displayConnectUI(Options opt, APIRunner run)
  throws SCMException
  {
  }

  public void displayDisconnectUI(Options opt, APIRunner run)
  throws SCMException
  {
  }

  public void displayAddUI(Options opt, Node node, boolean multi,
                           APIRunner run)
  throws SCMException
  {
    AddPanel p = getAddPanel();
    p.initialize(opt, node, multi);

    String title;
    if (!multi)
    {
      title = MessageFormat.format(Res.getString(Res.ADD_TITLE),
                                   new Object[] { getFileName(node) });
    }
    else
    {
      title = MessageFormat.format(Res.getString(Res.ADD_MULTI_TITLE),
                                   new Object[] { getFileName(node) });
    }
    showDialog(p, title, run);
    p.deinitialize();
  }

  protected IUIExtension getAddNodeUIExtension()
  {
    return(null);
  }

  protected IUIExtension getAddOperationUIExtension()
  {
    return(null);
  }

  private AddPanel getAddPanel()
  {
    if (m_panAdd == null)
    {
      m_panAdd = new AddPanel(this);
      m_panAdd.setHelpTopic(getAddHelp());
      customizeNodeUI(m_panAdd, getAddNodeUIExtension());
      customizeOperationUI(m_panAdd, getAddOperationUIExtension());
    }
    return(m_panAdd);
  }

  public void displayListCheckoutsUI(Node container)
  throws SCMException
  {
    ListCheckoutsPanel p = getListCheckoutsPanel();
    // A fresh Options object and multi set to true are passed, because this view has no caller
    // options and covers the container's contents.
    p.initialize(new Options(), container, true);

    String title;
    title = MessageFormat.format(Res.getString(Res.LSCO_TITLE),
                                 new Object[] { getFileName(container) });
    // The runner is null, so finish only saves the panel's options and runs no operation.
    SCMDefaultUIDialog d = new SCMDefaultUIDialog(null,
                                          IdeEnvironment.getInstance().getIdeFrame(),
                                          title, null, p);
    // the list is only displayed, so there is nothing to confirm
    d.setOKButtonVisible(false);
    // relabel the Cancel button, since it only closes the dialog here
    d.setCancelButtonLabel(Res.getString(Res.LSCO_CLOSE));
    d.showPanel(p);
    p.deinitialize();
  }

  private ListCheckoutsPanel getListCheckoutsPanel()
  {
    if (m_panListCheckouts == null) {
      m_panListCheckouts = new ListCheckoutsPanel(this);
      m_panListCheckouts.setHelpTopic(getListCheckoutsHelp());
    }
    return(m_panListCheckouts);
  }

  protected void showDialog(JPanel pan, String title, APIRunner run)
  {
    // The panel is cast to IUIPanel, so any panel passed in must implement it; the dialog's owner
    // is passed as null.
    SCMDefaultUIDialog d = new SCMDefaultUIDialog(null,
                                          IdeEnvironment.getInstance().getIdeFrame(),
                                          title, run, (IUIPanel) pan);
    d.showPanel(pan);
  }

  /**
   * Every node gets an empty string as its original checkout comment.
   */
  public String getOriginalCheckoutComments(Node n)
  {
    return("");
  }

  // returns the name part of the node's file path, used in dialog titles
  private String getFileName(Node n)
  {
    // Splits on the platform's File.separator. With "/" as separator, "/proj/src/Foo.java" has its
    // last slash at index 9 and yields "Foo.java"; a name with no separator is returned whole.
    String fileName = n.getFilename();
    int lastSlash = fileName.lastIndexOf(File.separator);
    if (lastSlash < 0)
    {
      return(fileName);
    }
    return(fileName.substring(lastSlash + 1));
  }

  /**
   * A null topic makes the dialog's help() do nothing.
   */
  protected String getAddHelp()
  {
    return(null);
  }

  protected String getCheckinHelp()
  {
    return(null);
  }

  protected String getCheckoutHelp()
  {
    return(null);
  }

  protected String getUndoCheckoutHelp()
  {
    return(null);
  }

  protected String getListCheckoutsHelp()
  {
    return(null);
  }

  // Dialog that shows a panel and, on finish, saves its options and runs the
  // operation on the selected nodes.
  static class SCMDefaultUIDialog extends SCMDialog
  {
    final SCMDefaultUI owner;

    /**
     * Null for the list-checkouts dialog, in which case finish saves options but runs nothing.
     */
    private APIRunner m_runner;
    private IUIPanel m_panel;

    public SCMDefaultUIDialog(SCMDefaultUI owner, Component parent, String title,
                              APIRunner run, IUIPanel pan)
    {
      super(parent, title);

      this.owner = owner;
      m_runner = run;
      m_panel = pan;
    }

    public void help()
    {
      try
      {
        // Help failures are reported through the minimal handler and not passed to the caller.
        String helpTopic = m_panel.getHelpTopic();
        if (helpTopic != null) {
          IdeEnvironment.getInstance().gotoHelp(helpTopic);
        }
      }
      catch (Exception ex)
      {
        SCMExceptionHandler.getMinimalInstance().reportException(ex);
      }
    }

    public boolean finish()
    {
      try
      {
        try
        {
          // The wait cursor stays while options are saved and the operation runs; the finally
          // block restores it on every path, success included.
          this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          m_panel.saveOptions();
          if (m_runner != null)
          {
            // The options are read after saveOptions, so the runner sees the values just stored
            // from the panel.
            m_runner.go(m_panel.getOptions(), m_panel.getSelectedNodes());
          }
          return(super.finish());
        }
        catch (SCMException scme)
        {
          // SCM errors go to the minimal handler; any other throwable is reported with the detail
          // handler.
          SCMExceptionHandler.getMinimalInstance().reportException(scme);
          recoverFromError(scme);
        }
        catch(Throwable t)
        {
          // ThreadDeath is rethrown so that a stopped thread still ends; the finally block still
          // restores the cursor and buttons.
          if (t instanceof ThreadDeath) throw (ThreadDeath)t;
          SCMExceptionHandler.getDetailInstance().reportException(t);
          recoverFromError(t);
        }
        // reaching here means the operation failed and was reported
        return(false);
      }
      finally
      {
        this.setCursor(Cursor.getDefaultCursor());
        getButtonBar().setEnabled(true);
      }
    }

    private void recoverFromError(Throwable t)
    {
      // Only an SCMDialogPanel can move focus to the failing field, and its answer decides whether
      // the finish button stays enabled; other panels leave the buttons untouched here.
      if (m_panel instanceof SCMDialogPanel)
      {
        boolean okEnabled = ((SCMDialogPanel) m_panel).refocusOnError(t);
        enableButton("buttonFinish", okEnabled);
      }
    }
  }
}
