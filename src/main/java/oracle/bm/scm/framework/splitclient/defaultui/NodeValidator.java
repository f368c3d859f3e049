package oracle.bm.scm.framework.splitclient.defaultui;

import borland.jbuilder.addin.Node;

/**
 * Basic interface to use to validate a given node
 */
public interface NodeValidator {
    /**
     * Return true to list the node. buildTree calls this once per candidate, including the top
     * node.
     */
    public boolean isValid(Node n);

}
