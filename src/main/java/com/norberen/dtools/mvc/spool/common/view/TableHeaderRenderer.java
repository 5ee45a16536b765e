/*
 * Decorates the table's default header renderer. The wrapped renderer builds the header cell, then
 * this class makes its font bold and wraps it in a raised bevel with a 2-pixel inner margin.
 */
package com.norberen.dtools.mvc.spool.common.view;

import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.table.TableCellRenderer;

public class TableHeaderRenderer implements TableCellRenderer {

    private final TableCellRenderer _defaultRenderer;
    
    public TableHeaderRenderer(TableCellRenderer defaultRenderer)
    {
        _defaultRenderer = defaultRenderer;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        // Expects the wrapped renderer to return a JLabel; the cast fails for any other component.
        JLabel label = (JLabel) _defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
        return label;
    }

}
