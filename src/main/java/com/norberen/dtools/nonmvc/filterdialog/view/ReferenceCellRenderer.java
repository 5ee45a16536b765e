/*
 * Draws each reference cell by refilling one shared panel and returning it. The cell value must be
 * a String in the form offset:length. Colours follow the FilterTable's enabled flag and the row's
 * selection state.
 */
package com.norberen.dtools.nonmvc.filterdialog.view;

import com.norberen.dtools.common.gui.Colours;
import com.norberen.dtools.nonmvc.filterdialog.FilterTable;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer for Field References.
 */
public class ReferenceCellRenderer extends ReferenceCellPanel implements TableCellRenderer {
    
    public ReferenceCellRenderer() {
        super();
        // Uses the same component name that Swing's DefaultTableCellRenderer gives its renderer
        // component.
        setName("Table.cellRenderer");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        
        // Requires the table to be a FilterTable; any other JTable fails this cast.
        boolean tableEnabled = ((FilterTable) table).getEnabled();
        
        setEnabled(tableEnabled);
        
        // Sets both backgrounds, because the inner container would otherwise hide the panel's
        // colour.
        setBackground(tableEnabled && isSelected ? Colours.getSelectionColour() : Colours.getDefaultTableColour());
        container.setBackground(tableEnabled && isSelected ? Colours.getSelectionColour() : Colours.getDefaultTableColour());
        
        // For example, "10:4" gives offset 10 and length 4. "10", "1:2:3" and "10:" all miss the
        // two-part test (split drops the trailing empty string of "10:"), so they show 1 and 1.
        String[] temporarySplitString = ((String) value).split(":");
        
        if (temporarySplitString.length == 2) {
            setFieldOffset(temporarySplitString[0]);
            setFieldLength(temporarySplitString[1]);
        } else {
            // If the field value is something other than offset:length
            setFieldOffset("1");
            setFieldLength("1");
        }
        
        // The same instance is returned for every cell, so each call must reset all of its state.
        return this;
    }
    
}
