/*
 * Base table cell renderer for the overlay tables: it renders each cell as
 * DefaultTableCellRenderer would, then forces the text colour to black.
 */
package com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.rendererandeditor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class AbstractOverlayRenderer extends DefaultTableCellRenderer {

	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		Component comp;
		comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Overrides the foreground the superclass picked from the selection state, so selected and
		// unselected cells both start with black text that subclasses can still recolour.
		comp.setForeground( Color.BLACK );
        return comp;
	}

}
