/*
 * Paints each condition row's delete cell as one reused button labelled from NLS, ignoring the
 * cell value and selection state.
 */
package com.norberen.dtools.nonmvc.filterdialogold.filtertablecomponents;

import com.norberen.dtools.nls.NLS;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class DeleteConditionCellRenderer extends JButton implements TableCellRenderer {

	private static final long serialVersionUID = 7043265858907619950L;

	private final String DELETE_CONDITION = NLS.get("SearchTable.DeleteCondition");

	public DeleteConditionCellRenderer() {
		setOpaque(true);
		// Zero margins let the label fit in a narrow column.
		setMargin(new Insets(0, 0, 0, 0));
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		setText(DELETE_CONDITION);
		return this;
	}

	@Override
	public String toString() {
		return DELETE_CONDITION;
	}
}
