package com.norberen.dtools.mvc.stred.structuretreepanel.availablestructurepanel.view.treepanel;

import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.components.structureio.structureeditor.newstede.IDYSection;
import com.norberen.dtools.mvc.stred.structuretreepanel.common.view.AbstractJTreeModel;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Model for the available structure treepanel
 * <p>
 * Holds the sections and their user defined nodes
 */
public class AvailableStructureJTreeModel
        extends AbstractJTreeModel {

    private ArrayList<TreePath> _sectionPaths = new ArrayList<TreePath>();


    // constructor
    public AvailableStructureJTreeModel() {
    }

    /**
     * Rebuilds the whole tree from the given sections. Old children and recorded section paths are
     * discarded first, so repeated calls never pile up duplicates. An empty list leaves only the
     * hidden root.
     */
    public void setSectionsAndLayouts(ArrayList<IDYSection> sections) {
        getRootNode().removeAllChildren();
        _sectionPaths.clear();
        for (IDYSection section : sections) {
            addSection(section);
        }
        // tells GUI to refresh & show any new nodes
        reload(getRootNode());
    }

    private void addSection(IDYSection section) {
        DefaultMutableTreeNode sectionNode = new DefaultMutableTreeNode(section);
        for (UserDefinedNode node : section.getNodes()) {
            addChildToParent(sectionNode, node);
        }
        // Attach the node before recording its path. getPath walks up the parents, so a path taken
        // earlier would not start at the root.
        getRootNode().add(sectionNode);

        // keep track of sections for expanded state
        _sectionPaths.add(new TreePath(sectionNode.getPath()));
    }

    public ArrayList<TreePath> getSectionPathsForExpansion() {
        return _sectionPaths;
    }
}
