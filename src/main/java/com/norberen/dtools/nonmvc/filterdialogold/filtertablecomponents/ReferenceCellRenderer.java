package com.norberen.dtools.nonmvc.filterdialogold.filtertablecomponents;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * This class renders a cell containing a reference (offset + length) for the search table.
 * 
 */
public class ReferenceCellRenderer extends ReferenceCellPanel implements TableCellRenderer {
	/**
	 * Constructs a new cell renderer.
	 */
	public ReferenceCellRenderer() {
		super();
		setName("Table.cellRenderer");
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {

		if (isSelected) {
			setBackground(table.getSelectionBackground());
		} else {
			setBackground(table.getBackground());
		}

		// The value is expected to be a String of the form "offset:length". For example, "5:10"
		// shows 5 and 10. Anything not splitting into exactly two parts, such as "5" or "1:2:3",
		// shows 1 and 1.
		String val = (String) value;
		String[] fields = val.split(":");
		if (fields.length == 2) {
			setFieldOffset(fields[0]);
			setFieldLength(fields[1]);
		} else {
			setFieldOffset("1");
			setFieldLength("1");
		}

		return this;
	}
}
