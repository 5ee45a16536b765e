/*
 * Sets up the DFED overlay table's cells. The field name, picture string and value columns get
 * DFED renderers, and the value column is the only one given an editor here. The field renderer
 * and the value editor receive the controller; the other two do not.
 */
package com.norberen.dtools.mvc.common.overlay.dfed;

import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.structureio.components.data.StructureData;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.AbstractOverlayView;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.AbstractOverlayTable;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.OverlayTableColumns;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.OverlayTableModel;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.rendererandeditor.field.DFEDFieldCellRenderer;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.rendererandeditor.picture.DFEDPictureCellRenderer;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.rendererandeditor.value.DFEDValueCellEditor;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.rendererandeditor.value.DFEDValueCellRenderer;

/**
 * AbstractOverlayView implementation for DFED
 */
public class DFEDOverlayView extends AbstractOverlayView<Record, StructureData>
{

	public DFEDOverlayView(DFEDOverlayController overlayController)
	{
		super(overlayController);
	}

	@Override
	protected void setTableRenderersAndEditors(AbstractOverlayTable<Record, StructureData> overlayTable)
	{
		// Set up the table specific renderers and editors

		OverlayTableModel model = (OverlayTableModel) overlayTable.getModel();

		// Columns are found by the name the table model reports for each column ID, so those names
		// must match the table's column identifiers.
		overlayTable.getColumn(model.getColumnName(OverlayTableColumns.FIELD_NAME.getColumnID())).setCellRenderer(new DFEDFieldCellRenderer(_controller));

		overlayTable.getColumn(model.getColumnName(OverlayTableColumns.PIC_STRING.getColumnID())).setCellRenderer(new DFEDPictureCellRenderer());

		overlayTable.getColumn(model.getColumnName(OverlayTableColumns.VALUE.getColumnID())).setCellRenderer(new DFEDValueCellRenderer());
		// The same name lookup is repeated here, so the editor lands on the same column as the
		// value renderer above.
		overlayTable.getColumn(model.getColumnName(OverlayTableColumns.VALUE.getColumnID())).setCellEditor(new DFEDValueCellEditor(_controller));

	}

}
