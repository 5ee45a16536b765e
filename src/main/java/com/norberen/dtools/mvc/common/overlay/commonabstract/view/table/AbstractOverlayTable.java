package com.norberen.dtools.mvc.common.overlay.commonabstract.view.table;

import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.common.gui.autosizetable.AutoSizeTable;
import com.norberen.dtools.common.gui.recordlisttable.selectionlistener.TableSelectionListener;
import com.norberen.dtools.components.structureio.components.data.FieldData;
import com.norberen.dtools.components.structureio.components.data.StructureData;
import com.norberen.dtools.mvc.common.overlay.commonabstract.AbstractOverlayController;
import com.norberen.dtools.mvc.common.overlay.commonabstract.AbstractOverlayModel;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.AbstractOverlayView;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.rendererandeditor.value.AbstractValueCellEditor;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Table of the fields of one structure with one column per OverlayTableColumns value. Only the
 * VALUE column is editable.
 */
public class AbstractOverlayTable<EditingT, StructureT>
		extends AutoSizeTable
{
	private OverlayTableModel<EditingT, StructureT> _tableModel;



	AbstractOverlayController<EditingT, StructureT, ? extends AbstractOverlayModel<EditingT, StructureT>, ? extends AbstractOverlayView<EditingT, StructureT>> _controller;

	public AbstractOverlayTable(JScrollPane scrollPane, AbstractOverlayController<EditingT, StructureT, ? extends AbstractOverlayModel<EditingT, StructureT>, ? extends AbstractOverlayView<EditingT, StructureT>> controller)
	{
		super(scrollPane);
		_controller = controller;
		// The model must exist before initComponents, which installs it on the table.
		_tableModel = new OverlayTableModel<EditingT, StructureT>(this);

		initComponents();
	}

	@Override
	protected void resizeLastColumn()
	{
		// Resizing of the last column is disabled
	}

	/**
	 * Inits the details of the subcomponents
	 */
	private void initComponents()
	{
		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.setRowHeight(DPI.getCellHeight());

		this.setModel(_tableModel);

		// Row selections are forwarded to the controller. A cleared selection is not reported.
		this.getSelectionModel().addListSelectionListener(new TableSelectionListener(this) {
			public void rowSelected(int rowIndex) {
				_controller.getUserEvents().setSelectedIndex(rowIndex);
			}
			public void noRowSelected() {
				// no-op
			}
		});

		this.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) {
				// Regaining focus re-sends the controller's current index, so the table selection
				// and the controller agree again.
				_controller.getUserEvents().setSelectedIndex(_controller.getSelectedIndex());
			}

			public void focusLost(FocusEvent e) {
			}
		});
	}

	/**
	 * Set the currentStructure to the table
	 * @param newStructure
	 */
	public void setStructure(StructureData newStructure)
	{
		// The old selection is read first, because resizing the model can drop it.
		int selectedRow = this.getSelectedRow();

		// No structure: empty the table
		if (newStructure == null)
			_tableModel.setRowCount(0);
		else
		{
			ArrayList<FieldData> records = newStructure.getFields();
			//set the number of rows
			_tableModel.setRowCount(records.size());
			for (int i=0; i<records.size(); i++)
			{
				FieldData record = records.get(i);
				for (int c = 0; c < OverlayTableColumns.values().length; c++)
				{
					// Every cell of a row holds the same FieldData object. isCellEditable relies
					// on this when it casts any cell back to FieldData.
					_tableModel.setValueAt(record, i, c);
				}
			}

			// The old row is reselected only if it still exists. For example, with row 5 selected
			// and only 3 new fields, nothing is selected.
			if (selectedRow >= 0 && selectedRow < _tableModel.getRowCount())
				this.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
		}
	}

	/**
	 * Set the selected index in the table
	 * @param newSelectedIndex
	 */
	public void setSelectedIndex(int newSelectedIndex) {
		// The VALUE column's editor must be an AbstractValueCellEditor, or this cast throws.
		AbstractValueCellEditor editor = (AbstractValueCellEditor) getColumnModel().getColumn(OverlayTableColumns.VALUE.getColumnID()).getCellEditor();
		if (this.isEditing()) {
			// The requested row is already the selected one: nothing to do
			if (this.getSelectedRow() == newSelectedIndex) {
				return;
			}
			// Stop cell editing on the previous editor prior to selection change
			editor.stopCellEditing();
		}

		// Set the new selection in the table
		this.getSelectionModel().setSelectionInterval(newSelectedIndex, newSelectedIndex);

		// Editing restarts only when the table or its editor had focus, so selection changes made
		// elsewhere do not pull focus here.
		if (this.hasFocus() || editor.hasFocus()) {
			// Remember current caret position to transfer to new editor
			int caretPos = editor.getCaretPosition();
			// Start editing cell
			editCellAt(newSelectedIndex, OverlayTableColumns.VALUE.getColumnID());
			// Set caret position of new editor to same position as before
			editor.setCaretPosition(caretPos);
			// Focus goes to the table first and then to the editor component, so typing reaches
			// the editor.
			this.requestFocusInWindow();
			editor.getComponent().requestFocusInWindow();
		}
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		FieldData selectedRecord = (FieldData) this.getValueAt(row, column);
		if (column == OverlayTableColumns.VALUE.getColumnID()
				&& !selectedRecord.isGroup() && selectedRecord.isValid())
		{
			return true;
		}
		return false;
	}

	/**
	 * This reports the controller's edit mode, not whether a cell editor is currently active (see
	 * isEditing).
	 */
	public boolean isEditMode() {
		return _controller.isInEditMode();
	}

	@Override
	public void setValueAt(Object aValue, int row, int column) {
			// Ignore rows that don't exist in the table
			if (row < getRowCount())
				super.setValueAt(aValue, row, column);
	}
}
