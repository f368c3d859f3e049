// Stand-in for the host IDE's add-in API, written from the add-in's callers; not the real IDE.
package borland.jbuilder.addin;

public interface MenuListener {
    void menuActivated(MenuCategory category, Context context);
    /** Called while the IDE builds a context menu, before its items are validated. */
    void contextMenuCreation(MenuCategory category, Context context);
}
