/*
 * Field-name renderer for comparison overlays, typed to a controller over record compare entries
 * and compared structure data. It keeps the name, icon, indent and key highlighting of its parent,
 * but it always renders as unselected and unfocused. As a result, this column never shows the
 * table's selection colours or focus border.
 */
package com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.rendererandeditor.field;

import com.norberen.dtools.components.compare.objects.entries.record.AbstractRecordCompareEntry;
import com.norberen.dtools.components.compare.objects.structures.ComparedStructureData;
import com.norberen.dtools.mvc.common.overlay.commonabstract.AbstractOverlayController;
import com.norberen.dtools.mvc.common.overlay.commonabstract.AbstractOverlayModel;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.AbstractOverlayView;

import java.awt.Component;

import javax.swing.JTable;

public class CompareFieldCellRenderer extends AbstractFieldNameRenderer
{


    /**
     * Instantiates a new compare field cell renderer.
     */
    public CompareFieldCellRenderer(AbstractOverlayController<AbstractRecordCompareEntry, ComparedStructureData, ? extends AbstractOverlayModel<AbstractRecordCompareEntry, ComparedStructureData	>, ? extends AbstractOverlayView<AbstractRecordCompareEntry, ComparedStructureData>> controller)
    {
    	super(controller);
	}


    /* (non-Javadoc)
     * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(final JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column)
    {
		// Passing false for both isSelected and hasFocus stops the base renderer from applying
		// selection colours or the focus border, whatever the table's real state.
		return super.getTableCellRendererComponent(table, value, false, false, row, column);
    }
}
