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
        for (Iterator it = allCategories().iterator(); it.hasNext();) {
            MenuCategory c = (MenuCategory) it.next();
            if (name.equals(c.getName())) {
                return c;
            }
        }
        return null;
    }

    /** The menu bar's categories, the navigation context menu, and all their sub-menus. */
    private List allCategories() {
        List all = new ArrayList(m_menuBar);
        all.add(m_navigationMenu);
        for (int i = 0; i < all.size(); i++) {
            for (Iterator it = ((MenuCategory) all.get(i)).getEntries().iterator(); it.hasNext();) {
                Object e = it.next();
                if (e instanceof MenuCategory) {
                    all.add(e);
                }
            }
        }
        return all;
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

    public void removeMenuItem(MenuItem item, MenuCategory category) {
        category.getEntries().remove(item);
    }

    public void removeMenuCategory(MenuCategory category) {
        m_menuBar.remove(category);
        for (Iterator it = allCategories().iterator(); it.hasNext();) {
            ((MenuCategory) it.next()).getEntries().remove(category);
        }
    }

    /** The menu bar's categories, left to right. */
    public List getMenuBarCategories() {
        return m_menuBar;
    }

    /**
     * Lets the listeners fill the navigation context menu for a node, as a right-click does. The
     * menu is kept between right-clicks: what a listener put in it stays until it removes it.
     */
    public MenuCategory createContextMenu(Context context) {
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
