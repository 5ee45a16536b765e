package com.norberen.dtools.nonmvc.filterdialogold.filtertablecomponents;

import com.norberen.dtools.nonmvc.filterdialogold.FilterTable;

import java.awt.Component;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * This class renders a combo box for a field name for the current row in the Search Configuration
 * table.
 * 
 */
public class FieldComboBoxRenderer extends FieldComboBox implements TableCellRenderer {
	public FieldComboBoxRenderer(FilterTable table, String[] items, Set<Integer> disableIndexes) {
		super(table, items, disableIndexes);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		// The same combo box is reused for every field cell; only its selected item changes per
		// cell.
		setSelectedItem(value);

		return this;
	}

}
