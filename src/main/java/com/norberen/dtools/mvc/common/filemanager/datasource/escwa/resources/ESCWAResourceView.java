/*
 * Swing dialog that asks for the logon of one MFDS or region resource. It stacks an authentication
 * grid, a wrapping error area and Logon/Cancel buttons. Every field edit is pushed through the
 * controller's user events into the model, while updateView copies the model back into the fields
 * on FORM_UPDATED. handleResource retitles the dialog and shows either the reuse checkbox or the
 * group row, depending on the resource type. Enter in any text field or Logon submits and closes;
 * Cancel only closes.
 */
package com.norberen.dtools.mvc.common.filemanager.datasource.escwa.resources;

import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.common.gui.DocumentValueListener;
import com.norberen.dtools.common.gui.GuiUtils;
import com.norberen.dtools.common.gui.NewEscapeDialog;
import com.norberen.dtools.common.gui.PropPanel;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.components.filesystem.exceptions.ResourceAuthException;
import com.norberen.dtools.components.filesystem.resources.MFDSInfo;
import com.norberen.dtools.components.filesystem.resources.RegionInfo;
import com.norberen.dtools.components.filesystem.resources.ResourceInfo;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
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
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class ESCWAResourceView extends NewEscapeDialog implements
		IESCWAResourceView {

	/**
	 * Every text field gets this DPI-based height with a fixed width of 120.
	 */
	private final int TEXT_FIELD_HEIGHT = DPI.getDefaultTextFieldHeight(); 
	private final int TEXT_FIELD_WIDTH = 120;
	
	private ESCWAResourceController _controller;

	// Error panel
	private javax.swing.JTextArea _errorLabel;

	// Authentication panel
	private PropPanel _authInnerPanel;
	private javax.swing.JTextField _userIdField;
	private JLabel _groupLabel;
	private JTextField _groupField;
	private javax.swing.JPasswordField _passwordField;
	private JCheckBox _reuseCredentials;

	/**
	 * Shared by Enter in each of the three text fields and by the Logon button; it submits before
	 * disposing, so the connection holds the logon by the time the dialog closes.
	 */
	private ActionListener _enterSubmitListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			_controller.getUserEvents().submitForm();

			dispose();
		}
	};

	// Other components
	private javax.swing.JButton _okButton;
	private javax.swing.JButton _cancelButton;

	/**
	 * Components must exist before initListeners attaches to them, hence the call order.
	 */
	public ESCWAResourceView(ESCWAResourceController controller) {
		super(NLS.get("FileManager.ResourceDialog.Title"),
				MFIcon.FILE_OPEN_ES);

		_controller = controller;
		initSelf();
		initComponents();
		initListeners();
	}

	private void initSelf() {
	}

	public void initComponents() {
		// Preferred width is pinned at 270 while height follows content, so long labels or
		// messages do not widen the dialog.
		JPanel panel = new JPanel() {
			@Override
			public Dimension getPreferredSize() {
				return new Dimension(
						270, 
						super.getPreferredSize().height);
			}
		};

		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// Stacks authentication, message and buttons top to bottom in the order added below.
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);

		panel.add(createAuthenticationPanel());

		panel.add(createMessagePanel());

		panel.add(createButtonPanel());

		add(panel);
	}
	
	protected JPanel createMessagePanel() {
		JPanel messagePanel = new JPanel(new BorderLayout());
		messagePanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));

		// Matches the outer panel's 270 width so long messages wrap downward instead of widening
		// the dialog.
		_errorLabel = new JTextArea() {
			@Override
			public Dimension getPreferredSize() {
				Dimension size = new Dimension(
						270, 
						super.getPreferredSize().height);
				return size;
			}
		};
		
		// Styled as a wrapping, transparent label
		_errorLabel.setFont(UIManager.getDefaults().getFont("Label.font"));
		_errorLabel.setLineWrap(true);
		_errorLabel.setWrapStyleWord(true);
		_errorLabel.setOpaque(false);
		
		// Disables any input on the text area
		_errorLabel.setEnabled(false); 
		
		messagePanel.add(_errorLabel, BorderLayout.CENTER);

		return messagePanel;
	}

	protected JPanel createAuthenticationPanel() {
		JPanel authPanel = GuiUtils
				.createDefaultTitlePanel(NLS
						.get("FileManager.SettingDialog.ESAuthentication"));
		// The outer grid has one column; gridy starts at GridBagConstraints.RELATIVE (-1), so the
		// first increment puts the inner panel at row 0 and the checkbox at row 1.
		authPanel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.LINE_START;

		// Auth panel
		_authInnerPanel = new PropPanel();
		_authInnerPanel.setLayout(new GridBagLayout());
		GridBagConstraints authGbc = new GridBagConstraints();
		// Each inner cell gets 2 px above and below and 5 px left and right.
		int verticalInnerPadding = 2;
		int horizontalInnerPadding = 5;
		JLabel userIdLabel = new JLabel(
				NLS.get("FileManager.SettingDialog.UserId"));
		authGbc.gridx = 0;
		// Same RELATIVE start as the outer grid: rows come out as 0 for user id, 1 for password
		// and 2 for group.
		authGbc.gridy++;
		authGbc.gridwidth = 1;
		authGbc.fill = GridBagConstraints.HORIZONTAL;
		authGbc.anchor = GridBagConstraints.LINE_START;
		authGbc.weightx = 1;
		authGbc.insets = new Insets(verticalInnerPadding,horizontalInnerPadding, verticalInnerPadding,horizontalInnerPadding);
		_authInnerPanel.add(userIdLabel, authGbc);

		_userIdField = new javax.swing.JTextField();
		// Preferred and minimum size are both fixed so the field keeps its 120 px width when the
		// grid is squeezed.
		_userIdField.setPreferredSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
		_userIdField.setMinimumSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
		_userIdField.addActionListener(_enterSubmitListener);
		authGbc.gridx = 1;
		authGbc.gridwidth = 2;
		// Fields span two columns but do not stretch, and sit at the line end so they line up on
		// the right beside their labels.
		authGbc.fill = GridBagConstraints.NONE;
		authGbc.anchor = GridBagConstraints.LINE_END;
		_authInnerPanel.add(_userIdField, authGbc);

		JLabel passwordLabel = new JLabel(
				NLS.get("FileManager.SettingDialog.Password"));
		// Each label row resets gridx, gridwidth, fill and anchor because the same constraints
		// object was changed for the field before it.
		authGbc.gridx = 0;
		authGbc.gridy++;
		authGbc.gridwidth = 1;
		authGbc.fill = GridBagConstraints.HORIZONTAL;
		authGbc.anchor = GridBagConstraints.LINE_START;
		_authInnerPanel.add(passwordLabel, authGbc);

		_passwordField = new javax.swing.JPasswordField();
		_passwordField.setPreferredSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
		_passwordField.setMinimumSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
		_passwordField.addActionListener(_enterSubmitListener);
		authGbc.gridx = 1;
		authGbc.gridwidth = 2;
		authGbc.fill = GridBagConstraints.NONE;
		authGbc.anchor = GridBagConstraints.LINE_END;
		_authInnerPanel.add(_passwordField, authGbc);

		// Kept as fields so handleResource can hide the group row for MFDS resources.
		_groupLabel = new JLabel(
				NLS.get("FileManager.SettingDialog.Group"));
		authGbc.gridx = 0;
		authGbc.gridy++;
		authGbc.gridwidth = 1;
		authGbc.fill = GridBagConstraints.HORIZONTAL;
		authGbc.anchor = GridBagConstraints.LINE_START;
		_authInnerPanel.add(_groupLabel, authGbc);

		_groupField = new javax.swing.JTextField();
		_groupField.setPreferredSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
		_groupField.setMinimumSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
		_groupField.addActionListener(_enterSubmitListener);
		authGbc.gridx = 1;
		authGbc.gridwidth = 2;
		authGbc.fill = GridBagConstraints.NONE;
		authGbc.anchor = GridBagConstraints.LINE_END;
		_authInnerPanel.add(_groupField, authGbc);
		
		gbc.gridy++;
		authPanel.add(_authInnerPanel, gbc);

		// Reuse credentials
		_reuseCredentials = new JCheckBox(
				NLS.get("FileManager.ResourceDialog.ReuseCredentials"));
		gbc.gridy++;
		authPanel.add(_reuseCredentials, gbc);

		return authPanel;
	}

	private JPanel createButtonPanel() {

		final int BUTTON_WIDTH = 70;

		// Centered flow with no gaps; the 5 px rigid area added below is the only spacing between
		// the two buttons.
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));

		_okButton = new javax.swing.JButton(NLS.get("FileManager.ResourceDialog.Logon"));
		_okButton.setPreferredSize(new java.awt.Dimension(BUTTON_WIDTH, GuiUtils.BUTTON_HEIGHT));
		buttonPanel.add(_okButton);

		buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));

		_cancelButton = new javax.swing.JButton(
				NLS.get("FileManager.ResourceDialog.Cancel"));
		_cancelButton.setPreferredSize(new java.awt.Dimension(BUTTON_WIDTH, GuiUtils.BUTTON_HEIGHT));
		buttonPanel.add(_cancelButton);

		return buttonPanel;
	}

	private void initListeners() {
		// Each edit pushes the whole field text into the model, so submitForm reads the model
		// rather than the widgets.
		_userIdField.getDocument().addDocumentListener(
				new DocumentValueListener() {
					public void valueChanged() {
						_controller.getUserEvents()
								.userIdFieldChanged(_userIdField.getText());
					}
				});

		_groupField.getDocument().addDocumentListener(
				new DocumentValueListener() {
					public void valueChanged() {
						_controller.getUserEvents()
								.groupFieldChanged(_groupField.getText());
					}
				});

		_passwordField.getDocument().addDocumentListener(
				new DocumentValueListener() {
					// getPassword returns a new array on each edit, and the model keeps the latest
					// one.
					public void valueChanged() {
						_controller.getUserEvents()
								.passwordFieldChanged(_passwordField.getPassword());
					}
				});

		_reuseCredentials.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Ticking the box calls setEnabled(false) on the user, password and group panel,
				// since a reused MFDS session ignores those values on submit.
				_authInnerPanel.setEnabled(!_reuseCredentials.isSelected());

				_controller.getUserEvents()
						.reuseCredentialsChanged(_reuseCredentials
								.isSelected());
			}
		});

		_okButton.addActionListener(_enterSubmitListener);

		// Cancel only closes the dialog, so submitForm is not called and the model's proceed flag
		// stays false.
		_cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				dispose();
			}
		});
	}

	public void showInitialView() {
		// No owner component is passed when shown this way.
		super.showInitialView(null, false);

	}

	@Override
	public void updateView(PropertyChangeEvent event) {
		// Only FORM_UPDATED is handled; other property names are ignored.
		switch (event.getPropertyName()) {
		case ESCWAResourceModelEvents.FORM_UPDATED:
			_userIdField.setText(_controller.getUserId());
			_groupField.setText(_controller.getGroup());

			// The model password is null when no stored logon was found, and that is shown as an
			// empty field.
			if (_controller.getPassword() != null) {
				_passwordField.setText(new String(_controller.getPassword()));
			} else {
				_passwordField.setText("");
			}

			// setSelected does not fire the checkbox's action listener, so this line leaves the
			// inner panel's enabled state as it is.
			_reuseCredentials.setSelected(_controller.getReuseCredentials());

			break;
		default:
			break;
		}
	}

	public void showInitialView(IBaseView view) {
		// The cast requires the given view to be a Component; null passes through as no owner.
		super.showInitialView((Component) view, false);
	}

	public void handleResource(ResourceInfo resource) {
		// Re-enabled for every resource, which clears any disabled state left by the reuse
		// checkbox from an earlier showing.
		_authInnerPanel.setEnabled(true);

		if (resource instanceof MFDSInfo) {
			MFDSInfo mfds = (MFDSInfo) resource;
			
			// The MFDS title template takes host and port; the region template below takes DSN,
			// host and port, in that order.
			setTitle(String.format(NLS.get("FileManager.ResourceDialog.MFDS.Title"),
					mfds.getHost(), mfds.getPort()));
			
			// Only MFDS logons use the reuse flag and only region logons use a group, so each type
			// hides the other's control.
			_reuseCredentials.setVisible(true);
			
			_groupLabel.setVisible(false);
			_groupField.setVisible(false);
		} else if (resource instanceof RegionInfo) {
			RegionInfo esmac = (RegionInfo) resource;
			MFDSInfo mfds = esmac.getMFDS();
			
			setTitle(String.format(NLS.get("FileManager.ResourceDialog.ESMAC.Title"), 
					esmac.getDSN(), mfds.getHost(), mfds.getPort()));
			
			_reuseCredentials.setVisible(false);
			// Unticked as well as hidden, so a region dialog does not carry a tick left from an
			// MFDS showing.
			_reuseCredentials.setSelected(false);
			
			_groupLabel.setVisible(true);
			_groupField.setVisible(true);
		}

		// Cleared so an error from an earlier attempt does not remain; handleResourceException
		// fills it again afterwards.
		_errorLabel.setText("");
	}

	public void handleResourceException(
			ResourceAuthException resourceAuthException) {
		
		// Layout and title come from handleResource first, because that call clears the error text
		// the next line sets.
		handleResource(resourceAuthException.getResource());
		_errorLabel.setText(resourceAuthException.getMessage() == null ? "" : resourceAuthException.getMessage());

	}

}
