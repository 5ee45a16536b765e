/*
 * Paints each table cell as a new opaque JLabel with horizontal padding and centred text. The
 * background shows selection or alternates by row parity.
 */
package com.norberen.dtools.mvc.common.filemanager.view.estable;

import com.norberen.dtools.common.gui.Colours;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class CustomDataRenderer implements TableCellRenderer {
		
	/**
	 * Read only for column 0. It is off by default, so the left column keeps the alignment set for
	 * every cell.
	 */
	boolean _centerLeftCol = false;
	
	public void setCenterLeftCol(boolean centerLeftCol) {
		this._centerLeftCol = centerLeftCol;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table,
	                                               Object value,
	                                               boolean isSelected,
	                                               boolean hasFocus,
	                                               int row,
	                                               int column) {
		
		// A new label is built on every call, so styling from one cell cannot carry over to the
		// next.
		final JLabel cell = new JLabel();
		
		cell.setOpaque(true);
		// Ten pixels of empty border on the left and right keep text off the cell edges. The top
		// and bottom get none.
		cell.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		cell.setHorizontalAlignment(JLabel.CENTER);
		
		// Selection takes priority over striping. Otherwise odd rows are white and even rows use
		// the alternate colour, so row 0 gets the alternate colour and row 1 gets white.
		if (isSelected) {
			/* If the text is selected, the colour is the select colour */
			cell.setBackground(Colours.getSelectionColour());
		} else if ((row & 1) == 1) {
			cell.setBackground(Color.WHITE);
		} else {
			cell.setBackground(Colours.getRowAltColour());
		}
		
		// A null value leaves the label without text, but the cell still paints its background.
		if (value != null) {
			cell.setText(value.toString());
		}
		
		if (_centerLeftCol && column == 0) {
			cell.setHorizontalAlignment(JLabel.CENTER);
		}
		
		return cell;
	}	
}
