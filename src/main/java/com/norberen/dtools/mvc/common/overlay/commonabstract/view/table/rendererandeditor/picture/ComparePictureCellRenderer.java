/*
 * Picture-column renderer for comparison overlays that always renders cells as unselected and
 * unfocused, so this column shows no selection styling.
 */
package com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.rendererandeditor.picture;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

public class ComparePictureCellRenderer extends AbstractPictureCellRenderer {
	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(final JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column)
	{
		return (JLabel) super.getTableCellRendererComponent(table, value, false, false, row, column);
	}

}
