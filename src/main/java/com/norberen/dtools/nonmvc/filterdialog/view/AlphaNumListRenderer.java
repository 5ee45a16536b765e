package com.norberen.dtools.nonmvc.filterdialog.view;

import com.norberen.dtools.common.gui.Colours;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Renderer for an alphanumeric list, responsible for setting cell values, including the tooltip
 * and the enabled and disabled states.
 */
public class AlphaNumListRenderer extends DefaultListCellRenderer {
    
	/** the tooltips for the list items */
    private List<String> tooltips = new ArrayList<String>();

    /** the indexes of the disabled list items */
    private Set<Integer> disabled = new HashSet<Integer>();
    
    /** the default value */
    private String defaultValue;

    /**
     * Returns the component used for drawing the specified item.
     * 
     * @param list  the {@code JList} we're painting
     * @param value  the value of the cell to be rendered; it is 
     *             important that these elements implement the 
     *             {@code toString()} method
     * @param index  the cells index
     * @param isSelected  true if the specified cell was selected
     * @param cellHasFocus  true if the specified cell has the focus
     */
    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {

    	/*
	     * Set isSelected false for any disabled option. This is necessary so the DefaultListCellRenderer doesn't
	     * try to set the default disabled font colour over any variation we set (e.g. red for the default alpha
	     * numeric).
    	 */
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index,
                disabled.contains(index) ? false : isSelected, disabled.contains(index) ? false : cellHasFocus);

        // Index -1 is used for the closed combo box's display. When this check fails, the label
        // keeps whatever tooltip it had from its previous use.
        if (-1 < index && null != value && null != tooltips && index < tooltips.size()) {
            label.setToolTipText(tooltips.get(index));
        }

        label.setEnabled(!disabled.contains(index));
        
        // The value is cast to String, so every item must be a String whenever a default is set.
        // The match is on display text: with a default of "Abc", the item "Abc" is drawn as "Abc
        // (Default)".
        if (defaultValue != null && ((String) value).equals(defaultValue)) {
        	
            /* show this is the default */
            label.setText(label.getText() + " (Default)");
            // These colours are set after the superclass has coloured the cell, so for the default
            // item they replace its selection colours.
            label.setForeground(Color.RED);
            label.setBackground(Colours.getDefaultTableColour());
            
        }
        
        return label;
    }

    /**
     * Adds a new tooltip for the list.
     * 
     * @param text  the text for the tool tip
     */
    public void addTooltip(String text) {
        tooltips.add(text);
    }
    
    /**
     * Removes all the tooltips.
     */
    @Override
    public void removeAll() {
        // Clears only the tooltips; the disabled indexes and the default value are kept.
        tooltips.clear();
    }

    /**
     * Adds an disabled item for a list index.
     * 
     * @param listIndex  the index of the item
     */
    public void addDisabled(int listIndex) {
        // Kept in a set, so adding the same index twice has no effect.
        disabled.add(listIndex);
    }

    /**
     * Sets the default value.
     * 
     * @param defaultValue  the new default value 
     */
    public void setDefaultValue(String defaultValue) {
        // Null removes the default marking from every item.
        this.defaultValue = defaultValue;
    }
}
