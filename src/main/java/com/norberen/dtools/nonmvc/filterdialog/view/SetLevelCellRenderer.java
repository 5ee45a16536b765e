/*
 * Draws the same tree indentation as the level cell editor on top of the plain combo box
 * renderer's panel: a tree icon on non-SET rows, a left inset of 17 pixels per level, and grey
 * guide lines. It also emphasises the guide line at the selected row's level. That emphasis
 * applies only to rows inside the FilterTable's highlight range, where the line is drawn 2 pixels
 * thick instead of 1.
 */
package com.norberen.dtools.nonmvc.filterdialog.view;

import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.nonmvc.filterdialog.FilterTable;
import com.norberen.dtools.nonmvc.filterdialog.models.FilterRowType;
import com.norberen.dtools.nonmvc.filterdialog.models.FilterTableModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.EventListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;

/**
 * Renderer for Field Set rows displaying tree-like branches to nest the rows.
 * 
 */
public class SetLevelCellRenderer extends PlainComboBoxRenderer {
    
    /**
     * 
     * @param items items of this renderer.
     * @param listeners event listeners.
     * @param gbc GridBagConstraints.
     */
    public SetLevelCellRenderer(String[] items, ArrayList<EventListener> listeners, GridBagConstraints gbc) {
        super(items, listeners, gbc);
    }
    
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        
        // Requires the parent renderer to return a JPanel whose first child is a JLabel.
        JPanel pt = (JPanel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        final FilterTableModel model = (FilterTableModel) table.getModel();
        
        /** Level of this row. */
        final int level = model.getRowLevel(row);
        
        // Requires a FilterTable. Index 0 and index 1 of the returned array are treated as
        // inclusive lower and upper row bounds.
        final int highlight[] = ((FilterTable) table).getHighlightRange();
        
        // With a range of 3 to 6, rows 3, 4, 5 and 6 are inside it.
        final boolean isIndentInHighlight = (row >= highlight[0]) && (row <= highlight[1]);
        final int selectedRow = table.getSelectedRow();
        // With no selection, getSelectedRow returns -1, so selectedIndent is -1. That matches no
        // lev in the loop below, which counts down only to 0.
        final int selectedIndent = selectedRow >= 0 ? model.getRowLevel(selectedRow) : -1;
        
        /** Pixel indentation. */
        final int indent = (7 * level) + (10 * level);
        
        final FilterRowType type = model.getRowType(row);
        
        /* Add tree icon to all non-SET rows. */
        if (type != FilterRowType.SET) {
            JLabel l = (JLabel) pt.getComponent(0);
            l.setIcon(MFIcon.LAYOUT_CONDITIONAL.getCustomSizeIcon(DPI.getEnlargementSize(14), DPI.getEnlargementSize(14)));
        }
        
        Border b = new Border() {
            
            @Override
            public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
                
                /* No border for the top level. */
                if (level == 0)
                    return;
                
                Graphics2D g2 = (Graphics2D) g;
                g2.setColor(Color.GRAY);
                
                /* Draw the level lines of higher levels. */
                for (int lev = level - 1; lev >= 0; --lev) {
                    if (model.afterCurrentRowHasLevel(row, lev)) {
                        // Example: the row is in range, the selected row's level is 1, and this
                        // row's level is 3. The ancestor line at x = 17 is drawn 2 pixels thick,
                        // while x = 0 stays at 1 pixel, provided each level continues past the
                        // row.
                        int lineThickness = isIndentInHighlight && (lev == selectedIndent) ? 2 : 1;
                        g2.setStroke(new BasicStroke(lineThickness));
                        g2.drawLine(17 * lev, 0, 17 * lev, height);
                    }
                }
                
                /* Does the current level line continue past this row? */
                boolean bAfterCurrentRowHasLevel = model.afterCurrentRowHasLevel(row, level);
                
                /* Draw the line for this level. */
                boolean levelMatchesSelectedRow = false;
                // The row's own line is thickened only when it is in range and its level equals
                // the selected row's level. Otherwise it is 1 pixel, not the fixed 2 the editor
                // uses.
                if (isIndentInHighlight && (level == selectedIndent)) {
                    levelMatchesSelectedRow = true;
                }
                g2.setStroke(new BasicStroke(levelMatchesSelectedRow ? 2 : 1));
                
                // The line runs the full height when the level continues below this row, otherwise
                // half the height, where the horizontal stub of 7 pixels begins.
                g2.drawLine(indent, 0, indent, bAfterCurrentRowHasLevel ? height : height / 2);
                g2.drawLine(indent, height / 2, indent + 7, height / 2);
            }
            
            @Override
            public Insets getBorderInsets(Component c) {
                // Shifts the renderer content right by 17 pixels per level, so that it clears the
                // lines.
                return new Insets(0, indent, 0, 0);
            }
            
            @Override
            public boolean isBorderOpaque() {
                return false;
            }
        };
        
        // The border is rebuilt on every call because it captures this row's level, highlight
        // state and selected level, and the same panel may be returned for other rows.
        pt.setBorder(b);
        
        return pt;
    }
    
}
