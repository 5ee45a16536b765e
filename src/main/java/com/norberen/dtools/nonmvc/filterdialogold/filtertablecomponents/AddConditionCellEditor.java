package com.norberen.dtools.nonmvc.filterdialogold.filtertablecomponents;

import com.norberen.dtools.nonmvc.filterdialogold.FilterTable;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Editor for the buttons column on the button row: the new-field and new-reference buttons of an
 * {@link AddConditionCellPanel}. The buttons add rows themselves; the cell value stays as it was.
 */
public class AddConditionCellEditor extends AbstractCellEditor implements TableCellEditor {

	private final AddConditionCellPanel _panel;

	private Object _value;

	public AddConditionCellEditor(FilterTable table) {
		_panel = new AddConditionCellPanel(table);
	}

	@Override
	public Object getCellEditorValue() {
		return _value;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		_value = value;
		_panel.setBackground(table.getSelectionBackground());
		return _panel;
	}
}
