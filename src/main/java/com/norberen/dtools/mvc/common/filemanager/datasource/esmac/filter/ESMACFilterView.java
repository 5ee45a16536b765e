/*
 * Swing panel for the filter form: a filter text field above a DAQ check box inside a titled
 * panel. Edits in either control go through the controller's ESMACFilterUserEvents to the model.
 * Pressing Enter in the text field submits the form. Model change events come back through
 * updateView to keep the controls in step. The constructor must build components before adding
 * listeners, since initListeners attaches to the fields that createFilterPanel creates.
 */
package com.norberen.dtools.mvc.common.filemanager.datasource.esmac.filter;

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
 * Filter for connection view implementation class: ESMACFilterView
 */
public class ESMACFilterView extends JPanel implements IESMACFilterView
{
	private final int TEXT_FIELD_HEIGHT = DPI.getDefaultTextFieldHeight();
	private final int TEXT_FIELD_WIDTH = 120;

	private ESMACFilterController _controller;

	private JTextField _filterField;
	private DocumentValueListener _filterListener;
	private JCheckBox _daqCheckBox;

	/**
	 * Fired by the text field's action event, which Swing raises when Enter is pressed in it.
	 */
	private ActionListener _enterSubmitListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e)
		{
			ESMACFilterUserEvents events = _controller.getUserEvents();
			events.submitForm();
		}
	};

	public ESMACFilterView(ESMACFilterController controller)
	{
		_controller = controller;
		initSelf();
		initComponents();
		initListeners();
	}

	public void initSelf()
	{
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	}

	public void initComponents()
	{
		add(createFilterPanel(), BorderLayout.CENTER);
	}

	@SuppressWarnings("boxing")
	private JPanel createFilterPanel()
	{
		JPanel panel = GuiUtils.createDefaultTitlePanel(NLS.get("FileManager.FilterDialog.DSNFilter"));
		panel.setLayout(new GridBagLayout());
		final GridBagConstraints gbc = new GridBagConstraints();

		int topInset = 2;
		int sideInset = 5;

		_filterField = new JTextField();
		_filterField.setPreferredSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
		_filterField.setMinimumSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
		_filterField.addActionListener(_enterSubmitListener);

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(topInset, sideInset, topInset, sideInset);
		panel.add(_filterField, gbc);

		_daqCheckBox = new JCheckBox(NLS.get("FileManager.FilterDialog.DSNFilter.DAQ"));
		gbc.gridx = 0;
		// The check box reuses the same constraints, so it takes the row below with the same fill,
		// weight and insets.
		gbc.gridy += 1;

		panel.add(_daqCheckBox, gbc);

		return panel;
	}

	public void initListeners()
	{
		_filterListener = new DocumentValueListener() {
			@Override
			public void valueChanged()
			{
				ESMACFilterUserEvents events = _controller.getUserEvents();
				events.filterFieldChanged(_filterField.getText());
			}
		};

		_filterField.getDocument().addDocumentListener(_filterListener);

		// A check box's ChangeListener also fires on rollover and press, so the same value may be
		// forwarded several times. The comparison in updateView keeps those repeats from touching
		// the control again.
		_daqCheckBox.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e)
			{
				ESMACFilterUserEvents events = _controller.getUserEvents();
				events.daqEnabledChanged(_daqCheckBox.isSelected());
			}
		});
	}

	@Override
	public void showInitialView()
	{
		// Fills the controls from the controller's current model values before the panel is shown.
		_filterField.setText(_controller.getFilter());
		_daqCheckBox.setSelected(_controller.isDaqEnabled());

		setVisible(true);
	}

	@Override
	public void showInitialView(IBaseView cachedView)
	{
		// Do nothing.
	}

	@Override
	public void updateView(PropertyChangeEvent event)
	{
		switch (event.getPropertyName())
		{
			case ESMACFilterModelEvents.FILTER_VALUE_CHANGED:
				String newValue = (String) event.getNewValue();
				// Typing has already updated the field, so the model's echo of the same text is
				// skipped. Calling setText from inside that document notification would make Swing
				// throw an IllegalStateException.
				if (!_filterField.getText().equals(newValue))
				{
					// The flag is raised only around the programmatic setText and lowered right
					// after it.
					_filterListener.setIsSetText(true);
					_filterField.setText(newValue);
					_filterListener.setIsSetText(false);
				}
				break;

			case ESMACFilterModelEvents.DAQ_VALUE_CHANGED:
				boolean newDaqValue = (Boolean) event.getNewValue();
				if (_daqCheckBox.isSelected() != newDaqValue)
				{
					_daqCheckBox.setSelected(newDaqValue);
				}
				break;
		}
	}
}
