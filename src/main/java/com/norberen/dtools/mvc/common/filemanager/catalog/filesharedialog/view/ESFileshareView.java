/*
 * Swing dialog asking whether to use a fileshare and for its server name. The checkbox and field
 * start from stored preferences, with the checkbox forced on when the force flag is set, and
 * listeners keep the label, field and OK button in step with them. OK or Enter sends the checkbox
 * state and trimmed name through the controller's user events, then saves both to preferences; the
 * model answers through updateView, which closes the dialog or shows an error.
 */
package com.norberen.dtools.mvc.common.filemanager.catalog.filesharedialog.view;

import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.common.gui.DocumentValueListener;
import com.norberen.dtools.common.gui.GuiUtils;
import com.norberen.dtools.common.gui.NewEscapeDialog;
import com.norberen.dtools.common.gui.Popup;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.components.preferences.PreferenceManager;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.common.filemanager.catalog.filesharedialog.ESFileshareController;
import com.norberen.dtools.mvc.common.filemanager.catalog.filesharedialog.ESFileshareModelEvents;
import com.norberen.dtools.mvc.common.filemanager.catalog.filesharedialog.IESFileshareView;
import com.norberen.dtools.nls.NLS;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class ESFileshareView extends NewEscapeDialog implements IESFileshareView {

	private final int TEXT_FIELD_HEIGHT = DPI.getDefaultTextFieldHeight();
	private final int TEXT_FIELD_WIDTH = 120;

	/**
	 * When true the checkbox starts selected whatever the stored preference says.
	 */
	private boolean _forceUseFileshare = false;

	private JCheckBox _fsCheck;
	private JLabel _fsLabel;
	private JTextField _fsName;

	private JButton _okButton;
	private JButton _cancelButton;

	private ESFileshareController _controller;

	public ESFileshareView(ESFileshareController controller, boolean forceUseFileshare) {
		super(NLS.get("FileManager.FileshareDialog.Title"), MFIcon.FILE_OPEN_ES);
		_controller = controller;
		_forceUseFileshare = forceUseFileshare;
		initComponents();
	}

	private void initComponents() {
		initSelft();
		initMainPanel();
		initListeners();
	}

	private void initSelft() {
		setLayout(new BorderLayout());
	}

	private void initMainPanel() {
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		mainPanel.add(initFileshareServerPanel(), BorderLayout.CENTER);
		mainPanel.add(initButtonPanel(), BorderLayout.SOUTH);

		add(mainPanel, BorderLayout.CENTER);
	}

	/**
	 * Lays out a titled two-row grid: the checkbox in row 0, the label and the name field in row
	 * 1.
	 */
	private JPanel initFileshareServerPanel() {
		JPanel fsPanel = GuiUtils.createDefaultTitlePanel(NLS.get("FileManager.FileshareDialog.FileshareServer"));

		fsPanel.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		int yPad = 2;
		int xPad = 5;

		// Fileshare checkbox
		_fsCheck = new JCheckBox(NLS.get("FileManager.FileshareDialog.UseFileshare"));
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.LINE_START;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.insets = new Insets(yPad, xPad, yPad, xPad);
		fsPanel.add(_fsCheck, gbc);

		fsPanel.add(Box.createVerticalStrut(5));

		// Fileshare server name
		_fsLabel = new JLabel(NLS.get("FileManager.FileshareDialog.FileshareName"));
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.LINE_START;
		fsPanel.add(_fsLabel, gbc);
		_fsName = new JTextField();
		_fsName.setPreferredSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
		_fsName.setMinimumSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
		// The field reuses the label's constraints, so only the changed settings differ: column 2,
		// two columns wide, right-aligned and kept at its fixed size.
		gbc.gridx = 2;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.LINE_END;
		gbc.fill = GridBagConstraints.NONE;
		fsPanel.add(_fsName, gbc);

		// The force flag overrides the preference: force true with preference false still starts
		// the box checked and the field enabled.
		boolean fsEnabled = _forceUseFileshare ? true : PreferenceManager.getUseFileshare();
		_fsCheck.setSelected(fsEnabled);

		_fsLabel.setEnabled(fsEnabled);
		_fsName.setEnabled(fsEnabled);

		// The stored name is shown even while the field is disabled, so checking the box brings it
		// back.
		_fsName.setText(PreferenceManager.getFileshareServerName());

		_fsName.setEnabled(_fsCheck.isSelected());

		return fsPanel;
	}

	private JPanel initButtonPanel() {
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));

		_okButton = new JButton(NLS.get("FileManager.FileshareDialog.OK"));
		_okButton.setPreferredSize(new Dimension(70, GuiUtils.BUTTON_HEIGHT));
		// OK is enabled when fileshare is off or the field has text; a checked box with an empty
		// field disables it. Both listeners below re-apply this rule.
		_okButton.setEnabled(!_fsCheck.isSelected() || _fsName.getText().length() > 0);
		buttonPanel.add(_okButton);

		buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));

		_cancelButton = new JButton(NLS.get("FileManager.FileshareDialog.Cancel"));
		_cancelButton.setPreferredSize(new Dimension(70, GuiUtils.BUTTON_HEIGHT));
		buttonPanel.add(_cancelButton);

		return buttonPanel;
	}

	private void initListeners() {
		_fsCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Label, field and OK follow each checkbox click; the model is not told until OK.
				_fsLabel.setEnabled(_fsCheck.isSelected());
				_fsName.setEnabled(_fsCheck.isSelected());
				_okButton.setEnabled(!_fsCheck.isSelected() || _fsName.getText().length() > 0);
			}
		});

		_fsName.getDocument().addDocumentListener(new DocumentValueListener() {
			@Override
			public void valueChanged() {
				_okButton.setEnabled(!_fsCheck.isSelected() || _fsName.getText().length() > 0);
			}
		});

		_okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				okButtonPressed();
			}
		});

		_cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel closes without telling the controller, so
				// wasFileshareConfiguredSuccessfully keeps its earlier value.
				dispose();
			}
		});

		// Enter, on key release anywhere in the focused dialog, is bound to the same handler as
		// clicking OK.
		_okButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true),
				"Submit Action");

		_okButton.getActionMap().put("Submit Action", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				_okButton.requestFocus();
				okButtonPressed();
			}
		});
	}

	private void okButtonPressed() {
		// The checkbox state reaches the model before the name, so validation sees the current use
		// flag; unchecking also clears the model's name first.
		_controller.getUserEvents().event_useFileshareCheckBoxSelected(_fsCheck.isSelected());

		// A field holding only spaces enables OK but submits "", which the model ignores; with the
		// box checked and no earlier name, validation fails.
		String name = _fsName.getText().trim();
		_controller.getUserEvents().event_okButtonClicked(name);

		// Preferences are saved after the model call whatever its result, so a rejected entry is
		// still stored.
		PreferenceManager.setUseFileshare(_fsCheck.isSelected());
		PreferenceManager.setFileshareServerName(name);
	}

	@Override
	public void showInitialView(IBaseView parentComponent) {
		// Passes the top-level container of the parent view, not the view itself, to the dialog's
		// show method.
		super.showInitialView(SwingUtilities.getRoot((Component) parentComponent), false);
	}

	@Override
	public void showInitialView() {
	}

	@Override
	public void updateView(PropertyChangeEvent evt) {
		// A successful OK closes the dialog, while a validation error shows a popup and leaves it
		// open; other properties are ignored.
		switch (evt.getPropertyName()) {
		case ESFileshareModelEvents.OK_BUTTON_CLICKED:
			dispose();
			break;
		case ESFileshareModelEvents.FORM_VALIDATION_ERROR:
			Popup.displayErrorMessage(this, NLS.get("PopUp.EmptyServerName"));
			break;
		default:
			break;
		}
	}
}
