/*
 * Swing panel for editing the filter text and DAQ flag of an MFDBFH connection. Edits flow out
 * through the controller's user events into MFDBFHFilterModel, and the model's change events come
 * back through updateView, which writes into the widgets only when they differ. Pressing Enter in
 * the text field submits the form. The constructor must build the components before attaching
 * listeners, and showInitialView then copies the model's values into them.
 */
package com.norberen.dtools.mvc.common.filemanager.datasource.mfdbfh.filter;

import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.common.gui.DocumentValueListener;
import com.norberen.dtools.common.gui.GuiUtils;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.nls.NLS;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MFDBFHFilterView extends JPanel implements IMFDBFHFilterView {

    /**
     * Height comes from the DPI helper's default; the width stays fixed at 120.
     */
    private final int TEXT_FIELD_HEIGHT = DPI.getDefaultTextFieldHeight();
    private final int TEXT_FIELD_WIDTH = 120;
    private MFDBFHFilterController _controller;
    private JTextField _filterField;
    private DocumentValueListener _filterListener;
    private JCheckBox _daqCheckBox;

    /**
     * Fires when Enter is pressed in the filter field; the call chain ends with the model
     * signalling FILTER_IMPL_FORM_SUBMITTED.
     */
    private ActionListener _enterSubmitListener = new ActionListener () {
        @Override
        public void actionPerformed(ActionEvent e) {
            _controller.getUserEvents().submitForm();
        }
    };

    public MFDBFHFilterView(MFDBFHFilterController controller) {
        this._controller = controller;
        // Order matters: initListeners attaches to fields that initComponents creates, so swapping
        // the two would reach null fields.
        initSelf();
        initComponents();
        initListeners();
    }


    /**
     * Initialise our own GUI.
     */
    public void initSelf() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }

    /**
     * Initialise the components on our GUI.
     */
    public void initComponents() {
       add(createFilterPanel(), BorderLayout.CENTER);
    }

    private JPanel createFilterPanel() {
        JPanel filterPanel = GuiUtils.createDefaultTitlePanel(NLS.get("FileManager.FilterDialog.DSNFilter"));
        filterPanel.setLayout(new GridBagLayout());

        GridBagConstraints cs = new GridBagConstraints();

        int yPadding = 2;
        int xPadding = 5;

        _filterField = new JTextField();
        _filterField.setPreferredSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
        // The minimum size stops GridBagLayout from collapsing the field when the panel is too
        // narrow for the preferred size.
        _filterField.setMinimumSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
        _filterField.addActionListener(_enterSubmitListener);
        cs.gridx = 0;
        cs.gridy = 0;
        cs.gridwidth = 1;
        cs.anchor = GridBagConstraints.WEST;
        cs.fill = GridBagConstraints.HORIZONTAL;
        // With weightx 1 and horizontal fill, the field takes up the panel's spare width.
        cs.weightx = 1;
        cs.insets = new Insets(yPadding, xPadding, yPadding, xPadding);
        filterPanel.add(_filterField, cs);

        _daqCheckBox = new JCheckBox(NLS.get("FileManager.FilterDialog.DSNFilter.DAQ"));
        // Reuses the same constraints object, so the checkbox keeps the field's insets, anchor and
        // fill, one row below at gridy 1.
        cs.gridx = 0;
        cs.gridy += 1;
        filterPanel.add(_daqCheckBox, cs);

        return filterPanel;
    }

    /**
     * Initialise any listeners.
     */
    public void initListeners() {

        _filterListener = new DocumentValueListener() {
            @Override
            public void valueChanged() {
                // Runs on each document change, so every keystroke and every setText sends the
                // whole current text to the model.
                _controller.getUserEvents().filterFieldChanged(_filterField.getText());
            }
        };
        _filterField.getDocument().addDocumentListener(_filterListener);

        _daqCheckBox.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                _controller.getUserEvents().daqEnabledChanged(_daqCheckBox.isSelected());
            }
        });

    }

    /**
     * Initialise our view.
     */
    @Override
    public void showInitialView() {
        // Listeners are already attached, so setText here fires the document listener and sends
        // the same filter back to the model.
        _filterField.setText(_controller.getFilter());
        _daqCheckBox.setSelected(_controller.isDaqEnabled());
        setVisible(true);
    }

    @Override
    public void updateView(PropertyChangeEvent event) {

        // Any other property name, such as the submit signal, matches no case and is ignored.
        switch (event.getPropertyName()) {

            case MFDBFHFilterModelEvents.FILTER_VALUE_CHANGED:
                String filter = (String)event.getNewValue();
                // Skipping an equal value stops an edit that echoes back from the model from
                // rewriting the field and firing the document listener again.
                if(!_filterField.getText().equals(filter))
                    _filterField.setText(filter);
                break;
            case MFDBFHFilterModelEvents.DAQ_VALUE_CHANGED:
                boolean daqSelected = (Boolean)event.getNewValue();
                // The same guard applies to the checkbox, so an echoed value does not set the box
                // again.
                if(_daqCheckBox.isSelected() != daqSelected)
                    _daqCheckBox.setSelected(daqSelected);
                break;

        }

    }

    /**
     * The parent view is ignored and nothing happens here; the no-argument overload is the one
     * that fills and shows the panel.
     */
    @Override
    public void showInitialView(IBaseView baseView) {

    }
}
