// Stand-in for the host IDE's add-in API, written from the add-in's callers; not the real IDE.
package borland.jbuilder.addin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The IDE's menus: the menu bar's categories and the navigation context menu. */
public class MenuManager {
    private List m_menuBar = new ArrayList();
    private List m_listeners = new ArrayList();
    private MenuCategory m_navigationMenu = new MenuCategory("", MenuLocations.menuNames[0]);

    public void addMenuListener(MenuListener l) {
        m_listeners.add(l);
    }

    public MenuCategory createMenuCategory(String caption, String name) {
        return new MenuCategory(caption, name);
    }

    public MenuItem createMenuItem(String caption, String name, MenuItemListener l) {
        return new MenuItem(caption, name, l);
    }

    /** A built-in category, or one inserted under the menu bar or the context menu; null if none. */
    public MenuCategory getMenuCategory(String name) {
        List all = new ArrayList(m_menuBar);
        all.add(m_navigationMenu);
        for (int i = 0; i < all.size(); i++) {
            MenuCategory c = (MenuCategory) all.get(i);
            if (name.equals(c.getName())) {
                return c;
            }
            for (Iterator it = c.getEntries().iterator(); it.hasNext();) {
                Object e = it.next();
                if (e instanceof MenuCategory) {
                    all.add(e);
                }
            }
        }
        return null;
    }

    public void insertMenuCategory(MenuCategory category, int index) {
        m_menuBar.add(Math.min(index, m_menuBar.size()), category);
    }

    public void insertMenuCategory(MenuCategory category, MenuCategory parent, int index) {
        parent.insert(category, index);
    }

    public void insertMenuItem(MenuItem item, MenuCategory category, int index) {
        category.insert(item, index);
    }

    public void removeMenuCategory(MenuCategory category) {
        m_menuBar.remove(category);
        List all = new ArrayList(m_menuBar);
        all.add(m_navigationMenu);
        for (int i = 0; i < all.size(); i++) {
            List entries = ((MenuCategory) all.get(i)).getEntries();
            entries.remove(category);
            for (Iterator it = entries.iterator(); it.hasNext();) {
                Object e = it.next();
                if (e instanceof MenuCategory) {
                    all.add(e);
                }
            }
        }
    }

    /** The menu bar's categories, left to right. */
    public List getMenuBarCategories() {
        return m_menuBar;
    }

    /** Builds the navigation context menu anew for a node, as a right-click does. */
    public MenuCategory createContextMenu(Context context) {
        m_navigationMenu = new MenuCategory("", MenuLocations.menuNames[0]);
        for (int i = 0; i < m_listeners.size(); i++) {
            ((MenuListener) m_listeners.get(i)).contextMenuCreation(m_navigationMenu, context);
        }
        return m_navigationMenu;
    }

    /** Lets each item of a menu and its sub-menus set its caption and state, before it shows. */
    public void validate(MenuCategory category, Context context) {
        for (Iterator it = category.getEntries().iterator(); it.hasNext();) {
            Object e = it.next();
            if (e instanceof MenuCategory) {
                validate((MenuCategory) e, context);
            } else if (((MenuItem) e).getListener() != null) {
                ((MenuItem) e).getListener().itemValidate((MenuItem) e, category, context);
            }
        }
    }
}
