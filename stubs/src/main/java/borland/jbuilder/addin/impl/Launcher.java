// Stand-in for the host IDE's add-in API, written from the add-in's callers; not the real IDE.
package borland.jbuilder.addin.impl;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import borland.jbuilder.addin.Context;
import borland.jbuilder.addin.IdeEnvironment;
import borland.jbuilder.addin.MenuCategory;
import borland.jbuilder.addin.MenuItem;
import borland.jbuilder.addin.MenuItemListener;
import borland.jbuilder.addin.MenuManager;
import borland.jbuilder.addin.Node;

/**
 * Starts the IDE as far as the add-in needs it: loads the manager and a client add-in, opens a
 * workspace with one project over a folder, and shows a window with the menu bar, the project
 * tree (right-click for the context menu) and the message view.
 * Arguments: the project folder, then the client add-in class (the ClearCase client by default).
 */
public class Launcher {
    private IdeEnvironment m_ide = IdeEnvironment.getInstance();
    private ProjectImpl m_project;
    private JTree m_tree = new JTree();

    public static void main(String[] args) throws Exception {
        new Launcher().start(new File(args[0]), args.length > 1 ? args[1] : "oracle.bm.scm.ccsplit.CCClient");
    }

    private void start(File folder, String client) throws Exception {
        final JFrame frame = new JFrame("IDE - " + folder.getName());
        JTextArea log = new JTextArea(8, 80);
        log.setEditable(false);
        m_ide.setIdeFrame(frame);
        m_ide.setLogView(log);
        m_ide.loadAddin("oracle.bm.scm.framework.SCMManager");
        m_ide.loadAddin(client);
        m_project = new ProjectImpl(folder);
        m_ide.getBrowser().setContextCurrent(m_project);
        m_ide.fireWorkspaceOpened();

        final MenuManager mm = m_ide.getMenuManager();
        JMenuBar bar = new JMenuBar();
        for (Iterator it = mm.getMenuBarCategories().iterator(); it.hasNext();) {
            final MenuCategory cat = (MenuCategory) it.next();
            final JMenu menu = new JMenu(cat.getCaption());
            menu.addMenuListener(new MenuListener() {
                public void menuSelected(MenuEvent e) {
                    Context ctx = new Context(selectedNode());
                    mm.validate(cat, ctx);
                    menu.removeAll();
                    fill(menu, cat);
                }
                public void menuDeselected(MenuEvent e) {
                }
                public void menuCanceled(MenuEvent e) {
                }
            });
            bar.add(menu);
        }
        frame.setJMenuBar(bar);

        refreshTree();
        m_tree.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                popup(e);
            }
            public void mouseReleased(MouseEvent e) {
                popup(e);
            }
        });
        m_tree.addTreeSelectionListener(e -> m_ide.getBrowser().setContextCurrent(selectedNode()));
        frame.addWindowListener(new WindowAdapter() {
            public void windowActivated(WindowEvent e) {
                refreshTree();
            }
        });

        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(m_tree), new JScrollPane(log));
        split.setResizeWeight(0.7);
        frame.getContentPane().add(split, BorderLayout.CENTER);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(800, 600);
        frame.setVisible(true);
    }

    /** The selected row's node; the project when no row is selected, as in the IDE's project browser. */
    private Node selectedNode() {
        TreePath path = m_tree.getSelectionPath();
        return path == null ? m_project : (Node) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
    }

    /** Lists the project's files again, keeping the selected one selected. */
    private void refreshTree() {
        Node selected = selectedNode();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(m_project);
        TreePath keep = new TreePath(root);
        Node[] files = m_project.getDescendants(false);
        for (int i = 0; i < files.length; i++) {
            DefaultMutableTreeNode child = new DefaultMutableTreeNode(files[i]) {
                public String toString() {
                    String path = ((Node) getUserObject()).getFilename();
                    Node n = (Node) getUserObject();
                    return path.substring(m_project.getPath().length() + 1) + (n.isReadOnly() ? "" : "  (writable)");
                }
            };
            root.add(child);
            if (files[i] == selected) {
                keep = new TreePath(child.getPath());
            }
        }
        m_tree.setModel(new DefaultTreeModel(root));
        m_tree.setSelectionPath(keep);
    }

    private void popup(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        TreePath path = m_tree.getPathForLocation(e.getX(), e.getY());
        if (path == null) {
            return;
        }
        m_tree.setSelectionPath(path);
        MenuManager mm = m_ide.getMenuManager();
        Context ctx = new Context(selectedNode());
        MenuCategory nav = mm.createContextMenu(ctx);
        mm.validate(nav, ctx);
        JPopupMenu menu = new JPopupMenu();
        fill(menu, nav);
        menu.show(m_tree, e.getX(), e.getY());
    }

    /** Adds a category's items and sub-menus to a Swing menu. */
    private void fill(JComponent menu, MenuCategory cat) {
        for (Iterator it = cat.getEntries().iterator(); it.hasNext();) {
            Object entry = it.next();
            if (entry instanceof MenuCategory) {
                JMenu sub = new JMenu(((MenuCategory) entry).getCaption());
                fill(sub, (MenuCategory) entry);
                menu.add(sub);
                continue;
            }
            final MenuItem item = (MenuItem) entry;
            if (item.getListener() == null) {
                menu.add(new JPopupMenu.Separator());
                continue;
            }
            JMenuItem mi = new JMenuItem(item.getCaption());
            mi.setEnabled(item.isEnabled());
            mi.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    MenuItemListener l = item.getListener();
                    if (l.actionPending(e)) {
                        l.actionPerformed(e);
                        l.actionCompleted(e);
                    }
                }
            });
            menu.add(mi);
        }
    }
}
