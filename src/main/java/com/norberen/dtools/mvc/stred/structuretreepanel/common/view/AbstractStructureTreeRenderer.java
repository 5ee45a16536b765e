/*
 * Holds the rendering steps shared by the structure tree renderers for group and field nodes.
 * Subclasses call these helpers from their own getTreeCellRendererComponent. Group nodes show
 * their level and name with a square icon, and field nodes show level, name and picture with a
 * composite FieldTreeIcon that marks conditionals and convertibility.
 */
package com.norberen.dtools.mvc.stred.structuretreepanel.common.view;

import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedFieldNode;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedGroupNode;
import com.norberen.dtools.components.structureio.components.nodes.str.properties.FieldProperties;

import javax.swing.JLabel;
import javax.swing.tree.DefaultTreeCellRenderer;

public abstract class AbstractStructureTreeRenderer
        extends DefaultTreeCellRenderer {

    // lf - constructor
    public AbstractStructureTreeRenderer() {
    }

    // lo - ICONS
    protected final int ICON_SIZE = DPI.getDefaultFieldIconSize();


    // lm - renderer - methods
    protected void renderGroupNode(UserDefinedGroupNode groupNode, JLabel label) {

        label.setText(groupNode.getLevelAndName());
        label.setIcon(MFIcon.KEY_COMPONENT.getCustomSizeIcon(ICON_SIZE, ICON_SIZE));
    }

    protected void renderFieldNode(UserDefinedFieldNode fieldNode, JLabel label) {

        // A new FieldTreeIcon is built on every render call, so badge changes to the field
        // properties show the next time the row is repainted.
        label.setText(fieldNode.getLevelAndNameAndPic());

        boolean hasConditionals = false;
        boolean isConvertible = false;

        // get the field properties
        FieldProperties props = fieldNode.getFieldProperties();
        // Without field properties both badges stay off and only the plain field icon is drawn.
        if ( props != null ) {
            // has conditionals?
            hasConditionals = props.isConditionalFieldChecked();
            isConvertible = props.isFieldConvertible();
        }

        // create the icon
        label.setIcon(new FieldTreeIcon(hasConditionals, isConvertible, ICON_SIZE));
    }
}
