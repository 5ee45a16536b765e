/*
 * Builds a Swing settings form for an ESMAC connection and keeps it in step with its controller.
 * Three titled panels are stacked top to bottom: region connection, authentication, and dataset
 * filter. Every edit is forwarded to the controller's user-events object, and Enter in any text
 * field submits the form. The fields are filled from the controller's getters on first display and
 * again when a FORM_UPDATED event arrives. A FORM_VALIDATION_ERROR event shows its message in an
 * error popup.
 */
package com.norberen.dtools.mvc.common.filemanager.datasource.esmac.settings;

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
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ESMACSettingsView extends JPanel implements IESMACSettingsView {

  /**
   * Labels use the same height as the text fields, so each label row lines up with the field
   * beside it.
   */
  private final int             LABEL_HEIGHT              = DPI.getDefaultTextFieldHeight();
  private final int             LABEL_WIDTH               = 150;

  private final int             TEXT_FIELD_HEIGHT         = DPI.getDefaultTextFieldHeight();
  private final int             TEXT_FIELD_WIDTH          = 120;

  /**
   * Supplies every displayed value through its getters and receives every edit through
   * getUserEvents().
   */
  private ESMACSettingsController _controller;

  private JTextField            _hostNameField;
  private JTextField            _portField;
  private JTextField            _userIdField;
  private JTextField            _groupField;
  private JTextField            _filterField;
  private JPasswordField        _passwordField;
  private JCheckBox             _sslCheckBox;
  private JCheckBox             _daqCheckBox;
  private JTextArea             _trustStoreWarning;

  /**
   * The order matters: initComponents creates the fields that initListeners attaches to, so
   * swapping these calls would throw a NullPointerException.
   */
  public ESMACSettingsView(ESMACSettingsController controller) {
    _controller = controller;

    initSelf();
    initComponents();
    initListeners();
  }

  /**
   * Y_AXIS BoxLayout stacks the panels in the order initComponents adds them, inside a 5-pixel
   * empty margin.
   */
  protected void initSelf() {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
  }

  protected void initComponents() {

    add(createESRegionPanel());

    add(createAuthenticationPanel());

    add(createFilterPanel());

  }

  /**
   * One GridBagConstraints object is reused for every component, so each step resets only what
   * differs and keeps the rest (weightx, insets). Labels sit in column 0 with width 1. Fields sit
   * in column 1, span 2 columns, are not stretched and hug the line end. The SSL check box and the
   * trust-store warning span all 3 columns. Rows run 0 host, 1 port, 2 SSL, 3 warning.
   */
  protected JPanel createESRegionPanel() {
    JPanel colorsPanel = GuiUtils
        .createDefaultTitlePanel(NLS.get("FileManager.SettingDialog.ESMAC.Title"));
    colorsPanel.setLayout(new GridBagLayout());
    GridBagConstraints gridBagConstraints = new GridBagConstraints();

    // Gives insets of 2 pixels above and below and 5 pixels left and right for every cell in this
    // panel.
    final int axisOffset = 2;
    final int textFieldAxisOffset = 5;

    // Mainframe Host Name Label
    JLabel hostNameLabel = new JLabel(NLS.get("FileManager.SettingDialog.ESMAC.Host"));
    // Only this label gets the fixed 150-pixel size. Column 0 takes the widest preferred width in
    // that column, so this also widens the port label's cell.
    hostNameLabel.setPreferredSize(new Dimension(LABEL_WIDTH, LABEL_HEIGHT));
    hostNameLabel.setMinimumSize(new Dimension(LABEL_WIDTH, LABEL_HEIGHT));

    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(axisOffset, textFieldAxisOffset, axisOffset,
        textFieldAxisOffset);

    colorsPanel.add(hostNameLabel, gridBagConstraints);

    // Host Name Text Field
    _hostNameField = new JTextField();
    _hostNameField
        .setPreferredSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
    _hostNameField.setMinimumSize(
        new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
    // Enter in the field fires an ActionEvent, which submits the whole form.
    _hostNameField.addActionListener(_enterSubmitListener);

    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;

    colorsPanel.add(_hostNameField, gridBagConstraints);

    // Mainframe Host Port Label
    JLabel hostPortLabel = new JLabel(NLS.get("FileManager.SettingDialog.ESMAC.Port"));
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy++;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;

    colorsPanel.add(hostPortLabel, gridBagConstraints);

    // Host Port Text Field
    _portField = new JTextField();
    _portField
        .setPreferredSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
    _portField
        .setMinimumSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
    _portField.addActionListener(_enterSubmitListener);

    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;

    colorsPanel.add(_portField, gridBagConstraints);

    _sslCheckBox = new JCheckBox(NLS.get("FileManager.SettingDialog.UseSSL"));
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy++;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;

    colorsPanel.add(_sslCheckBox, gridBagConstraints);

    // A 2-row by 25-column text area that is read-only, transparent and has no highlighter, so it
    // reads like a wrapped label. Its visibility is decided later in showInitialView.
    _trustStoreWarning = new JTextArea(2,25);
    _trustStoreWarning.setWrapStyleWord(true);
    _trustStoreWarning.setLineWrap(true);
    String tsWarningText = NLS.get("FileManager.SettingDialog.TrustStoreWarning");
    // Takes the default JLabel font and derives a plain 11-point version, so the warning looks
    // smaller than the labels around it.
    _trustStoreWarning.setFont(new JLabel().getFont().deriveFont(Font.PLAIN,11));
    _trustStoreWarning.setText(tsWarningText);
    _trustStoreWarning.setOpaque(false);
    _trustStoreWarning.setEditable(false);
    _trustStoreWarning.setHighlighter(null);
    // Only the row and span change here; gridx 0, horizontal fill and the LINE_START anchor carry
    // over from the check box row.
    gridBagConstraints.gridy++;
    gridBagConstraints.gridwidth = 3;
    colorsPanel.add(_trustStoreWarning, gridBagConstraints);

    return colorsPanel;
  }

  /**
   * Follows the same grid pattern as the region panel. gridy is never set explicitly: a fresh
   * GridBagConstraints starts at RELATIVE (-1), so the first gridy++ yields row 0, and the user
   * ID, password and group rows are 0, 1 and 2.
   */
  protected JPanel createAuthenticationPanel() {
    JPanel colorsPanel = GuiUtils
        .createDefaultTitlePanel(NLS.get("FileManager.SettingDialog.ESAuthentication"));
    colorsPanel.setLayout(new GridBagLayout());
    GridBagConstraints gridBagConstraints = new GridBagConstraints();

    final int axisOffset = 2;
    final int textFieldAxisOffset = 5;

    // Mainframe User ID Label
    JLabel userIdLabel = new JLabel(NLS.get("FileManager.SettingDialog.UserId"));
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy++;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(axisOffset, textFieldAxisOffset, axisOffset,
        textFieldAxisOffset);

    colorsPanel.add(userIdLabel, gridBagConstraints);

    // Host User ID Text Field
    _userIdField = new JTextField();
    _userIdField
        .setPreferredSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
    _userIdField
        .setMinimumSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
    _userIdField.addActionListener(_enterSubmitListener);

    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;

    colorsPanel.add(_userIdField, gridBagConstraints);

    // Password Label
    JLabel passwordLabel = new JLabel(NLS.get("FileManager.SettingDialog.Password"));
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy++;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;

    colorsPanel.add(passwordLabel, gridBagConstraints);

    // Password Field
    _passwordField = new JPasswordField();
    _passwordField
        .setPreferredSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
    _passwordField
        .setMinimumSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
    _passwordField.addActionListener(_enterSubmitListener);

    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;

    colorsPanel.add(_passwordField, gridBagConstraints);

    // User Group Label
    JLabel userGroupLabel = new JLabel(NLS.get("FileManager.SettingDialog.Group"));
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy++;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;

    colorsPanel.add(userGroupLabel, gridBagConstraints);

    // User Group Text Field
    _groupField = new JTextField();
    _groupField
        .setPreferredSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
    _groupField
        .setMinimumSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
    _groupField.addActionListener(_enterSubmitListener);

    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;

    colorsPanel.add(_groupField, gridBagConstraints);

    return colorsPanel;
  }

  /**
   * Holds the filter text field and the DAQ check box. These sit in rows 0 and 1, because gridy++
   * starts from RELATIVE (-1).
   */
  protected JPanel createFilterPanel() {
    JPanel colorsPanel = GuiUtils.createDefaultTitlePanel(NLS.get("FileManager.FilterDialog.Title"));
    colorsPanel.setLayout(new GridBagLayout());
    GridBagConstraints gridBagConstraints = new GridBagConstraints();

    final int axisOffset = 2;
    final int textFieldAxisOffset = 5;

    // Filter Label
    JLabel filterLabel = new JLabel(NLS.get("FileManager.FilterDialog.DSNFilter"));
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy++;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(axisOffset, textFieldAxisOffset, axisOffset,
        textFieldAxisOffset);

    colorsPanel.add(filterLabel, gridBagConstraints);

    // Host Filter Field
    _filterField = new JTextField();
    _filterField
        .setPreferredSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
    _filterField
        .setMinimumSize(new Dimension(TEXT_FIELD_WIDTH, TEXT_FIELD_HEIGHT));
    _filterField.addActionListener(_enterSubmitListener);

    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;

    colorsPanel.add(_filterField, gridBagConstraints);

    // DAQ Check Box
    _daqCheckBox = new JCheckBox(NLS.get("FileManager.FilterDialog.DSNFilter.DAQ"));
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy++;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;

    colorsPanel.add(_daqCheckBox, gridBagConstraints);

    return colorsPanel;
  }

  /**
   * This field initializer runs before the constructor body, so it is already non-null when the
   * create*Panel methods register it, even though it is declared below them.
   */
  private ActionListener _enterSubmitListener = new ActionListener() {
    @Override
    public void actionPerformed(ActionEvent e) {
      _controller.getUserEvents().submitForm();
    }
  };

  /**
   * Text fields send their full current text on each document change, and the password field sends
   * its char array from getPassword. The check boxes use ChangeListener, which fires on every
   * button-model change such as rollover, press and arm. The controller can therefore receive the
   * same boolean several times.
   */
  protected void initListeners() {

    _hostNameField.getDocument().addDocumentListener(new DocumentValueListener() {
      @Override
      public void valueChanged() {
        _controller.getUserEvents()
            .hostNameFieldChanged(_hostNameField.getText());
      }
    });

    _portField.getDocument().addDocumentListener(new DocumentValueListener() {
      @Override
      public void valueChanged() {
        _controller.getUserEvents()
            .portFieldChanged(_portField.getText());
      }
    });

    _userIdField.getDocument().addDocumentListener(new DocumentValueListener() {
      @Override
      public void valueChanged() {
        _controller.getUserEvents()
            .userIdFieldChanged(_userIdField.getText());
      }
    });

    _groupField.getDocument().addDocumentListener(new DocumentValueListener() {
      @Override
      public void valueChanged() {
        _controller.getUserEvents()
            .groupFieldChanged(_groupField.getText());
      }
    });

    _filterField.getDocument().addDocumentListener(new DocumentValueListener() {
      @Override
      public void valueChanged() {
        _controller.getUserEvents()
                .filterFieldChanged(_filterField.getText());
      }
    });

    _passwordField.getDocument().addDocumentListener(new DocumentValueListener() {
      @Override
      public void valueChanged() {
        _controller.getUserEvents()
            .passwordFieldChanged(_passwordField.getPassword());
      }
    });

    _sslCheckBox.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        _controller.getUserEvents()
            .sslEnabledFieldChanged(_sslCheckBox.isSelected());
      }
    });

    _daqCheckBox.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        _controller.getUserEvents()
                .daqFieldChanged(_daqCheckBox.isSelected());
      }
    });
  }

  /**
   * Makes the panel visible and then copies the controller's values into the widgets. A null
   * password shows as an empty field.
   */
  @Override
  public void showInitialView() {
    setVisible(true);

    _hostNameField.setText(_controller.getHostName());
    _portField.setText(_controller.getPort());
    _userIdField.setText(_controller.getUserId());
    _groupField.setText(_controller.getGroup());
    _filterField.setText(_controller.getFilter());
    if (_controller.getPassword() != null) {
      _passwordField.setText(new String(_controller.getPassword()));
    } else {
      _passwordField.setText("");
    }

    // Without a correctly configured trust store, the SSL box is disabled and the warning is
    // shown. Its selection is then left unchanged instead of being read from the controller. For
    // example, if canSSL is false the box stays at its current state, unselected on a fresh view.
    boolean canSSL = _controller.isTrustStoreConfiguredCorrectly();
    _sslCheckBox.setEnabled(canSSL);
    _trustStoreWarning.setVisible(!canSSL);
    if (canSSL) {
      _sslCheckBox.setSelected(_controller.isSSLEnabled());
    }
    // setSelected notifies the ChangeListener added in initListeners when the state changes, so
    // this value is sent back to daqFieldChanged.
    _daqCheckBox.setSelected(_controller.isDaqEnabled());

  }

  /**
   * This overload does nothing. Only the no-argument showInitialView fills the form.
   */
  @Override
  public void showInitialView(IBaseView containingView) {
  }

  /**
   * Dispatches on the event's property name. Names other than the two handled here are ignored.
   */
  @Override
  public void updateView(PropertyChangeEvent evt) {

    switch (evt.getPropertyName()) {

    // Re-reads every value from the controller. Unlike showInitialView, this sets the SSL
    // selection without checking the trust store and leaves the box's enabled state and the
    // warning as they were.
    case "FORM_UPDATED":
      _hostNameField.setText(_controller.getHostName());
      _portField.setText(_controller.getPort());
      _userIdField.setText(_controller.getUserId());
      _groupField.setText(_controller.getGroup());
      _filterField.setText(_controller.getFilter());
      if (_controller.getPassword() != null) {
        _passwordField.setText(new String(_controller.getPassword()));
      } else {
        _passwordField.setText("");
      }
      _sslCheckBox.setSelected(_controller.isSSLEnabled());
      _daqCheckBox.setSelected(_controller.isDaqEnabled());
      break;

    case "FORM_VALIDATION_ERROR":
      // The event's new value must be a String, since any other type throws ClassCastException
      // here.
      Popup.displayErrorMessage(this, (String) evt.getNewValue());
      break;

    default:
      break;
    }
  }
}
