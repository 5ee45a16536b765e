/*
 * Dialog that lets the user pick a file organization and a maximum record length, then confirm
 * them with OK or drop them with Cancel. The one-argument showInitialView loads the controller's
 * current values into the controls and shows the dialog against the given view. OK hands the
 * chosen values to the user events and closes the dialog; Cancel only closes it. Nothing flows
 * back from the model through updateView, so the controls receive values only when the dialog is
 * shown.
 */
package com.norberen.dtools.mvc.compare.simplefiledetailsdialog;

import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.common.gui.ButtonPanel;
import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.common.gui.GuiUtils;
import com.norberen.dtools.common.gui.NewEscapeDialog;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.nls.NLS;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;

public class SimpleFileDetailsDialogView extends NewEscapeDialog implements
		ISimpleFileDetailsDialogView {
	
	private SimpleFileDetailsDialogController _controller;
	
	private JComboBox<FileOrganization> _orgComboBox;
	private JSpinner _maxLengthSpinner;
	
	public SimpleFileDetailsDialogView(SimpleFileDetailsDialogController controller) {
		super(NLS.get("CompareDialog.DetailsDialog.FileDefinition"), MFIcon.FILE_OPEN);
		_controller = controller;
		initComponents(); 
	}

	@Override
	public void showInitialView() {
		// Nothing to do
	}
	
	@Override
	public void showInitialView(IBaseView compSideMainView) {
		// Fields are loaded before showing, so reopening shows the last confirmed values or the
		// model defaults. Only an OK in this showing counts as confirmed.
		_controller.clearOkPressed();
		_orgComboBox.setSelectedItem(_controller.getFileOrganization());
		_maxLengthSpinner.setValue(_controller.getMaxLength());
		// The given view must also be a Component, or this cast fails.
		super.showInitialView((Component) compSideMainView, false);
	}

	@Override
	public void updateView(PropertyChangeEvent evt) {
		// Nothing to do
	}
	
	private void initComponents() {
		setLayout(new GridBagLayout());
		GridBagConstraints constraints = GuiUtils.createDefaultGBC();
		add(initFileDefPanel(), constraints);
		// Moving to the next row puts the OK and Cancel buttons under the file definition panel.
		constraints.gridy++;
		add(initButtonPanel(), constraints);
	}
	
	private JPanel initFileDefPanel() {
		JPanel fileDefPanel = GuiUtils.createDefaultTitlePanel(NLS.get("CompareDialog.DetailsDialog.FileDefinition"));
		fileDefPanel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = GuiUtils.createDefaultGBC();
		JLabel orgLabel = new JLabel(NLS.get("CompareDialog.DetailsDialog.FileOrganization"));
		fileDefPanel.add(orgLabel, gbc);
		_orgComboBox = new JComboBox<>();
		// Only these three organizations are offered. If the model holds another, setSelectedItem
		// finds no match and the combo keeps its previous selection.
		_orgComboBox.addItem(FileOrganization.SEQUENTIAL);
		_orgComboBox.addItem(FileOrganization.LINE_SEQUENTIAL);
		_orgComboBox.addItem(FileOrganization.RELATIVE);
		gbc.gridx++;
		fileDefPanel.add(_orgComboBox, gbc);
		// Add max length spinner
		JLabel maxLengthLabel = new JLabel(NLS.get("CompareDialog.DetailsDialog.MaximumLength"));
		// Back to column 0 on the next row, so the length label sits under the organization label.
		gbc.gridx = 0;
		gbc.gridy++;
		fileDefPanel.add(maxLengthLabel, gbc);
		// A default JSpinner uses a number model with no bounds and Integer values, and the
		// Integer cast on OK relies on this.
		_maxLengthSpinner = new JSpinner();
		_maxLengthSpinner.setPreferredSize(DPI.SPINNER_DIMENSION);
		gbc.gridx++;
		fileDefPanel.add(_maxLengthSpinner, gbc);
		
		return fileDefPanel;
	}
	
	private Component initButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.getOKButton().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				SimpleFileDetailsDialogUserEvents userEvents = 
						_controller.getUserEvents();
				userEvents.event_OkClicked((FileOrganization) _orgComboBox.getSelectedItem(), (Integer) _maxLengthSpinner.getValue());
				dispose();
			}
		});
		
		buttonPanel.getCancelButton().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel skips the user events, so the model keeps its old values and its OK flag
				// stays cleared.
				dispose();
			}
		});
		
		return buttonPanel;
	}
	

}
