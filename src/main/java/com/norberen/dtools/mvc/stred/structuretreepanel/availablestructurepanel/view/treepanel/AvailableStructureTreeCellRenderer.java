/*
 * Renders each row of the available-structure tree by unwrapping the DefaultMutableTreeNode's user
 * object and choosing text and icon by its type. Sections are drawn here as folders, and group and
 * field nodes are drawn by the shared helpers inherited from AbstractStructureTreeRenderer.
 */
package com.norberen.dtools.mvc.stred.structuretreepanel.availablestructurepanel.view.treepanel;

import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedFieldNode;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedGroupNode;
import com.norberen.dtools.components.structureio.structureeditor.newstede.IDYSection;
import com.norberen.dtools.mvc.stred.structuretreepanel.common.view.AbstractStructureTreeRenderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * TreeCellRenderer for Available structure nodes
 */
public class AvailableStructureTreeCellRenderer
        extends AbstractStructureTreeRenderer {

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {

        // The superclass call applies the default selection and focus colours and returns the same
        // reused label for every row, so only text and icon are replaced below.
        JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

        // The cast assumes the tree model is built only from DefaultMutableTreeNode instances, as
        // the available-structure model does.
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) value;
        Object nodeObject = treeNode.getUserObject();

        //
        // set icon and text for the display
        //
        if (nodeObject instanceof IDYSection) {
            renderSection((IDYSection) nodeObject, label);
        } else if (nodeObject instanceof UserDefinedGroupNode) {
            renderGroupNode((UserDefinedGroupNode) nodeObject, label);
        } else if (nodeObject instanceof UserDefinedFieldNode) {
            renderFieldNode((UserDefinedFieldNode) nodeObject, label);
        } else {

            // clean out icon and text
            label.setText(null);
            // Because one label is reused for every row, any other user object (such as the hidden
            // root's null user object) must clear both values, or it would show the previous row's
            // text and icon.
            label.setIcon(null);
        }

        return label;
    }


    private void renderSection(IDYSection sectionNode, JLabel label) {
        // A section row shows only its name, with no level or picture text as group and field rows
        // have.
        label.setText(sectionNode.getSectionName());
        label.setIcon(MFIcon.DIRECTORY.getDefaultSizeIcon());
    }
}
