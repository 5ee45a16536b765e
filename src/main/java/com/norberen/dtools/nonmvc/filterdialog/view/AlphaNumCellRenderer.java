/*
 * Draws an alphanumeric cell as a combo box holding every AlphaNumeric option in enum order, with
 * the same item, tooltip and disabled-index layout as the editor. The superclass chooses between
 * the combo panel and a blank panel. This class then tells its list renderer which option is the
 * default for the row's field.
 */
package com.norberen.dtools.nonmvc.filterdialog.view;

import com.norberen.dtools.components.filter.enums.AlphaNumeric;
import com.norberen.dtools.nonmvc.filterdialog.models.FilterRowType;
import com.norberen.dtools.nonmvc.filterdialog.models.FilterTableColumns;
import com.norberen.dtools.nonmvc.filterdialog.models.FilterTableModel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.EventListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Cell renderer showing the alphanumeric options in a combo box, with options
 * that have no argument disabled and the field's default marked.
 */
@SuppressWarnings("serial")
public class AlphaNumCellRenderer extends PlainComboBoxRenderer {
	
	public AlphaNumCellRenderer(ArrayList<EventListener> listeners, GridBagConstraints gbc) {
		
	    // An empty item array is passed so the options can be added below together with their
	    // tooltips and disabled indexes, which keeps all three aligned by position.
	    super(new String[]{}, listeners, gbc);
	    
	    AlphaNumListRenderer listRenderer = new AlphaNumListRenderer();
	    listRenderer.setHorizontalAlignment(SwingConstants.CENTER);
	    this.comboBox.setRenderer(listRenderer);
	    
	    for (int i = 0; i < AlphaNumeric.values().length; i++) {
	    	
	        AlphaNumeric alphaNum = AlphaNumeric.values()[i];
	        this.comboBox.addItem(alphaNum.getDisplayText());
	        listRenderer.addTooltip(alphaNum.getTooltip());
	        
	        if (alphaNum.getArgument() == null) {
	        	
	            // option is disabled
	            listRenderer.addDisabled(i);
	            
	        }
	    }
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

	    JPanel container = (JPanel)super.getTableCellRendererComponent(table, value,
	            isSelected, hasFocus, row, column);

	    // A String value means the superclass returned this panel, whose first child is the combo
	    // box; any other value got the blank panel, which must not be cast this way.
	    if (value instanceof String) {
	    	
	        JComboBox<String> comboBox = (JComboBox<String>)container.getComponent(0);
	        FilterTableModel model = (FilterTableModel)table.getModel();

	        /* determine the default text */
	        String defaultText = null;
	        // One renderer draws every row, so a non-field row passes null to clear the default
	        // marking left by the previous row drawn.
	        if (model.getRowType(row) == FilterRowType.FIELD) {
	        	
	            AlphaNumeric defaultAlphaNum = model.getDefaultAlphaNum(
	                    (String)model.getValueAt(row, FilterTableColumns.FIELD_REFERENCE.getColumnID()));
	            defaultText = defaultAlphaNum.getDisplayText();
	        }
	        ((AlphaNumListRenderer)comboBox.getRenderer()).setDefaultValue(defaultText);
	    }

	    return container;
	    
	}

}
