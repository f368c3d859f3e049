package oracle.bm.scm.framework.splitclient.defaultui;

import borland.jbuilder.addin.Container;
import borland.jbuilder.addin.Node;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import oracle.bm.scm.framework.SCMException;
import oracle.ide.controls.tree.JMutableTreeNode;
import oracle.ide.controls.tree.JTreeCellData;
import oracle.ide.util.TriStateBoolean;

/**
 * A TreeModel storing the Node passed in
 */
public class NodeListTreeModel extends DefaultTreeModel {
    private NodeValidator m_nodeValidator;
    private String m_noValidNodesMessage;
    private Node m_topNode;
	private Node[] m_allNodes;
	private boolean m_isTopNodeDisplayed = true;	// default - can be overridden by call to setTopNodeDisplayed()
    private boolean m_isMulti;
    private boolean m_isNodeSelectorVisible;

    NodeListTreeModel(Node topNode, 
					  NodeValidator nodeValidator,
					  boolean isMulti, 
					  boolean isNodeSelectorVisible) throws SCMException {
        // Placeholder root only; setTopNode below replaces it. The validator is assigned first
        // because buildTree uses it.
        super(new JMutableTreeNode(new JTreeCellData(null, "ROOT", false, TriStateBoolean.FALSE)));
        m_nodeValidator = nodeValidator;
        setTopNode(topNode, isMulti, isNodeSelectorVisible);
    }

    
    /**
     * You can override the error message display when there are no valid nodes displayable in this tree model.
     * By default there is a generic message.
     * @param message Pass the message here (null is OK too)
     */
    public void setNoValidNodesMessage(String message) {
        m_noValidNodesMessage = message;
    }
    
    /**
     * Returns the message set for display if there are no valid nodes for storing in this model
     * @return the message set (or the default, if none was set)
     */
    public String getNoValidNodesMessage() {
        if (m_noValidNodesMessage == null) {
            return Res.getString(Res.NLP_NO_VALID_NODES);
        }
        return m_noValidNodesMessage;
    }

	/**
	 * Returns *All* nodes in the tree, checked or unchecked
	 */
	Node[] getAllNodes() {
		return m_allNodes;
	}
	/**
	 * This will return the set of nodes that are eligible for processing (ie that have their attached checkbox ticked)
	 * If there are no checkbox alongside nodes in this tree, it will return the one node that is stored at the
	 * top of this tree model (if there is one)
	 */
	List getCheckedNodes() {
		ArrayList checkedNodes = new ArrayList();

		if (((TreeNode)getRoot()).getChildCount() == 0) {
			return checkedNodes;
		}
		JMutableTreeNode tn = (JMutableTreeNode) ((TreeNode)getRoot()).getChildAt(0);

		Node theNode = (Node) tn.getModel().getUserObject();
		if (theNode instanceof Node) {
			checkedNodes.add(theNode);
			return checkedNodes;
		}

		// Multi mode has two levels: folder rows (directory string) under the root, and file rows
		// under them. Only rows with a Node and a TRUE checkbox are returned.
		for (int i = 0; i < ((TreeNode)getRoot()).getChildCount(); i++) {
			JMutableTreeNode tnFolder = (JMutableTreeNode) ((TreeNode)getRoot()).getChildAt(i);
			for (int j = 0; j < tnFolder.getChildCount(); j++) {
				JMutableTreeNode tnNode = (JMutableTreeNode) tnFolder.getChildAt(j);
				if (((tnNode.getModel().getUserObject()) instanceof Node) && 
				    (tnNode.getModel().getCheckBoxState() == TriStateBoolean.TRUE)) {
					checkedNodes.add(tnNode.getModel().getUserObject());
				}
			}
		}
		return checkedNodes;
	}

	/**
	 * A null array gives an empty result. Folder rows hold a directory string, not a Node, so they
	 * are skipped.
	 */
	Node[] convertPathsToNodes(TreePath[] paths) {
		ArrayList list = new ArrayList();
		if (paths == null) {
			return new Node[0];
		}
		for (int i = 0; i < paths.length; i++) {
			JMutableTreeNode jmtm = (JMutableTreeNode) paths[i].getLastPathComponent();
			Object o = jmtm.getModel().getUserObject();
			if (o instanceof Node) {
				list.add(o);
			}
		}
		Node[] allNodes = new Node[list.size()];
		return (Node[]) list.toArray(allNodes);
	}

	/**
	 * Removes the given node from the tree
	 */
	public void removeNode(Node n) {
		// Removes through the tree node itself, so this model fires no event here, and m_allNodes
		// still holds the node. In single mode the top node is the one row. Otherwise the first
		// matching child under the folder row of the same parent directory is removed.
		if (!m_isMulti && m_topNode.equals(n)) {
			((MutableTreeNode)((TreeNode)getRoot()).getChildAt(0)).removeFromParent();
		} else {
			String parentDir = getParentDirectory(n);
			Enumeration dirEnum = ((TreeNode)getRoot()).children();
			while (dirEnum.hasMoreElements()) {
				JMutableTreeNode mtn = (JMutableTreeNode) dirEnum.nextElement();
				if (parentDir.equals(mtn.getModel().getText())) {
					Enumeration nodeEnum = mtn.children();
					while (nodeEnum.hasMoreElements()) {
						JMutableTreeNode mtnkid = (JMutableTreeNode) nodeEnum.nextElement();
						if (n.equals(mtnkid.getModel().getUserObject())) {
							mtnkid.removeFromParent();
							return;
						}
					}
				}
			}
		}
	}

    /**
     * Sets the top node for this model
     * @param topNode The selected node
     * @param isMulti Should this be treated as a "folder" or as "A file"
     * @param isNodeSelectorVisible Adds checkboxes to the file list (will allow the user to tick and untick elements)
     */
    public void setTopNode(Node topNode, boolean isMulti, boolean isNodeSelectorVisible) throws SCMException {
        m_topNode = topNode;
        m_isMulti = isMulti;
        m_isNodeSelectorVisible = isNodeSelectorVisible;
        // DefaultTreeModel.setRoot notifies listeners of the new empty root before it is filled.
        setRoot(new JMutableTreeNode(new JTreeCellData(null, "ROOT", false, TriStateBoolean.FALSE)));
        buildTree();
    }

    /**
     * Failures are dropped, which can leave an empty tree and an empty m_allNodes.
     */
    public void rebuildTree() {
        try {
            buildTree();
        } catch (SCMException e) {
            // errors are ignored on rebuild
        }
    }

    /**
	 * Specifies whether the top node is *also* to be included into the list of items to be processed,
	 * if the topnode is a container. Will not have any meaning if the top node is not a container.
	 * 
	 * @param isDisplayed
	 */
	void setTopNodeDisplayedDefault(boolean isDisplayed) {
		// Does not rebuild, so the value takes effect on the next build.
		m_isTopNodeDisplayed = isDisplayed;
	}

	/**
	 * Specifies whether the top node is *also* to be included into the list of items to be processed,
	 * if the topnode is a container. Will not have any meaning if the top node is not a container.
	 * Rebuilds the tree if the value changes.
	 * 
	 * @param isDisplayed
	 */
	public void setTopNodeDisplayed(boolean isDisplayed) {
		// Rebuilds only on a real change and only once a top node exists.
		if (m_isTopNodeDisplayed != isDisplayed) {
			m_isTopNodeDisplayed = isDisplayed;
			if (m_topNode != null) {
				rebuildTree();
			}
		}
	}

	/**
	 * Returns whether the top node is to be included into the list of items to be
	 * processed.
	 */
	public boolean isTopNodeDisplayed() {
		return m_isTopNodeDisplayed;
	}

    /**
     * Build up the tree from the top node using the supplied NodeValidator, and displaying additional
     * selectability checkboxes if requested
     *
     * @throws SCMException In case no valid nodes were found in or under the top node
     */
    protected void buildTree() throws SCMException {
        ArrayList nodeList = new ArrayList();
        // Reset first, so an early return or a throw leaves an empty array rather than the last
        // build's nodes.
        m_allNodes = new Node[0];
        if (m_topNode == null) {
            return;
        }

        JMutableTreeNode parent = (JMutableTreeNode)getRoot();
        // Clears the rows of any earlier build, so a rebuild does not add them twice.
        if (parent.getChildCount() > 0) {
            parent.removeAllChildren();
        }
        if (!m_isMulti) {
            String topCaption = m_topNode.getUrl().getPath();
            if (!m_nodeValidator.isValid(m_topNode)) {
                // Listeners are told the tree is now empty before the exception leaves.
                notifyUpdateFromRoot();
                throw new SCMException(Res.getString(Res.NLP_INVALID_TOPNODE), 
                                            new Object[] { topCaption });
            } else {
                JTreeCellData childData = new JTreeCellData(getIconForNode(m_topNode), topCaption, false, TriStateBoolean.TRUE);
                childData.setUserObject(m_topNode);
                parent.add(childData); // (false == no selectors, ever)
                nodeList.add(m_topNode);
            }
        } else {
            if (!(m_topNode instanceof Container)) {
                    throw new SCMException(Res.getString(Res.NLP_INVALID_TOPNODE), 
                                                new Object[] { getLeafFilename(m_topNode)} );
            }
            HashMap dirMap = new HashMap();
            Node[] allDescendants = ((Container)m_topNode).getDescendants(false);
            // Duplicates are matched by equals; the check is quadratic in the descendant count.
            allDescendants = removeDuplicates(allDescendants);

			// include the top node in the list of controlled nodes
			if (m_isTopNodeDisplayed) {
				// The top node goes last. For example, 3 descendants give a 4-slot array with the
				// top node at index 3.
				Node[] temp = new Node[allDescendants.length+1];
				System.arraycopy(allDescendants, 0, temp, 0, allDescendants.length);
				temp[allDescendants.length] = m_topNode;
				allDescendants = temp;
			}

            for (int i = 0; i < allDescendants.length; i++) {
                Node descNode = allDescendants[i];
                if (m_nodeValidator.isValid(descNode)) {
                    descNode.getFilename();
                    // Valid nodes are grouped by canonical parent directory; each key becomes one
                    // folder row.
                    String parDir = getParentDirectory(descNode);
                    List dirNodes = (List)dirMap.get(parDir);
                    if (dirNodes == null) {
                        dirNodes = new ArrayList();
                        dirMap.put(parDir, dirNodes);
                    }
                    dirNodes.add(descNode);
                }
            }
            // HashMap key order decides folder row order, so it is not stable between builds.
            Iterator it = dirMap.keySet().iterator();
            while (it.hasNext()) {
                String dir = (String)it.next();
                JMutableTreeNode theDir = parent.add(new JTreeCellData(getIconForNode(null), dir, m_isNodeSelectorVisible, TriStateBoolean.TRUE));
                List uNodes = (List)dirMap.get(dir);
                Iterator j = uNodes.iterator();
                while (j.hasNext()) {
                    Node thisNode = (Node)j.next();
                    JTreeCellData jtcd = new JTreeCellData(getIconForNode(thisNode), getLeafFilename(thisNode), m_isNodeSelectorVisible, TriStateBoolean.TRUE);
                    jtcd.setUserObject(thisNode);
                    theDir.add(jtcd);
                    nodeList.add(thisNode);
                }
            }
            // Nothing passed the validator. The tree is already empty when this is thrown.
            if (dirMap.size() == 0) {
                notifyUpdateFromRoot();
                throw new SCMException(getNoValidNodesMessage(), new Object[] { getLeafFilename(m_topNode) });
            }
        }
        m_allNodes = new Node[nodeList.size()];
        m_allNodes = (Node[])nodeList.toArray(m_allNodes);
        notifyUpdateFromRoot();
    }


    private void notifyUpdateFromRoot() {
        fireTreeStructureChanged(this, new Object[] { getRoot() }, null, null);
    }

    static String getLeafFilename(Node n) {
        String fileName = n.getFilename();


        // Splits on File.separator only. For example, "/src/a/B.java" gives "B.java" where the
        // separator is '/'. A name with no separator is returned whole.
        int lastSlash = fileName.lastIndexOf(File.separator);
        if (lastSlash < 0) {
            return fileName;
        }
        return fileName.substring(lastSlash+1);
    }

    /**
     * Canonical path, so different spellings of one directory share a folder row. If it cannot be
     * resolved, the raw filename is used. For example, "/src/a/B.java" gives "/src/a".
     */
    private String getParentDirectory(Node n) {
        String fileName = n.getFilename();
        File f = new File(fileName);
        try {
            fileName = f.getCanonicalPath();
        } catch (IOException e) {
            // file not readable
        }

        int lastSlash = fileName.lastIndexOf(File.separator);
        if (lastSlash < 0) {
            return fileName;
        }
        return fileName.substring(0, lastSlash);
    }

    /**
     * A null node means a folder row. Known container types get their own icons. Other nodes go by
     * file type, then by extension. Unmatched cases and any exception end at text.gif.
     */
    private Icon getIconForNode(Node userObject) {
        try {
            if (userObject == null) {
                return UIManager.getIcon("Tree.closedIcon");
            } else if (userObject instanceof Container) {
                String containerType = ((Container)userObject).getType();
                if (containerType.equals("project") ||
                    containerType.equals("workspace") ||
                    containerType.equals("root")) {
                    return loadIcon("workspace.gif");
                } else if (containerType.equals("package")) {
                    return loadIcon("package.gif");
                }  else if (containerType.equals("folder") ||
                            containerType.equals("directory")) {
                    return UIManager.getIcon("Tree.closedIcon");
                }
            }
            switch (userObject.getNodeFileType()) {
            case 16:
                return loadIcon("text.gif");
            case 2:
                return loadIcon("java.gif");
            case 8:
                return loadIcon("text.gif");
            case 4:
                return loadIcon("html.gif");
            case 32:
                return loadIcon("jsp.gif");
            default:
                String filename = userObject.getFilename().toLowerCase();
                if (filename != null) {
                    if (filename.endsWith(".gif") ||
                        filename.endsWith(".jpg") ||
                        filename.endsWith(".jpeg") ||
                        filename.endsWith(".bmp")) {
                        return loadIcon("image.gif");
                    } else if(filename.endsWith(".htm") ||
                              filename.endsWith(".shtml")) {
                        return loadIcon("html.gif");
                    }
                }
            }
        } catch (Exception e) {
            // fall back to the text icon
        }
        return loadIcon("text.gif");
    }

    // loads the given icon relative to this class
    private Icon loadIcon(String iconFile) {
        // The resource is resolved relative to this class's package. A missing icon yields
        // null, not an exception.
        URL url = NodeListTreeModel.class.getResource(iconFile);
        if (url == null) {
            // icon resource not found
            return null;
        }
        return new ImageIcon(url);
    }

    private Node[] removeDuplicates(Node[] fullList) {
        List l = new ArrayList(fullList.length);
        for (int i = 0; i < fullList.length; i++) {
            if (!l.contains(fullList[i])) {
                l.add(fullList[i]);
            }
        }
        return (Node[])l.toArray(new Node[l.size()]);
    }

}
