/*
 * Supplies the editor for a condition row's delete cell: one button, labelled from NLS, whose
 * click removes that row from the FilterTable. The edit value never changes; the button exists
 * only to catch the click.
 */
package com.norberen.dtools.nonmvc.filterdialogold.filtertablecomponents;

import com.norberen.dtools.nls.NLS;
import com.norberen.dtools.nonmvc.filterdialogold.FilterTable;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class DeleteConditionCellEditor extends AbstractCellEditor implements TableCellEditor {

	private static final long serialVersionUID = 1342493365714886444L;

	private final String DELETE_CONDITION = NLS.get("SearchTable.DeleteCondition");

	private Object editorValue;
	private JButton editButton;

	public DeleteConditionCellEditor(final FilterTable table) {
		editButton = new JButton(DELETE_CONDITION);
		// getCellEditorValue always returns this label, so committing the edit writes the label
		// back into the button cell.
		editorValue = DELETE_CONDITION;
		editButton.addActionListener(new ActionListener() {

			@Override
            public void actionPerformed(ActionEvent e) {
				// The editing row must be read and converted to a model index before
				// stopCellEditing, because stopping the edit clears the table's editing row; the
				// conversion keeps deletion aimed at the right model row when the view is sorted
				// or filtered.
				int editRow = table.convertRowIndexToModel(table.getEditingRow());
				table.getCellEditor().stopCellEditing();
				table.deleteRow(editRow);
			}
		});
		editButton.setFocusPainted(false);
		editButton.setMargin(new Insets(0, 0, 0, 0));
	}

	@Override
	public Object getCellEditorValue() {
		return editorValue;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		editButton.setText(DELETE_CONDITION);
		return editButton;
	}
}
