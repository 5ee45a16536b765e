package com.norberen.dtools.nonmvc.filterdialog.view;

import com.norberen.dtools.nonmvc.filterdialog.FilterTable;

import java.awt.GridBagConstraints;
import java.util.Set;

/**
 * Editor for a cell in a column that contains Field data: a {@link FieldComboBox} in a padded
 * panel, whose disabled items (group fields and FILLERs) cannot be chosen.
 */
@SuppressWarnings("serial")
public class FieldComboBoxEditor extends PaddedCellEditor {

    /**
     * @param table
     *            the table the combobox is part of
     * @param values
     *            the array of values for the combo box
     * @param comboBoxDisableIndex
     *            the set of indexes that should be disabled
     * @param gbc
     *            the grid bag constraints
     */
    public FieldComboBoxEditor(FilterTable table, String[] values,
            Set<Integer> comboBoxDisableIndex, GridBagConstraints gbc) {
        super(new FieldComboBox(table, values, comboBoxDisableIndex), gbc);
    }
}
