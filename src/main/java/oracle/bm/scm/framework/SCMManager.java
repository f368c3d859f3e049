/*
 * Adds source-control commands to the IDE through a top-level menu and a per-right-click
 * "Repository SCM" submenu, all driven by one SCMClient. registerSCMClient stores the first client
 * it is given, registers this object as a menu listener and builds the top-level menu once.
 * contextMenuCreation rebuilds the submenu on each right-click from the node's status. Each
 * command is a MenuAdapter subclass shared by both menus: itemValidate sets caption and enablement
 * and stores the node, then actionPerformed queues the client call with
 * SwingUtilities.invokeLater. SCMException from these calls goes to displayError.
 */
package oracle.bm.scm.framework;

import borland.jbuilder.addin.Container;
import borland.jbuilder.addin.Context;
import borland.jbuilder.addin.IdeEnvironment;
import borland.jbuilder.addin.MenuCategory;
import borland.jbuilder.addin.MenuItem;
import borland.jbuilder.addin.MenuItemListener;
import borland.jbuilder.addin.MenuListener;
import borland.jbuilder.addin.MenuLocations;
import borland.jbuilder.addin.MenuManager;
import borland.jbuilder.addin.Node;
import borland.jbuilder.addin.VersionedAddin;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Acts as the IDE add-in (getName, version, startup) and as the menu listener
 * (contextMenuCreation, menuActivated); status codes such as CHECKED_OUT and ADDED are used
 * unqualified through the implemented interfaces.
 */
public class SCMManager implements VersionedAddin,MenuListener,
  SCMConsts
{
  static boolean isProfilerStarted = false;
  /**
   * Set in registerSCMClient before this object is added as a menu listener, so createMenus, which
   * is reached only through that listener, always sees it non-null.
   */
  private IdeEnvironment m_ide;
  /**
   * Null until registerSCMClient; the first client given is kept and every later registration is
   * ignored.
   */
  private SCMClient      m_client     = null;
  private SCMMenuDispacherThread m_menuDispacher = null;

  /**
   * Top-level category made by createSCMMenu and filled by createSCMMenuItems.
   */
  private MenuCategory m_scmCat     = null;
  /** The separator put above the node context submenu by the last right-click, or null. */
  private MenuItem     m_reposSeparator = null;
  private boolean      m_bCreatedSCMItems = false;

  /**
   * Internal name used both to create the context submenu and to look it up for removal on the
   * next right-click; the two uses must stay equal or old submenus pile up.
   */
  private static final String REPOSMENU = "Repository SCM";

  private boolean m_isFirstRegistration = true;

  /**
   * Runs target on the AWT event-dispatch thread after the current menu event has finished, not on
   * a background thread, so client calls still block the UI while they run.
   */
  private void invokeAsynchronous(Runnable target)
  {
    SwingUtilities.invokeLater(target);
  }

  /**
   * Gives no-op defaults for MenuItemListener so the handlers below override only actionPerformed
   * and itemValidate.
   */
  abstract class MenuAdapter implements MenuItemListener 
  {
    /**
     * Called when the user clicks the item; should either do its
     * work or arrange to have the work done.
     * @param ev action event
     */
    public void actionPerformed(ActionEvent ev) 
    {
    }

    /**
     * Called when the program has completed performing the 
     * operation; do any cleanup.
     * @param e action event
     */
    public void actionCompleted(ActionEvent e)
    {
    }
  
    /**
     * Called when an item is about to be activated after a click.
     * This allows you to disallow clicks on the item if there
     * are conditions that would cause the process to fail.
     * @param e action event
     * @return true if this event should repond to the action event
     */
    public boolean actionPending(ActionEvent e)
    {
      // No handler in this class overrides this, so every click proceeds to actionPerformed.
      return true;
    }

    /**
     * Called just before the menu is displayed; gives you
     * the opportunity to change captions and enablement to
     * reflect what action is appropriate.
     * @param item item to validate, probably just set its caption and enablement
     * @param category menu category context
     * @param context node context
     */
    public void itemValidate(MenuItem item, MenuCategory category,
                             Context context)
    {
      ;
    }
  };

  /**
   * Fallback for menus whose Context carries no node: asks the IDE browser for its current context
   * and resolves it to a node.
   */
  private Node getCurrentIdeNode()
  {
    return IdeEnvironment.getInstance()
      .getNode(IdeEnvironment.getInstance().getBrowser().getContextCurrent());
  }



  // Associates SCM Extensions with their Handlers
  private HashMap m_hmCmdExHandlers;

  /**
   * Creates the map on first use and gives one handler per extension, reused by the main menu and
   * every context submenu. Because the handler stores the node from its last itemValidate, a
   * shared handler acts on whichever menu validated it last.
   */
  private MenuItemListener getHandlerForExtension(SCMCommandExtension scmce) {
    if (m_hmCmdExHandlers == null) m_hmCmdExHandlers = new HashMap();
    MenuItemListener mil = (MenuItemListener)m_hmCmdExHandlers.get(scmce);
    if (mil == null) {
      mil = new CommandExtensionHandler(scmce);
      m_hmCmdExHandlers.put(scmce, mil);
    }
    return mil;
  }

  // Creates the extension items for the JBuilder menus
  private List createCommandExtensionMenuItems() {
    // Returns null, not an empty list, when the client has no extensions (null or zero-length
    // array); createSCMMenuItems checks for both. Example: extensions A (with separator) and B
    // give [A, "-", B], with ids "scmex_"+name and "seper_"+name.
    SCMCommandExtension[] allExtensions = m_client.getCommandExtensions();
    if (allExtensions == null || allExtensions.length == 0) return null;

    MenuManager mm = IdeEnvironment.getInstance().getMenuManager();
    // Capacity is a starting size only; separators can push the list past it and the list grows.
    ArrayList aMenus = new ArrayList(allExtensions.length + 1);
    for (int i = 0; i < allExtensions.length; i++) {
      SCMCommandExtension thisExtension = allExtensions[i];
      MenuItem mItem = mm.createMenuItem(thisExtension.getDisplayName(),
                                         "scmex_"+thisExtension.getInternalName(),
                                         getHandlerForExtension(thisExtension));
      aMenus.add(mItem);
      if (thisExtension.hasMenuSeparator()) {
        mItem = mm.createMenuItem("-",
                                  "seper_"+thisExtension.getInternalName(),
                                  null);
        aMenus.add(mItem);
      }
    }
    return aMenus;
  }

  class TestHandler extends MenuAdapter {
    public void actionPerformed(ActionEvent ev) {
    }
  }

  // Handle processing of the Extensions
  class CommandExtensionHandler extends MenuAdapter {
    // Extension we should refer to
    private SCMCommandExtension m_target;
    /**
     * Written by itemValidate and read later by the queued runnable, so the node used is the one
     * stored when the runnable runs.
     */
    private Node m_node;

    public CommandExtensionHandler(SCMCommandExtension target) {
      m_target = target;
    }

    public void actionPerformed(ActionEvent ev) {
      invokeAsynchronous(new Runnable() {
          public void run() {
            try {
              m_target.invoke(m_node);
            } catch (SCMException scme) {
              SCMManager.this.displayError(scme);
            }
          }
        });
    }
    /**
     * Called just before the menu is displayed; gives you
     * the opportunity to change captions and enablement to
     * reflect what action is appropriate.
     * @param item item to validate, probably just set its caption and enablement
     * @param category menu category context
     * @param context node context
     */
    public void itemValidate(MenuItem item, MenuCategory category,
                             Context context) {
      // Falls back to the IDE's current node when the context has none.
      m_node = context.getNode();

      if (m_node == null) {
        m_node = getCurrentIdeNode();
      }

      // Caption is refreshed from the extension each time the menu is shown.
      item.setCaption(m_target.getDisplayName());

      // The extension decides whether it applies to the node
      item.setEnabled(m_target.isEnabledFor(m_node));
    }

  }

  /**
   * Handle processing of Connect messages
   */
  class ConnectHandler extends MenuAdapter 
  {    
    /**
     * Toggles the connection: the state is read when the queued runnable runs, so a connected
     * client is disconnected and any other is connected.
     */
    public void actionPerformed(ActionEvent ev) 
    {
      invokeAsynchronous(new Runnable() {
          public void run() {
            try {
              if(!m_client.isConnected()) {
                m_client.connect();
              } else {
                m_client.disconnect();
              }
            } catch (SCMException scme) {
              SCMManager.this.displayError(scme);
            }
          }
        });
    }

    public void itemValidate(MenuItem item, MenuCategory category,
                             Context context) 
    {
      // Caption mirrors the current state and the item is always enabled; createSCMMenuItems
      // inserts it only when the client needs a connection.
      if(m_client.isConnected()) {
        item.setCaption(Res.getString(Res.MGR_DISCONNECT));
      } else {
        item.setCaption(SCMManager.this.getConnectMenuName());
      }
      item.setEnabled(true);
    }

  }

  class CheckInHandler extends MenuAdapter 
  {
    /**
     * Null until the first itemValidate; actionPerformed passes whatever is stored here to
     * checkin.
     */
    Node m_currNode;
    public void actionPerformed(ActionEvent ev) 
    {
      invokeAsynchronous(new Runnable() {
          public void run() {
            try {
              m_client.checkin(m_currNode);
            } catch (SCMException scme) {
              SCMManager.this.displayError(scme);
            }
          }
        });
    }

    /*
     * The item should be enabled only if the file is
     * checked-out or new.
     */
    public void itemValidate(MenuItem item, MenuCategory category,
                             Context context) 
    {
      Node n = context.getNode();
      boolean bCheckIn = false;

      /*
       * Fall back to the IDE's current node if the context
       * has none
       */
      if(n == null) n = getCurrentIdeNode();

      try {
        if(m_client.isConnected() && m_client.isVersioningEnabled()) {
          // Status CHECKED_OUT or ADDED allows check-in. The same pair chooses check-in in createMenus.
          int stVal = m_client.isCheckedOut(n);
          if (stVal == CHECKED_OUT || stVal == ADDED) {
            bCheckIn = true;
          }
        }

        // All parts must hold. Example: valid node, connected, versioning on, in source control,
        // status ADDED gives enabled. If isCheckedOut or isInSourceControl throws, the catch
        // disables the item, and the caption and node are still set below it.
        item.setEnabled(isVersionable(n) && m_client.isConnected() &&
                        m_client.isInSourceControl(n) && bCheckIn);
      } catch (SCMException scme) {
        scme.printStackTrace();
        item.setEnabled(false);
      }

      m_currNode = n; // Required for asnyc processing
      item.setCaption(getCheckinMenuName());
    }
  }

  class CheckOutHandler extends MenuAdapter 
  {
    Node m_currNode = null;
    public void actionPerformed(ActionEvent ev) 
    {
      invokeAsynchronous(new Runnable() {
          public void run() {
            try {
              m_client.checkout(m_currNode);
            } catch ( SCMException scme ) {
              SCMManager.this.displayError(scme);
            }
          }
        });
    }

    public void itemValidate(MenuItem item, MenuCategory category,
                             Context context) 
    {
      Node n = context.getNode();
      boolean bCheckOut = false;

      if(n == null) n = getCurrentIdeNode();

      try {
        // Only status CHECKED_IN allows check-out.
        if(m_client.isConnected() && m_client.isCheckedOut(n) == CHECKED_IN &&
           m_client.isVersioningEnabled())
        {
          bCheckOut = true;
        }

        // Also requires the node to be under source control and versionable, the same as check-in.
        item.setEnabled(isVersionable(n) && m_client.isConnected() &&
                        m_client.isInSourceControl(n) && bCheckOut);

      } catch (SCMException scme) {
        scme.printStackTrace();
        item.setEnabled(false);
      }

      item.setCaption(getCheckoutMenuName());
      m_currNode = n; // Required for asnyc processing
    }
  }

  class UndoCheckHandler extends MenuAdapter 
  {
    UndoCheckHandler() {
    }
    Node m_currNode = null;
    public void actionPerformed(ActionEvent ev) 
    {
      invokeAsynchronous(new Runnable() {
          public void run() {
            try {
              m_client.undoCheckout(m_currNode);
            } catch (SCMException scme) {
              SCMManager.this.displayError(scme);
            }
          }
        });
    }

    public void itemValidate(MenuItem item, MenuCategory category,
                             Context context) 
    {
      Node n = context.getNode();
      boolean bCheckOut = false;
      if(n == null) n = getCurrentIdeNode();
      try {
        // Only status CHECKED_OUT allows undo. ADDED is left out here, as it is in createMenus.
        if(m_client.isConnected() && m_client.isCheckedOut(n) == CHECKED_OUT &&
           m_client.isVersioningEnabled())
        {
          bCheckOut = true;
        }
        // Same conditions as check-out except the status must be CHECKED_OUT; an exception
        // disables the item.
        item.setEnabled(m_client.isConnected() && isVersionable(n) &&
                        m_client.isInSourceControl(n) && bCheckOut);
      } catch (SCMException scme) {
        scme.printStackTrace();
        item.setEnabled(false);
      } 
      item.setCaption(getUndoCheckMenuName());
      m_currNode = n; // Required for asnyc processing
    }
  }

  class AddFileHandler extends MenuAdapter 
  {
    Node m_currNode = null;
    public void actionPerformed(ActionEvent ev) 
    {
      invokeAsynchronous(new Runnable() {
          public void run() {
            try {
              m_client.add(m_currNode);
            } catch (SCMException scme) {
              SCMManager.this.displayError(scme);
            }
          }
        });
    }

    public void itemValidate(MenuItem item, MenuCategory category,
                             Context context) 
    {
      Node n = context.getNode();
      if(n == null) n = getCurrentIdeNode();

      try {
        // The only single-file item that needs the node to be outside source control.
        item.setEnabled(m_client.isConnected() &&
                        m_client.isVersioningEnabled() && 
                        !m_client.isInSourceControl(n) && isVersionable(n));
      } catch (SCMException scme) {
        scme.printStackTrace();
        item.setEnabled(false);
      }
      item.setCaption(getAddMenuName());
      m_currNode = n; // Required for asnyc processing
    }
  }

  class CheckInContentsHandler extends MenuAdapter 
  {
    Node m_currNode;
    public void actionPerformed(ActionEvent ev) 
    {
      invokeAsynchronous(new Runnable() {
          public void run() {
            try {
              // The cast depends on the item having been enabled, which itemValidate allows only
              // for Container nodes.
              m_client.checkinContents((Container)m_currNode);
            } catch (SCMException scme) {
              SCMManager.this.displayError(scme);
            }
          }
        });
    }

    public void itemValidate(MenuItem item, MenuCategory category,
                             Context context) 
    {
      Node n = context.getNode();

      if(n == null) n = getCurrentIdeNode();

      // Contents commands check no per-file status: enablement depends on the node being a
      // Container, the connection, versioning and SCMUtil.isSCMEnabled, and nothing here catches
      // SCMException.
      item.setEnabled( (n instanceof Container) && 
                       m_client.isConnected() &&
                       m_client.isVersioningEnabled() && SCMUtil.isSCMEnabled(n));
      m_currNode = n; // Required for asnyc processing
      item.setCaption(getCheckinContentsMenuName());
    }
  }

  class CheckOutContentsHandler extends MenuAdapter 
  {
    CheckOutContentsHandler() {
    }

    Node m_currNode = null;
    public void actionPerformed(ActionEvent ev) 
    {
      invokeAsynchronous(new Runnable() {
          public void run() {
            try {
              // Cast holds for the same reason as in CheckInContentsHandler: only Container nodes
              // enable this item.
              m_client.checkoutContents((Container)m_currNode);
            } catch (SCMException scme) {
              SCMManager.this.displayError(scme);
            }
          }
        });
    }

    public void itemValidate(MenuItem item, MenuCategory category,
                             Context context) 
    {
      Node n = context.getNode();
      if(n == null) n = getCurrentIdeNode();

      // Same enablement rule as the other contents commands.
      item.setEnabled( (n instanceof Container) && 
                       m_client.isConnected() &&
                       m_client.isVersioningEnabled() && SCMUtil.isSCMEnabled(n));
      item.setCaption(getCheckoutContentsMenuName());
      m_currNode = n; // Required for asnyc processing
    }
  }

  class UndoCheckContentsHandler extends MenuAdapter 
  {
    UndoCheckContentsHandler() {
    }
    Node m_currNode = null;
    public void actionPerformed(ActionEvent ev) 
    {
      invokeAsynchronous(new Runnable() {
          public void run() {
            try {
              // Acts on the Container stored by the last itemValidate.
              m_client.undoCheckoutContents((Container)m_currNode);
            } catch (SCMException scme) {
              SCMManager.this.displayError(scme);
            }
          }
        });
    }

    public void itemValidate(MenuItem item, MenuCategory category, Context context) 
    {
      Node n = context.getNode();
      if(n == null) n = getCurrentIdeNode();
      // Same checks as the other contents items, with versioning tested before the connection.
      item.setEnabled( (n instanceof Container) &&
                       m_client.isVersioningEnabled() && 
                       m_client.isConnected() && SCMUtil.isSCMEnabled(n));

      item.setCaption(getUndoCheckContentsMenuName());
      m_currNode = n; // Required for asnyc processing
    }
  }

  /*
   * Lists all the checked-out files within a container.
   */
  class ListCheckoutContentsHandler extends MenuAdapter 
  {
    ListCheckoutContentsHandler() {
    }
    Node m_currNode = null;
    public void actionPerformed(ActionEvent ev) 
    {
      invokeAsynchronous(new Runnable() {
          public void run() {
            try {
              // The client lists the checked-out files under the stored Container.
              m_client.listCheckoutContents((Container)m_currNode);
            } catch (SCMException scme) {
              SCMManager.this.displayError(scme);
            }
          }
        });
    }

    public void itemValidate(MenuItem item, MenuCategory category,
                             Context context) 
    {
      Node n = context.getNode();
      if(n == null) n = getCurrentIdeNode();

      // Same enablement rule as the other contents commands.
      item.setEnabled( (n instanceof Container) && 
                       m_client.isConnected() &&
                       m_client.isVersioningEnabled() && SCMUtil.isSCMEnabled(n));

      item.setCaption(getListCheckoutContentsMenuName());
      m_currNode = n; // Required for asnyc processing
    }
  }

  class AddFileContentsHandler extends MenuAdapter 
  {
    AddFileContentsHandler() {
    }
    Node m_currNode = null;
    public void actionPerformed(ActionEvent ev) 
    {
      invokeAsynchronous(new Runnable() {
          public void run() {
            try {
              // Adds the contents of the stored Container through the client.
              m_client.addContents((Container)m_currNode);
            } catch (SCMException scme) {
              SCMManager.this.displayError(scme);
            }
          }
        });
    }

    public void itemValidate(MenuItem item, MenuCategory category,
                             Context context) 
    {
      Node n = context.getNode();
      if(n == null) n = getCurrentIdeNode();

      // Same enablement rule as the other contents commands.
      item.setEnabled( (n instanceof Container) && 
                       m_client.isConnected() &&
                       m_client.isVersioningEnabled() && SCMUtil.isSCMEnabled(n));

      item.setCaption(getAddContentsMenuName());
      m_currNode = n;             // Required for asnyc processing
    }
  }

  /**
   * One instance of each handler serves both the top-level menu and every context submenu, so
   * their stored node comes from the most recent itemValidate in either menu.
   */
  private MenuItemListener m_connectHandler = new ConnectHandler();
  private MenuItemListener m_addHandler = new AddFileHandler();
  private MenuItemListener m_checkinHandler = new CheckInHandler();
  private MenuItemListener m_checkoutHandler = new CheckOutHandler();
  private MenuItemListener m_undocheckHandler = new UndoCheckHandler();
  private MenuItemListener m_addContentsHandler = new AddFileContentsHandler();
  private MenuItemListener m_checkinContentsHandler = new CheckInContentsHandler();

  private MenuItemListener m_checkoutContentsHandler = new CheckOutContentsHandler();
  private MenuItemListener m_undocheckContentsHandler = new UndoCheckContentsHandler();
  private MenuItemListener m_listCheckoutContentsHandler = new ListCheckoutContentsHandler();


  /**
   * Also used as the menu id of the check-in, check-out and add items in the context submenu.
   */
  public String getName() {
    return "SCMManager";
  }

  /**
   * Only the first call has any effect; later calls return at once without touching the menus. The
   * listener is added before the menu is built, so context menus work even if building the
   * top-level menu fails.
   */
  public void registerSCMClient(SCMClient client) throws SCMException 
  {
    if (m_client == null)
    {
      m_client = client;
    }
    else
    {
      return;
    }

    m_ide = IdeEnvironment.getInstance();
    MenuManager mm = m_ide.getMenuManager();
    mm.addMenuListener(this);
    createSCMMenu();
    m_isFirstRegistration = false;
  }

  /**
   * Guards the single-file commands; the contents commands use SCMUtil.isSCMEnabled instead.
   */
  private boolean isVersionable(Node node) 
  {
    return SCMUtil.isNodeValid(node);    
  }

  /**
   * Creates the menu items associated with the various menu categories.
   */
  private void createMenus(MenuCategory menuCategory, Context ctx) 
  {
    // Carries a separator request from one extension to the next extension considered in the loop
    // below.
    boolean menuSep = false;
    MenuItem menuItem;
    MenuManager menuMgr = m_ide.getMenuManager();
    // Index 0 is the navigation context menu
    MenuCategory navCtxMenuCat =
      menuMgr.getMenuCategory(MenuLocations.menuNames[0]);

    // Ignore if menu is not navigation context
    if (menuCategory != navCtxMenuCat) return;

    // The earlier submenu and its separator are removed first, for every node. Otherwise each
    // right-click would stack another copy, and a node that gets no submenu would keep the last one.
    MenuCategory menuRepos = menuMgr.getMenuCategory(REPOSMENU);
    if (menuRepos != null) menuMgr.removeMenuCategory(menuRepos);
    if (m_reposSeparator != null) menuMgr.removeMenuItem(m_reposSeparator, navCtxMenuCat);

    // Ignore if client is not connected or versioning is off
    if (m_client == null || !m_client.isConnected() || !m_client.isVersioningEnabled()) return;

    // Next insertion slot in the submenu, which also equals the number of items inserted so far;
    // the Container block uses it to decide on a leading separator.
    int rIndex = 0;

    // Do not display the 'Repository SCM' menu
    // if the node is not SCM enabled.
    Node node = ctx.getNode();

    // Stop before any menu is added, so nodes that are not SCM enabled get no submenu and no
    // separator.
    if(!SCMUtil.isSCMEnabled(node)) return;

    node.getNodeFileType();

    // Both the submenu and the separator go in at index 0; the separator is inserted second, which
    // pushes the submenu to index 1 and leaves the separator above it.
    menuRepos = menuMgr.createMenuCategory(getReposContextMenuName(), REPOSMENU);

    menuMgr.insertMenuCategory(menuRepos, navCtxMenuCat, 0);

    // Create a empty menu item for separation
    m_reposSeparator = menuMgr.createMenuItem("-", "ReposSeparator", null);
    menuMgr.insertMenuItem(m_reposSeparator, navCtxMenuCat, 0);
    
    // Single-file and extension items only for valid nodes; a Container that fails this still gets
    // the contents block below.
    if(isVersionable(ctx.getNode())) 
    {
      try 
      {
        Node fNode = ctx.getNode();
        if (m_client.isInSourceControl(fNode)) {

          // Examples: CHECKED_OUT gives Check In and Undo Checkout; ADDED gives Check In only;
          // CHECKED_IN or any other code gives Check Out.
          int iChSt = m_client.isCheckedOut(fNode); 

          // Check-in goes with status CHECKED_OUT or ADDED. Every other status offers check-out.
          if(iChSt == CHECKED_OUT || iChSt == ADDED) {
            menuItem = menuMgr.createMenuItem(getCheckinMenuName(), getName(), m_checkinHandler);
            menuMgr.insertMenuItem(menuItem, menuRepos, rIndex++);
            
            // Undo checkout is not offered for new files

            if(iChSt != ADDED) {
              // The caption string doubles as the item id.
              menuItem = menuMgr.createMenuItem(getUndoCheckMenuName(), getUndoCheckMenuName(), m_undocheckHandler);
              menuMgr.insertMenuItem(menuItem, menuRepos, rIndex++);
            }
          } else {
            menuItem = menuMgr.createMenuItem(getCheckoutMenuName(), getName(), m_checkoutHandler);
            menuMgr.insertMenuItem(menuItem, menuRepos, rIndex++);
          }

        } else {
          menuItem = menuMgr.createMenuItem(getAddMenuName(), getName(), m_addHandler);
          menuMgr.insertMenuItem(menuItem, menuRepos, rIndex++);
        }

        // Allow Command Extensions to be added
        SCMCommandExtension[] allExt;

        // Extensions are listed only when the node is versionable, so a failing isInSourceControl
        // call skips them through the catch below.
        allExt = m_client.getCommandExtensions();
        if (allExt != null) {
          boolean bSep = false;

          // Add a separator if any extension applies to the node
          for(int i = 0; i < allExt.length && !bSep; i++) {
            SCMCommandExtension thisExt = allExt[i];
            if (thisExt.isContextInvokable() && 
                thisExt.isEnabledFor(fNode)) {
              menuItem = menuMgr.createMenuItem("-", "separator1", null);
              menuMgr.insertMenuItem(menuItem, menuRepos, rIndex++);
              break;
            }
          }

          // Run through the context menu extensions
          for(int i = 0; i < allExt.length; i++) {
            SCMCommandExtension thisExt = allExt[i];

            // Add separators if required
            if (menuSep) {
              menuItem = menuMgr.createMenuItem("-", "menuSep_" + thisExt.getInternalName(), null);
              menuMgr.insertMenuItem(menuItem, menuRepos, rIndex++);
              menuSep = false;
            }

            if (thisExt.isContextInvokable() && 
                thisExt.isEnabledFor(fNode)) {
               menuItem = menuMgr.createMenuItem(thisExt.getDisplayName(),
                                                 thisExt.getInternalName(),
                                                 getHandlerForExtension(thisExt));
              menuMgr.insertMenuItem(menuItem, menuRepos, rIndex++);

              if(thisExt.hasMenuSeparator())
                menuSep = true;
            }
          }                   
        }
      } catch (Exception e) {
        // Any failure is reported through the detail handler; items already inserted stay in the
        // submenu.
        SCMExceptionHandler.getDetailInstance().reportException(e);
      }

    }

    // Container nodes get the five contents commands whether or not the single-file block ran.
    if(node instanceof Container) 
    {

      // Example: a Container that fails isVersionable leaves rIndex at 0, so there is no leading
      // separator and the five items take slots 0 to 4.
      if( rIndex > 0 ) {
        menuItem = menuMgr.createMenuItem("-", "separator2", null);
        menuMgr.insertMenuItem(menuItem, menuRepos, rIndex++);
      }

      menuItem = menuMgr.createMenuItem(getAddContentsMenuName(), "addco", m_addContentsHandler);
      menuMgr.insertMenuItem(menuItem, menuRepos, rIndex++);
      
      menuItem = menuMgr.createMenuItem(getCheckinContentsMenuName(), "cico", m_checkinContentsHandler);
      menuMgr.insertMenuItem(menuItem, menuRepos, rIndex++);

      menuItem = menuMgr.createMenuItem(getCheckoutContentsMenuName(), "coco", m_checkoutContentsHandler);
      menuMgr.insertMenuItem(menuItem, menuRepos, rIndex++);

      menuItem = menuMgr.createMenuItem(getUndoCheckContentsMenuName(), "uncoco", m_undocheckContentsHandler);
      menuMgr.insertMenuItem(menuItem, menuRepos, rIndex++);

      menuItem = menuMgr.createMenuItem(getListCheckoutContentsMenuName(),
                                        "unlstco",
                                        m_listCheckoutContentsHandler);
      menuMgr.insertMenuItem(menuItem, menuRepos, rIndex++);
    }
  }

  public String toString() {
    return getName();
  }

  public String version() {
    return "*-*";
  }

  /**
   * Does nothing; setup happens in registerSCMClient once a client is supplied.
   */
  public void startup(IdeEnvironment ide) {
  }
  
  /**
   * Does nothing; the submenu is built in contextMenuCreation instead.
   */
  public void menuActivated(MenuCategory mc, Context c) {
  }

  /**
   * Create Source Control Menu.
   *
   */
  private void createSCMMenu() {
    MenuManager mm = IdeEnvironment.getInstance().getMenuManager();

    // Caption takes the client's SCM name as argument {0}; the context submenu uses the same
    // resource.
    String menuName = MessageFormat.format(Res.getString(Res.MGR_SCM_MENU), m_client.getSCMName());
    m_scmCat = mm.createMenuCategory(menuName, "scmMenu");

    // Places the category at fixed position 7 of the menu manager; only one call happens, since
    // registerSCMClient returns early after the first client.
    mm.insertMenuCategory(m_scmCat, 7);

    // Create the items to display
    createSCMMenuItems();
  }

  /**
   * Builds a fixed layout: the four single-file items, a separator, five contents items, then an
   * optional Connect block and any extensions. Example: connection required and extensions [A,
   * "-", B] gives a separator at 10, Connect at 11, a separator at 12, then A, "-", B at 13 to 15.
   */
  private void createSCMMenuItems() {
    MenuItem miConnect, miAdd, miCheckIn, miCheckOut, miUndoCheck, 
             miAddContents, miCheckInContents, miCheckOutContents, 
             miUndoCheckContents, miListCheckoutContents;
    MenuManager mm = IdeEnvironment.getInstance().getMenuManager();

    // Created every time but inserted only when the client needs a connection.
    MenuItem miSepAfterConnect = mm.createMenuItem("-", "MainSeparator1", null);
    MenuItem miSepBeforeContents = mm.createMenuItem("-", "MainSeparator2", null);
    MenuItem miSepAfterContents;

    // Create items that will be necessary
    miConnect = mm.createMenuItem(getConnectMenuName(), "sccon", m_connectHandler);

    miAdd = mm.createMenuItem(getAddMenuName(), "scadd", m_addHandler);
    miCheckIn = mm.createMenuItem(getCheckinMenuName(), "scci", m_checkinHandler);
    miCheckOut = mm.createMenuItem(getCheckoutMenuName(), "scco", m_checkoutHandler);
    miUndoCheck = mm.createMenuItem(getUndoCheckMenuName(), "scunco", m_undocheckHandler);

    miAddContents = mm.createMenuItem(getAddContentsMenuName(), "scaddcon", m_addContentsHandler);
    miCheckInContents = mm.createMenuItem(getCheckinContentsMenuName(), "sccicon", m_checkinContentsHandler);
    miCheckOutContents = mm.createMenuItem(getCheckoutContentsMenuName(), "sccocon", m_checkoutContentsHandler);
    miUndoCheckContents = mm.createMenuItem(getUndoCheckContentsMenuName(), "scuncocon", m_undocheckContentsHandler);

    miListCheckoutContents = mm.createMenuItem(getListCheckoutContentsMenuName(), "sclstco", m_listCheckoutContentsHandler);

    // Running insertion index; it reaches 10 after the list-checkouts item.
    int x = 0;

    mm.insertMenuItem(miAdd, m_scmCat, x++);
    mm.insertMenuItem(miCheckIn, m_scmCat, x++);
    mm.insertMenuItem(miCheckOut, m_scmCat, x++);
    mm.insertMenuItem(miUndoCheck, m_scmCat, x++);

    mm.insertMenuItem(miSepBeforeContents, m_scmCat, x++);
    mm.insertMenuItem(miAddContents, m_scmCat, x++);
    mm.insertMenuItem(miCheckInContents, m_scmCat, x++);
    mm.insertMenuItem(miCheckOutContents, m_scmCat, x++);
    mm.insertMenuItem(miUndoCheckContents, m_scmCat, x++);

    mm.insertMenuItem(miListCheckoutContents, m_scmCat, x++);

    int extStart = x; // Extensions are inserted starting here

    List miExtensions = createCommandExtensionMenuItems();

    // A separator follows the contents block only when Connect or at least one extension comes
    // after it.
    if (m_client.isConnectionRequired() || (miExtensions != null && miExtensions.size() > 0)) // Separator before Connect / Extensions
    {
      miSepAfterContents = mm.createMenuItem("-", "MainSeparator3", null);
      mm.insertMenuItem(miSepAfterContents, m_scmCat, extStart++);

      if (m_client.isConnectionRequired()) 
      {
        mm.insertMenuItem(miConnect, m_scmCat, extStart++);
        mm.insertMenuItem(miSepAfterConnect, m_scmCat, extStart++);
      }
    }

    // Extension items, including their own separators, are appended after any Connect block in the
    // order the client returned them.
    if (miExtensions != null) {
      Iterator it = miExtensions.iterator(); 
      while (it.hasNext()) {
        mm.insertMenuItem((MenuItem)it.next(), m_scmCat, extStart++);
      }
    }
  }

  /**
   * Each name below formats a resource string with the client's SCM name as argument {0}, so names
   * follow the registered client.
   */
  private String getAddMenuName() {
    return MessageFormat.format(Res.getString(Res.MGR_ADD_MENU),
                                        m_client.getSCMName());
  }

  private String getCheckinMenuName() {
    return MessageFormat.format(Res.getString(Res.MGR_CHECKIN_MENU), 
                                m_client.getSCMName());
  }

  private String getCheckoutMenuName() {
    return MessageFormat.format(Res.getString(Res.MGR_CHECKOUT_MENU), 
                                m_client.getSCMName());
  }

  /**
   * Uses the resource as it stands, with no SCM name filled in.
   */
  private String getUndoCheckMenuName() {
    return Res.getString(Res.MGR_UNDOCHECK_MENU);
  }

  /**
   * Same resource and argument as the top-level menu name, so the submenu and the main menu share
   * a caption.
   */
  private String getReposContextMenuName() {
    return MessageFormat.format(Res.getString(Res.MGR_SCM_MENU), 
                                m_client.getSCMName());
  }

  private String getAddContentsMenuName() {
    return MessageFormat.format(Res.getString(Res.MGR_ADD_CONTENTS_MENU), 
                                m_client.getSCMName());
  }

  private String getCheckinContentsMenuName() {
    return MessageFormat.format(Res.getString(Res.MGR_CHECKIN_CONTENTS_MENU), 
                                m_client.getSCMName());
  }

  private String getCheckoutContentsMenuName() {
    return MessageFormat.format(Res.getString(Res.MGR_CHECKOUT_CONTENTS_MENU), 
                                m_client.getSCMName());
  }

  private String getUndoCheckContentsMenuName() {
    return MessageFormat.format(Res.getString(Res.MGR_UNDOCHECK_CONTENTS_MENU), 
                                m_client.getSCMName());
  }

  private String getListCheckoutContentsMenuName() {
    return MessageFormat.format(Res.getString(Res.MGR_LISTCO_CONTENTS_MENU), 
                                m_client.getSCMName());
  }

  private String getConnectMenuName() {
    return MessageFormat.format(Res.getString(Res.MGR_CONNECT_MENU),
                                m_client.getSCMName());
  }

  /**
   * Called by the menu manager for each context menu being built; createMenus ignores every
   * category except the navigation context menu.
   */
  public void contextMenuCreation(MenuCategory menuCategory, Context context) 
  {
    createMenus(menuCategory, context); 
  }

  /*
   * This method is used to report exceptions to the user.
   */
  public void displayError(SCMException scme) {
    SCMExceptionHandler.getMinimalInstance().reportException(scme);
  }

}
