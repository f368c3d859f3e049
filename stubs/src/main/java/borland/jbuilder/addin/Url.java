// Stand-in for the host IDE's add-in API, written from the add-in's callers; not the real IDE.
package borland.jbuilder.addin;

import java.io.File;

/** The location of a node; the stand-in knows only local files. */
public class Url {
    private String m_path;

    public Url(String path) {
        m_path = path;
    }

    public String getScheme() {
        return "file";
    }

    /** The extension without its dot, or "". */
    public String getSuffix() {
        String name = new File(m_path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public String getPath() {
        return m_path;
    }

    public String getFilename() {
        return m_path;
    }

    public String toString() {
        return "file:" + m_path;
    }
}
