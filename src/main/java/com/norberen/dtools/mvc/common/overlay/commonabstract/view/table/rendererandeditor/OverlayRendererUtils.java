/*
 * Shared helpers for overlay table cells: one picks a cell background from the selection state,
 * the table's edit mode and whether the field is a group, and the other supplies the left indent
 * used in the renderer and editor borders.
 */
package com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.rendererandeditor;

import com.norberen.dtools.common.gui.Colours;
import com.norberen.dtools.components.structureio.components.data.FieldData;

import java.awt.Color;

public class OverlayRendererUtils
{

    /**
     * Selection takes priority over group status, so a selected group row gets the edit or
     * selection colour, not the group colour; fData is read only when isSelected is false.
     */
    public static Color getBackgroundColour(final FieldData fData, boolean isSelected, boolean editMode)
    {

        Color backgroundColour;

        if (isSelected)
        {
            if (editMode)
            {
                backgroundColour = Colours.getEditColour();
            }
            else
            {
                backgroundColour = Colours.getSelectionColour();
            }
        }
        else if (fData.isGroup())
        {
            backgroundColour = Colours.getGroupColour();
        }
        else
        {
            backgroundColour = Colours.getDefaultTableColour();
        }
        
        return backgroundColour;
    }
    
    /**
     * Pixel width of the empty left border; the field-name column adds 15 pixels per nesting level
     * beyond the first on top of this.
     */
    public static int getInitialLeftIndent() {
		return 5;
	}

}
