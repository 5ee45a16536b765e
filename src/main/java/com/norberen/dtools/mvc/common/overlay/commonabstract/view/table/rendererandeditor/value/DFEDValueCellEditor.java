/*
 * Cell editor for record overlay values, built on an OverlayCellEditorTextField that is given the
 * controller. When editing starts, it passes the FieldData to that field and paints the background
 * as a selected cell in the table's current mode. The field is editable only when the table allows
 * the cell and is in edit mode. The editor value is the FieldData object itself, not the text in
 * the field.
 */
package com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.rendererandeditor.value;

import com.norberen.dtools.common.gui.fonts.FontChooser;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.structureio.components.data.FieldData;
import com.norberen.dtools.components.structureio.components.data.StructureData;
import com.norberen.dtools.mvc.common.overlay.commonabstract.AbstractOverlayController;
import com.norberen.dtools.mvc.common.overlay.commonabstract.AbstractOverlayModel;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.AbstractOverlayView;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.AbstractOverlayTable;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.rendererandeditor.OverlayRendererUtils;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;

public class DFEDValueCellEditor extends AbstractValueCellEditor
{

	private FieldData _fieldData;

	public DFEDValueCellEditor(AbstractOverlayController<Record, StructureData, ? extends AbstractOverlayModel<Record, StructureData>, ? extends AbstractOverlayView<Record, StructureData>> controller)
	{
		// The controller goes only to the text field; this editor keeps no reference to it.
		super(new OverlayCellEditorTextField<>(controller));
		
	}


	@Override
	public Object getCellEditorValue()
	{
		// Returns the FieldData stored by the last getTableCellEditorComponent call, the same
		// object passed to the text field.
		return this._fieldData;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		this._fieldData = (FieldData) value;
		AbstractOverlayTable dfedTable = (AbstractOverlayTable) table;
		((OverlayCellEditorTextField)this._textField).setFieldData(this._fieldData);
		// isSelected is fixed at true, so the background is the edit colour in edit mode and the
		// selection colour otherwise, never the group or default colour.
		this._textField.setBackground(OverlayRendererUtils.getBackgroundColour(this._fieldData, true, dfedTable.isEditMode()));		
		this._textField.setFont(FontChooser.getDefaultFont());			
		this._textField.setBorder(BorderFactory.createEmptyBorder(0, OverlayRendererUtils.getInitialLeftIndent(), 0, 0));

		// Editable only when the cell allows it and the table is in edit mode
		boolean editable = false;
		if (dfedTable.isCellEditable(row, column) && dfedTable.isEditMode())
		{
			editable = true;
		}

		this._textField.setEditable(editable);
		return this._textField;
	}
}
