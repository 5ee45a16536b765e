/*
 * Builds a Swing settings panel with editable server, datastore and filter fields, a DAQ checkbox,
 * and a read-only field showing the MFDBFH_CONFIG environment variable. The constructor must lay
 * out the panel, then create the components, then attach listeners, because the listeners
 * dereference the fields that the component step assigns. Each edit goes straight to the
 * controller's user events, and Enter in any editable field asks it to submit the form. Values
 * come back through showInitialView and updateView, which copy the controller's current settings
 * into the widgets or show a validation error popup.
 */
package com.norberen.dtools.mvc.common.filemanager.datasource.mfdbfh.settings;

import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.common.gui.DocumentValueListener;
import com.norberen.dtools.common.gui.GuiUtils;
import com.norberen.dtools.common.gui.Popup;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.nls.NLS;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MFDBFHSettingsView extends JPanel implements IMFDBFHSettingsView {
	/**
	 * Fixed sizes: labels are 150 wide and text fields 120 wide, and both use the DPI default
	 * text-field height so the rows line up.
	 */
	private final int LABEL_HEIGHT= DPI.getDefaultTextFieldHeight();
	private final int LABEL_WIDTH = 150;
	private final int TEXT_FIELD_HEIGHT = DPI.getDefaultTextFieldHeight();
	private final int TEXT_FIELD_WIDTH = 120;

	/**
	 * Source of every displayed value and target of every user event raised by this panel.
	 */
	private MFDBFHSettingsController _controller;

	private JTextField _serverField;
	private JTextField _datastoreField;
	private JTextField _filterField;
	private JCheckBox _daqCheckBox;

	public MFDBFHSettingsView(MFDBFHSettingsController controller) {
		_controller = controller;
		initSelf();
		initComponents();
		initListeners();
	}

	/**
	 * Implements the IMFDBFHSettingsView interface, showInitialView shows the
	 * MFDBFH settings dialog.
	 */
	@Override    
	public void showInitialView() {
		// Makes the panel visible, then copies the controller's current server, datastore, filter
		// and DAQ values into the widgets, which is the same refresh that FORM_UPDATED performs.
		this.setVisible(true);
		_serverField.setText(_controller.getServerName());
		_datastoreField.setText(_controller.getDatastore());
		_filterField.setText(_controller.getFilter());
		_daqCheckBox.setSelected(_controller.isDaqEnabled());
	}

	@Override
	public void showInitialView(IBaseView newView) {
		// do nothing, only the parameterless version is used
	}
	
	/**
	 * Implementation of the IMFDBFHSettingsView interface.
	 */
	@Override
	public void updateView(PropertyChangeEvent evt) {
		// Only two property names are handled and any other is ignored; a FORM_VALIDATION_ERROR
		// event must carry its message as a String new value, because it is cast before being
		// shown in an error popup over this panel.
		switch (evt.getPropertyName()) {
		case "FORM_UPDATED":
			_serverField.setText(_controller.getServerName());
			_datastoreField.setText(_controller.getDatastore());
			_filterField.setText(_controller.getFilter());
			_daqCheckBox.setSelected(_controller.isDaqEnabled());
			break;

		case "FORM_VALIDATION_ERROR":
			Popup.displayErrorMessage(this, (String) evt.getNewValue());
			break;
		}
	}

	protected void initComponents() {
		GridBagConstraints constraints = new GridBagConstraints();

		// Parent panel
		constraints.gridx = 0;
		constraints.anchor = GridBagConstraints.PAGE_START;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		// The constraints start with gridy at GridBagConstraints.RELATIVE (-1), so the first
		// increment puts the database panel in row 0 and the second puts the filter panel in row
		// 1.
		JPanel databasePanel = createDatabasePanel();
		// add panels to parent panel vertically
		constraints.gridy++;
		this.add(databasePanel, constraints);

		JPanel filterPanel = createFilterPanel();
		constraints.gridy++;
		// Only the last row gets vertical weight, so extra height goes to the filter panel's cell,
		// and the PAGE_START anchor keeps both panels pinned to the top.
		constraints.weighty = 1.0;
		this.add(filterPanel, constraints);
	}

	/**
	 * Lays out three label/field rows on one reused constraints object. Labels sit in column 0 and
	 * stretch; fields span columns 1 and 2 with no fill and align to the line end, so they keep
	 * their 120 width. Each component resets gridx, gridwidth, fill and anchor, while weightx and
	 * the insets from the first row carry over.
	 */
	protected JPanel createDatabasePanel() {
		JPanel panel = GuiUtils.createDefaultTitlePanel(NLS.get("FileManager.SettingDialog.MFDBFH.Title"));
		panel.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		int verticalPadding = 2;
		int horizontalPadding = 5;

		JLabel serverLabel = new JLabel(NLS.get("FileManager.SettingDialog.MFDBFH.Server"));
		serverLabel.setPreferredSize(new Dimension(LABEL_WIDTH, LABEL_HEIGHT));
		serverLabel.setMinimumSize(new Dimension(LABEL_WIDTH, LABEL_HEIGHT));
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.LINE_START;
		constraints.weightx = 1.0;
		constraints.insets = new Insets(verticalPadding, horizontalPadding, verticalPadding, horizontalPadding);
		panel.add(serverLabel, constraints);

		_serverField = new JTextField();
		_serverField.setPreferredSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
		_serverField.setMinimumSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
		_serverField.addActionListener(_enterSubmitListener);
		constraints.gridx = 1;
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.LINE_END;
		panel.add(_serverField, constraints);

		JLabel datastoreLabel = new JLabel(NLS.get("FileManager.SettingDialog.MFDBFH.Datastore"));
		datastoreLabel.setPreferredSize(new Dimension(LABEL_WIDTH, LABEL_HEIGHT));
		datastoreLabel.setMinimumSize(new Dimension(LABEL_WIDTH, LABEL_HEIGHT));
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.LINE_START;
		panel.add(datastoreLabel, constraints);

		_datastoreField = new JTextField();
		_datastoreField.setPreferredSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
		_datastoreField.setMinimumSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
		_datastoreField.addActionListener(_enterSubmitListener);
		constraints.gridx = 1;
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.LINE_END;
		panel.add(_datastoreField, constraints);

		JLabel configurationFileLabel = new JLabel(NLS.get("FileManager.SettingDialog.MFDBFH.ConfigurationFile"));
		configurationFileLabel.setPreferredSize(new Dimension(LABEL_WIDTH, LABEL_HEIGHT));
		configurationFileLabel.setMinimumSize(new Dimension(LABEL_WIDTH, LABEL_HEIGHT));
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.LINE_START;
		panel.add(configurationFileLabel, constraints);

        // Reads MFDBFH_CONFIG once at construction; if it is unset, getenv returns null, which
        // leaves the field empty and turns the tooltip off. The field has no listeners, so its
        // value never reaches the controller.
        JTextField configurationFileField = new JTextField(System.getenv("MFDBFH_CONFIG"));
		configurationFileField.setPreferredSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
		configurationFileField.setMinimumSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
		configurationFileField.setToolTipText(System.getenv("MFDBFH_CONFIG"));
		configurationFileField.setEditable(false);
		constraints.gridx = 1;
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.LINE_END;
		panel.add(configurationFileField, constraints);

		return panel;
	}

	/**
	 * Uses the same column scheme as the database panel; gridy starts at RELATIVE (-1), so the
	 * increments place the filter row at 0 and the checkbox at 1.
	 */
	protected JPanel createFilterPanel() {
		JPanel panel = GuiUtils.createDefaultTitlePanel(NLS.get("FileManager.FilterDialog.Title"));
		panel.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		int verticalPadding = 2;
		int horizontalPadding = 5;

		JLabel dsnFilterLabel = new JLabel(NLS.get("FileManager.FilterDialog.DSNFilter"));
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.LINE_START;
		constraints.weightx = 1.0;
		constraints.insets = new Insets(verticalPadding, horizontalPadding, verticalPadding, horizontalPadding);
		panel.add(dsnFilterLabel, constraints);

		_filterField = new JTextField();
		_filterField.setPreferredSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
		_filterField.setMinimumSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
		_filterField.addActionListener(_enterSubmitListener);
		constraints.gridx = 1;
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.LINE_END;
		panel.add(_filterField, constraints);

		// The checkbox spans all three columns, taking the full row width under the filter label
		// and field.
		_daqCheckBox = new JCheckBox(NLS.get("FileManager.FilterDialog.DSNFilter.DAQ"));
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.gridwidth = 3;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.LINE_START;
		panel.add(_daqCheckBox, constraints);

		return panel;
	}

	protected void initSelf() {
		this.setLayout(new GridBagLayout());
		this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	}

	/**
	 * Each listener pushes the widget's current value to the controller on every change, so no
	 * separate apply step is needed; this has to run after initComponents has created the fields.
	 */
	protected void initListeners() {
		// Server field
		_serverField.getDocument().addDocumentListener(new DocumentValueListener() {

			@Override
			public void valueChanged() {
				_controller.getUserEvents().serverNameFieldChanged(_serverField.getText());
			}
		});

		// Datastore field
		_datastoreField.getDocument().addDocumentListener(new DocumentValueListener() {

			@Override
			public void valueChanged() {
				_controller.getUserEvents().datastoreFieldChanged(_datastoreField.getText());
			}
		});

		// Filter field
		_filterField.getDocument().addDocumentListener(new DocumentValueListener() {

			@Override
			public void valueChanged() {
				_controller.getUserEvents().filterFieldChanged(_filterField.getText());
			}
		});

		// DAQ checkbox
		_daqCheckBox.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				// A button's change listener fires on any model state change, such as rollover or
				// press, not just selection, so the controller can receive the same DAQ value
				// several times.
				_controller.getUserEvents().daqFieldChanged(_daqCheckBox.isSelected());
			}
		});
		}

	// Submits the form when Enter is pressed in a text field
	private ActionListener _enterSubmitListener = new ActionListener() {
		// Field initializers run before the constructor body, so this listener already exists when
		// initComponents attaches it to the server, datastore and filter fields.
		@Override
		public void actionPerformed(ActionEvent e) {
			_controller.getUserEvents().submitForm();
		}
	};
}
