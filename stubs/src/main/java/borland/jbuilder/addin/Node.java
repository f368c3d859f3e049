// Stand-in for the host IDE's add-in API, written from the add-in's callers; not the real IDE.
package borland.jbuilder.addin;

/** A file or container shown in the IDE's project tree. */
public interface Node {
    Url getUrl();
    String getFilename();
    Project getProject();
    String getProperty(String key);
    int getNodeFileType();
    boolean isReadOnly();
    void save(boolean writecheck);
}
