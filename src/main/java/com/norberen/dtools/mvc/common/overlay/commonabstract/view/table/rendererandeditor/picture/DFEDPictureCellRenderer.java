/*
 * Picture-column renderer for record overlays: after the base picture rendering, it recolours the
 * background with the overlay rules, treats the selected or edited row as selected, and reads the
 * edit mode from the AbstractOverlayTable.
 */
package com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.rendererandeditor.picture;

import com.norberen.dtools.components.structureio.components.data.FieldData;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.AbstractOverlayTable;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.rendererandeditor.OverlayRendererUtils;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

public class DFEDPictureCellRenderer extends AbstractPictureCellRenderer {
	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(final JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column)
	{
		FieldData fData = (FieldData) value;			
		// The base rendering receives the original isSelected flag; only the background set below
		// uses the widened flag.
		JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column); 
		if (!isSelected) {
			if (table.getSelectedRow() == row || table.getEditingRow() == row) {
				isSelected = true;
			}
		}
		label.setBackground(OverlayRendererUtils.getBackgroundColour(fData, isSelected , ((AbstractOverlayTable) table).isEditMode()));
		return label;
	}
}
