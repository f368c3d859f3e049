/*
 * Drives the repository client add-in end to end through the IDE's menus and dialogs, against an
 * H2 database that is built once per class from a seed script. startIde prepares the database and
 * the IDE, and makeProject gives each test a fresh temporary project holding A.java and B.java.
 * Helpers such as checkedIn and checkOutIn set up repository state directly through
 * RepositoryConnection sessions, bypassing the client, and state() reads the outcome back with
 * SQL. Every test shares the static ide, client and db, so the client's connection carries from
 * test to test; connected() reuses it, and tests that change policies or the server version
 * restore them in finally blocks.
 */
package oracle.bm.scm.repos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import borland.jbuilder.addin.Node;

import oracle.bm.scm.IdeDriver;
import oracle.bm.scm.framework.SCMException;
import oracle.bm.scm.framework.SCMUtil;
import oracle.bm.scm.repos.api.RSCReposClientAPI;
import oracle.repos.services.GID;
import oracle.repos.services.RID;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.file.Create;
import oracle.repos.services.file.FileService;
import oracle.repos.services.file.FileServiceNfo;
import oracle.repos.services.file.ReposFolderMapping;
import oracle.repos.services.version.VersionService;
import oracle.repos.tools.cmdline.util.Names;

import org.h2.tools.RunScript;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Each repository job run from the Source Control menu, on a repository seeded for the class. */
public class RSCJobsTest
{
    /**
     * Created once in startIde and shared by every test, so the client's connection and the IDE's
     * menus carry over between tests unless a test disconnects.
     */
    private static IdeDriver ide;
    private static RSCClient client;
    /**
     * Path of the H2 database file under the temporary home. The JDBC helpers and the connect
     * options both use it, so rows changed through sql() are what the client sees.
     */
    private static String db;
    /**
     * Recreated for each test by makeProject. The folder's name also serves as the repository root
     * folder in checkedIn and as the filter in state(), which keeps tests apart in the shared
     * database.
     */
    private File dir;
    private Node a, b;

    @BeforeClass
    public static void startIde() throws Exception
    {
        File home = Files.createTempDirectory("rschome").toFile();
        // user.home is redirected before the IDE starts, so files the client writes to the home
        // folder, such as .repositoryconnection, land in the temporary folder.
        System.setProperty("user.home", home.getPath());
        db = new File(home, "db").getPath();
        // Builds the schema and seed rows into a new database file; the final false makes
        // RunScript stop at the first failing statement.
        RunScript.execute("jdbc:h2:" + db, "", "", "stubs/repos/seed.sql", StandardCharsets.UTF_8, false);
        // Adds a second workarea for SCOTT, so the Browse picker lists two rows (checked in
        // connect) and checkOutIn has another workarea to act from.
        sql("INSERT INTO sdd_workareas(irid, name, owner, kind, default_checkin_branch) VALUES (?, ?, ?, ?, ?)",
            3, "OTHER_WA", "SCOTT", "VERSIONED", 1);
        ide = new IdeDriver("oracle.bm.scm.repos.RSCClient");
        // The instance is fetched back from the IDE so tests can call its API and check
        // isConnected on the same object that the menus use.
        client = (RSCClient) ide.ide.getAddin("oracle.bm.scm.repos.RSCClient");
    }

    @Before
    public void makeProject() throws Exception
    {
        dir = Files.createTempDirectory("rscproj").toFile().getCanonicalFile();
        Files.writeString(new File(dir, "A.java").toPath(), "class A {}\n");
        Files.writeString(new File(dir, "B.java").toPath(), "class B {}\n");
        // The project must be open before node lookups; a and b are the nodes the menu clicks act
        // on.
        ide.open(dir);
        a = ide.node("A.java");
        b = ide.node("B.java");
    }

    /**
     * Opens a fresh connection for each call and binds args to parameters 1..n in order, returning
     * the update count. NON_KEYWORDS=VALUE lets H2 accept VALUE as an identifier, which the policy
     * table updates rely on.
     */
    private static int sql(String text, Object... args) throws Exception
    {
        try (Connection c = DriverManager.getConnection("jdbc:h2:" + db + ";NON_KEYWORDS=VALUE");
             PreparedStatement ps = c.prepareStatement(text)) {
            for (int i = 0; i < args.length; i++)
                ps.setObject(i + 1, args[i]);
            return ps.executeUpdate();
        }
    }

    /**
     * Returns the first column of the first row as a string, or null when the query yields no
     * rows.
     */
    private static String query(String text, Object... args) throws Exception
    {
        try (Connection c = DriverManager.getConnection("jdbc:h2:" + db + ";NON_KEYWORDS=VALUE");
             PreparedStatement ps = c.prepareStatement(text)) {
            for (int i = 0; i < args.length; i++)
                ps.setObject(i + 1, args[i]);
            ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** Sets the connect dialog's fields: user name, password, connect string. */
    private static void fill(final JDialog d, final String... values) throws Exception
    {
        // Runs on the event thread. i walks every text component of the dialog while f walks the
        // values, and only editable, enabled fields take a value. For example, if the component at
        // index 1 is read-only, three values go to indexes 0, 2 and 3. If there are fewer such
        // fields than values, nth runs past the list and throws.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (int i = 0, f = 0; f < values.length; i++) {
                    JTextComponent t = nth(d, i);
                    if (t.isEditable() && t.isEnabled())
                        t.setText(values[f++]);
                }
            }
        });
    }

    /**
     * Rebuilds the list on every call, so it reflects the dialog as it is at that moment; n counts
     * every text component, editable or not.
     */
    private static JTextComponent nth(java.awt.Container c, int n)
    {
        java.util.List l = new java.util.ArrayList();
        collect(c, l);
        return (JTextComponent) l.get(n);
    }

    private static void collect(java.awt.Container c, java.util.List l)
    {
        for (int i = 0; i < c.getComponentCount(); i++) {
            // JTextComponent is tested before Container because it is itself a Container; text
            // components are therefore collected whole, while other containers are searched
            // depth-first in component order.
            if (c.getComponent(i) instanceof JTextComponent)
                l.add(c.getComponent(i));
            else if (c.getComponent(i) instanceof java.awt.Container)
                collect((java.awt.Container) c.getComponent(i), l);
        }
    }

    /** Connects through the Connect dialog with these user, password and connect string fields, picking the workarea with Browse. */
    private void connect(String user, String password, String connect) throws Exception
    {
        // The menu is opened from A's node, so a project made in makeProject must be open.
        ide.click("Connect to Repository...", a);
        JDialog d = IdeDriver.dialog();
        fill(d, user, password, connect);
        IdeDriver.press(d, "Browse...");
        JDialog picker = IdeDriver.dialog(d);
        JTable t = (JTable) IdeDriver.find(picker, JTable.class, null);
        assertEquals("SCOTT_WA", t.getValueAt(0, 0));
        assertEquals("OTHER_WA", t.getValueAt(1, 0));
        IdeDriver.press(picker, "OK");
        // Waits, up to 100 × 50 ms = 5 s, until the dialog's text component at index 3 is
        // non-empty after the pick, and only then presses OK.
        for (int i = 0; i < 100 && nth(d, 3).getText().isEmpty(); i++)
            Thread.sleep(50);
        IdeDriver.press(d, "OK");
    }

    /** Connects straight through the API, for the tests about other jobs. */
    private void connected() throws Exception
    {
        // The connection usually survives from an earlier test, so the dialog path is skipped and
        // the API is called only when the client is disconnected.
        if (client.isConnected())
            return;
        client.getAPI().doConnect(options("SCOTT_WA"));
    }

    /** The connect options of SCOTT in that workarea. */
    private static oracle.bm.scm.framework.splitclient.Options options(String workarea)
    {
        oracle.bm.scm.framework.splitclient.Options o = new oracle.bm.scm.framework.splitclient.Options();
        o.setOperationOption("rep_con_op_username", "SCOTT");
        o.setOperationOption("rep_con_op_password", "tiger");
        o.setOperationOption("rep_con_op_connect", db);
        o.setOperationOption("rep_con_op_workarea", workarea);
        return o;
    }

    /** A session of the stand-in's own in a workarea, as another user of the repository. */
    private static RepositoryConnection session(String workarea) throws Exception
    {
        // The session is separate from the client's own connection, so changes made through it
        // reach the client only through the database; callers close it in finally.
        RepositoryConnection c = new RepositoryConnection("SCOTT", "tiger", db);
        c.setActiveWorkArea(workarea);
        return c;
    }

    /** Puts the files in the repository, checked in, under a root folder mapped to the project folder. */
    private void checkedIn(Node... nodes) throws Exception
    {
        // The root folder is created, mapped to the project path and checked in before any file is
        // synchronized into it, and each check-in sits inside its own openActivity/closeActivity
        // pair.
        RepositoryConnection c = session("SCOTT_WA");
        try {
            GID wa = c.getActiveWorkArea().getId().getIRID();
            c.openActivity();
            RID root = Create.folder(dir.getName(), null, c).rid;
            ReposFolderMapping.setMapping(root.getIRID(), dir.getPath(), c.getUID(), wa, dir.getName(), true);
            c.getVersionService().checkIn(root, null, null);
            c.closeActivity();
            FileService fs = new FileService(c);
            for (int i = 0; i < nodes.length; i++) {
                String name = new File(nodes[i].getFilename()).getName();
                // Uploads the file from the project folder into the root folder; the first element
                // of the result carries the RID of the new object.
                RID rid = ((FileServiceNfo) fs.synchronize(dir.getPath(), dir.getName(), name, 0x5886).firstElement()).rid;
                c.openActivity();
                // The "first" comment is what later assertions expect, as in "I FALSE first 1.0".
                c.getVersionService().checkIn(rid, null, "first", null);
                c.closeActivity();
                fs.synchronize(c.getUID(), wa, rid.getIRID(), 0x8508);
            }
        } finally {
            c.close();
        }
    }

    /** Checks the file out in the workarea, as another session there would; lock and download as asked. */
    private RID checkOutIn(String workarea, Node n, boolean lock, String notes, boolean download) throws Exception
    {
        RepositoryConnection c = session(workarea);
        try {
            GID wa = c.getActiveWorkArea().getId().getIRID();
            c.openActivity();
            c.getWorkareaService().compileWorkarea(wa);
            // Resolves the object by the path of the root folder (named after the project folder)
            // joined with File.separator to the file name.
            RID rid = Names.getRIDFromName(dir.getName() + File.separator + new File(n.getFilename()).getName(), c);
            c.getVersionService().checkOut(rid, lock, notes, "");
            c.closeActivity();
            // Callers acting as OTHER_WA pass false and so skip this download; SCOTT_WA callers
            // pass true.
            if (download)
                new FileService(c).synchronize(c.getUID(), wa, rid.getIRID(), 0xA508);
            // Returned so checkInFromOther can check in the same object it checked out.
            return rid;
        } finally {
            c.close();
        }
    }

    /** Checked in, then checked out in SCOTT_WA with the comment "started". */
    private void checkedOut(Node n) throws Exception
    {
        checkedIn(n);
        checkOutIn("SCOTT_WA", n, false, "started", true);
    }

    /** A and B checked in, then both checked out in SCOTT_WA with the comment "started". */
    private void bothCheckedOut() throws Exception
    {
        checkedIn(a, b);
        checkOutIn("SCOTT_WA", a, false, "started", true);
        checkOutIn("SCOTT_WA", b, false, "started", true);
    }

    /** The state (N, O, I), lock, notes and label of the version of the project's file that SCOTT_WA holds. */
    private String state(Node n) throws Exception
    {
        // Joins state, lock, notes and label with single spaces, with null notes or label as
        // empty, and trims the ends. A checked-out version with neither comes out as "O FALSE",
        // while a check-in without notes but with label 1.1 keeps the inner gap: "I FALSE  1.1".
        // Filtering by the project folder's name picks this test's object among the same-named
        // files left by earlier tests.
        return query("SELECT v.state || ' ' || v.locked || ' ' || COALESCE(v.notes, '') || ' ' || COALESCE(v.label, '')"
                     + " FROM rsc_versions v JOIN rsc_workarea_versions w ON w.ivid = v.ivid JOIN rsc_objects o ON o.irid = w.irid"
                     + " JOIN ci_folder_members m ON m.member_object = o.irid JOIN rsc_objects f ON f.irid = m.folder_reference"
                     + " WHERE w.workarea_irid = 2 AND o.name = ? AND f.name = ?", new File(n.getFilename()).getName(), dir.getName()).trim();
    }

    /** Waits while a job that leaves its dialog open runs, until the file reaches the state. */
    private void waitFor(Node n, String expected) throws Exception
    {
        // Polls every 100 ms for up to 10 s, then asserts, so a timeout fails showing the last
        // state read.
        for (int i = 0; i < 100 && !expected.equals(state(n)); i++)
            Thread.sleep(100);
        assertEquals(expected, state(n));
    }

    private static String read(Node n) throws Exception
    {
        return Files.readString(new File(n.getFilename()).toPath());
    }

    private static void write(Node n, String text) throws Exception
    {
        File f = new File(n.getFilename());
        // Checked-in files are read-only in the project (tests assert isReadOnly), so the file is
        // made writable before it is overwritten.
        f.setWritable(true);
        Files.writeString(f.toPath(), text);
    }

    /** The text of the error box that the job showed; closes it. */
    private static String error(JDialog behind) throws Exception
    {
        // The error box opens over the given dialog; pressing OK closes only the box and leaves
        // behind open.
        JDialog e = IdeDriver.dialog(behind);
        String text = IdeDriver.text(e);
        IdeDriver.press(e, "OK");
        return text;
    }

    /** Then, in a repository without workareas, double-clicking the picker's empty list picks nothing. */
    @Test
    public void connectPicksTheWorkareaWithBrowse() throws Exception
    {
        if (client.isConnected())
            client.getAPI().doDisconnect(null);
        connect("SCOTT", "tiger", db);
        IdeDriver.settle();
        assertTrue(client.isConnected());
        assertTrue(ide.ide.getLog().contains("Connected to Repository: User name: SCOTT Workarea: SCOTT_WA"));
        client.getAPI().doDisconnect(null);
        String empty = db + "empty";
        // A second database from the same seed, so removing its workareas leaves the shared one
        // untouched.
        RunScript.execute("jdbc:h2:" + empty, "", "", "stubs/repos/seed.sql", StandardCharsets.UTF_8, false);
        try (Connection c = DriverManager.getConnection("jdbc:h2:" + empty)) {
            // Rows that refer to workareas are deleted before the workareas themselves.
            c.createStatement().execute("DELETE FROM rsc_workarea_versions; DELETE FROM rsc_workarea_rights; DELETE FROM sdd_workareas");
        }
        ide.click("Connect to Repository...", a);
        JDialog d = IdeDriver.dialog();
        fill(d, "SCOTT", "tiger", empty);
        IdeDriver.press(d, "Browse...");
        JDialog picker = IdeDriver.dialog(d);
        final JTable t = (JTable) IdeDriver.find(picker, JTable.class, null);
        assertEquals(0, t.getRowCount());
        SwingUtilities.invokeAndWait(new Runnable() {
            // A clickCount of 2 makes this a double-click, sent on the event thread into the
            // table, which has no rows.
            public void run() { t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1)); }
        });
        // With nothing to pick, the double-click must not close the picker.
        assertTrue(picker.isShowing());
        IdeDriver.press(picker, "Cancel");
        IdeDriver.press(d, "Cancel");
        IdeDriver.settle();
        assertFalse(client.isConnected());
    }

    /** "user@connect" in the user field, with the password in its own field. */
    @Test
    public void connectStringMayFollowTheUserName() throws Exception
    {
        if (client.isConnected())
            client.getAPI().doDisconnect(null);
        connect("SCOTT@" + db, "tiger", "");
        IdeDriver.settle();
        assertTrue(client.isConnected());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception
    {
        if (client.isConnected())
            client.getAPI().doDisconnect(null);
        ide.click("Connect to Repository...", a);
        JDialog d = IdeDriver.dialog();
        fill(d, "SCOTT", "lion", db);
        IdeDriver.press(d, "Browse...");
        String text = error(d);
        assertTrue(text, text.contains("Failed to get workarea information from the Repository"));
        assertTrue(text, text.contains("Invalid user name or password"));
        IdeDriver.press(d, "Cancel");
        IdeDriver.settle();
        assertFalse(client.isConnected());
    }

    @Test
    public void incompatibleServerIsRefused() throws Exception
    {
        if (client.isConnected())
            client.getAPI().doDisconnect(null);
        // The shared database is given an older repository version; the finally block puts the
        // seeded one back, so later tests can connect.
        sql("UPDATE rm$repositories SET repository_version = ?", "Repository Release 6.5.40.0.0 - Production");
        try {
            ide.click("Connect to Repository...", a);
            JDialog d = IdeDriver.dialog();
            fill(d, "SCOTT", "tiger", db);
            IdeDriver.press(d, "Browse...");
            String text = error(d);
            assertTrue(text, text.contains("Server Version: 6.5.40.0.0\nRequired Server Version: 6.5.52.1.0"));
            IdeDriver.press(d, "Cancel");
            IdeDriver.settle();
            assertFalse(client.isConnected());
        } finally {
            sql("UPDATE rm$repositories SET repository_version = ?", "Repository Release 6.5.52.1.0 - Production");
        }
    }

    /** A workarea that does not resolve refuses the connection, and the session opened for it is closed. */
    @Test
    public void unknownWorkareaIsRefused() throws Exception
    {
        if (client.isConnected())
            client.getAPI().doDisconnect(null);
        // Counts open H2 sessions before the attempt. query's own connection is closed before it
        // returns, so it weighs the same in both counts; equal counts mean the connect attempt
        // closed its session.
        String sessions = query("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS");
        try {
            client.getAPI().doConnect(options("NO_WA"));
            fail("connected");
        } catch (SCMException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Workarea does not exist for the user SCOTT"));
        }
        assertFalse(client.isConnected());
        assertEquals(sessions, query("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS"));
    }

    @Test
    public void disconnectAsksUntilToldNotTo() throws Exception
    {
        connected();
        ide.click("Disconnect", a);
        JDialog d = IdeDriver.dialog();
        // The first Disconnect shows a confirmation; answering Yes disconnects.
        assertTrue(IdeDriver.text(d).contains("Continue with disconnect?"));
        IdeDriver.press(d, "Yes");
        IdeDriver.settle();
        assertFalse(client.isConnected());
        connected();
        ide.click("Disconnect", a);
        d = IdeDriver.dialog();
        // An empty task run with invokeAndWait lets the events queued before it finish, so the
        // dialog's contents exist before the checkbox search.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
        ((javax.swing.AbstractButton) IdeDriver.find(d, javax.swing.JCheckBox.class, "Don't ask me again")).doClick();
        IdeDriver.press(d, "Yes");
        IdeDriver.settle();
        connected();
        ide.click("Disconnect", a);
        // No dialog is expected here, so the test only waits for the disconnect to run before
        // checking.
        Thread.sleep(500);
        IdeDriver.settle();
        assertFalse(client.isConnected());
        // Deletes this file from the temporary home so the choice ticked above does not carry into
        // later tests.
        new File(System.getProperty("user.home"), ".repositoryconnection").delete();
    }

    @Test
    public void addMapsTheFolderAndChecksTheFileIn() throws Exception
    {
        connected();
        ide.click("Add...", a);
        JDialog d = IdeDriver.dialog();
        IdeDriver.type(d, "new file");
        IdeDriver.tick(d, "Check back out after adding");
        IdeDriver.press(d, "OK");
        JDialog map = IdeDriver.dialog(d);
        // The second dialog proposes a repository folder named after the project folder.
        assertTrue(IdeDriver.text(map).contains("Repository Folder\n" + dir.getName()));
        IdeDriver.press(map, "OK");
        IdeDriver.settle();
        // The typed comment is stored as the notes and the new version gets label 1.0; the file is
        // left read-only.
        assertEquals("I FALSE new file 1.0", state(a));
        assertTrue(a.isReadOnly());
    }

    @Test
    public void addContentsAddsBothFilesAndKeepsThemCheckedOut() throws Exception
    {
        connected();
        ide.click("Add Contents...", ide.project);
        JDialog d = IdeDriver.dialog();
        IdeDriver.press(d, "OK");
        // The nested dialog is the folder-mapping one and is accepted as proposed.
        IdeDriver.press(IdeDriver.dialog(d), "OK");
        IdeDriver.settle();
        assertEquals("O FALSE", state(a));
        assertEquals("O FALSE", state(b));
        // Both files end up checked out without notes or a label, and B is left writable.
        assertFalse(b.isReadOnly());
    }

    @Test
    public void checkOutKeepsTheCommentAndLocks() throws Exception
    {
        connected();
        checkedIn(a);
        ide.click("Check Out...", a);
        JDialog d = IdeDriver.dialog();
        IdeDriver.type(d, "fixing");
        IdeDriver.tick(d, "Lock");
        IdeDriver.press(d, "OK");
        IdeDriver.settle();
        // The comment typed in the dialog becomes the notes, and ticking Lock sets locked to TRUE.
        assertEquals("O TRUE fixing", state(a));
        assertFalse(a.isReadOnly());
    }

    @Test
    public void checkOutOfAFileLockedInAnotherWorkareaIsRefused() throws Exception
    {
        connected();
        checkedIn(a);
        // OTHER_WA takes a locked checkout without downloading, so only the repository records the
        // lock.
        checkOutIn("OTHER_WA", a, true, "mine", false);
        ide.click("Check Out...", a);
        JDialog d = IdeDriver.dialog();
        IdeDriver.press(d, "OK");
        // After the refusal the Check Out dialog stays open, so OK is pressed again and the same
        // error comes back; Cancel then closes it.
        String text = error(d);
        assertTrue(text, text.contains("locked by a check-out in another workarea"));
        IdeDriver.press(d, "OK");
        text = error(d);
        assertTrue(text, text.contains("locked by a check-out in another workarea"));
        IdeDriver.press(d, "Cancel");
        IdeDriver.settle();
        // The refused attempts leave SCOTT_WA's version as checkedIn created it.
        assertEquals("I FALSE first 1.0", state(a));
    }

    @Test
    public void checkInWithCommentAndVersionLabel() throws Exception
    {
        connected();
        checkedOut(a);
        // With automatic_vlabel off, the label typed in the dialog is kept; the finally block
        // turns it back on, since the database is shared.
        sql("UPDATE i$sdd_repos_policies SET value = ? WHERE name = ?", "FALSE", "automatic_vlabel");
        try {
            write(a, "class A { int x; }\n");
            ide.click("Check In...", a);
            JDialog d = IdeDriver.dialog();
            // find with null returns the dialog's JTextField for the label and its JTextArea for
            // the comment.
            final JTextComponent label = (JTextComponent) IdeDriver.find(d, JTextField.class, null);
            final JTextComponent comment = (JTextComponent) IdeDriver.find(d, JTextArea.class, null);
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { label.setText("2.0"); comment.setText("added x"); } });
            IdeDriver.press(d, "OK");
            IdeDriver.settle();
        } finally {
            sql("UPDATE i$sdd_repos_policies SET value = ? WHERE name = ?", "TRUE", "automatic_vlabel");
        }
        // The typed comment and label are stored on the new checked-in version, and the file is
        // read-only again.
        assertEquals("I FALSE added x 2.0", state(a));
        assertTrue(a.isReadOnly());
    }

    /** The version label typed in one check-in dialog does not come back in the next. */
    @Test
    public void nextCheckInDialogStartsWithTheVersionsOwnLabel() throws Exception
    {
        connected();
        checkedOut(a);
        sql("UPDATE i$sdd_repos_policies SET value = ? WHERE name = ?", "FALSE", "automatic_vlabel");
        try {
            write(a, "class A { int z; }\n");
            ide.click("Check In...", a);
            JDialog d = IdeDriver.dialog();
            final JTextComponent label = (JTextComponent) IdeDriver.find(d, JTextField.class, null);
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { label.setText("3.0"); } });
            // Checking back out leaves A checked out, so a second Check In dialog can be opened
            // right away.
            IdeDriver.tick(d, "Check back out after checkin");
            IdeDriver.press(d, "OK");
            IdeDriver.settle();
            ide.click("Check In...", a);
            d = IdeDriver.dialog();
            String shown = ((JTextComponent) IdeDriver.find(d, JTextField.class, null)).getText();
            IdeDriver.press(d, "Cancel");
            IdeDriver.settle();
            // The label 3.0 typed in the first dialog must not show up again in the second.
            assertEquals("", shown);
        } finally {
            sql("UPDATE i$sdd_repos_policies SET value = ? WHERE name = ?", "TRUE", "automatic_vlabel");
        }
    }

    /** Selected with B, whose version has a label, unlabeled A is not shown as sharing it, nor given it. */
    @Test
    public void checkInContentsKeepsALabelToItsNode() throws Exception
    {
        connected();
        bothCheckedOut();
        // Labels B's checked-out version. MAX(irid) chooses the newest B.java object, which is
        // this test's, because earlier tests leave same-named objects in the shared database.
        sql("UPDATE rsc_versions SET label = ? WHERE state = 'O' AND irid = (SELECT MAX(irid) FROM rsc_objects WHERE name = ?)", "2.0", "B.java");
        sql("UPDATE i$sdd_repos_policies SET value = ? WHERE name = ?", "FALSE", "automatic_vlabel");
        try {
            ide.click("Check In Contents...", ide.project);
            JDialog d = IdeDriver.dialog();
            JTextComponent label = (JTextComponent) IdeDriver.find(d, JTextField.class, null);
            // With both files selected, the label field shows "...".
            assertEquals("...", label.getText());
            IdeDriver.selectRow(d, "A.java");
            // Selecting only A clears the field, as A's version has no label.
            assertEquals("", label.getText());
            IdeDriver.press(d, "Cancel");
            IdeDriver.settle();
        } finally {
            sql("UPDATE i$sdd_repos_policies SET value = ? WHERE name = ?", "TRUE", "automatic_vlabel");
        }
    }

    @Test
    public void checkInWithTheCheckoutCommentsThenCheckBackOut() throws Exception
    {
        connected();
        checkedOut(a);
        write(a, "class A { int y; }\n");
        ide.click("Check In...", a);
        JDialog d = IdeDriver.dialog();
        IdeDriver.tick(d, "Use original checkout comments");
        IdeDriver.tick(d, "Check back out after checkin");
        IdeDriver.press(d, "OK");
        IdeDriver.settle();
        assertEquals("O FALSE", state(a));
        // Reads the notes of the newest checked-in version of the newest A.java file object;
        // "started" is the comment checkedOut used for the checkout.
        assertEquals("started", query("SELECT notes FROM rsc_versions WHERE state = 'I' AND irid ="
                                      + " (SELECT irid FROM rsc_objects WHERE name = 'A.java' AND kind = 'F' ORDER BY irid DESC LIMIT 1)"
                                      + " ORDER BY ivid DESC LIMIT 1"));
        assertFalse(a.isReadOnly());
    }

    @Test
    public void undoCheckoutRestoresTheFile() throws Exception
    {
        connected();
        checkedOut(a);
        write(a, "broken");
        ide.click("Undo Checkout...", a);
        IdeDriver.press(IdeDriver.dialog(), "OK");
        IdeDriver.settle();
        assertEquals("I FALSE first 1.0", state(a));
        // Undoing the checkout puts back the checked-in content over the "broken" text written
        // before.
        assertEquals("class A {}\n", read(a));
        assertTrue(a.isReadOnly());
    }

    @Test
    public void contentsVariantsWorkOnEveryFileOfTheProject() throws Exception
    {
        connected();
        checkedIn(a, b);
        ide.click("Check Out Contents...", ide.project);
        IdeDriver.press(IdeDriver.dialog(), "OK");
        IdeDriver.settle();
        assertEquals("O FALSE", state(a));
        assertEquals("O FALSE", state(b));
        write(a, "class A { int z; }\n");
        ide.click("Undo Checkout Contents...", ide.project);
        JDialog d = IdeDriver.dialog();
        IdeDriver.tickRow(d, "A.java");
        IdeDriver.press(d, "OK");
        IdeDriver.settle();
        // After this undo, B is back at 1.0 while A stays checked out, which the check-in below
        // shows by giving A version 1.1.
        assertEquals("I FALSE first 1.0", state(b));
        ide.click("Check In Contents...", ide.project);
        IdeDriver.press(IdeDriver.dialog(), "OK");
        IdeDriver.settle();
        // No comment was typed, so notes are empty and two spaces separate FALSE from the label.
        assertEquals("I FALSE  1.1", state(a));
    }

    @Test
    public void listCheckoutsChecksInAndUndoes() throws Exception
    {
        connected();
        bothCheckedOut();
        write(a, "class A { int w; }\n");
        ide.click("List Checkouts...", ide.project);
        JDialog d = IdeDriver.dialog();
        assertTrue(IdeDriver.text(d).contains("A.java"));
        IdeDriver.tickRow(d, "A.java");
        IdeDriver.press(d, "Check In");
        // The List Checkouts dialog stays open while its jobs run, so each result is polled with
        // waitFor instead of read once.
        waitFor(a, "I FALSE started 1.1");
        IdeDriver.tickRow(d, "B.java");
        IdeDriver.press(d, "Undo Check Out");
        waitFor(b, "I FALSE first 1.0");
        IdeDriver.press(d, "Close");
        IdeDriver.settle();
        assertEquals("I FALSE first 1.0", state(b));
    }

    @Test
    public void resyncBringsAnotherWorkareasCheckIn() throws Exception
    {
        connected();
        // The project node is checked in along with A, so the resyncs of the project below have a
        // versioned project file.
        checkedIn(a, ide.project);
        // Creates a newer version of A in OTHER_WA, which SCOTT_WA does not yet have.
        checkInFromOther(a, "class A { int other; }\n");
        ide.click("Resync from Repository", a);
        JDialog ask = IdeDriver.dialog();
        assertTrue(IdeDriver.text(ask), IdeDriver.text(ask).contains("Refresh repository workarea before resync?"));
        IdeDriver.press(ask, "Yes");
        IdeDriver.settle();
        assertEquals("class A { int other; }\n", read(a));
        assertEquals("I FALSE theirs 1.1", state(a));
        // Marks the log length so that only the output of the two further resyncs is searched.
        int logged = ide.ide.getLog().length();
        for (int i = 0; i < 2; i++) {
            ide.click("Resync from Repository", ide.project);
            IdeDriver.press(IdeDriver.dialog(), "Yes");
            IdeDriver.settle();
        }
        // A is already up to date after the first resync, so the later ones must not log it as
        // synchronised again.
        assertFalse(ide.ide.getLog().substring(logged), ide.ide.getLog().substring(logged).contains("A.java synchronised"));
    }

    /** Checks in a new version of the file from OTHER_WA, with that text and the comment "theirs". */
    private void checkInFromOther(Node n, String text) throws Exception
    {
        String name = new File(n.getFilename()).getName();
        RID rid = checkOutIn("OTHER_WA", n, false, "theirs", false);
        // The new text is uploaded from a separate folder, so the project's copy of the file keeps
        // the old content until a resync.
        File otherDir = Files.createTempDirectory("rscother").toFile();
        Files.writeString(new File(otherDir, name).toPath(), text);
        RepositoryConnection other = session("OTHER_WA");
        try {
            new FileService(other).synchronize(otherDir.getPath(), dir.getName(), name, 0x5886);
            other.openActivity();
            other.getVersionService().checkIn(rid, null, "theirs", null);
            other.closeActivity();
        } finally {
            other.close();
        }
    }

    /** The project file, checked in from elsewhere, lists a new file in the project's parent folder, outside the mapping: the error names it. */
    @Test
    public void resyncNamesANewFileOutsideTheMapping() throws Exception
    {
        connected();
        checkedIn(a, ide.project);
        // The project file that OTHER_WA checks in points at ..\X.java, a file in the parent of
        // the mapped project folder.
        checkInFromOther(ide.project, "#1=..\\X.java\n");
        ide.click("Resync from Repository", ide.project);
        JDialog ask = IdeDriver.dialog();
        IdeDriver.press(ask, "Yes");
        String text = error(ask);
        // The expected path is built with SCMUtil.canonicalPath from the parent folder and a
        // backslash name, matching the form the error message uses.
        assertTrue(text, text.startsWith("Can't resync new file " + SCMUtil.canonicalPath(dir.getParent() + "\\X.java") + "; no repository folder mapping."));
        IdeDriver.settle();
    }

    /** Without a status file entry, the repository tells that the file was never checked in. */
    @Test
    public void fileNeverCheckedInIsOfferedForCheckIn() throws Exception
    {
        connected();
        checkedIn(b);
        RepositoryConnection c = session("SCOTT_WA");
        try {
            // Puts A into the repository folder with no check-in through the helpers, so only B
            // has the version that checkedIn creates.
            new FileService(c).synchronize(dir.getPath(), dir.getName(), "A.java", 0x4806);
        } finally {
            c.close();
        }
        // Deleting .rvi removes the status file, so the context menu must rely on the repository's
        // answer about A.
        new File(dir, ".rvi").delete();
        assertTrue(ide.contextMenu(ide.node("A.java")).contains("Check In..."));
    }

    /** Without a status file entry, the repository tells that the unchanged file is versioned: its checkout is undone. */
    @Test
    public void unchangedFileWithoutStatusEntryIsNotCheckedIn() throws Exception
    {
        connected();
        checkedOut(a);
        // Without .rvi, the unchanged checked-out file gives no new version; the checkout is
        // undone, and state returns to the one checkedIn created.
        new File(dir, ".rvi").delete();
        ide.click("Check In...", a);
        IdeDriver.press(IdeDriver.dialog(), "OK");
        IdeDriver.settle();
        assertEquals("I FALSE first 1.0", state(a));
    }

    @Test
    public void strictLockPolicyLocksTheCheckOut() throws Exception
    {
        connected();
        checkedIn(a);
        // With strict_lock on, a checkout is locked even though Lock was not ticked; the finally
        // block turns the policy off again for the shared database.
        sql("UPDATE i$sdd_repos_policies SET value = ? WHERE name = ?", "TRUE", "strict_lock");
        try {
            ide.click("Check Out...", a);
            IdeDriver.press(IdeDriver.dialog(), "OK");
            IdeDriver.settle();
        } finally {
            sql("UPDATE i$sdd_repos_policies SET value = ? WHERE name = ?", "FALSE", "strict_lock");
        }
        assertEquals("O TRUE", state(a));
    }

    @Test
    public void contextMenuFollowsTheState() throws Exception
    {
        connected();
        // The menu for A follows its repository state: only Add before any check-in, Check Out and
        // Resync once checked in, Check In and Undo while checked out, and nothing once
        // disconnected.
        assertEquals("[Add...]", ide.contextMenu(a).toString());
        checkedIn(a);
        assertEquals("[Check Out..., -, Resync from Repository]", ide.contextMenu(a).toString());
        checkOutIn("SCOTT_WA", a, false, "", true);
        assertEquals("[Check In..., Undo Checkout..., -, Resync from Repository]", ide.contextMenu(a).toString());
        client.getAPI().doDisconnect(null);
        assertEquals("[]", ide.contextMenu(a).toString());
    }
}
