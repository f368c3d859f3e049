// Stand-in for the host IDE's add-in API, written from the add-in's callers; not the real IDE.
package borland.jbuilder.addin;

public interface IdeListener {
    void ideActivated(IdeEvent ev);
    void ideCompileEnd(IdeEvent ev);
    void ideCompileStart(IdeEvent ev);
    void ideDeactivated(IdeEvent ev);
    void ideNewBrowser(IdeEvent ev);
    void ideNewViewer(IdeEvent ev);
    void ideShutdown(IdeEvent ev);
    void ideShuttingDown(IdeEvent ev);
    void ideWorkspaceOpened(IdeEvent ev);
}
