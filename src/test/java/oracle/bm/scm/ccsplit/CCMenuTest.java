/*
 * Loads the SCM manager add-in and the ClearCase client add-in into the IDE environment, fires a
 * workspace-open event, and checks the menu bar it leaves behind. The test expects exactly one
 * menu-bar category and compares its entry captions, in order, against one fixed list that uses
 * "-" for separators.
 */
package oracle.bm.scm.ccsplit;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import borland.jbuilder.addin.IdeEnvironment;
import borland.jbuilder.addin.MenuCategory;
import borland.jbuilder.addin.MenuItem;

import org.junit.Test;

public class CCMenuTest
{
    /** The IDE loads the manager and the ClearCase client; opening a workspace registers it. */
    @Test
    public void workspaceOpenBuildsTheSourceControlMenu() throws Exception
    {
        IdeEnvironment ide = IdeEnvironment.getInstance();
        ide.loadAddin("oracle.bm.scm.framework.SCMManager");
        ide.loadAddin("oracle.bm.scm.ccsplit.CCClient");
        ide.fireWorkspaceOpened();

        List bar = ide.getMenuManager().getMenuBarCategories();
        assertEquals(1, bar.size());
        MenuCategory menu = (MenuCategory) bar.get(0);
        assertEquals("Source Control", menu.getCaption());
        // Captions are gathered into a list so that its toString gives one bracketed,
        // comma-separated string, which is compared whole; any added, missing or reordered entry
        // fails the test.
        List captions = new ArrayList();
        for (Iterator it = menu.getEntries().iterator(); it.hasNext();)
            captions.add(((MenuItem) it.next()).getCaption());
        assertEquals("[Add..., Check In..., Check Out..., Undo Checkout..., -, Add Contents..., "
            + "Check In Contents..., Check Out Contents..., Undo Checkout Contents..., List Checkouts..., -, "
            + "Version Tree, Compare with Previous Version, Properties of Version]", captions.toString());
    }
}
