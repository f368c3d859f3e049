// Stand-in for the host IDE's add-in API, written from the add-in's callers; not the real IDE.
package borland.jbuilder.addin;

/** What a menu is shown for: the node selected in the project tree, or none. */
public class Context {
    private Node m_node;

    public Context(Node node) {
        m_node = node;
    }

    public Node getNode() {
        return m_node;
    }
}
