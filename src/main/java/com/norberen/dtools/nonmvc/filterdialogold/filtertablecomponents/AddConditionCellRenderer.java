package com.norberen.dtools.nonmvc.filterdialogold.filtertablecomponents;

import com.norberen.dtools.nonmvc.filterdialogold.FilterTable;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * This class renders the cells in the Search Configuration table for the row that contains two add
 * buttons.
 * 
 */
public class AddConditionCellRenderer extends AddConditionCellPanel implements TableCellRenderer {

	public AddConditionCellRenderer(FilterTable table) {
		super(table);
		// This is the name given to table cell renderer components, so look-and-feel styling
		// treats this panel as one.
		setName("Table.cellRenderer");
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		// The background follows the selection state of the row. The same panel instance is
		// returned for every cell.
		if (isSelected) {
			setBackground(table.getSelectionBackground());
		} else {
			setBackground(table.getBackground());
		}

		return this;
	}

	@Override
	public String toString() {
		return "Add Condition Renderer";
	}
}
