/*
 * Field-name renderer for record overlays. It first draws the shared name, icon and indent, then
 * sets the background with the overlay colour rules. A row counts as selected when the table
 * reports it selected or being edited. The table must be an AbstractOverlayTable, because its edit
 * mode chooses between the edit colour and the selection colour.
 */
package com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.rendererandeditor.field;

import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.structureio.components.data.FieldData;
import com.norberen.dtools.components.structureio.components.data.StructureData;
import com.norberen.dtools.mvc.common.overlay.commonabstract.AbstractOverlayController;
import com.norberen.dtools.mvc.common.overlay.commonabstract.AbstractOverlayModel;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.AbstractOverlayView;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.AbstractOverlayTable;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.rendererandeditor.OverlayRendererUtils;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

public class DFEDFieldCellRenderer extends AbstractFieldNameRenderer
{


    /**
     * Instantiates a new dFED field cell renderer.
     */
    public DFEDFieldCellRenderer(AbstractOverlayController<Record, StructureData, ? extends AbstractOverlayModel<Record, StructureData>, ? extends AbstractOverlayView<Record, StructureData>> controller)
    {
    	super(controller);
	}


    /* (non-Javadoc)
     * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(final JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column)
    {
		FieldData fData = (FieldData) value;
		// call super
		JLabel label = (JLabel) super.getTableCellRendererComponent(table, fData, isSelected, hasFocus, row, column);
	
		// Treats the table's selected row and its editing row as selected even when Swing passes
		// false for this cell.
		if (!isSelected)
		{
			if (table.getSelectedRow() == row || table.getEditingRow() == row) {
				isSelected = true;
			}
		}
	
	
		// Replaces the background the base renderer set; the cast throws ClassCastException for
		// any table that is not an AbstractOverlayTable.
		label.setBackground(OverlayRendererUtils.getBackgroundColour(fData, isSelected, ((AbstractOverlayTable) table).isEditMode() ));
	
		return label;
    }
}
