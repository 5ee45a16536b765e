package com.norberen.dtools.mvc.common.application.view;

import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.common.gui.NewEscapeDialog;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.nls.NLS;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Modal countdown dialog. The constructor blocks until the dialog is closed. The outcome is close
 * all files unless the user cancels.
 */
@SuppressWarnings("serial")
public class InactivityCountDownPopup extends NewEscapeDialog {

    // GUI Constants
    private final int BUTTON_WIDTH = 100;
    private final int BUTTON_HEIGHT = DPI.getDefaultButtonHeight();

    private final String COUNT_DOWN_STRING = NLS.get("Application.Inactivity.CountDown");

    private JLabel _countDownLabel;
    private JButton _okButton;
    private JButton _cancelButton;

    // Timer
    private Timer _timer = new Timer(true);
    private int _countDownTime;

    /**
     * Starts true, so both the timeout and the Close button mean close all files.
     */
    private boolean _closeAllFiles = true;

    /**
     * Returns only after the dialog has closed, so isCloseAllFiles can be read right after
     * construction.
     */
    public InactivityCountDownPopup(Component parentComponent, int countDownInSeconds) {
        super(NLS.get("Application.Inactivity.Title"), MFIcon.MF_LOGO);

        // Save the parameters
        _countDownTime = countDownInSeconds;

        // Initial all the sub-methods
        init();

        // Show the popup
        showView(parentComponent);
    }

    private void init() {
        // The timer starts before the label exists; this works only because initComponents runs
        // well within the first 1000 ms delay.
        initTimer();
        initComponents();
        initListeners();
    }

    private void showView(Component parentComponent) {
        pack();
        // Modal is set before setVisible so that setVisible blocks until dispose.
        setModal(true);
        setResizable(false);
        setLocationRelativeTo(parentComponent);
        setVisible(true);
    }

    private void initComponents() {

        // The panel goes inside a JOptionPane with an empty options array: the option pane's look,
        // but no buttons of its own. The only buttons are the two created here.
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(createMessagePanel(), BorderLayout.CENTER);
        mainPanel.add(createButtonsPanel(), BorderLayout.SOUTH);

        // Set this as the dialog's content pane
        setContentPane(new JOptionPane(mainPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new String[0]));

    }

    /**
     * Daemon timer, so it never keeps the JVM alive. It ticks every 1000 ms after an initial 1000
     * ms delay.
     */
    private void initTimer() {

        // Create the task for the timer
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                // Pre-decrement: with 120 seconds the first tick shows 119.
                _countDownLabel.setText(getCountDownString(--_countDownTime));

                // Validate the screen so the updated message is displayed correctly
                revalidate();
                // Repaint the screen too, so we are 100% sure we see the updated screen
                repaint();

                // If necessary, cancel the timer (so it doesn't continually execute indefinitely)
                if (_countDownTime <= 0) {
                    // At zero the ticks stop, and dispose ends the modal wait with _closeAllFiles
                    // still true.
                    _timer.cancel();

                    // Close this popup too
                    dispose();
                }
            }
        };

        // Schedule the task for the timer
        _timer.scheduleAtFixedRate(task, 1000, 1000);

    }

    /**
     * Formats from the field, not the argument. 120 gives 2 and 0; 75 gives 1 and 15.
     * COUNT_DOWN_STRING must take two integers, minutes then seconds.
     */
    private String getCountDownString(int countDownValue) {

        // Get minutes and seconds
        int minutes = _countDownTime / 60;
        int seconds = _countDownTime % 60;

        // Format the string to display the remaining minutes and seconds
        return String.format(COUNT_DOWN_STRING, minutes, seconds);
    }

    private JPanel createMessagePanel() {
        JPanel messagePanel = new JPanel();
        messagePanel.setLayout(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints(); // Set the constraints of the labels

        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;

        constraints.anchor = GridBagConstraints.CENTER;

        constraints.fill = GridBagConstraints.HORIZONTAL;

        constraints.gridx = 0;
        constraints.gridy = 0;

        JLabel label = new JLabel(NLS.get("Application.Inactivity.CloseDownMessage"));
        label.setHorizontalAlignment(SwingConstants.CENTER);
        messagePanel.add(label, constraints);

        constraints.gridy = 1; // Increase the row to place the next component
        _countDownLabel = new JLabel(getCountDownString(_countDownTime));
        _countDownLabel.setHorizontalAlignment(SwingConstants.CENTER);
        messagePanel.add(_countDownLabel, constraints);

        return messagePanel;
    }

    private JPanel createButtonsPanel() {
        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

        // Create the ok button and set its custom size
        _okButton = new JButton(NLS.get("Application.Inactivity.Close"));
        // The width is at least 100 and grows for longer translated text; the height comes from
        // DPI.
        int buttonWidth = Math.max(_okButton.getPreferredSize().width, BUTTON_WIDTH);
        _okButton.setPreferredSize(new Dimension(buttonWidth, BUTTON_HEIGHT));
        buttonsPanel.add(_okButton);

        // Create the cancel button and set its custom size
        _cancelButton = new JButton(NLS.get("Application.Inactivity.Cancel"));
        buttonWidth = Math.max(_cancelButton.getPreferredSize().width, BUTTON_WIDTH);
        _cancelButton.setPreferredSize(new Dimension(buttonWidth, BUTTON_HEIGHT));
        buttonsPanel.add(_cancelButton);

        return buttonsPanel;
    }

    private void initListeners() {

        _okButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Close keeps _closeAllFiles true.
                dispose();
            }
        });

        _cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Do NOT close the files, cancel the popup instead
                _closeAllFiles = false;

                dispose();
            }
        });

        // Closing the window from its frame counts as Cancel.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Do NOT close the files, cancel the popup instead
                _closeAllFiles = false;
            }
        });
    }

    public boolean isCloseAllFiles() {
        return _closeAllFiles;
    }
}
