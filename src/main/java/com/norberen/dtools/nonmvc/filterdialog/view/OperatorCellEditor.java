package com.norberen.dtools.nonmvc.filterdialog.view;

import com.norberen.dtools.components.filter.enums.AlphaNumeric;
import com.norberen.dtools.components.filter.enums.FilterOperator;
import com.norberen.dtools.nonmvc.filterdialog.models.FilterTableColumns;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.util.List;
import java.util.Objects;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * Cell editor offering the operators permitted for the row's alphanumeric.
 */
@SuppressWarnings("serial")
public class OperatorCellEditor extends PaddedCellEditor {

    public OperatorCellEditor(GridBagConstraints gbc) {
        super(new JComboBox<String>(), gbc);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {

        /* This returns the panel containing the JComboBox, or the blank panel */
        JPanel container = (JPanel) super.getTableCellEditorComponent(table, value, isSelected, row, column);

        // Non-editable cells get the blank panel, which holds no combo box.
        if (table.isCellEditable(row, column)) {

            JComboBox<String> comboBox = (JComboBox<String>) container.getComponent(0);

            // The superclass has already selected the cell value. The permitted operators depend
            // on the row's alphanumeric, though, so the list is rebuilt and the selection made
            // again below.
            comboBox.removeAllItems();
            // Read from the ALPHANUMERIC column of the same row, so changing that cell changes the
            // operators offered here.
            AlphaNumeric current = AlphaNumeric.parseText((String) table.getValueAt(row,
                    FilterTableColumns.ALPHANUMERIC.getColumnID()));

            /*
             * Set the list of operators that match the alphanumeric of this row
             */
            List<FilterOperator> ops = current.getPermittedOp();
            
            for (int i = 0; i < ops.size(); i++) {
            	
                String opText = ops.get(i).getSymbol();
                comboBox.addItem(opText);
                
                /* Select the operator currently in the cell */
                if (Objects.equals((String) table.getValueAt(row, column), opText)) {
                    // If the cell's operator is not permitted, the first operator added stays
                    // selected, since a DefaultComboBoxModel selects its first element.
                    comboBox.setSelectedIndex(i);
                }
            }
        }
        
        return container;
    }
}
