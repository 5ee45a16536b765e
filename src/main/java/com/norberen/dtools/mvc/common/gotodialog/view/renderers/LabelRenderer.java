/*
 * Renders a table cell as left-aligned text in one label that is shared and reused for every cell.
 */
package com.norberen.dtools.mvc.common.gotodialog.view.renderers;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class LabelRenderer extends JPanel implements TableCellRenderer {

    /*
     * References
     */
    JLabel _compLabel = new JLabel();
    
    /**
     * Constructor
     */
    public LabelRenderer() { 
        // Padding is 2 pixels top, bottom and right and 7 on the left; NORTH placement keeps the
        // label at the top of taller rows.
        _compLabel.setBorder(BorderFactory.createEmptyBorder(2, 7, 2, 2));
        this.setLayout(new BorderLayout());
        this.add(_compLabel, BorderLayout.NORTH);
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(JTable table,
        Object value, boolean isSelected, boolean hasFocus, int row,
        int column) {
        // Colors are not changed for selection or focus, and the cast requires the value to be a
        // String.
        _compLabel.setText((String) value);
        _compLabel.setHorizontalAlignment(SwingConstants.LEFT);
        return this;
    }
}
