package com.norberen.dtools.nonmvc.filterdialog.view;

import com.norberen.dtools.common.gui.Colours;
import com.norberen.dtools.nonmvc.filterdialog.FilterTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * This class is used to render a combo box for a cell in a column that contains
 * Field data.
 */
@SuppressWarnings("serial")
public class FieldComboBoxRenderer extends FieldComboBoxPanel implements TableCellRenderer {

    /**
     * Classes constructor.
     * 
     * @param table
     *            the table the combobox is part of
     * @param values
     *            the array of values for the combo box
     * @param comboBoxDisableIndex
     *            the set of indexes that should be disabled
     * @param gbc
     *            the grid bag constraints
     */
    public FieldComboBoxRenderer(FilterTable table, String[] values,
            Set<Integer> comboBoxDisableIndex, GridBagConstraints gbc) {
        super(table, values, comboBoxDisableIndex, gbc);
    }

    /**
     * {@inheritDoc}
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {

        /* Get enable state of the table */
        boolean tableIsEnabled = ((FilterTable) table).getEnabled();

        /* Handle enable state of the panel / combo box */
        _comboBox.setEnabled(tableIsEnabled);
        // A disabled table draws the box in the default table colour instead of white. The table
        // must be a FilterTable.
        _comboBox.setBackground(tableIsEnabled ? Color.WHITE : Colours.getDefaultTableColour());

        // The panel forms the padding around the box. It takes the selection colour only for a
        // selected row while the table is enabled.
        setBackground((tableIsEnabled && isSelected) ? Colours.getSelectionColour()
                : Colours.getDefaultTableColour());

        // setSelectedItem does not go through the overriding setSelectedIndex, so a value at a
        // disabled index is still shown.
        _comboBox.setSelectedItem(value);

        // The same panel is returned for every cell, so all the state above is set again on each
        // call.
        return this;
    }
}
