// Stand-in for the host IDE's add-in API, written from the add-in's callers; not the real IDE.
package borland.jbuilder.addin.impl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;

import borland.jbuilder.addin.Node;
import borland.jbuilder.addin.Project;
import borland.jbuilder.addin.Url;

/** A file of a project. */
public class NodeImpl implements Node {
    private File m_file;
    private Project m_project;

    public NodeImpl(File file, Project project) {
        m_file = file;
        m_project = project;
    }

    public Url getUrl() {
        return new Url(getFilename());
    }

    public String getFilename() {
        return m_file.getAbsolutePath();
    }

    public Project getProject() {
        return m_project;
    }

    public String getProperty(String key) {
        return null;
    }

    public int getNodeFileType() {
        return 0;
    }

    /** By the file's permission bits, which hold for every user, root too. */
    public boolean isReadOnly() {
        try {
            return !Files.getPosixFilePermissions(m_file.toPath()).contains(PosixFilePermission.OWNER_WRITE);
        } catch (IOException e) {
            return false;
        }
    }

    /** The stand-in has no editors, so there is nothing to save. */
    public void save(boolean writecheck) {
    }

    public String toString() {
        return m_file.getName();
    }
}
