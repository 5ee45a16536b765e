package com.norberen.dtools.nonmvc.filterdialog.view;

import com.norberen.dtools.common.gui.Colours;
import com.norberen.dtools.nonmvc.filterdialog.FilterTable;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.EventListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellRenderer;

/**
 * This class is used to render items as a JTextField (in place of the default
 * renderers).
 */
@SuppressWarnings("serial")
public class PlainTextFieldRenderer extends JPanel implements TableCellRenderer {

    private static final long serialVersionUID = -4900402089072850850L;

    private JTextField textField;

    /**
     * Default class constructor.
     * 
     * @param listeners list of listeners to attach to the text field
     * @param gbc bag constraints for laying out the components
     */
    public PlainTextFieldRenderer(ArrayList<EventListener> listeners, GridBagConstraints gbc) {
    	
        super();
        this.textField = new JTextField();

        /*
         * Add any event listeners (DocumentListeners on the text field's document).
         */
        ArrayList<EventListener> renderListener = listeners;
        // Each listener must be a DocumentListener or the cast fails. They are attached to the
        // shared field's document, so setText during painting notifies them.
        for (int i = 0; i < renderListener.size(); i++) {
            this.textField.getDocument().addDocumentListener(
                    (DocumentListener) renderListener.get(i));
        }

        this.setLayout(new GridBagLayout());
        this.add(this.textField, gbc);
        
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {

        /* Get enable state of the table */
        boolean tableIsEnabled = ((FilterTable)table).getEnabled();

        // The panel forms the padding around the text field. It takes the selection colour only
        // for a selected row while the table is enabled.
        setBackground((tableIsEnabled && isSelected) ? Colours.getSelectionColour()
                : Colours.getDefaultTableColour());

        // Only String values in editable cells get the text field. Others, null included, get a
        // new opaque label on each call.
        if (value instanceof String && table.isCellEditable(row, column)) {

            this.textField.setEnabled(tableIsEnabled);
            // Replaces the document text for every cell painted, which fires the
            // DocumentListeners.
            this.textField.setText((String) value);
            this.textField.setHorizontalAlignment(SwingConstants.CENTER);
            return this;
            
        } else {
        	
            // Show a blank label for other cells.
            JLabel blankLabel = new JLabel();
            blankLabel.setOpaque(true);
            // Uses the same colour rule as the panel, so a blank cell matches the padding of the
            // other cells.
            blankLabel.setBackground((tableIsEnabled && isSelected) ? Colours.getSelectionColour()
                    : Colours.getDefaultTableColour());
            return blankLabel;
        }
    }
}
