package com.norberen.dtools.nonmvc.filterdialogold.filtertablecomponents;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * This class edits a cell containing a reference (offset + length) for the search table. The cell
 * value is "offset:length".
 */
public class ReferenceCellEditor extends AbstractCellEditor implements TableCellEditor {

	private final ReferenceCellPanel _panel = new ReferenceCellPanel();

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		_panel.setBackground(table.getSelectionBackground());

		// As in the renderer, anything other than "offset:length" starts as 1 and 1.
		String[] fields = value == null ? new String[0] : ((String) value).split(":");
		if (fields.length == 2) {
			_panel.setFieldOffset(fields[0]);
			_panel.setFieldLength(fields[1]);
		} else {
			_panel.setFieldOffset("1");
			_panel.setFieldLength("1");
		}
		return _panel;
	}

	@Override
	public Object getCellEditorValue() {
		return _panel.getFieldOffset() + ":" + _panel.getFieldLength();
	}
}
