// Stand-in for the host IDE's add-in API, written from the add-in's callers; not the real IDE.
package borland.jbuilder.addin;

/** A node holding other nodes: a project, a workspace, a folder or a package. */
public interface Container extends Node {
    Node[] getDescendants(boolean recurse);
    String getType();
    Node findNode(String fileName);
    void removeNode(Node node, boolean delete, boolean notify);
    Node createNode(Url url, boolean add, boolean notify);
}
