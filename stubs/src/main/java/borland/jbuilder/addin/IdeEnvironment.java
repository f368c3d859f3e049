// Stand-in for the host IDE's add-in API, written from the add-in's callers; not the real IDE.
package borland.jbuilder.addin;

import java.awt.Cursor;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import borland.jbuilder.addin.impl.AddinManager;

/** The running IDE as its add-ins see it: loaded add-ins, menus, browser, frame and message view. */
public class IdeEnvironment {
    private static IdeEnvironment s_instance;

    private Map m_addins = new HashMap();
    private List m_listeners = new ArrayList();
    private MenuManager m_menuManager = new MenuManager();
    private Browser m_browser = new Browser();
    private Frame m_frame;
    private StringBuffer m_log = new StringBuffer();
    private JTextArea m_logView;

    public static IdeEnvironment getInstance() {
        if (s_instance == null) {
            s_instance = new AddinManager();
        }
        return s_instance;
    }

    /** Creates an add-in by class name, keeps it for getAddin and starts it. */
    public Object loadAddin(String className) throws Exception {
        Object addin = Class.forName(className).getDeclaredConstructor().newInstance();
        m_addins.put(className, addin);
        if (addin instanceof VersionedAddin) {
            ((VersionedAddin) addin).startup(this);
        }
        return addin;
    }

    public Object getAddin(String className) {
        return m_addins.get(className);
    }

    public void addIdeListener(IdeListener l) {
        m_listeners.add(l);
    }

    public void fireWorkspaceOpened() {
        for (int i = 0; i < m_listeners.size(); i++) {
            ((IdeListener) m_listeners.get(i)).ideWorkspaceOpened(new IdeEvent());
        }
    }

    public MenuManager getMenuManager() {
        return m_menuManager;
    }

    public Browser getBrowser() {
        return m_browser;
    }

    public Node getNode(Object context) {
        return (Node) context;
    }

    public Frame getIdeFrame() {
        return m_frame;
    }

    public void setIdeFrame(Frame frame) {
        m_frame = frame;
    }

    /**
     * Shows a modal message. kind: 1 warning, 2 error, 3 question; buttons: the sum of 1 OK,
     * 2 Cancel, 4 Yes, 8 No. Returns the flag of the button pressed, or 0 when the box is closed.
     */
    public int messageBox(String text, int kind, int buttons) {
        String[] names = { "OK", "Cancel", "Yes", "No" };
        List options = new ArrayList();
        List flags = new ArrayList();
        for (int i = 0; i < names.length; i++) {
            if ((buttons & (1 << i)) != 0) {
                options.add(names[i]);
                flags.add(Integer.valueOf(1 << i));
            }
        }
        int type = kind == 2 ? JOptionPane.ERROR_MESSAGE
                : kind == 1 ? JOptionPane.WARNING_MESSAGE : JOptionPane.QUESTION_MESSAGE;
        int choice = JOptionPane.showOptionDialog(m_frame, text, "Message", JOptionPane.DEFAULT_OPTION,
                type, null, options.toArray(), options.get(0));
        return choice < 0 ? 0 : ((Integer) flags.get(choice)).intValue();
    }

    /** A negative code is the busy cursor. */
    public void setCursor(int cursor) {
        if (m_frame != null) {
            m_frame.setCursor(Cursor.getPredefinedCursor(cursor < 0 ? Cursor.WAIT_CURSOR : cursor));
        }
    }

    public void gotoHelp(String topic) {
        logOutput("Help topic: " + topic, "Help");
    }

    /** Adds a line to the message view's tab. */
    public void logOutput(String msg, String tabTitle) {
        final String line = "[" + tabTitle + "] " + msg + "\n";
        m_log.append(line);
        System.out.print(line);
        if (m_logView != null) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    m_logView.append(line);
                }
            });
        }
    }

    /** All that logOutput was given so far. */
    public String getLog() {
        return m_log.toString();
    }

    public void setLogView(JTextArea view) {
        m_logView = view;
    }
}
