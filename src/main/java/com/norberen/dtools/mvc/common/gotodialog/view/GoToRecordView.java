/*
 * Builds a dialog that asks where to jump, either by record number on the first tab or by key on
 * the second, and passes the answer to the controller's user-event handler. The constructor stores
 * the controller and then builds every component; the key tab reads the key, encoding and padding
 * character from that controller. showInitialView disables whichever tab the controller's type
 * rules out before showing the dialog. The OK button and the Enter key both lead to
 * okButtonPressed, which reads the selected tab's input, closes the dialog and sends a Long or a
 * byte array onward, while Cancel only closes it.
 */
package com.norberen.dtools.mvc.common.gotodialog.view;

import com.norberen.dtools.common.gui.GuiUtils;
import com.norberen.dtools.common.gui.NewEscapeDialog;
import com.norberen.dtools.common.gui.Popup;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.common.gotodialog.GoToRecordController;
import com.norberen.dtools.mvc.common.gotodialog.IGoToRecordView;
import com.norberen.dtools.nls.NLS;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

/**
 * Used when the Goto button is pressed to prompt the user for the record
 * number or key to go to. It has separate GoToRecordTab (number-specific)
 * and GoToKeyTab (key-specific) instances of JPanel for display.
 */
public class GoToRecordView extends NewEscapeDialog implements IGoToRecordView {

    // Reference to this view's controller
    GoToRecordController _controller;

    // Tabbed Pane with record number and record key tabs
    JTabbedPane _tabbedPane;

    /*
     * GUI Components
     */
    private JSpinner _recordNumberSpinner;

    /**
     * Stays null when the controller has no selected key; the key tab is then empty and OK on that
     * tab does nothing.
     */
    private GoToKeyTable _keyTable;

    private JButton _okButton;

    private JButton _cancelButton;

    /**
     * The controller must be assigned before initComponents, because building the key tab asks it
     * for the key, encoding and padding character.
     */
    public GoToRecordView(GoToRecordController controller) {
        super(NLS.get("GoToDialog.Title"), MFIcon.RECORD_GOTO);
        _controller = controller;
        initComponents();
    }

    public void showInitialView(IBaseView parentView) {
        // Tab indexes follow the order the tabs are added in initComponents, 0 for record number
        // and 1 for key; types other than the two listed leave both tabs enabled.
        switch (_controller.getType()) {
        case RECORD_KEY:
            _tabbedPane.setEnabledAt(0, false);
            _tabbedPane.setSelectedIndex(1);
            break;
        case RECORD_NUMBER:
            _tabbedPane.setEnabledAt(1, false);
            _tabbedPane.setSelectedIndex(0);
            break;
        default:
            break;
        }
        super.showInitialView((Component) parentView, false);
    }

    /**
     * Overrides interface
     */
    public void showInitialView() {
    }

    /**
     * Empty body: the dialog does not react to property changes once it is built.
     */
    public void updateView(PropertyChangeEvent pce) {
    }

    /**
     * Order matters: the tabbed pane must exist before tabs are added to it, the record tab is
     * added first to get index 0, and the buttons must exist before listeners attach to them.
     */
    public void initComponents() {
        initSelf();
        JPanel contentPanel = new JPanel();
        // The Y-axis BoxLayout stacks children in the order they are added, so the tabs sit above
        // the button panel.
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        initTabbedPane();
        contentPanel.add(_tabbedPane, BorderLayout.NORTH);
        initGoToRecordTab();
        initGoToKeyTab();
        initButtonPanel(contentPanel);
        initListeners();
        this.setContentPane(contentPanel);
    }

    private void initSelf() {
        this.setLayout(new BorderLayout());
    }

    private void initTabbedPane() {
        _tabbedPane = new JTabbedPane();
        this.add(_tabbedPane, BorderLayout.NORTH);
    }

    private void initGoToRecordTab() {
        JPanel recordTab = GuiUtils.createDefaultTitlePanel(
            NLS.get("GoToDialog.RecordNumber"));
        // Long value and bounds make the model hold Long objects, which okButtonPressed casts the
        // value to; entries run from 1 up to Long.MAX_VALUE in steps of 1.
        Long value = 1l;
        Long min = 1l;
        Long max = Long.MAX_VALUE;
        Long step = 1l;
        _recordNumberSpinner =
            new JSpinner(new SpinnerNumberModel(value, min, max, step));
        _recordNumberSpinner.setPreferredSize(
            new Dimension(200, GuiUtils.BUTTON_HEIGHT));
        ((JSpinner.DefaultEditor) _recordNumberSpinner.getEditor())
            .getTextField().setHorizontalAlignment(SwingConstants.CENTER);
        recordTab.add(_recordNumberSpinner);
        // The wrapper's default FlowLayout keeps the titled panel at its preferred size instead of
        // stretching it across the tab.
        JPanel tabbedPaneContainer = new JPanel();
        tabbedPaneContainer.add(recordTab);
        _tabbedPane.add(NLS.get("GoToDialog.RecordNumber"), tabbedPaneContainer);
    }

    private void initGoToKeyTab() {
        JPanel recordTab = new JPanel();
        recordTab.setLayout(new BorderLayout());
        // Without a selected key the tab is still added, empty, so the key tab keeps index 1.
        if (_controller.getSelectedKey() != null) {
            _keyTable = new GoToKeyTable(_controller.getSelectedKey(),
                    _controller.getSelectedEncoding(),
                    _controller.getPaddingChar());
            JScrollPane scrollPane1 = new JScrollPane(_keyTable);
            scrollPane1
                .setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            recordTab.add(scrollPane1, BorderLayout.CENTER);
        }
        _tabbedPane.add(NLS.get("GoToDialog.RecordKey"), recordTab);
    }

    /**
     *
     * @param parent panel the button panel is added to
     */
    private void initButtonPanel(JPanel parent) {
        // Buttons are right-aligned with no layout gaps; spacing comes from the 10-pixel top
        // border and the 5-pixel rigid area between OK and Cancel.
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        _okButton = new JButton(NLS.get("GoToDialog.OK"));
        _okButton.setPreferredSize(new Dimension(100, GuiUtils.BUTTON_HEIGHT));
        buttonPanel.add(_okButton);
        buttonPanel
            .add(Box.createRigidArea(new Dimension(5, 0)));
        _cancelButton = new JButton(NLS.get("GoToDialog.Cancel"));
        _cancelButton
            .setPreferredSize(new Dimension(100, GuiUtils.BUTTON_HEIGHT));
        buttonPanel.add(_cancelButton);
        parent.add(buttonPanel, BorderLayout.SOUTH);
    }

    private void initListeners() {
        this.addWindowFocusListener(new WindowFocusListener() {
            public void windowLostFocus(WindowEvent e) {
            }

            /**
             * Checks the focus being gained by the GoToView and routes focus to
             * the proper component depending on the selected tab
             */
            public void windowGainedFocus(WindowEvent e) {
                // Only the record number tab redirects focus, into the spinner's text field, so
                // typing goes straight into the number.
                switch (_tabbedPane.getSelectedIndex()) {
                case 0:
                    ((JSpinner.DefaultEditor) _recordNumberSpinner.getEditor())
                        .getTextField().requestFocus();
                    break;
                default:
                    break;
                }
            }
        });

        // OK Button
        _okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okButtonPressed();
            }
        });

        // Cancel Button
        _cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Closes the dialog without notifying the controller.
                GoToRecordView.this.dispose();
            }
        });

        // Adding ENTER key to OK button;
        _okButton.getInputMap(JButton.WHEN_IN_FOCUSED_WINDOW).put(
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), "Submit Action");
        // Enter is bound on key release for the whole focused window, so pressing it anywhere in
        // the dialog takes the same path as clicking OK.
        _okButton.getActionMap().put("Submit Action", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                okButtonPressed();
            }
        });
    }

    /**
     * Dispatches events when the ok button is pressed based on user input
     *
     */
    protected void okButtonPressed() {
        // The selected tab decides which input is read.
        switch (_tabbedPane.getSelectedIndex()) {
        case 0:
            boolean validRecordNumber = true;
            Long recordNumber = 0l;
            try {
                // If reading or casting the value throws, an error popup appears and the dialog
                // stays open for another try.
                recordNumber = (Long) _recordNumberSpinner.getValue();
            } catch (Exception e) {
                validRecordNumber = false;
                Popup.displayErrorMessage(this,
                        NLS.get("PopUp.InvalidRecordNumber.Message"));
            }
            if (validRecordNumber) {
                // For both tabs the dialog is disposed before the controller receives the value.
                dispose();
                _controller.getUserEvents().event_okButtonClicked(recordNumber);
            }
            break;
        case 1:
            // With no key table there is nothing to submit, so the dialog stays open.
            if (_keyTable == null) {
                break;
            }
            // The byte key is built in the controller's selected encoding, the same encoding the
            // table was created with.
            byte[] generateGoToKey =
                _keyTable.generateGoToKey(_controller.getSelectedEncoding());
            dispose();
            _controller.getUserEvents().event_okButtonClicked(generateGoToKey);
            break;
        default:
            break;
        }
    }

}
