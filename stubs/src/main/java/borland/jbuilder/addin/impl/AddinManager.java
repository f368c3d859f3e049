// Stand-in for the host IDE's add-in API, written from the add-in's callers; not the real IDE.
package borland.jbuilder.addin.impl;

import borland.jbuilder.addin.IdeEnvironment;

/** The IDE's add-in manager, which is also its environment. */
public class AddinManager extends IdeEnvironment {
    /**
     * Marks the start (true) or end (false) of a modal box opened by an add-in. The stand-in's
     * window needs nothing done: Swing's modal dialogs already block it.
     */
    public void goModal(boolean modal) {
    }
}
