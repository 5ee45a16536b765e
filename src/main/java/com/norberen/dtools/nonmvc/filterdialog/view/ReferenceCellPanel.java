/*
 * Builds an offset-and-length input: two text fields sit either side of a colon label inside an
 * inner panel, and that inner panel fills the outer one with a 5-pixel margin. The getters and
 * setters pass the field text through as plain strings. setEnabled switches only the two text
 * fields. The fields and the inner container are public so that subclasses, such as the table
 * renderer, can recolour and refill them directly.
 */
package com.norberen.dtools.nonmvc.filterdialog.view;

import com.norberen.dtools.nls.NLS;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * 
 * The GUI class for the Reference cell. Simple text boxes for offset and length, separated by a colon label.
 */
public class ReferenceCellPanel extends JPanel {
    
    /**
     * Both text fields get weight 1 in the layout below, so any extra width is split evenly
     * between offset and length.
     */
    public final JTextField  fieldOffset = new JTextField();
    public final JTextField  fieldLength = new JTextField();
    
    public final JLabel      colonLabel  = new JLabel(":");
    
    /**
     * Holds the three visible parts. Its background has to be set on its own, because it covers
     * most of the outer panel.
     */
    public final JPanel      container   = new JPanel();
    
    public ReferenceCellPanel() {
        
        fieldOffset.setHorizontalAlignment(SwingConstants.CENTER);
        fieldOffset.setToolTipText(NLS.get("SearchTable.RefOffset.Tooltip"));
        
        fieldLength.setHorizontalAlignment(SwingConstants.CENTER);
        fieldLength.setToolTipText(NLS.get("SearchTable.RefLength.Tooltip"));
        
        // Giving the colon a fixed 30x35 size together with weight 0 keeps it narrow while the
        // text fields stretch.
        colonLabel.setPreferredSize(new Dimension(30, 35));
        colonLabel.setMaximumSize(new Dimension(30, 35));
        
        colonLabel.setHorizontalAlignment(SwingConstants.CENTER);
        
        // Fixes the panel's preferred size instead of letting the layout compute it from the
        // children.
        this.setPreferredSize(new Dimension(30, 35));
        
        container.setLayout(new GridBagLayout());
        
        // One constraints object is reused for all three cells, so the weights and insets must be
        // set again before each add. fill = BOTH carries over unchanged to every cell.
        GridBagConstraints gbc = new GridBagConstraints();
        
        gbc.weighty = 1;
        gbc.weightx = 1;
        
        gbc.gridx = 0;
        gbc.fill = GridBagConstraints.BOTH;
        container.add(fieldOffset, gbc);
        
        gbc.weighty = 0;
        gbc.weightx = 0;
        
        gbc.gridx = 1;
        // Puts a 5-pixel gap around the colon only.
        gbc.insets = new Insets(5, 5, 5, 5);
        container.add(colonLabel, gbc);
        
        gbc.weighty = 1;
        gbc.weightx = 1;
        
        gbc.gridx = 2;
        // Clears the colon's insets so they do not carry over to the length field.
        gbc.insets = new Insets(0, 0, 0, 0);
        container.add(fieldLength, gbc);
        
        this.setLayout(new GridBagLayout());
        // Fills the outer panel with the container at full weight, leaving a 5-pixel margin on
        // every side.
        this.add(container, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    }
    
    public void setFieldOffset(String offset) {
        fieldOffset.setText(offset);
    }
    
    public void setFieldLength(String length) {
        fieldLength.setText(length);
    }
    
    public String getFieldLength() {
        return fieldLength.getText();
    }
    
    public String getFieldOffset() {
        return fieldOffset.getText();
    }
    
    /**
     * Does not call super, so the panel itself and the colon label keep their enabled state; only
     * the two text fields change.
     */
    @Override
    public void setEnabled(boolean enabled) {
        fieldOffset.setEnabled(enabled);
        fieldLength.setEnabled(enabled);
    }
    
    @Override
    public String toString() {
        return "cell panel";
    }
    
}
