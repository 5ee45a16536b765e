/*
 * Draws the cells of the selected-structure tree. The base renderer prepares the label first, and
 * this class then sets the icon and text from the node's user object. Structure nodes get a layout
 * icon chosen by type plus their name, group and field nodes are handed to the base class helpers,
 * and any other object, such as the root's, gets a blank cell.
 */
package com.norberen.dtools.mvc.stred.structuretreepanel.selectedstructurepanel.view.treepanel;

import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedFieldNode;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedGroupNode;
import com.norberen.dtools.components.structureio.components.nodes.str.StructureNode;
import com.norberen.dtools.mvc.stred.structuretreepanel.common.view.AbstractStructureTreeRenderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class SelectedStructureTreeCellRenderer extends AbstractStructureTreeRenderer {

  public SelectedStructureTreeCellRenderer() {
    super();
  }

  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    // The base call sets up the label for this row and state; the cast assumes it returns a
    // JLabel.
    JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
    // Every value is assumed to be a DefaultMutableTreeNode, which is the node type the model
    // builds.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
    Object userObject = node.getUserObject();
    if (userObject instanceof StructureNode) {
      StructureNode structureNode = (StructureNode) userObject;
      // A structure type other than DEFAULT or CONDITIONAL keeps whatever icon the base call set.
      switch (structureNode.getStructureType()) {
        case DEFAULT: {
          label.setIcon(MFIcon.LAYOUT_DEFAULT.getDefaultSizeIcon());
          break;
        }
        case CONDITIONAL: {
          label.setIcon(MFIcon.LAYOUT_CONDITIONAL.getDefaultSizeIcon());
          break;
        }
      }
      label.setText(structureNode.getName());
    } else if (userObject instanceof UserDefinedGroupNode) {
      UserDefinedGroupNode groupNode = (UserDefinedGroupNode) userObject;
      renderGroupNode(groupNode, label);
    } else if (userObject instanceof UserDefinedFieldNode) {
      UserDefinedFieldNode fieldNode = (UserDefinedFieldNode) userObject;
      renderFieldNode(fieldNode, label);
    } else {
      // Text and icon are cleared so that nothing the base call set is shown for unknown objects.
      label.setText(null);
      label.setIcon(null);
    }
    return label;
  }

}
