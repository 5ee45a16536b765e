/*
 * Renders each table cell as a new opaque label showing the value's text. Rows are shaded by
 * parity so their colours alternate, the selection colour takes priority over both, and a small
 * empty border pads the text.
 */
package com.norberen.dtools.mvc.spool.common.view;

import com.norberen.dtools.common.gui.Colours;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class AlternatingRenderer implements TableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        JLabel label = new JLabel(value.toString());
        // Without this a JLabel paints no background, so none of the colours set below would show.
        label.setOpaque(true);

        label = renderAlternatingRow(label, row, isSelected);
        label.setBorder(new EmptyBorder(3, 5, 1, 0));
        
        return label;
    }
    
    private JLabel renderAlternatingRow(JLabel label, int row, boolean isSelected)
    {
        if(isSelected == true)
        {
            label.setBackground(Colours.DFED_SELECTION_COLOUR);
        }
        else if ((row & 1) == 1)
        {
            label.setBackground(Colours.DFED_ROW_COLOUR);
        }
        else
        {
            label.setBackground(Colours.DFED_ALT_ROW_COLOUR);
        }
        
        return label;
    }

}
