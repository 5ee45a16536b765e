/*
 * Edits an alphanumeric filter-table cell through a combo box that lists every AlphaNumeric option
 * in enum order, so a combo index, a tooltip index and a disabled index all name the same option.
 * The combo box refuses to select options that have no argument. On each edit, the shared list
 * renderer is told the default option for the row so that option can be flagged.
 */
package com.norberen.dtools.nonmvc.filterdialog.view;

import com.norberen.dtools.components.filter.enums.AlphaNumeric;
import com.norberen.dtools.nonmvc.filterdialog.models.FilterRowType;
import com.norberen.dtools.nonmvc.filterdialog.models.FilterTableColumns;
import com.norberen.dtools.nonmvc.filterdialog.models.FilterTableModel;

import java.awt.Component;
import java.awt.GridBagConstraints;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Cell editor offering the alphanumeric options in a combo box, with options
 * that have no argument disabled and the field's default marked.
 */
public class AlphaNumCellEditor extends PaddedCellEditor {

    public AlphaNumCellEditor(GridBagConstraints gbc) {
        
    	// The anonymous subclass ignores a request to select any option whose parsed AlphaNumeric
    	// has no argument, so mouse or keyboard picks of those entries leave the previous choice
    	// in place.
    	super(new JComboBox<String>() {
            @Override
            public void setSelectedIndex(int index) {
                if (AlphaNumeric.parseText(getItemAt(index)).getArgument() != null) {
                    super.setSelectedIndex(index);
                }
            }
        }, gbc);
    	
        // This replaces the renderer set by the superclass constructor, so the centring is applied
        // again to the new renderer.
        JComboBox<String> comboBox = (JComboBox<String>) this.editorComponent;
        AlphaNumListRenderer renderer = new AlphaNumListRenderer();
        renderer.setHorizontalAlignment(SwingConstants.CENTER);
        comboBox.setRenderer(renderer);
        for (int i = 0; i < AlphaNumeric.values().length; i++) {
            AlphaNumeric alphaNum = AlphaNumeric.values()[i];
            comboBox.addItem(alphaNum.getDisplayText());
            renderer.addTooltip(alphaNum.getTooltip());
            if (alphaNum.getArgument() == null) {
                renderer.addDisabled(i);
            }
        }
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {

        JPanel container = (JPanel) super.getTableCellEditorComponent(table, value, isSelected, row,
                column);

        // Only an editable cell gets the padded container whose first child is the combo box; any
        // other cell gets the superclass's blank panel, which has no combo box to configure.
        if (table.isCellEditable(row, column)) {
            JComboBox<String> comboBox = (JComboBox<String>) container.getComponent(0);
            FilterTableModel model = (FilterTableModel) table.getModel();

            /* determine the default text */
            String defaultText = null;
            // One renderer instance serves every row, so a non-field row passes null to clear a
            // default left over from the row edited before it.
            if (model.getRowType(row) == FilterRowType.FIELD) {
                AlphaNumeric defaultAlphaNum = model.getDefaultAlphaNum(
                        (String) model.getValueAt(row, FilterTableColumns.FIELD_REFERENCE.getColumnID()));
                defaultText = defaultAlphaNum.getDisplayText();
            }
            ((AlphaNumListRenderer) comboBox.getRenderer()).setDefaultValue(defaultText);
        }
        return container;
    }
}
