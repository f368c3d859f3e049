package oracle.bm.scm.ccsplit.api;

import borland.jbuilder.addin.Node;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.bm.scm.framework.SCMClient;
import oracle.bm.scm.framework.SCMConsts;
import oracle.bm.scm.framework.SCMException;
import oracle.bm.scm.framework.SCMMsgHelper;
import oracle.bm.scm.framework.splitclient.OperationSuccessListener;
import oracle.bm.scm.framework.splitclient.Options;
import oracle.bm.scm.framework.splitclient.SCMAPI;
import oracle.bm.scm.framework.util.ProcessRunner;

/**
 * This api speaks through cleartool directly
 */
public class CCClientAPI implements SCMAPI
{
    private static final int CACHE_TIMEOUT = 30000;
    public static final String CT_EXE = "cleartool.exe";
    private SCMClient m_client;
    private ProcessRunner m_processor = new ProcessRunner();
    private Map m_stateCache = Collections.synchronizedMap(new HashMap());


    private String getClearToolExeName() {
        return CT_EXE;
    }

    public void setClient(SCMClient c)
    {
        m_client = c;
    }

    public SCMClient getClient()
    {
        return m_client;
    }
    
    public void addOperationSuccessListener(OperationSuccessListener osl)
    {}
    
    public void removeOperationSuccessListener(OperationSuccessListener osl)
    {}
    

    public void doCheckin(Options o, List nodelist) throws SCMException
    {
        for (int i = 0; i < nodelist.size(); i++) {
            Node n = (Node)nodelist.get(i);
            clearCaseCheckin(n, o);
        }
    }

    private void clearCaseCheckin(Node node, Options o) throws SCMException {
        // Invalidate first so the next state query runs describe again, even if the checkin fails.
        m_stateCache.remove(node);
        String fname = node.getFilename();
        String comments = null;
        boolean identical  = false;
        if (o != null) {
            comments = (String)o.getNodeOption(node, "ci_no_comments");
            // With non-null Options, this option and "ci_no_check_back_out" must both be set to
            // Booleans, since they are unboxed without a null check.
            identical =  ((Boolean)o.getNodeOption(node, "ci_no_even_if_identical")).booleanValue();
        }

        StringBuffer cmd = new StringBuffer(getClearToolExeName())
            .append(" ci ");

        File commentFile = appendComment(cmd, comments);

        if (identical) {
            cmd.append("-identical ");
        }

        cmd
            .append("\"")
            .append(fname)
            .append("\"");

        runProcess(cmd.toString(), commentFile);

        if (o != null) {
            boolean backout = ((Boolean) o.getNodeOption(node, "ci_no_check_back_out")).booleanValue();
            if (backout) {
                // Check back out with null Options, so the new checkout has no comment (-nc) and
                // is always reserved.
                clearCaseCheckout(node, null);
            }
        }
    }


    public void doCheckout(Options o, List nodelist) throws SCMException
    {
        for (int i = 0; i < nodelist.size(); i++) {
            Node n = (Node)nodelist.get(i);
            clearCaseCheckout(n, o);
        }
    }

    private void clearCaseCheckout(Node node, Options o) throws SCMException
    {
        m_stateCache.remove(node);
        String comments = null;

        if (o != null) {
            comments = (String)o.getNodeOption(node, "co_no_comments");
        }

        StringBuffer cmd = new StringBuffer(getClearToolExeName())
            .append(" co ");

        File commentFile = appendComment(cmd, comments);

        cmd.append("-reserved ");

        String filename = node.getFilename();
        cmd
            .append("\"")
            .append(filename)
            .append("\"");

        runProcess(cmd.toString(), commentFile);
    }

    /**
     * Appends "-cfile" with a new comment file, or "-nc" when there is no comment. Returns the
     * file, which runProcess deletes after the command runs, or null.
     */
    private File appendComment(StringBuffer cmd, String comments) throws SCMException {
        if (comments != null && comments.trim().length() != 0) {
            File commentFile = writeCommentFile(comments);
            cmd
                    .append("-cfile \"")
                    .append(commentFile.getPath())
                    .append("\" ");
            return commentFile;
        }
        cmd.append("-nc ");
        return null;
    }

    private File writeCommentFile(String comments) throws SCMException {
        File f = null;
        try {
            // The temp file is created in the default temp directory with a "ccc" prefix. Callers
            // must delete it after the command runs.
            f = File.createTempFile("ccc", ".txt");
            Writer w = new FileWriter(f);
            try {
                w.write(comments);
            } finally {
                w.close();
            }
            return f;
        } catch (IOException ioe) {
            // Remove a partly written temp file before wrapping the error.
            if (f != null) {
                f.delete();
            }
            throw new SCMException("Failed to write comment file", ioe);
        }
    }
    
    public void doUndoCheckout(Options o, List nodes) throws SCMException {

        for (int i = 0; i < nodes.size(); i++) {
            Node n = (Node)nodes.get(i);
            clearCaseUndoCheckout(n, o);
        }
    }

    private void clearCaseUndoCheckout(Node node, Options o) throws SCMException
    {
        m_stateCache.remove(node);
        StringBuffer cmd = new StringBuffer(getClearToolExeName())
            .append(" unco -rm ")
            .append("\"")
            .append(node.getFilename())
            .append("\"");

        runProcess(cmd.toString());
    }

    public void doAdd(Options o, List nodes) throws SCMException {
        for (int i = 0; i < nodes.size(); i++) {
            Node n = (Node)nodes.get(i);
            clearCaseAdd(n, o);
        }
    }

    /**
     * Makes the file an element, checked in unless the "check back out" option is TRUE.
     */
    private void clearCaseAdd(Node node, Options o) throws SCMException
    {
        m_stateCache.remove(node);
        String comments = null;
        boolean keepCheckedOut = false;

        if (o != null) {
            comments = (String)o.getNodeOption(node, "add_no_comments");
            keepCheckedOut = o.getNodeOption(node, "add_no_keepco") == Boolean.TRUE;
        }

        StringBuffer cmd = new StringBuffer(getClearToolExeName())
            .append(" mkelem ");

        File commentFile = appendComment(cmd, comments);

        if (!keepCheckedOut) {
            cmd.append("-ci ");
        }

        cmd
            .append("\"")
            .append(node.getFilename())
            .append("\"");

        runProcess(cmd.toString(), commentFile);
    }

    public void doConnect(Options o) throws SCMException {
        // no-op for CC
    }

    public void doDisconnect(Options o) throws SCMException {
        // no-op for CC
    }

    public boolean isConnected() {
        return true;
    }

    public boolean isVersioningEnabled() {
        return true;
    }

    private static final int CCS_DIRECTORY_VERSION = 0;
    private static final int CCS_VERSION = 1;
    private static final int CCS_VIEW_PRIVATE = 2;
    private static final int CCS_UNKNOWN = 3;

    /**
     * TODO isInSourceControl may need to take as much time as is_checked out.
     * We could run through all files when the view is starting and have an
     * is resource in source control method?
     */
    public boolean isInSourceControl(Node n) throws SCMException {
        try {
            CCState s = getState(n);
            if (s == null) {
                return false;
            }

            return (s.type == CCS_VERSION || s.type == CCS_DIRECTORY_VERSION);

        } catch (SCMException scme) {
            // Failures from cleartool, such as a file outside any VOB, read as not under source
            // control.
            return false; // fail silently if the file isnt known.
        }
    }

    /**
     * TODO isCheckedOut is called a fair bit, we can only find of of
     * this out by calling cleartool describe, this is expensive, what do we do?
     * we now cache the results of the last getState (30 seconds)
     *
     * Returns CHECKED_OUT when checked out, CHECKED_IN when not, and UNKNOWN when the state is
     * unknown.
     */
    public int isCheckedOut(Node n) {
        try {
            CCState s = getState(n);
            if (s == null) {
                return SCMConsts.UNKNOWN;
            }

            // Returns CHECKED_OUT only for a versioned element whose last operation was not a
            // checkin. View-private and unknown objects report CHECKED_IN.
            return ((s.type == CCS_VERSION || s.type == CCS_DIRECTORY_VERSION) && s.isCheckedOut) ?
                SCMConsts.CHECKED_OUT :
                SCMConsts.CHECKED_IN;


        } catch (SCMException scme) {
            return SCMConsts.UNKNOWN;
        }
    }

    /**
     * This is potentially quite expensice, as we have to send the filename
     * back to cleartool just to find out if it is in source control or not.
     *
     * @throws SCMException if the file is not in source control, or its just
     * not known.
     */
    private CCState getState(Node n) throws SCMException {
        CCState s = (CCState)m_stateCache.get(n);

        if (s != null) {
            return s;
        }

        StringBuffer cmd = new StringBuffer(getClearToolExeName())
            .append(" ")
            .append("describe -fmt \"%m %o\"")
            .append(" \"")
            .append(n.getFilename())
            .append("\"");

        s = new CCState();

        String result = runProcess(cmd.toString());

        // The "%o" field holds the operation that made the element. Only output containing
        // "checkin" counts as checked in; anything else, including unknown objects, sets the flag.
        if (result.indexOf("checkin") >= 0) {
            s.isCheckedOut = false;
        } else {
            s.isCheckedOut = true;
        }

        if (result.indexOf("directory version") >= 0) {
            s.type = CCS_DIRECTORY_VERSION;
            cacheState(n, s);
            return s;
        }

        // Must stay after the "directory version" test, since "version" is a substring of it and
        // would classify directories as plain versions.
        if (result.indexOf("version") >= 0) {
            s.type = CCS_VERSION;
            cacheState(n, s);
            return s;
        }

        if (result.indexOf("view private object") >= 0) {
            s.type = CCS_VIEW_PRIVATE;
            cacheState(n, s);
            return s;
        }

        s.type = CCS_UNKNOWN;
        cacheState(n, s);
        return s;
    }

    /**
     * Each entry is dropped CACHE_TIMEOUT ms (30000, so 30 s) after caching, by a new thread per
     * call, so state can be up to 30 s stale unless an operation removes it first. The thread
     * drops only its own entry, not one cached again since.
     */
    private void cacheState(final Node n, final CCState state) {
        m_stateCache.put(n, state);
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(CACHE_TIMEOUT);
                } catch (InterruptedException e) {}

                m_stateCache.remove(n, state);
            }
        }).start();
    }

    class CCState {
        private boolean isCheckedOut;
        private int type;
    }

    public String getSCMName() {
        return "ClearCase";
    }

    private String runProcess(String command) throws SCMException {
        return runProcess(command, true);
    }

    /** Runs the command, then deletes its comment file, if any. */
    private void runProcess(String command, File commentFile) throws SCMException {
        try {
            runProcess(command);
        } finally {
            if (commentFile != null) {
                commentFile.delete();
            }
        }
    }

    public String runProcess(String command, boolean wait) throws SCMException {

        SCMMsgHelper.writeMsg("> " + command);

        try {
            m_processor.run(command, wait);
            if (m_processor.getExitCode() != 0) {
                // A non-zero exit becomes an SCMException carrying cleartool's trimmed error
                // output.
                throw new SCMException(m_processor.getErrorText().trim());
            }
            // Callers get trimmed output. The log line shows the untrimmed text and is written
            // only when output is non-blank.
            String result = m_processor.getOutputText().trim();
            if (result.length() >  0) {
                SCMMsgHelper.writeMsg("< " + m_processor.getOutputText());
            }

            return result;
        } catch (InterruptedException ie) {
            throw new SCMException("Process interrupted", ie);
        } catch (IOException ioe) {
            throw new SCMException("Failed to run command", ioe);
        }
    }
}
