/*
 * Draws editable Boolean cells as this single centred check box, and every other cell as a new
 * blank label in the panel background colour.
 */
package com.norberen.dtools.nonmvc.filterdialog.view;

import java.awt.Component;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.EventListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * This class is used to render items as <code>JCheckBox</code>es (in place
 * of the default renderers).
 */
@SuppressWarnings("serial")
public class PlainCheckBoxRenderer extends JCheckBox implements TableCellRenderer {

    private static final long serialVersionUID = -2934296738532331534L;

    public PlainCheckBoxRenderer(String name, ArrayList<EventListener> listeners) {
    	
        /*
         * Add any event listeners (typically only ItemListeners).
         */
        ArrayList<EventListener> renderListener = listeners;
        // Every listener must be an ItemListener, or the cast throws ClassCastException.
        for(int i = 0; i < renderListener.size(); i++){
        	this.addItemListener((ItemListener) renderListener.get(i));
        }

        this.setHorizontalAlignment(SwingConstants.CENTER);
        this.setBackground(UIManager.getColor("Panel.background"));
        
        /* set tool tip */
        this.setToolTipText(name);
        
    }

    @Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        if (value instanceof Boolean && table.isCellEditable(row, column)) {

            // Because one check box serves all rows, setSelected fires an ItemEvent to the
            // listeners added above whenever the value differs from the last row drawn.
            setSelected((Boolean) value);
            return this;
            
        } else {
        	
            // Show a blank label for other cells.
            JLabel blankLabel = new JLabel();
            // A non-Boolean value, including null, or an uneditable cell arrives here. A new label
            // is built on each call and made opaque so its background shows.
            blankLabel.setOpaque(true);
            blankLabel.setBackground(UIManager.getColor("Panel.background"));
            return blankLabel;
            
        }
    }

}
