package com.norberen.dtools.nonmvc.filterdialog.view;

import com.norberen.dtools.nonmvc.filterdialog.FilterTable;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.KeyStroke;

/**
 * This class represents a Field combo box, essentially just extending
 * <code>JComboBox</code> to allow a check to be made for undefined items in the
 * drop down box, where appropriate. By default, Swing will allow any item to be
 * selected.
 */
public class FieldComboBox extends JComboBox<String> {

    /** the table the combo box is part of */
    private FilterTable _table;

    /** the array of values for the combo box */
    protected String[] _fieldValues;

    /** the set of indexes for items that cannot be selected */
    private Set<Integer> disableIndexSet = new HashSet<Integer>();

    /** whether the last item selected was on the list of disabled items */
    private boolean isDisableIndex;

    /**
     * The Action to be performed when the selection is moved up. Items whose
     * index is on the list of undefined items are skipped.
     */
    @SuppressWarnings("serial")
    private final Action up = new AbstractAction() {

        /**
         * {@inheritDoc}
         */
        public void actionPerformed(ActionEvent e) {

            // Starts one above the current selection and stops at the first index that is not
            // disabled. The selection does not change at index 0, with no selection (-1), or when
            // only disabled items lie above.
            for (int index = getSelectedIndex() - 1; index >= 0; --index) {

                /* check the item is not in the set of undefined items */
                if (!disableIndexSet.contains(index)) {
                    // Goes through the overriding setSelectedIndex, which accepts it because the
                    // index is not disabled.
                    setSelectedIndex(index);
                    break;
                }
            }
        }
    };

    /**
     * The Action to be performed when the selection is moved down. Items whose
     * index is on the list of undefined items are skipped.
     */
    @SuppressWarnings("serial")
    private final Action down = new AbstractAction() {

        /**
         * {@inheritDoc}
         */
        public void actionPerformed(ActionEvent e) {

            // Starts one below the current selection. With no selection (-1) this is index 0, so
            // the first enabled item is chosen. If only disabled items follow, nothing changes.
            for (int index = getSelectedIndex() + 1; index < getModel()
                    .getSize(); ++index) {

                /* check the item is not in the set of undefined items */
                if (!disableIndexSet.contains(index)) {
                    setSelectedIndex(index);
                    break;
                }
            }
        }
    };

    /**
     * Classes constructor.
     * 
     * @param table
     *            the table the combo box is part of
     * @param values
     *            the array of data to be displayed
     * @param disableIndexSet
     *            the set of indexes for items that cannot be selected
     */
    public FieldComboBox(FilterTable table, String[] values, Set<Integer> disableIndexSet) {

        super(values);

        _fieldValues = values;
        // The caller's set is kept rather than copied, and it replaces the set from the field
        // initializer. Later changes the caller makes to it apply here, and setDisableIndex
        // changes the caller's set.
        this.disableIndexSet = disableIndexSet;
        _table = table;
        updateUI();
    }

    /**
     * Classes constructor with a default model (where the items are Strings).
     * 
     * @param  aModel				default model
     * @param  disableIndexSet		set of indexes that cannot be selected
     */
    public FieldComboBox(DefaultComboBoxModel<String> aModel, Set<Integer> disableIndexSet) {
        // No table is given here, so getTable() returns null for a box built this way.
        super(aModel);
        this.disableIndexSet = disableIndexSet;
        updateUI();
    }

    /**
     * Returns the companion FilterTable.
     * 
     * @return the companion FilterTable
     */
    public FilterTable getTable() {
        return _table;
    }

    /**
     * The UI for this Combo Box.
     */
    @SuppressWarnings("serial")
    public void updateUI() {

        // Called again on each look-and-feel change. Entries in the component's own input and
        // action maps take precedence over the parent maps the UI installs. This binds Up, Down
        // and their keypad keys to the skipping actions.
        super.updateUI();

        /* add a custom renderer here and handle the special items */
        setRenderer(new DefaultListCellRenderer() {

            /**
             * DefaultListCellRenderer implementation that renders disabled
             * items unselected and greyed out.
             */
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {

                /* the component to display */
                Component component;

                /*
                 * A disabled item is never shown as selected or focused and
                 * is drawn disabled.
                 */
                if (disableIndexSet.contains(index)) {

                    component = super.getListCellRendererComponent(list, value, index, false, false);
                    component.setEnabled(false);
                } else {

                    component = super.getListCellRendererComponent(list, value, index, isSelected,
                            cellHasFocus);
                    component.setEnabled(true);
                }
                
                return component;
            }
        });

        /* use the appropriate key bindings for moving up and down the list */
        ActionMap actionMap = getActionMap();
        actionMap.put("selectPrevious3", up);
        actionMap.put("selectNext3", down);

        InputMap inputMap = getInputMap();
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "selectPrevious3");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_UP, 0), "selectPrevious3");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "selectNext3");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_DOWN, 0), "selectNext3");
    }

    /**
     * Sets the index values that aren't selectable in this combobox.
     * 
     * @param disableIndex  list of indexes that aren't selectable
     */
    public void setDisableIndex(Set<Integer> disableIndex) {

        // Clears first and then copies, so passing this box's own set leaves it empty. That set
        // may be the one given to the constructor, which the caller still holds.
        disableIndexSet.clear();
        /* copy the values from the parameter */
        for (Integer anIndex : disableIndex) {
            disableIndexSet.add(anIndex);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPopupVisible(boolean popupVisible) {

        /* keep the popup open when an undefined item was selected */
        if (!popupVisible && isDisableIndex) {
            // Swallows only one close request and then resets the flag. A request to show the
            // popup always goes through and leaves the flag set.
            isDisableIndex = false;
        } else {
            super.setPopupVisible(popupVisible);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSelectedIndex(int index) {

        /* only set the selection if it is an allowed index */
        if (disableIndexSet.contains(index)) {
            // A disabled index leaves the selection unchanged and marks the popup close that
            // follows the click to be skipped. Index -1, which clears the selection, is accepted
            // unless -1 is in the set.
            isDisableIndex = true;
        } else {
            super.setSelectedIndex(index);
        }
    }
}
