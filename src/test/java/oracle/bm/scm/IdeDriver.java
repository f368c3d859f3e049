/*
 * Test helper that loads the add-ins into an IdeEnvironment, opens a folder as the project and
 * then acts as the user. Menu items are validated against a Context and fired on the event thread.
 * Modal dialogs are found by polling Window.getWindows, and their components are located by type
 * and text and worked through the event thread. The constructor, open and node must run in that
 * order before click. settle() is the point where a test knows a job's dialogs have closed.
 */
package oracle.bm.scm;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;

import borland.jbuilder.addin.Context;
import borland.jbuilder.addin.IdeEnvironment;
import borland.jbuilder.addin.MenuCategory;
import borland.jbuilder.addin.MenuItem;
import borland.jbuilder.addin.Node;
import borland.jbuilder.addin.impl.ProjectImpl;

import oracle.bm.scm.framework.splitclient.defaultui.TriStateCheckBox;
import oracle.ide.controls.tree.JTreeCellData;

/**
 * Drives the add-in as the stand-in IDE and a user do: menus validated for a node and clicked,
 * then the dialogs they open filled in and confirmed.
 */
public class IdeDriver
{
    public final IdeEnvironment ide = IdeEnvironment.getInstance();
    public ProjectImpl project;

    /**
     * The framework add-in loads before the client, which is named by class, for example
     * "oracle.bm.scm.ccsplit.CCClient", and only then is workspace-opened fired.
     */
    public IdeDriver(String client) throws Exception
    {
        ide.loadAddin("oracle.bm.scm.framework.SCMManager");
        ide.loadAddin(client);
        ide.fireWorkspaceOpened();
    }

    public void open(File folder)
    {
        project = new ProjectImpl(folder);
    }

    public Node node(String name)
    {
        // The result of getDescendants is dropped. findNode then looks up the project folder
        // joined with the name, so "A.java" becomes <project>/A.java.
        project.getDescendants(false);
        return project.findNode(new File(project.getPath(), name).getPath());
    }

    /** Validates the Source Control menu for the node and clicks the item of that caption. */
    public void click(final String caption, final Node node) throws Exception
    {
        // invokeAndWait wraps an assertion error thrown inside run in an
        // InvocationTargetException, so a disabled item still fails the calling test.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Only the first menu bar category is searched.
                MenuCategory menu = (MenuCategory) ide.getMenuManager().getMenuBarCategories().get(0);
                MenuItem item = find(menu, caption, new Context(node));
                assertTrue(caption + " enabled", item.isEnabled());
                // The listener receives a null ActionEvent.
                item.getListener().actionPerformed(null);
            }
        });
    }

    private MenuItem find(MenuCategory menu, String caption, Context ctx)
    {
        // The menu is validated first so that isEnabled reflects this node. Only direct entries
        // are compared, not submenus.
        ide.getMenuManager().validate(menu, ctx);
        for (Iterator it = menu.getEntries().iterator(); it.hasNext();) {
            Object e = it.next();
            if (e instanceof MenuItem && caption.equals(((MenuItem) e).getCaption()))
                return (MenuItem) e;
        }
        throw new AssertionError("no menu item " + caption);
    }

    /** The captions of the node's source control context submenu, with "(off)" after disabled ones. */
    public List contextMenu(final Node node) throws Exception
    {
        // Filled on the event thread and returned only after invokeAndWait has finished.
        final List captions = new ArrayList();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Context ctx = new Context(node);
                MenuCategory nav = ide.getMenuManager().createContextMenu(ctx);
                ide.getMenuManager().validate(nav, ctx);
                for (Iterator it = nav.getEntries().iterator(); it.hasNext();) {
                    Object e = it.next();
                    // Only submenus of the context menu count. Their entries are cast to MenuItem,
                    // so any other entry throws ClassCastException.
                    if (!(e instanceof MenuCategory))
                        continue;
                    for (Iterator i = ((MenuCategory) e).getEntries().iterator(); i.hasNext();) {
                        MenuItem item = (MenuItem) i.next();
                        // An enabled "Check In..." and a disabled "Undo Checkout..." give [Check
                        // In..., Undo Checkout... (off)].
                        captions.add(item.getCaption() + (item.isEnabled() ? "" : " (off)"));
                    }
                }
            }
        });
        return captions;
    }

    /** Waits for a modal dialog to show and returns it. */
    public static JDialog dialog() throws Exception
    {
        return dialog(null);
    }

    /** Waits for a modal dialog other than the one given to show and returns it. */
    public static JDialog dialog(JDialog other) throws Exception
    {
        // Polls up to 200 times at 50 ms, about 10 s. Each pass scans from the end of the window
        // array and skips the excluded dialog.
        for (int i = 0; i < 200; i++) {
            Window[] ws = Window.getWindows();
            for (int j = ws.length - 1; j >= 0; j--) {
                if (ws[j] instanceof JDialog && ws[j] != other && ws[j].isShowing() && ((JDialog) ws[j]).isModal()) {
                    // Three empty event-thread round trips let events queued by the dialog's
                    // opening run before the caller touches it.
                    for (int k = 0; k < 3; k++)
                        SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
                    return (JDialog) ws[j];
                }
            }
            Thread.sleep(50);
        }
        fail("no dialog showed");
        // Never reached, because fail throws.
        return null;
    }

    /** Waits until no dialog shows and the event queue has run dry. */
    public static void settle() throws Exception
    {
        String showing = "";
        // Up to 400 rounds of 50 ms, about 20 s. Each round first drains the events queued so far,
        // then gathers the text of every showing JDialog, and it returns as soon as the gathered
        // text is empty.
        for (int i = 0; i < 400; i++) {
            SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
            showing = "";
            Window[] ws = Window.getWindows();
            for (int j = 0; j < ws.length; j++)
                if (ws[j] instanceof JDialog && ws[j].isShowing())
                    showing += text((JDialog) ws[j]);
            if (showing.length() == 0)
                return;
            Thread.sleep(50);
        }
        // The failure message carries the text of the dialogs still showing, to tell which one
        // stayed open.
        fail("a dialog stayed open: " + showing);
    }

    /** All text shown in a window: labels, text components and tree rows. */
    public static String text(Container c)
    {
        // Depth-first walk. Labels and text components add their text, trees add each row that
        // getRowCount counts (rows under collapsed nodes are not counted), and each entry ends
        // with a newline. Every child that is a Container is also walked, including the labels
        // themselves.
        StringBuffer sb = new StringBuffer();
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (cs[i] instanceof JLabel)
                sb.append(((JLabel) cs[i]).getText()).append('\n');
            else if (cs[i] instanceof JTextComponent)
                sb.append(((JTextComponent) cs[i]).getText()).append('\n');
            else if (cs[i] instanceof JTree)
                for (int r = 0; r < ((JTree) cs[i]).getRowCount(); r++)
                    sb.append(rowText((JTree) cs[i], r)).append('\n');
            if (cs[i] instanceof Container)
                sb.append(text((Container) cs[i]));
        }
        return sb.toString();
    }

    private static String rowText(JTree tree, int row)
    {
        // Casts the row's node to DefaultMutableTreeNode. A JTreeCellData user object gives its
        // text, and anything else gives String.valueOf.
        Object o = ((DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent()).getUserObject();
        return o instanceof JTreeCellData ? ((JTreeCellData) o).getText() : String.valueOf(o);
    }

    public static Component find(Container c, Class type, String text)
    {
        // Depth-first, and the first match in component order wins. A component matches when it
        // has the given type and either no text is given, its button text equals the text, or, for
        // a non-button, the text gathered beneath it contains the text. Returns null when nothing
        // matches.
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (type.isInstance(cs[i]) && (text == null || (cs[i] instanceof AbstractButton
                    ? text.equals(((AbstractButton) cs[i]).getText()) : text((Container) cs[i]).contains(text))))
                return cs[i];
            Component found = cs[i] instanceof Container ? find((Container) cs[i], type, text) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    /** Presses a button; the dialog's work then runs on the event thread. */
    public static void press(Container c, String text) throws Exception
    {
        final AbstractButton b = (AbstractButton) find(c, AbstractButton.class, text);
        // Waits up to 100 times 50 ms, about 5 s, for the button to become enabled. If find
        // returned null, this line throws NullPointerException.
        for (int i = 0; i < 100 && !b.isEnabled(); i++)
            Thread.sleep(50);
        assertTrue(text + " enabled", b.isEnabled());
        // invokeLater rather than invokeAndWait, because a modal dialog opened by the click would
        // block the event thread and the test thread must not wait on it.
        SwingUtilities.invokeLater(new Runnable() { public void run() { b.doClick(); } });
    }

    public static void type(Container c, final String comment) throws Exception
    {
        // Takes the first text component found anywhere in the container.
        final JTextComponent t = (JTextComponent) find(c, JTextComponent.class, null);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { t.setText(comment); } });
    }

    /** Clicks the check box of the option with that label. */
    public static void tick(Container c, final String label) throws Exception
    {
        // The option is found by its label text, and the first button inside it is clicked.
        final TriStateCheckBox cb = (TriStateCheckBox) find(c, TriStateCheckBox.class, label);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() { ((AbstractButton) find(cb, AbstractButton.class, null)).doClick(); }
        });
    }

    /** Clicks the check box of the tree row that shows that text. */
    public static void tickRow(Container c, String row) throws Exception
    {
        // 3 pixels from the row's left edge, inside the check-box width that JTreeListener tests
        // against the row bounds.
        clickRow(c, row, 3);
    }

    /** Clicks the text of the tree row that shows that text, which selects the row alone. */
    public static void selectRow(Container c, String row) throws Exception
    {
        // A press 40 pixels in misses the check box only while the box is narrower than 40 pixels;
        // otherwise it toggles the box like tickRow.
        clickRow(c, row, 40);
    }

    private static void clickRow(Container c, final String row, final int x) throws Exception
    {
        final JTree tree = (JTree) find(c, JTree.class, null);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (int r = 0; r < tree.getRowCount(); r++) {
                    if (rowText(tree, r).contains(row)) {
                        Rectangle b = tree.getRowBounds(r);
                        // Press, release and click are dispatched synchronously at mid-height with
                        // button 1, so JTreeListener sees a press and its matching release on the
                        // same row.
                        int[] ids = { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED };
                        for (int i = 0; i < ids.length; i++)
                            tree.dispatchEvent(new MouseEvent(tree, ids[i], 0, InputEvent.BUTTON1_DOWN_MASK,
                                b.x + x, b.y + b.height / 2, 1, false, MouseEvent.BUTTON1));
                        return;
                    }
                }
                // Reached only when no row contains the text. The match is a substring test, so
                // "A.java" would also hit "AA.java".
                fail("no row " + row);
            }
        });
    }
}
