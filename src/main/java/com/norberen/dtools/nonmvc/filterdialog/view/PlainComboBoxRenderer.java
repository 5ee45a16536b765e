package com.norberen.dtools.nonmvc.filterdialog.view;

import com.norberen.dtools.common.gui.Colours;
import com.norberen.dtools.nonmvc.filterdialog.FilterTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.EventListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * This class is used to render items as a JComboBox (in place of the default
 * renderers).
 */
@SuppressWarnings("serial")
public class PlainComboBoxRenderer extends JPanel implements TableCellRenderer {

	/**
	 * Added as this panel's only child, so subclasses read it back as component 0.
	 */
	protected JComboBox<String> comboBox;
	
	protected JPanel blankPanel = new JPanel();
	/**
	 * A single space gives the label a text-height preferred size, which an empty label would not
	 * have.
	 */
	protected JLabel blankLabel = new JLabel(" ");
	
    private static final long serialVersionUID = 3900951448894765330L;

    /**
     * Default class constructor.
     * 
     * @param listItems array of names to use in combo box
     * @param listeners list of listeners to attach to the combo box
     * @param gbc constraints for the component layout
     */ 
    public PlainComboBoxRenderer(String[] listItems, ArrayList<EventListener> listeners, GridBagConstraints gbc) {

        // An empty array gives an empty box for subclasses to fill.
        this.comboBox = new JComboBox<String>(listItems);
        
        /* add any event listeners */
        for(int i = 0; i < listeners.size(); i++){
        	// Each listener must be an ActionListener or the cast fails. They also hear the
        	// selection changes made while painting.
        	this.comboBox.addActionListener((ActionListener) listeners.get(i));
        }
        
        /* align text in the combo box centrally */
        ((JLabel) this.comboBox.getRenderer()).setHorizontalAlignment(SwingConstants.CENTER);

        /* set the layout */
        this.setLayout(new GridBagLayout());
        
        /* add the combo box */
        this.add(this.comboBox, gbc);

        /* add the blank label */
        this.blankLabel.setOpaque(true);
        // The blank panel is shared by every non-String cell this renderer paints.
        this.blankPanel.setLayout(new GridBagLayout());
        this.blankPanel.add(blankLabel, gbc);
        
    }

    /**
     * Returns the combo box rendered in this panel.
     * 
     * @return the combo box
     */
    public JComboBox<String> getComboBox() {
        return this.comboBox;
    }

    /**
     * The table must be a FilterTable. This panel and the blank panel are reused for every cell,
     * so their state is set on each call.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {

        /* Get enable state of the table */
        boolean tableIsEnabled = ((FilterTable)table).getEnabled();

        // Null and any other non-String value get the blank panel. Subclasses test the same
        // condition before reading component 0.
        if (value instanceof String) {

            /* make combo box draw cell background */
            setBackground((tableIsEnabled && isSelected) ? Colours.getSelectionColour()
                    : Colours.getDefaultTableColour());

            comboBox.setEnabled(tableIsEnabled);
            comboBox.setBackground(tableIsEnabled ? Color.WHITE : Colours.getDefaultTableColour());
            // Fires the ActionListeners when the value differs from the previously painted cell.
            comboBox.setSelectedItem(value);

            return this;

        } else {

            // Show the blank panel for other cells.
            this.blankLabel.setBackground((tableIsEnabled && isSelected) ? Colours
                    .getSelectionColour() : Colours.getDefaultTableColour());

            this.blankPanel.setBackground((tableIsEnabled && isSelected) ? Colours
                    .getSelectionColour() : Colours.getDefaultTableColour());

            return this.blankPanel;
        }
    }
}
