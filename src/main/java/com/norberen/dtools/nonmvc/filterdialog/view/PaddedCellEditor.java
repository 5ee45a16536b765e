/*
 * Wraps a text field, combo box or check box editor in a GridBagLayout panel so it sits padded
 * inside the cell, and shows an opaque blank panel instead for cells the table reports as not
 * editable. Each constructor hands the component to DefaultCellEditor before calling init, because
 * init places getComponent() in the container and that returns the component stored by the
 * superclass. Colours follow the enabled state of the FilterTable.
 */
package com.norberen.dtools.nonmvc.filterdialog.view;

import com.norberen.dtools.common.gui.Colours;
import com.norberen.dtools.nonmvc.filterdialog.FilterTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Cell editor that places the editor component in a padded panel and shows a
 * blank panel for cells that cannot be edited.
 */
@SuppressWarnings("serial")
public class PaddedCellEditor extends DefaultCellEditor {

    protected JPanel container = new JPanel();
    protected JPanel blankPanel = new JPanel();
    protected JLabel blankLabel = new JLabel(" ");

    public PaddedCellEditor(JTextField textFieldEditor, GridBagConstraints gbc) {
    	
        super(textFieldEditor);
        init(gbc);
    }

    public PaddedCellEditor(JComboBox<String> comboBoxEditor, GridBagConstraints gbc) {
    	
        super(comboBoxEditor);
        ((JLabel) comboBoxEditor.getRenderer()).setHorizontalAlignment(SwingConstants.CENTER);
        init(gbc);
    }

    public PaddedCellEditor(JCheckBox checkBoxEditor, GridBagConstraints gbc) {
    	
        super(checkBoxEditor);
        init(gbc);
    }

    /* lay out the editor container and the blank panel */
    public void init(GridBagConstraints gbc) {

        this.container.setLayout(new GridBagLayout());
        // A Swing component has only one parent, so the editor stays inside this container for the
        // life of this editor.
        this.container.add(this.getComponent(), gbc);

        // Without opacity the label would not paint the background colour set on it for each cell.
        this.blankLabel.setOpaque(true);
        this.blankPanel.setLayout(new GridBagLayout());
        this.blankPanel.add(blankLabel, gbc);
        
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
            int row, int column) {

        /* Get enable state of the table */
        boolean tableIsEnabled = ((FilterTable) table).getEnabled();

        if (table.isCellEditable(row, column)) {

            /* Handle enable state of the component */
            this.editorComponent.setEnabled(tableIsEnabled);
            this.editorComponent
                    .setBackground(tableIsEnabled ? Color.white : Colours.getDefaultTableColour());
            // A cell being edited shows the selection colour whenever the table is enabled,
            // whatever isSelected says, whereas a blank cell uses it only when both hold.
            this.container.setBackground(tableIsEnabled ? Colours
                    .getSelectionColour() : Colours.getDefaultTableColour());
            // The superclass call loads the cell value into the wrapped component through
            // DefaultCellEditor's delegate, and the component it returns is ignored in favour of
            // the padded container.
            super.getTableCellEditorComponent(table, value, isSelected, row, column);

            return this.container;

        } else {

            // handle colourisation of blank cell
            this.blankLabel.setBackground((tableIsEnabled && isSelected) ? Colours
                    .getSelectionColour() : Colours.getDefaultTableColour());

            this.blankPanel.setBackground((tableIsEnabled && isSelected) ? Colours
                    .getSelectionColour() : Colours.getDefaultTableColour());

            // No value is loaded on this path, so an uneditable cell leaves the editor component
            // as it was.
            return this.blankPanel;
        }
    }
}
