// Stand-in for the host IDE's add-in API, written from the add-in's callers; not the real IDE.
package borland.jbuilder.addin.impl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import borland.jbuilder.addin.Node;
import borland.jbuilder.addin.Project;
import borland.jbuilder.addin.Url;

/**
 * A project over a folder, saved as an empty project file in it: its nodes are the folder's files,
 * below it too, leaving out hidden ones and the project file. Each file keeps one node object.
 */
public class ProjectImpl extends NodeImpl implements Project {
    private File m_dir;
    private Map m_nodes = new LinkedHashMap();

    public ProjectImpl(File dir) {
        super(new File(dir, dir.getName() + ".jpr"), null);
        m_dir = dir.getAbsoluteFile();
        try {
            new File(getFilename()).createNewFile();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot save the project file " + getFilename(), e);
        }
    }

    public String getPath() {
        return m_dir.getPath();
    }

    public String getType() {
        return "project";
    }

    public Node[] getDescendants(boolean recurse) {
        scan(m_dir);
        List list = new ArrayList();
        for (Object n : m_nodes.values()) {
            if (new File(((Node) n).getFilename()).exists()) {
                list.add(n);
            }
        }
        return (Node[]) list.toArray(new Node[list.size()]);
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        java.util.Arrays.sort(files);
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().startsWith(".") || files[i].getPath().equals(getFilename())) {
                continue;
            }
            if (files[i].isDirectory()) {
                scan(files[i]);
            } else if (findNode(files[i].getPath()) == null) {
                createNode(new Url(files[i].getPath()), true, false);
            }
        }
    }

    public Node findNode(String fileName) {
        return (Node) m_nodes.get(new File(fileName).getAbsolutePath());
    }

    public void removeNode(Node node, boolean delete, boolean notify) {
        m_nodes.remove(node.getFilename());
    }

    public Node createNode(Url url, boolean add, boolean notify) {
        Node n = new NodeImpl(new File(url.getPath()), this);
        m_nodes.put(n.getFilename(), n);
        return n;
    }

    public String toString() {
        return m_dir.getName();
    }
}
