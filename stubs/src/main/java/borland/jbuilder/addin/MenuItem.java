// Stand-in for the host IDE's add-in API, written from the add-in's callers; not the real IDE.
package borland.jbuilder.addin;

/** A menu entry; the caption "-" with no listener is a separator. */
public class MenuItem {
    private String m_caption;
    private String m_name;
    private MenuItemListener m_listener;
    private boolean m_enabled = true;

    public MenuItem(String caption, String name, MenuItemListener listener) {
        m_caption = caption;
        m_name = name;
        m_listener = listener;
    }

    public void setCaption(String caption) {
        m_caption = caption;
    }

    public String getCaption() {
        return m_caption;
    }

    public String getName() {
        return m_name;
    }

    public MenuItemListener getListener() {
        return m_listener;
    }

    public void setEnabled(boolean enabled) {
        m_enabled = enabled;
    }

    public boolean isEnabled() {
        return m_enabled;
    }
}
