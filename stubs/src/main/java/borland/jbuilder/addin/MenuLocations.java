// Stand-in for the host IDE's add-in API, written from the add-in's callers; not the real IDE.
package borland.jbuilder.addin;

public class MenuLocations {
    /** Built-in menu categories; the first is the navigation (project tree) context menu. */
    public static String[] menuNames = { "NavigationContextMenu" };
}
