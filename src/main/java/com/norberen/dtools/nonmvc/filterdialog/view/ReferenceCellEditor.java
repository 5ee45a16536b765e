package com.norberen.dtools.nonmvc.filterdialog.view;

import com.norberen.dtools.common.gui.Colours;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Editor for Field References: the offset and length text boxes of a {@link ReferenceCellPanel}.
 * The cell value is "offset:length".
 */
@SuppressWarnings("serial")
public class ReferenceCellEditor extends AbstractCellEditor implements TableCellEditor {

    private final ReferenceCellPanel _panel = new ReferenceCellPanel();

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

        _panel.setBackground(Colours.getSelectionColour());
        _panel.container.setBackground(Colours.getSelectionColour());

        // As in the renderer, anything other than "offset:length" starts as 1 and 1.
        String[] split = value == null ? new String[0] : ((String) value).split(":");
        if (split.length == 2) {
            _panel.setFieldOffset(split[0]);
            _panel.setFieldLength(split[1]);
        } else {
            _panel.setFieldOffset("1");
            _panel.setFieldLength("1");
        }
        return _panel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getCellEditorValue() {
        return _panel.getFieldOffset() + ":" + _panel.getFieldLength();
    }
}
