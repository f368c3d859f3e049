// Stand-in for the host IDE's add-in API, written from the add-in's callers; not the real IDE.
package borland.jbuilder.addin;

import java.awt.event.ActionEvent;

public interface MenuItemListener {
    void actionPerformed(ActionEvent ev);
    void actionCompleted(ActionEvent ev);
    boolean actionPending(ActionEvent ev);
    /** Called just before the menu holding the item is shown. */
    void itemValidate(MenuItem item, MenuCategory category, Context context);
}
