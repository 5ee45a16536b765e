/*
 * Composite Icon for field rows that is twice as wide as it is tall. The left half holds small
 * badges for conditionals and convertibility, and the right half holds the main field icon. Both
 * constructors set the main icon and then call commonConstructor for the badges and size.
 * paintIcon stacks the badges in the left half and draws the main icon offset by one icon width.
 */
package com.norberen.dtools.mvc.stred.structuretreepanel.common.view;

import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.common.gui.icons.MFIcon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class FieldTreeIcon
        implements Icon {

    private Icon CONDITIONAL_ICON;
    private Icon CONVERTIBLE_ICON;
    private Icon FIELD_ICON;

    // lf-constructor
    public FieldTreeIcon(boolean isValid, boolean hasConditionals, boolean isConvertible, int size) {

        // Starts as the invalid-layout icon, and the valid icon replaces it only when isValid is
        // true.
        MFIcon iconToUse = MFIcon.LAYOUT_INVALID;
        if (isValid) {
            iconToUse = MFIcon.LAYOUT_VALID;
        }
        FIELD_ICON = iconToUse.getCustomSizeIcon(size, size);

        // common code for both process
        commonConstructor(hasConditionals, isConvertible, size);
    }

    public FieldTreeIcon(boolean hasConditionals, boolean isConvertible, int size) {

        // This constructor, used for the available tree, always uses the same icon as group nodes,
        // so fields stand out only by the wider icon and its badges.
        FIELD_ICON = MFIcon.KEY_COMPONENT.getCustomSizeIcon(size, size);

        // common code for both process
        commonConstructor(hasConditionals, isConvertible, size);
    }

    private void commonConstructor(boolean hasConditionals, boolean isConvertible, int size) {

        // The height fields used below are final field initialisers, which Java runs before any
        // constructor body, so they are already set here even though they are declared further
        // down.
        ICON_SIZE = size;
        // The width is double the size so the badges can take the left half; for a size of 16 the
        // icon is 32 wide.
        DOUBLE_ICON_WIDTH = ICON_SIZE * 2;

        if (hasConditionals) {
            CONDITIONAL_ICON = MFIcon.STR_IF.getCustomSizeIcon(ICON_SIZE, CONDITIONAL_ICON_HEIGHT);
        }

        if (isConvertible) {
            CONVERTIBLE_ICON = MFIcon.STR_CONVERT_FIELD.getCustomSizeIcon(ICON_SIZE, CONVERTIBLE_ICON_HEIGHT);
        }
    }

    private int ICON_SIZE;
    private final int CONDITIONAL_ICON_HEIGHT = DPI.getEnlargementSize(10);
    private final int CONVERTIBLE_ICON_HEIGHT = DPI.getEnlargementSize(8);
    private int DOUBLE_ICON_WIDTH;

    /**
     * A badge is drawn only when its flag was true at construction; otherwise its field stays
     * null.
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // conditional icon
        if (CONDITIONAL_ICON != null) {
            CONDITIONAL_ICON.paintIcon(c, g, x, y);
        }

        // convertible icon
        if (CONVERTIBLE_ICON != null) {
            // The convertible badge starts halfway down; for a size of 16 it is drawn at y+8,
            // below the top of the conditional badge.
            CONVERTIBLE_ICON.paintIcon(c, g, x, y + ICON_SIZE / 2);
        }

        // main normal field icon
        FIELD_ICON.paintIcon(c, g, x + ICON_SIZE, y);
    }

    public int getIconWidth() {
        return DOUBLE_ICON_WIDTH;
    }

    public int getIconHeight() {
        // The height is one icon size, the same as the main icon, even though the stacked badges
        // may reach past it.
        return ICON_SIZE;
    }
}
