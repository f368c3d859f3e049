// Stand-in for the host IDE's add-in API, written from the add-in's callers; not the real IDE.
package borland.jbuilder.addin;

/** An add-in the IDE loads by class name and starts once. */
public interface VersionedAddin {
    String version();
    void startup(IdeEnvironment ide);
}
