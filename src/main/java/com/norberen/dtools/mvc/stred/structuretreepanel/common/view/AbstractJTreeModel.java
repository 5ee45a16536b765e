package com.norberen.dtools.mvc.stred.structuretreepanel.common.view;

import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Basic tree model for creating tree's in the StructureEditor Tree panels
 */
public class AbstractJTreeModel
        extends DefaultTreeModel {

    public AbstractJTreeModel() {
        // The root holds no user object and CommonStructureJTree hides it, so sections show as
        // top-level rows.
        super(new DefaultMutableTreeNode());
    }

    protected DefaultMutableTreeNode getRootNode() {

        Object rootObject = getRoot();
        if (rootObject != null) {
            return (DefaultMutableTreeNode) rootObject;
        }
        return null;
    }

    /**
     * Recursively copies a user node and all its descendants under the parent tree node, keeping
     * the same nesting. Every child must be a UserDefinedNode.
     */
    protected void addChildToParent(DefaultMutableTreeNode parentTreeNode, UserDefinedNode userParentNode) {

        // create the node
        DefaultMutableTreeNode userParentTreeNode = new DefaultMutableTreeNode(userParentNode);

        // add node to parent node
        parentTreeNode.add(userParentTreeNode);

        // add any children
        for (int i = 0; i < userParentNode.getNumberOfChildren(); i++) {

            // get the node
            UserDefinedNode childUserNode = (UserDefinedNode) userParentNode.getChildAt(i);
            addChildToParent(userParentTreeNode, childUserNode);
        }
    }
}
