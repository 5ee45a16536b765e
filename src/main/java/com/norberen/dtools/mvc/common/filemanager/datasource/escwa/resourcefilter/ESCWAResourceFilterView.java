package com.norberen.dtools.mvc.common.filemanager.datasource.escwa.resourcefilter;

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

/**
 * Form with a DSN filter text field and a DAQ check box; pressing Enter in the field submits the
 * form.
 */
public class ESCWAResourceFilterView extends JPanel implements IESCWAResourceFilterView {

	private final int TEXT_FIELD_HEIGHT = DPI.getDefaultTextFieldHeight();
	/**
	 * Preferred and minimum width are both 120, so the layout never shrinks the field below it.
	 */
	private final int TEXT_FIELD_WIDTH = 120;

	private ESCWAResourceFilterController _controller;

	private JTextField _filterField;
	private DocumentValueListener _filterListener;
	private JCheckBox _daqCheckBox;

	/**
	 * Simple constructor which sets the controller to the view and initializes the view itself by invoking the
	 * "initSelf", "initComponents" and "initListeners" methods.
	 */
	public ESCWAResourceFilterView(ESCWAResourceFilterController controller) {
		_controller = controller;

		initSelf();
		initComponents();
		initListeners();
	}

	/**
	 * Sets the view itself.
	 */
	public void initSelf() {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	}

	/**
	 * Invokes the initialization of the view components.
	 */
	public void initComponents() {
		add(createFilterPanel(), BorderLayout.CENTER);
	}

	private JPanel createFilterPanel() {
		final JPanel filterPanel = GuiUtils.createDefaultTitlePanel(NLS.get("FileManager.FilterDialog.DSNFilter"));
		filterPanel.setLayout(new GridBagLayout());

		final GridBagConstraints constraints = new GridBagConstraints();
		final int VERTICAL_INSETS = 2;
		final int HORIZONTAL_INSETS = 5;

		_filterField = new JTextField();
		_filterField.setPreferredSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
		_filterField.setMinimumSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
		// _enterSubmitListener is already set here because field initializers run before the
		// constructor body calls initComponents.
		_filterField.addActionListener(_enterSubmitListener);

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1;
		constraints.insets = new Insets(VERTICAL_INSETS, HORIZONTAL_INSETS, VERTICAL_INSETS, HORIZONTAL_INSETS);
		filterPanel.add(_filterField, constraints);

		_daqCheckBox = new JCheckBox(NLS.get("FileManager.FilterDialog.DSNFilter.DAQ"));
		// The second row reuses the constraints, so the check box inherits the insets, west
		// anchor, fill and weight.
		constraints.gridx = 0;
		constraints.gridy++;
		filterPanel.add(_daqCheckBox, constraints);

		return filterPanel;
	}

	private ActionListener _enterSubmitListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			_controller.getUserEvents().submitForm();
		}
	};

	/**
	 * Implements the listeners which update the data in the ESCWAResourceFilterController.
	 */
	public void initListeners() {
		_filterListener = new DocumentValueListener() {

			@Override
			public void valueChanged() {
				_controller.getUserEvents().filterFieldChanged(_filterField.getText());
			}
		};

		_filterField.getDocument().addDocumentListener(_filterListener);

		// A check box ChangeListener also fires on hover and press, so the same value may be sent
		// several times.
		_daqCheckBox.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				_controller.getUserEvents().daqEnabledChanged(_daqCheckBox.isSelected());
			}
		});

	}

	/**
	 * This method will be called when you create a new instance of this controller.
	 */
	@Override
	public void showInitialView() {
		_filterField.setText(_controller.getFilter());

		_daqCheckBox.setSelected(_controller.isDaqEnabled());

		setVisible(true);
	}

	/**
	 * This method will be called when one of your elements in the model changed. The property changed event is used
	 * to decide what should be updated and how it should be updated.
	 */
	@Override
	public void updateView(PropertyChangeEvent evt) {
		switch (evt.getPropertyName()) {
		case ESCWAResourceFilterModelEvents.FILTER_VALUE_CHANGED:
			String newValue = (String) evt.getNewValue();
			// The field is only rewritten when its text differs, so a value that came from typing
			// is not set again; the flag is raised just around the programmatic setText.
			if (!_filterField.getText().equals(newValue)) {
				_filterListener.setIsSetText(true);
				_filterField.setText(newValue);
				_filterListener.setIsSetText(false);
			}
			break;

		case ESCWAResourceFilterModelEvents.DAQ_VALUE_CHANGED:
			boolean booleanValue = (boolean) evt.getNewValue();
			// Compared first because setSelected would fire the change listener and send the value
			// back to the controller.
			if (_daqCheckBox.isSelected() != booleanValue) {
				_daqCheckBox.setSelected(booleanValue);
			}
			break;
		}
	}

	@Override
	public void showInitialView(IBaseView view) {
	}

}
