// Stand-in for the host IDE's add-in API, written from the add-in's callers; not the real IDE.
package borland.jbuilder.addin;

/** The IDE's project browser; its current context is the selected node. */
public class Browser {
    private Object m_context;

    public Object getContextCurrent() {
        return m_context;
    }

    public void setContextCurrent(Object context) {
        m_context = context;
    }
}
