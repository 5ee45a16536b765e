/*
 * Renders a field's level and name in the overlay table, with a validity icon and a left indent
 * that grows with the field's nesting level. The cell value must be a FieldData, and the label
 * shows its getLevelAndName string rather than the object itself. The base renderer first applies
 * the selection state and black text, then the controller's key-field highlight may recolour the
 * text. Subclasses decide how selection is passed in and what background the cell gets.
 */
package com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.rendererandeditor.field;

import com.norberen.dtools.common.gui.Colours;
import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.components.structureio.components.data.FieldData;
import com.norberen.dtools.mvc.common.overlay.commonabstract.AbstractOverlayController;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.rendererandeditor.AbstractOverlayRenderer;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.rendererandeditor.OverlayRendererUtils;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public abstract class AbstractFieldNameRenderer extends AbstractOverlayRenderer
{

    /**
     * Icon edge length, scaled for screen DPI from a base of 10; both icons below use it.
     */
    private final int ICON_SIZE = DPI.getEnlargementSize(10);

    private final ImageIcon INVALID_ICON = MFIcon.LAYOUT_INVALID.getCustomSizeIcon(ICON_SIZE, ICON_SIZE);
    private final ImageIcon VALID_ICON = MFIcon.LAYOUT_VALID.getCustomSizeIcon(ICON_SIZE, ICON_SIZE);
    private final AbstractOverlayController<?, ?, ?, ?> _controller;
    
    /**
     * Instantiates a new field name renderer.
     */
    public AbstractFieldNameRenderer(AbstractOverlayController<?,?,?,?> controller)
    {
		this._controller = controller;
	}

    /* (non-Javadoc)
     * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(final JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column)
    {
	FieldData fData = (FieldData) value;
	int level = fData.getLevel();	
        // Passes the level-and-name string up instead of value, so the text comes from FieldData
        // while the base classes still handle selection state and black text.
        JLabel label = (JLabel) super.getTableCellRendererComponent(table, fData.getLevelAndName(), isSelected, hasFocus, row, column);
        // Groups always show the valid icon; only non-group fields show the result of isValid.
        if (fData.isGroup())
        {
          label.setIcon(VALID_ICON);
        }
        else
        {
          label.setIcon( (fData.isValid() ? VALID_ICON : INVALID_ICON ));
        }
        label.setHorizontalTextPosition(SwingConstants.RIGHT);
        // Left padding is the shared indent plus 15 pixels per level beyond 1: level 1 gives 5,
        // level 3 gives 5 + 2 * 15 = 35.
        label.setBorder(BorderFactory.createEmptyBorder(0,OverlayRendererUtils.getInitialLeftIndent() + ((level-1) * 15),0,0));
        
		// Text is recoloured only for SELECTED or ALT; any other result keeps the black set by the
		// base renderer.
		switch (this._controller.getKeyFieldHighlight(fData))
		{
			case SELECTED:
				label.setForeground(Colours.KEY_SELECTED_COLOUR);
				break;

			case ALT:
				label.setForeground(Colours.KEY_ALT_COLOUR);
				break;

			default:
				break;

		}

        return label;
    }
}
