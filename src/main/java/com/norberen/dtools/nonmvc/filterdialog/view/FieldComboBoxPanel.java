package com.norberen.dtools.nonmvc.filterdialog.view;

import com.norberen.dtools.nonmvc.filterdialog.FilterTable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Set;

import javax.swing.JPanel;

/**
 * Panel holding a combo box for a cell in a column that contains Field data.
 */
@SuppressWarnings("serial")
public class FieldComboBoxPanel extends JPanel {

    /** the combo box to be displayed */
    protected FieldComboBox _comboBox;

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
    public FieldComboBoxPanel(FilterTable table, String[] values,
            Set<Integer> comboBoxDisableIndex, GridBagConstraints gbc) {

        // The combo box shares the caller's disable set rather than a copy, so later changes to
        // that set, including through setDisableIndex, affect this box. The constraints decide how
        // the box sits within the cell padding.
        super();

        /* instantiate a new combo box with undefined items */
        _comboBox = new FieldComboBox(table, values, comboBoxDisableIndex);

        /* set layout */
        setLayout(new GridBagLayout());

        /* add the combo box */
        add(_comboBox, gbc);
    }
}
