/*
 * End-to-end tests of the version-control jobs on the Source Control menu. Before each test a
 * fresh temporary store is made with cleartool.exe mkstore, holding A.java and B.java as plain
 * files, and opened as the project. Each test sets up element or checkout state directly through
 * ct, runs a menu command through IdeDriver, and waits for settle(). It then checks the result by
 * asking the tool itself: describe for the state, lsvtree for versions and comments. The IDE and
 * client load once and are shared by all tests, so client-side caches carry over between tests.
 */
package oracle.bm.scm.ccsplit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import borland.jbuilder.addin.MenuLocations;
import borland.jbuilder.addin.Node;
import borland.jbuilder.addin.impl.NodeImpl;

import oracle.bm.scm.IdeDriver;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Each ClearCase job run from the Source Control menu on a store made for the test. */
public class CCJobsTest
{
    private static IdeDriver ide;
    private File dir;
    private Node a, b;

    @BeforeClass
    public static void startIde() throws Exception
    {
        ide = new IdeDriver("oracle.bm.scm.ccsplit.CCClient");
    }

    @Before
    public void makeStore() throws Exception
    {
        // A new temporary directory for each test, so files and elements never leak from one test
        // to the next.
        dir = Files.createTempDirectory("ccstore").toFile();
        ct("mkstore", dir.getPath());
        Files.writeString(new File(dir, "A.java").toPath(), "class A {}\n");
        Files.writeString(new File(dir, "B.java").toPath(), "class B {}\n");
        ide.open(dir);
        a = ide.node("A.java");
        b = ide.node("B.java");
    }

    /** Runs the cleartool stand-in directly, to set up or read the store. */
    private static String ct(String... args) throws Exception
    {
        String[] cmd = new String[args.length + 1];
        cmd[0] = "cleartool.exe";
        System.arraycopy(args, 0, cmd, 1, args.length);
        // Standard error is merged into the output so that error text is captured. All output is
        // read before waitFor so that the child cannot block on a full pipe. The exit code is
        // ignored, so a failure shows up only in the returned text.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return out.trim();
    }

    private String state(Node n) throws Exception
    {
        // The %m %o format gives the object kind and its last operation, for example "version
        // checkin" after mkelem -ci, "version checkout" after co, and text starting "view private
        // object" for a plain file.
        return ct("describe", "-fmt", "%m %o", n.getFilename());
    }

    private void element(Node n) throws Exception
    {
        // -nc with -ci makes the file an element and checks it in at once with no comment, so the
        // next check-in creates /main/2.
        ct("mkelem", "-nc", "-ci", n.getFilename());
    }

    private void checkedOut(Node n) throws Exception
    {
        element(n);
        // A reserved checkout with the comment "started", which
        // listCheckoutsChecksInAndUndoesTheHighlightedFiles expects to find on /main/2 after
        // checking in.
        ct("co", "-c", "started", "-reserved", n.getFilename());
    }

    @Test
    public void addMakesACheckedInElement() throws Exception
    {
        ide.click("Add...", a);
        JDialog d = IdeDriver.dialog();
        IdeDriver.type(d, "new file");
        // tick flips the option from its default state. The assertions expect the file to end
        // checked in and read-only, with "new file" in its history.
        IdeDriver.tick(d, "Check back out after adding");
        IdeDriver.press(d, "OK");
        IdeDriver.settle();
        assertEquals("version checkin", state(a));
        assertTrue(a.isReadOnly());
        assertTrue(ct("lsvtree", a.getFilename()).contains("new file"));
    }

    @Test
    public void addContentsAddsOnlyTheTickedFilesAndCanKeepThemCheckedOut() throws Exception
    {
        ide.click("Add Contents...", ide.project);
        JDialog d = IdeDriver.dialog();
        // After B.java's row is toggled, A.java must end as a checked-out version and B.java must
        // remain view-private.
        IdeDriver.tickRow(d, "B.java");
        IdeDriver.press(d, "OK");
        IdeDriver.settle();
        assertEquals("version checkout", state(a));
        assertTrue(state(b).startsWith("view private object"));
    }

    @Test
    public void checkOutKeepsTheComment() throws Exception
    {
        element(a);
        ide.click("Check Out...", a);
        JDialog d = IdeDriver.dialog();
        IdeDriver.type(d, "fixing");
        IdeDriver.press(d, "OK");
        IdeDriver.settle();
        assertEquals("version checkout", state(a));
        assertFalse(a.isReadOnly());
        assertTrue(ct("lsvtree", a.getFilename()).contains("fixing"));
    }

    @Test
    public void checkInMakesANewVersion() throws Exception
    {
        checkedOut(a);
        // Changing the content avoids the identical-to-predecessor refusal that
        // refusedCheckInShowsTheToolsError provokes.
        Files.writeString(new File(a.getFilename()).toPath(), "class A { int x; }\n");
        ide.click("Check In...", a);
        JDialog d = IdeDriver.dialog();
        IdeDriver.type(d, "added x");
        IdeDriver.press(d, "OK");
        IdeDriver.settle();
        assertEquals("version checkin", state(a));
        assertTrue(ct("lsvtree", a.getFilename()).contains("/main/2  added x"));
    }

    @Test
    public void checkInEvenIfIdenticalThenCheckBackOut() throws Exception
    {
        checkedOut(a);
        ide.click("Check In...", a);
        JDialog d = IdeDriver.dialog();
        // The first option lets the unchanged file in as /main/2. The second checks it out again,
        // hence "version checkout".
        IdeDriver.tick(d, "Check in even if identical");
        IdeDriver.tick(d, "Check back out after checkin");
        IdeDriver.press(d, "OK");
        IdeDriver.settle();
        assertEquals("version checkout", state(a));
        assertTrue(ct("lsvtree", a.getFilename()).contains("/main/2"));
    }

    /** With files of different comments highlighted, a key typed in the "<multiple selection>" text changes no comment. */
    @Test
    public void checkInContentsKeepsEachCommentWhenTheMultipleSelectionTextIsEdited() throws Exception
    {
        checkedOut(a);
        checkedOut(b);
        Files.writeString(new File(a.getFilename()).toPath(), "class A { int x; }\n");
        Files.writeString(new File(b.getFilename()).toPath(), "class B { int x; }\n");
        ide.click("Check In Contents...", ide.project);
        JDialog d = IdeDriver.dialog();
        // A.java is highlighted alone and given its own comment before all rows are highlighted.
        IdeDriver.selectRow(d, "A.java");
        IdeDriver.type(d, "fix a");
        final JTree tree = (JTree) IdeDriver.find(d, JTree.class, null);
        final JTextComponent box = (JTextComponent) IdeDriver.find(d, JTextComponent.class, null);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // With every row highlighted the box shows the multiple-selection text. A
                // character is then inserted straight into its document on the event thread, as a
                // keystroke would be.
                tree.setSelectionInterval(0, tree.getRowCount() - 1);
                try {
                    box.getDocument().insertString(box.getDocument().getLength(), "x", null);
                } catch (BadLocationException e) {
                    throw new AssertionError(e);
                }
            }
        });
        IdeDriver.press(d, "OK");
        IdeDriver.settle();
        assertTrue(ct("lsvtree", a.getFilename()), ct("lsvtree", a.getFilename()).contains("/main/2  fix a"));
        // B.java's history must not contain the placeholder text, so the edit reached neither
        // file's comment.
        assertFalse(ct("lsvtree", b.getFilename()), ct("lsvtree", b.getFilename()).contains("multiple"));
    }

    @Test
    public void refusedCheckInShowsTheToolsError() throws Exception
    {
        checkedOut(a);
        ide.click("Check In...", a);
        JDialog d = IdeDriver.dialog();
        // Unchanged content makes the check-in fail. The error shows as a second modal dialog,
        // found by passing d as the dialog to skip.
        IdeDriver.press(d, "OK");
        JDialog error = IdeDriver.dialog(d);
        assertTrue(IdeDriver.text(error), IdeDriver.text(error).contains("identical to predecessor"));
        error.dispose();
        // Once the error is disposed, the check-in dialog is expected to still be showing, and
        // Cancel leaves the file checked out.
        IdeDriver.press(IdeDriver.dialog(), "Cancel");
        IdeDriver.settle();
        assertEquals("version checkout", state(a));
    }

    @Test
    public void undoCheckoutRestoresTheFile() throws Exception
    {
        checkedOut(a);
        // Content without a trailing newline makes the restore visible: undo must bring back the
        // checked-in text exactly.
        Files.writeString(new File(a.getFilename()).toPath(), "broken");
        ide.click("Undo Checkout...", a);
        IdeDriver.press(IdeDriver.dialog(), "OK");
        IdeDriver.settle();
        assertEquals("version checkin", state(a));
        assertEquals("class A {}\n", Files.readString(new File(a.getFilename()).toPath()));
    }

    @Test
    public void contentsVariantsWorkOnEveryFileOfTheProject() throws Exception
    {
        element(a);
        element(b);
        ide.click("Check Out Contents...", ide.project);
        IdeDriver.press(IdeDriver.dialog(), "OK");
        IdeDriver.settle();
        assertEquals("version checkout", state(a));
        assertEquals("version checkout", state(b));
        Files.writeString(new File(a.getFilename()).toPath(), "class A { int y; }\n");
        ide.click("Undo Checkout Contents...", ide.project);
        // Only A.java's row is toggled. B.java alone must be undone, while A.java keeps its
        // checkout and edit and is then checked in as /main/2.
        IdeDriver.tickRow(IdeDriver.dialog(), "A.java");
        IdeDriver.press(IdeDriver.dialog(), "OK");
        IdeDriver.settle();
        assertEquals("version checkin", state(b));
        ide.click("Check In Contents...", ide.project);
        IdeDriver.press(IdeDriver.dialog(), "OK");
        IdeDriver.settle();
        assertEquals("version checkin", state(a));
        assertTrue(ct("lsvtree", a.getFilename()), ct("lsvtree", a.getFilename()).contains("/main/2"));
    }

    @Test
    public void listCheckoutsChecksInAndUndoesTheHighlightedFiles() throws Exception
    {
        checkedOut(a);
        checkedOut(b);
        ide.click("List Checkouts...", ide.project);
        JDialog d = IdeDriver.dialog();
        IdeDriver.selectRow(d, "A.java");
        // press only queues each doClick, so the three clicks run on the event thread in this
        // order. The expected result is A.java checked in with the checkout comment "started", and
        // B.java's checkout undone without a new version.
        IdeDriver.press(d, "Check In");
        IdeDriver.press(d, "Undo Check Out");
        IdeDriver.press(d, "Close");
        IdeDriver.settle();
        assertTrue(ct("lsvtree", a.getFilename()), ct("lsvtree", a.getFilename()).contains("/main/2  started"));
        assertEquals("version checkin", state(b));
        assertFalse(ct("lsvtree", b.getFilename()).contains("/main/2"));
    }

    /** A new node for the same file, so that the client's state cache does not answer. */
    private Node fresh(Node n)
    {
        return new NodeImpl(new File(n.getFilename()), ide.project);
    }

    @Test
    public void contextMenuOffersTheActionsOfTheFilesState() throws Exception
    {
        // A plain file offers only Add.... An element adds Check Out... and the tool items after a
        // "-" entry. Once checked out, Check In... and Undo Checkout... take the place of Check
        // Out....
        assertEquals("[Add...]", ide.contextMenu(a).toString());
        element(a);
        String tools = ", -, Version Tree, Compare with Previous Version, Properties of Version]";
        assertEquals("[Check Out..." + tools, ide.contextMenu(fresh(a)).toString());
        ct("co", "-nc", "-reserved", a.getFilename());
        assertEquals("[Check In..., Undo Checkout..." + tools, ide.contextMenu(fresh(a)).toString());
    }

    /** Each right-click replaces the submenu and its separator; a node that is not SCM enabled keeps neither. */
    @Test
    public void contextMenuHoldsOneSubmenuAtATime() throws Exception
    {
        ide.contextMenu(a);
        ide.contextMenu(b);
        // The category is read directly: after two right-clicks it holds 2 entries, not 4, and the
        // folder node, which offers nothing, leaves it empty.
        List nav = ide.ide.getMenuManager().getMenuCategory(MenuLocations.menuNames[0]).getEntries();
        assertEquals(2, nav.size());
        assertEquals("[]", ide.contextMenu(new NodeImpl(dir, ide.project)).toString());
        assertEquals(0, nav.size());
    }

    /** describe's answer gives the state: versions and directory versions are under source control. */
    @Test
    public void stateFollowsWhatDescribeSays() throws Exception
    {
        CCClient cc = (CCClient) ide.ide.getAddin("oracle.bm.scm.ccsplit.CCClient");
        Node folder = new NodeImpl(dir, ide.project);
        // The store folder counts as under source control while view-private B.java does not, yet
        // both give 1 from isCheckedOut. A checked-out element gives 2, and a file outside the
        // store gives 8.
        assertTrue(cc.isInSourceControl(folder));
        assertEquals(1, cc.isCheckedOut(folder));
        assertFalse(cc.isInSourceControl(b));
        assertEquals(1, cc.isCheckedOut(b));
        checkedOut(a);
        assertTrue(cc.isInSourceControl(a));
        assertEquals(2, cc.isCheckedOut(a));
        Node outside = new NodeImpl(Files.createTempFile("outside", ".java").toFile(), ide.project);
        assertFalse(cc.isInSourceControl(outside));
        assertEquals(8, cc.isCheckedOut(outside));
    }

    /** A state cached again after a check-out is kept 30 s of its own: the earlier entry's expiry leaves it. */
    @Test
    public void stateCachedAgainOutlivesTheEarlierExpiry() throws Exception
    {
        element(a);
        CCClient cc = (CCClient) ide.ide.getAddin("oracle.bm.scm.ccsplit.CCClient");
        cc.isCheckedOut(a);
        long cached = System.currentTimeMillis();
        // Worked timing: the state is cached at 0 s and cached again by the checkout at about 10
        // s. The sleep ends 32 s after the first caching, 2 s past a 30 s expiry of the first
        // entry but only about 22 s into the second.
        Thread.sleep(10000);
        ide.click("Check Out...", a);
        IdeDriver.press(IdeDriver.dialog(), "OK");
        IdeDriver.settle();
        assertEquals(2, cc.isCheckedOut(a));
        Thread.sleep(32000 - (System.currentTimeMillis() - cached));
        int logged = ide.ide.getLog().length();
        assertEquals(2, cc.isCheckedOut(a));
        // No describe may appear in the log after the mark, which proves the answer of 2 came from
        // the second cache entry.
        assertFalse(ide.ide.getLog().substring(logged), ide.ide.getLog().substring(logged).contains("describe"));
    }

    /** The tools start without waiting, even right after a failed cleartool command. */
    @Test
    public void versionToolsStartAfterAFailedCommand() throws Exception
    {
        element(a);
        ide.contextMenu(a);
        File outside = Files.createTempFile("outside", ".java").toFile();
        // A file outside the store still lists only Add...; this is the failed command that the
        // tool launches that follow must not wait behind.
        assertEquals("[Add...]", ide.contextMenu(new NodeImpl(outside, ide.project)).toString());
        ide.click("Version Tree", a);
        ide.click("Compare with Previous Version", a);
        ide.click("Properties of Version", a);
        IdeDriver.settle();
        String log = ide.ide.getLog();
        // Each of the three tools must appear in the IDE log with the expected command line, and
        // Properties of Version must carry the quoted file path.
        assertTrue(log, log.contains("lsvtree -graphical") && log.contains("cleardlg.exe /diffpred")
            && log.contains("cleardescribe.exe \"" + a.getFilename()));
    }
}
