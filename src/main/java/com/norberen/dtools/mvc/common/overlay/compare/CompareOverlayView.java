/*
 * Table view for the compare overlay. It sets the renderers used in the field name, picture and
 * value columns, and a compare editor for the value column, each built from this view's
 * controller. Columns are looked up by the name the table model gives for each column ID.
 */
package com.norberen.dtools.mvc.common.overlay.compare;

import com.norberen.dtools.components.compare.objects.entries.record.AbstractRecordCompareEntry;
import com.norberen.dtools.components.compare.objects.structures.ComparedStructureData;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.AbstractOverlayView;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.AbstractOverlayTable;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.OverlayTableColumns;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.OverlayTableModel;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.rendererandeditor.field.CompareFieldCellRenderer;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.rendererandeditor.picture.ComparePictureCellRenderer;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.rendererandeditor.value.CompareValueCellEditor;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.rendererandeditor.value.CompareValueCellRenderer;

@SuppressWarnings("serial")
public class CompareOverlayView extends AbstractOverlayView<AbstractRecordCompareEntry, ComparedStructureData> {

	public CompareOverlayView(CompareOverlayController controller) {
		super(controller);
	}

	/**
	 * The controller is cast to CompareOverlayController for the value column, so this view only
	 * works when constructed with that controller type.
	 */
	@Override
	protected void setTableRenderersAndEditors(
			AbstractOverlayTable<AbstractRecordCompareEntry, ComparedStructureData> table) {
		// The table model is cast to OverlayTableModel to map column IDs to the names used for
		// lookup.
		OverlayTableModel tm = (OverlayTableModel) table.getModel();

		table.getColumn(tm.getColumnName(OverlayTableColumns.FIELD_NAME.getColumnID()))
				.setCellRenderer(new CompareFieldCellRenderer(_controller));

		// def pic renderer
		table.getColumn(tm.getColumnName(OverlayTableColumns.PIC_STRING.getColumnID()))
				.setCellRenderer(new ComparePictureCellRenderer());

		// value renderer 
		table.getColumn(tm.getColumnName(OverlayTableColumns.VALUE.getColumnID()))
				.setCellRenderer(new CompareValueCellRenderer((CompareOverlayController) _controller));

		// editor for compare
		table.getColumn(tm.getColumnName(OverlayTableColumns.VALUE.getColumnID()))
				.setCellEditor(new CompareValueCellEditor((CompareOverlayController) _controller));
	}

}
