/*
 * Builds the Swing form for an ESCWA connection and keeps it in step with the settings model
 * through the controller. The constructor lays out a region panel (host, port, SSL check box,
 * trust store warning) above an authentication panel (user id, password), then attaches listeners.
 * Each edit is pushed through the controller's user events into the model, and pressing Enter in
 * any text field submits the form. Values come back in through showInitialView and updateView,
 * which read the model through the controller's getters, and validation errors raised by the model
 * arrive as property change events and are shown in a popup.
 */
package com.norberen.dtools.mvc.common.filemanager.datasource.escwa.settings;

import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.common.gui.DocumentValueListener;
import com.norberen.dtools.common.gui.GuiUtils;
import com.norberen.dtools.common.gui.Popup;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.nls.NLS;

import java.awt.Dimension;
import java.awt.Font;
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
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The settings view for an ESCWA connection: host, port, SSL and authentication fields.
 */
public class ESCWASettingsView extends JPanel implements IESCWASettingsView
{
    /**
     * Predefined Width and Height of the field labels.
     */
    private final int LABEL_HEIGHT = DPI.getDefaultTextFieldHeight();
    /**
     * Applied only to the host label; because GridBagLayout sizes a column from its widest
     * preferred size, these 150 pixels also set the width of the whole label column.
     */
    private final int LABEL_WIDTH = 150;

    /**
     * Predefined Width and Height of the text fields.
     */
    private final int TEXT_FIELD_HEIGHT = DPI.getDefaultTextFieldHeight();
    /**
     * Text fields keep this fixed width because they are placed with fill NONE.
     */
    private final int TEXT_FIELD_WIDTH = 120;

    /**
     * The controller associated with this view.
     */
    private ESCWASettingsController _controller;

    /**
     * Held as fields because initListeners, showInitialView and updateView all read or write these
     * components after construction.
     */
    private JTextField _hostNameField;
    private JTextField _portField;
    private JCheckBox _sslCheckBox;
    /**
     * Shown only when the trust store directory is missing, alongside a disabled SSL check box.
     */
    private JTextArea _trustStoreWarning;
    private JTextField _userIdField;
    private JPasswordField _passwordField;

    /**
     * Shared by the host, port, user id and password fields; a text field fires its action on
     * Enter, so Enter in any of them submits the form through the user events to the model.
     */
    private ActionListener _enterSubmitListener = new ActionListener()
    {
        @Override
        public void actionPerformed(ActionEvent actionEvent)
        {
            _controller.getUserEvents().submitForm();
        }
    };

    /**
     * The Constructor.
     * @param controller A pre-built controller.
     */
    public ESCWASettingsView(ESCWASettingsController controller)
    {
        _controller = controller;

        // Order matters: initListeners attaches to components that initComponents creates, so
        // swapping these calls would throw a NullPointerException.
        initSelf();
        initComponents();
        initListeners();
    }

    /**
     * Initialise this instance.
     */
    public void initSelf()
    {
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }

    /**
     * Builds the region and authentication panels and adds them to this view.
     */
    public void initComponents()
    {
        // gridy starts as GridBagConstraints.RELATIVE, which is -1, so the two increments below
        // put the panels in rows 0 and 1.
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.anchor = GridBagConstraints.PAGE_START;
        gc.fill = GridBagConstraints.HORIZONTAL;

        JPanel esRegionPanel = createESRegionPanel();
        gc.gridy++;
        add(esRegionPanel, gc);

        JPanel authenticationPanel = createAuthenticationPanel();
        gc.gridy++;
        // Only the second row takes extra vertical space, so slack collects there and PAGE_START
        // keeps both panels packed at the top.
        gc.weighty = 1;
        add(authenticationPanel, gc);
    }

    /**
     * Creates a panel with the ESRegion specific components on it.
     * @return The newly created panel.
     */
    protected JPanel createESRegionPanel()
    {
        JPanel esRegionPanel = GuiUtils.createDefaultTitlePanel(NLS.get("FileManager.SettingDialog.ESCWA.Title"));
        esRegionPanel.setLayout(new GridBagLayout());
        // One constraints object is reused for every cell, so each cell resets gridx, gridwidth,
        // fill and anchor, while the insets and weightx set for the first label carry over to
        // every later cell.
        GridBagConstraints gc = new GridBagConstraints();

        int paddingVertical = 2;
        int paddingHorizontal = 5;

        // ---- Host Label ----
        JLabel hostNameLabel = new JLabel(NLS.get("FileManager.SettingDialog.ESCWA.Host"));
        hostNameLabel.setPreferredSize(new Dimension(LABEL_WIDTH, LABEL_HEIGHT));
        hostNameLabel.setMinimumSize(new Dimension(LABEL_WIDTH, LABEL_HEIGHT));
        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.LINE_START;
        gc.weightx = 1;
        gc.insets = new Insets(paddingVertical, paddingHorizontal, paddingVertical, paddingHorizontal);
        esRegionPanel.add(hostNameLabel, gc);

        // ---- Host Text Field ----
        _hostNameField = new JTextField();
        _hostNameField.setPreferredSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
        _hostNameField.setMinimumSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
        _hostNameField.addActionListener(_enterSubmitListener);
        gc.gridx = 1;
        gc.gridwidth = 2;
        // With fill NONE and LINE_END the field keeps its preferred width and sits at the right
        // edge of its two-column cell.
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.LINE_END;
        esRegionPanel.add(_hostNameField, gc);

        // ---- Port Label ----
        JLabel portLabel = new JLabel(NLS.get("FileManager.SettingDialog.ESCWA.Port"));
        gc.gridx = 0;
        // Rows follow from the host row at 0: port at 1, SSL check box at 2 and the warning at 3.
        gc.gridy++;
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.LINE_START;
        esRegionPanel.add(portLabel, gc);

        // ---- Port Text Field ----
        _portField = new JTextField();
        _portField.setPreferredSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
        _portField.setMinimumSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
        _portField.addActionListener(_enterSubmitListener);
        gc.gridx = 1;
        gc.gridwidth = 2;
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.LINE_END;
        esRegionPanel.add(_portField, gc);

        // ---- SSL Check Box ----
        _sslCheckBox = new JCheckBox(NLS.get("FileManager.SettingDialog.UseSSL"));
        gc.gridx = 0;
        gc.gridy++;
        // Spanning all three columns lets the check box and the warning below it run under both
        // the labels and the fields.
        gc.gridwidth = 3;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.LINE_START;
        esRegionPanel.add(_sslCheckBox, gc);

        // ---- TrustStore Warning Text Area ----
        _trustStoreWarning = new JTextArea(2, 25);
        _trustStoreWarning.setWrapStyleWord(true);
        _trustStoreWarning.setLineWrap(true);

        String trustStoreWarningText = NLS.get("FileManager.SettingDialog.TrustStoreWarning");
        // Uses the default label typeface at 11 points plain so the note reads as a small label.
        _trustStoreWarning.setFont(new JLabel().getFont().deriveFont(Font.PLAIN, 11.0f));

        _trustStoreWarning.setText(trustStoreWarningText);
        // Transparent, read-only and without a highlighter, the text area looks like a label and
        // its text is not shown as selected.
        _trustStoreWarning.setOpaque(false);
        _trustStoreWarning.setEditable(false);
        _trustStoreWarning.setHighlighter(null);

        // Fill HORIZONTAL and LINE_START are inherited from the check box row above.
        gc.gridy++;
        gc.gridwidth = 3;
        esRegionPanel.add(_trustStoreWarning, gc);

        return esRegionPanel;
    }

    /**
     * Creates a panel with the authentication specific components on it.
     * @return The newly created panel.
     */
    protected JPanel createAuthenticationPanel()
    {
        JPanel authenticationPanel = GuiUtils.createDefaultTitlePanel(NLS.get("FileManager.SettingDialog.ESAuthentication"));
        authenticationPanel.setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();

        int paddingVertical = 2;
        int paddingHorizontal = 5;

        // ---- User Id Label ----
        JLabel userId = new JLabel(NLS.get("FileManager.SettingDialog.UserId"));
        gc.gridx = 0;
        // gc.gridy is RELATIVE (-1) here, so this increment puts the user id row at 0 and the
        // password row below it at 1.
        gc.gridy++;
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.LINE_START;
        gc.weightx = 1;
        gc.insets = new Insets(paddingVertical, paddingHorizontal, paddingVertical, paddingHorizontal);
        authenticationPanel.add(userId, gc);

        // ---- User Id Text Field ----
        _userIdField = new JTextField();
        _userIdField.setPreferredSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
        _userIdField.setMinimumSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
        _userIdField.addActionListener(_enterSubmitListener);
        gc.gridx = 1;
        gc.gridwidth = 2;
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.LINE_END;
        authenticationPanel.add(_userIdField, gc);

        // ---- Password Label ----
        JLabel password = new JLabel(NLS.get("FileManager.SettingDialog.Password"));
        gc.gridx = 0;
        gc.gridy++;
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.LINE_START;
        authenticationPanel.add(password, gc);

        // ---- Password Text Field ----
        _passwordField = new JPasswordField();
        _passwordField.setPreferredSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
        _passwordField.setMinimumSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
        _passwordField.addActionListener(_enterSubmitListener);
        gc.gridx = 1;
        gc.gridwidth = 2;
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.LINE_END;
        authenticationPanel.add(_passwordField, gc);

        return authenticationPanel;
    }

    /**
     * Each listener pushes the whole current value of its component to the model through the user
     * events, so the model holds the latest input after every edit, not only on submit.
     */
    protected void initListeners()
    {
        _hostNameField.getDocument().addDocumentListener(new DocumentValueListener()
        {
            @Override
            public void valueChanged()
            {
                _controller.getUserEvents().hostNameFieldChanged(_hostNameField.getText());
            }
        });
        _portField.getDocument().addDocumentListener(new DocumentValueListener()
        {
            @Override
            public void valueChanged()
            {
                _controller.getUserEvents().portFieldChanged(_portField.getText());
            }
        });
        _userIdField.getDocument().addDocumentListener(new DocumentValueListener()
        {
            @Override
            public void valueChanged()
            {
                _controller.getUserEvents().userIdFieldChanged(_userIdField.getText());
            }
        });
        _passwordField.getDocument().addDocumentListener(new DocumentValueListener()
        {
            @Override
            public void valueChanged()
            {
                // getPassword returns a new char array on each call, and that array is what the
                // model stores.
                _controller.getUserEvents().passwordFieldChanged(_passwordField.getPassword());
            }
        });
        // A ChangeListener also fires on rollover and press changes, not only selection; passing
        // isSelected each time makes those extra calls repeat the same value.
        _sslCheckBox.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent changeEvent)
            {
                _controller.getUserEvents().sslEnabledFieldChanged(_sslCheckBox.isSelected());
            }
        });
    }

    public void showInitialView()
    {
        setVisible(true);

        // Fields are refilled from the model each time the view is shown.
        _hostNameField.setText(_controller.getHostName());
        _portField.setText(_controller.getPort());
        _userIdField.setText(_controller.getUserId());
        // A null stored password shows as an empty field; the controller is asked twice, once for
        // the null check and once for the text.
        _passwordField.setText(_controller.getPassword() != null ? new String(_controller.getPassword()) : "");

        // Without an existing trust store directory the SSL box is disabled and the warning shown;
        // the stored SSL flag is copied into the box only when the directory exists, otherwise the
        // box keeps its current state.
        boolean trustStoreSetup = _controller.isTrustStoreConfiguredCorrectly();
        _sslCheckBox.setEnabled(trustStoreSetup);
        _trustStoreWarning.setVisible(!trustStoreSetup);
        if(trustStoreSetup)
        {
            _sslCheckBox.setSelected(_controller.isSSLEnabled());
        }
    }

    public void updateView(PropertyChangeEvent propertyChangeEvent)
    {
        switch (propertyChangeEvent.getPropertyName())
        {
            // Fired by the model after setConnectionInfo loads or clears values; unlike
            // showInitialView, this path sets the check box from the model even when the trust
            // store is missing and leaves its enabled state unchanged.
            case ESCWASettingsModelEvents.FORM_UPDATED:
                _hostNameField.setText(_controller.getHostName());
                _portField.setText(_controller.getPort());
                _userIdField.setText(_controller.getUserId());
                _passwordField.setText(_controller.getPassword() != null ? new String(_controller.getPassword()) : "");
                _sslCheckBox.setSelected(_controller.isSSLEnabled());
                _trustStoreWarning.setVisible(!_controller.isTrustStoreConfiguredCorrectly());
                break;
            case ESCWASettingsModelEvents.FORM_VALIDATION_ERROR:
                // The new value is the localized message formatted by validateForm, such as an
                // empty host or invalid port notice, shown with this panel as the popup's parent.
                Popup.displayErrorMessage(this, (String)propertyChangeEvent.getNewValue());
                break;
            // Other property names, including the form-submitted one, are ignored by this view.
            default:
        }
    }

    /**
     * Required by IESCWASettingsView; this view does nothing with the source view.
     */
    public void showInitialView(IBaseView sourceView)
    {

    }

}
