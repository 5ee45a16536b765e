package com.norberen.dtools.nonmvc.filterdialog.view;

import com.norberen.dtools.components.filter.enums.AlphaNumeric;
import com.norberen.dtools.components.filter.enums.FilterOperator;
import com.norberen.dtools.nonmvc.filterdialog.models.FilterTableColumns;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;
import java.util.Objects;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * Cell renderer showing the operators permitted for the row's alphanumeric.
 */
@SuppressWarnings("serial")
public class OperatorCellRenderer extends PlainComboBoxRenderer {

    public OperatorCellRenderer(ArrayList<EventListener> listeners, GridBagConstraints gbc) {
        // Starts with no items; they are rebuilt for each cell painted.
        super(new String[] {}, listeners, gbc);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {

        /* This returns the panel containing the JComboBox, or the blank panel */
        JPanel container = (JPanel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                column);

        // Non-String values get the blank panel, which holds no combo box, so getComponent(0) is
        // read only here.
        if (value instanceof String) {

            JComboBox<String> comboBox = (JComboBox<String>)container.getComponent(0);
            // Rebuilding changes the selection while painting, so the ActionListeners given to the
            // constructor can be notified for each cell drawn.
            comboBox.removeAllItems();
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
                    // An operator not permitted for the row's alphanumeric leaves the first added
                    // operator selected.
                    comboBox.setSelectedIndex(i);
                }
            }
        }
        
        return container;
    }

}
