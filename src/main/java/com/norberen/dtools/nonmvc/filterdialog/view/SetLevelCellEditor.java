/*
 * Adds tree-style nesting to the editor component that the padded cell editor supplies. It reads
 * the row's level and type from the FilterTableModel, puts a tree icon on non-SET rows and
 * attaches a custom border. That border indents the content by 17 pixels per level and draws grey
 * guide lines. The border is built again on every call, because it captures this row's index,
 * level and indent.
 */
package com.norberen.dtools.nonmvc.filterdialog.view;

import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.nonmvc.filterdialog.models.FilterRowType;
import com.norberen.dtools.nonmvc.filterdialog.models.FilterTableModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;

/**
 * Cell editor to add level tree branches.
 */
public class SetLevelCellEditor extends PaddedCellEditor {
    
    /**
     * @param comboBox components.
     * @param gbc GridBagConstraints.
     */
    public SetLevelCellEditor(JComboBox<String> comboBox, GridBagConstraints gbc) {
        super(comboBox, gbc);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        
        // Requires the parent editor to return a JPanel whose first child is a JLabel, which is
        // used below.
        JPanel pt = (JPanel) super.getTableCellEditorComponent(table, value, isSelected, row, column);
        final FilterTableModel model = (FilterTableModel) table.getModel();
        
        /** Level of this row. */
        final int level = model.getRowLevel(row);
        
        /** Pixel indentation. */
        final int indent = (7 * level) + (10 * level);
        
        final FilterRowType type = model.getRowType(row);
        
        /* Add tree icon to all non-SET rows. */
        if (type != FilterRowType.SET) {
            JLabel l = (JLabel) pt.getComponent(0);
            // The icon is 14 pixels square, scaled through DPI.getEnlargementSize.
            l.setIcon(MFIcon.LAYOUT_CONDITIONAL.getCustomSizeIcon(DPI.getEnlargementSize(14), DPI.getEnlargementSize(14)));
        }
        
        // The anonymous border captures model, row, level and indent, so it only fits the row it
        // was made for.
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
                    // Walks the ancestor levels from level-1 down to 0. For each level where
                    // model.afterCurrentRowHasLevel(row, lev) is true, it draws a 1-pixel vertical
                    // line at x = 17*lev across the full height. The x and y arguments are
                    // ignored, so all lines are drawn from the graphics origin.
                    if (model.afterCurrentRowHasLevel(row, lev)) {
                        g2.setStroke(new BasicStroke(1));
                        g2.drawLine(17 * lev, 0, 17 * lev, height);
                    }
                }
                
                /* Does the current level line continue past this row? */
                boolean bAfterCurrentRowHasLevel = model.afterCurrentRowHasLevel(row, level);
                
                /* Draw the line for this level. */
                g2.setStroke(new BasicStroke(2));
                // For example, at level 2 with height 20, a 2-pixel line is drawn at x = 34. It
                // runs from 0 to 20 if the level continues past this row, otherwise from 0 to 10,
                // forming an L with the stub from 34 to 41 at y = 10.
                g2.drawLine(indent, 0, indent, bAfterCurrentRowHasLevel ? height : height / 2);
                g2.drawLine(indent, height / 2, indent + 7, height / 2);
            }
            
            @Override
            public Insets getBorderInsets(Component c) {
                // The left inset equals the indent, which pushes the content past the drawn lines.
                // At level 0 the inset is 0, matching the early return that draws nothing.
                return new Insets(0, indent, 0, 0);
            }
            
            @Override
            public boolean isBorderOpaque() {
                // The border is non-opaque, so the area it does not paint shows the panel behind
                // it.
                return false;
            }
        };
        
        // Replaces any earlier border, because the parent may hand back the same panel for another
        // row.
        pt.setBorder(b);
        
        return pt;
    }
    
}
