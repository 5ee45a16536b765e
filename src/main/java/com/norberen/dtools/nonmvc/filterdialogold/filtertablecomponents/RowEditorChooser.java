/*
 * Acts as one TableCellEditor for the whole table that hands every call to a per-cell editor
 * picked by column and row type. The four editors are injected through setters after construction;
 * on a mouse event, isCellEditable or shouldSelectCell calls selectEditor, which sets the current
 * editor, and every other method then forwards to it. Listeners added go to whichever editor is
 * current at that moment.
 */
package com.norberen.dtools.nonmvc.filterdialogold.filtertablecomponents;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

public class RowEditorChooser implements TableCellEditor {

	private JTable table;

	/**
	 * Starts null and is set only by selectEditor, so the forwarding methods rely on a mouse event
	 * having chosen an editor first.
	 */
	private TableCellEditor editor;

	private ReferenceCellEditor _referenceEditor;
	private FieldComboBoxEditor _fieldEditor;
	AddConditionCellEditor _addButtonEditor;
	DeleteConditionCellEditor _deleteButtonEditor;

	public RowEditorChooser(JTable table) {
		this.table = table;
	}

	public void setReferenceEditor(ReferenceCellEditor refEditor) {
		_referenceEditor = refEditor;
	}

	public void setFieldEditor(FieldComboBoxEditor fieldEditor) {
		_fieldEditor = fieldEditor;
	}

	public void setDeleteConditionButtonEditor(DeleteConditionCellEditor editor) {
		_deleteButtonEditor = editor;
	}

	public void setAddConditionButtonEditor(AddConditionCellEditor editor) {
		_addButtonEditor = editor;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		return editor.getTableCellEditorComponent(table, value, isSelected, row, column);
	}

	@Override
	public Object getCellEditorValue() {
		return editor.getCellEditorValue();
	}

	@Override
	public boolean stopCellEditing() {
		return editor.stopCellEditing();
	}

	@Override
	public void cancelCellEditing() {
		editor.cancelCellEditing();
	}

	@Override
	public boolean isCellEditable(EventObject datatable) {
		// Only mouse events can start an edit: keyboard or programmatic start requests return
		// false without choosing an editor.
		if (datatable instanceof MouseEvent) {
			selectEditor((MouseEvent) datatable);
			return editor.isCellEditable(datatable);
		}
		return false;
	}

	@Override
	public void addCellEditorListener(CellEditorListener l) {
		editor.addCellEditorListener(l);
	}

	@Override
	public void removeCellEditorListener(CellEditorListener l) {
		editor.removeCellEditorListener(l);
	}

	@Override
	public boolean shouldSelectCell(EventObject anEvent) {
		selectEditor((MouseEvent) anEvent);
		return editor.shouldSelectCell(anEvent);
	}

	protected void selectEditor(MouseEvent e) {
		int row;
		int column = 0;
		// With no event, the selection anchor row and column 0 are used.
		if (e == null) {
			row = table.getSelectionModel().getAnchorSelectionIndex();
		} else {
			row = table.rowAtPoint(e.getPoint());
			column = table.columnAtPoint(e.getPoint());
		}

		// Model column 7 holds each row's RowType; for example, a click in column 6 of a BUTTON
		// row picks the add-buttons editor.
		RowType type = (RowType) table.getModel().getValueAt(row, TableColumns.ROWTYPE.getColumnID());

		switch (column) {
			case 0:
				switch (type) {
					case REFERENCE:
						editor = _referenceEditor;
						break;
					case FIELD:
						editor = _fieldEditor;
						break;
					// The button row reuses the field editor in column 0.
					case BUTTON:
						editor = _fieldEditor;
						break;
					default:
						break;
				}
				break;
			case 6:
				switch (type) {
					case REFERENCE:
					case FIELD:
						editor = _deleteButtonEditor;
						break;
					case BUTTON:
						editor = _addButtonEditor;
						break;
					default:
						break;
				}
				break;
			// For other columns, or a type with no case, the previous editor stays current.
			default:
				break;
		}
	}
}
