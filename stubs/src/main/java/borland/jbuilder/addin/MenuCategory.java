// Stand-in for the host IDE's add-in API, written from the add-in's callers; not the real IDE.
package borland.jbuilder.addin;

import java.util.ArrayList;
import java.util.List;

/** A menu: an ordered list of MenuItems and sub-menu MenuCategories. */
public class MenuCategory {
    private String m_caption;
    private String m_name;
    private List m_entries = new ArrayList();

    public MenuCategory(String caption, String name) {
        m_caption = caption;
        m_name = name;
    }

    public String getCaption() {
        return m_caption;
    }

    public String getName() {
        return m_name;
    }

    /** The items and sub-menus, in menu order. */
    public List getEntries() {
        return m_entries;
    }

    void insert(Object entry, int index) {
        m_entries.add(Math.max(0, Math.min(index, m_entries.size())), entry);
    }
}
