package com.norberen.dtools.nonmvc.filterdialogold.filtertablecomponents;

import com.norberen.dtools.components.filter.enums.AlphaNumeric;
import com.norberen.dtools.nonmvc.filterdialogold.FilterTable;

import java.util.Set;

import javax.swing.DefaultCellEditor;

/**
 * This class edits the field name of the current row in the Search Configuration table with a
 * {@link FieldComboBox}. Choosing a field also sets the row's alpha/numeric cell to that field's
 * value.
 */
public class FieldComboBoxEditor extends DefaultCellEditor {

	private final FilterTable _table;

	/** alpha/numeric value of each item, by index */
	private final AlphaNumeric[] _alphaNumerics;

	public FieldComboBoxEditor(FilterTable table, String[] items, AlphaNumeric[] alphaNumerics, Set<Integer> disableIndexes) {
		super(new FieldComboBox(table, items, disableIndexes));
		_table = table;
		_alphaNumerics = alphaNumerics;
	}

	@Override
	public boolean stopCellEditing() {
		int index = ((FieldComboBox) getComponent()).getSelectedIndex();
		int row = _table.getEditingRow();
		if (index >= 0 && index < _alphaNumerics.length && row >= 0) {
			_table.getModel().setValueAt(_alphaNumerics[index].getDisplayText(), _table.convertRowIndexToModel(row),
					TableColumns.ALPHANUMERIC.getColumnID());
		}
		return super.stopCellEditing();
	}
}
