/*
 * Base renderer for the picture column: it shows a FieldData's picture string with the shared left
 * indent and the default font, on top of the black text set by the overlay base renderer.
 */
package com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.rendererandeditor.picture;

import com.norberen.dtools.common.gui.fonts.FontChooser;
import com.norberen.dtools.components.structureio.components.data.FieldData;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.rendererandeditor.AbstractOverlayRenderer;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.rendererandeditor.OverlayRendererUtils;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;

public class AbstractPictureCellRenderer extends AbstractOverlayRenderer {
	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(final JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column)
	{
		FieldData fData = (FieldData) value;
		// The value must be a FieldData; only its picture string reaches the label, so the label
		// text is never the object's toString.
		JLabel label = (JLabel) super.getTableCellRendererComponent(table, fData.getPictureString(), isSelected, hasFocus, row, column);
		label.setBorder(BorderFactory.createEmptyBorder(0,OverlayRendererUtils.getInitialLeftIndent(),0,0));
		label.setFont(FontChooser.getDefaultFont());
		return label;
	}
}
