package com.norberen.dtools.mvc.stred.structuretreepanel.common.view;

import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.components.structureio.components.nodes.str.StructureNode;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * When we refresh the tree we often need to contract/expand parts the tree
 * <p/>
 * So, this is an easy way to start doing that
 */
public class JTreePathSaver {

    private final JTree _tree;

    /**
     * when we expand state this is the list of paths to expand
     */
    private ArrayList<TreePath> _originalExpandedPaths = new ArrayList<TreePath>();

    public JTreePathSaver(JTree tree) {
        _tree = tree;
    }

    /**
     * Saves every visible row whose next row is its descendant, which marks it as expanded. For
     * rows [A, A/b, C], only A is saved.
     */
    public void saveExpandedPaths() {

        _originalExpandedPaths.clear();

        int rowCount = _tree.getRowCount();
        // Stops one row short because each row is compared with the row after it. The last row has
        // no visible child below it.
        for (int r = 0; r < rowCount - 1; ++r) {
            TreePath currpath = _tree.getPathForRow(r);
            if (currpath.isDescendant(_tree.getPathForRow(r + 1))) {
                _originalExpandedPaths.add(currpath);
            }
        }
    }

    private DefaultMutableTreeNode getRoot() {
        return (DefaultMutableTreeNode) _tree.getModel().getRoot();
    }

    /**
     * Expands every direct child of the root, whether or not it was expanded before.
     */
    public void expandStructureNodes() {

        DefaultMutableTreeNode nodeRoot = getRoot();

        for (int i = 0; i < nodeRoot.getChildCount(); i++) {
            DefaultMutableTreeNode structureNode = (DefaultMutableTreeNode) nodeRoot.getChildAt(i);
            TreePath structurePath = new TreePath(structureNode.getPath());
            _tree.expandPath(structurePath);
        }
    }

    /**
     * Does nothing for an empty tree. Saved paths hold the old node objects, so each one is found
     * again by matching user objects level by level from the root.
     */
    public void restoreExpandedPaths() {

        if (getRoot().getChildCount() > 0) {

            // start by expanding the structure nodes
            expandStructureNodes();

            for (TreePath savedTreePath : _originalExpandedPaths) {
                Object[] savedTreePathArray = savedTreePath.getPath();
                // The typed copy requires every path element to be a DefaultMutableTreeNode. Any
                // other element throws ArrayStoreException.
                DefaultMutableTreeNode[] nodeArray = Arrays.copyOf(savedTreePathArray, savedTreePathArray.length,
                        DefaultMutableTreeNode[].class);

                comparePaths(nodeArray, 0, getRoot());
            }
        }

    }

    /**
     * Depth-first search in which saved index 0 pairs with the root. It returns true once the
     * whole saved path is matched and its last node expanded, and the first matching child branch
     * wins.
     */
    private boolean comparePaths(DefaultMutableTreeNode[] savedTreePath, int pathIndex, DefaultMutableTreeNode rootMutableTreeNode) {

        boolean nodesEqual = compareNodes(savedTreePath[pathIndex].getUserObject(), rootMutableTreeNode.getUserObject());

        if (nodesEqual) {

            // we have a match But we need to exit if we have reached the end of the currentPath
            if ((savedTreePath.length - 1) == pathIndex) {
                _tree.expandPath(new TreePath(rootMutableTreeNode.getPath()));
                return true;
            }

            // manage the Path Save index
            pathIndex++;

            for (int i = 0; i < rootMutableTreeNode.getChildCount(); i++) {
                if (comparePaths(savedTreePath, pathIndex, (DefaultMutableTreeNode) rootMutableTreeNode.getChildAt(i))) {
                    return true;
                }
            }
        }


        return false;
    }

    /**
     * Nodes match when they share a class and, for StructureNode or UserDefinedNode, have equal
     * names. Siblings with the same name therefore count as one node. Both-null matches the hidden
     * root.
     */
    private boolean compareNodes(Object original, Object currentNode) {

        // both null is most definitely the same empty node
        if (original == null && currentNode == null) {
            return true;
        }

        // if classes are not identical nodes cannot be the same
        if (original.getClass() == currentNode.getClass()) {

            if (original instanceof StructureNode) {

                StructureNode currNode = (StructureNode) original;
                StructureNode comparedNode = (StructureNode) currentNode;

                // return whether node names match, this we can be reasonably sure we have an exact match
                if (currNode.getName().equals(comparedNode.getName())) {
                    return true;
                }

            } else if (original instanceof UserDefinedNode) {

                UserDefinedNode currNode = (UserDefinedNode) original;
                UserDefinedNode comparedNode = (UserDefinedNode) currentNode;

                // return whether node names match, this we can be reasonably sure we have an exact match
                if (currNode.getName().equals(comparedNode.getName())) {
                    return true;
                }

            }

        }

        return false;
    }
}
