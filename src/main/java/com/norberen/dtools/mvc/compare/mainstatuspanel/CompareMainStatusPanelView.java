package com.norberen.dtools.mvc.compare.mainstatuspanel;

import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.nls.NLS;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;

/**
 * The {@link CompareMainStatusPanelView} displays a bottom status bar for the main DTCompare window. It shows a
 * progress bar with a stop button and the overwrite mode label.
 */
public class CompareMainStatusPanelView extends JPanel implements ICompareMainStatusPanelView
{
    // Local variables
    private final int BAR_HEIGHT = 25;
    /**
     * Read at click time to fetch the user events, not when the view is built.
     */
    private final CompareMainStatusPanelController _controller;
    /**
     * Shared by every add. gridx is advanced after each one, giving a single row of separator,
     * progress panel, separator, label at columns 0 to 3.
     */
    private GridBagConstraints _gbc;

    /* Panel Components */
    private JProgressBar _recordProgressBar;
    private JButton _stopButton;
    private JLabel _overwriteLabel;

    /**
     * Constructor for the {@link CompareMainStatusPanelView} object.
     *
     * @param controller {@link CompareMainStatusPanelController} the controller object for this view.
     */
    public CompareMainStatusPanelView(CompareMainStatusPanelController controller)
    {
        _controller = controller;

        initComponents();
    }// end CompareMainStatusPanelView(CompareMainStatusPanelController)

    /**
     * {@inheritDoc}
     */
    @Override
    public void showInitialView()
    {
       // Set Overwrite mode
        setOverwriteMode(_controller.isOverwrite());

        // Set the progress bar to be initially invisible
        _recordProgressBar.setVisible(false);
    }// end showInitialView()

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateView(PropertyChangeEvent event)
    {
        // The new value is unboxed from Boolean, so a null value throws NullPointerException.
        // STOP_LOADING is not handled here.
        switch (event.getPropertyName())
        {
        case CompareMainStatusPanelModelEvents.OVERWRITE_CHANGED:
            setOverwriteMode((Boolean) event.getNewValue());
            break;
        case CompareMainStatusPanelModelEvents.PROGRESS_BAR_STATE_CHANGED:
            setProgressIndeterminate((Boolean) event.getNewValue());
            break;
        }// end switch(event.getPropertyName())
    }// end updateView(PropertyChangeEvent)

    /**
     * Set the status panel text to show whether overwrite is enabled or not.
     * 
     * @param overwriteEnabled flag indicating whether or not the overwrite mode is enabled or not.
     */
    private void setOverwriteMode(boolean overwriteEnabled)
    {
        // If overwrite mode is enabled change the text to OVR, otherwise display INS
        if (overwriteEnabled)
        {
            // Display text comes from NLS keys, not from literals.
            _overwriteLabel.setText(NLS.get("StatusBar.Overwrite.OVR"));
        }// end if(overwriteEnabled)
        else
        {
            _overwriteLabel.setText(NLS.get("StatusBar.Overwrite.INS"));
        }
    }// end setOverwriteMode(boolean)

    /**
     * Initialise all Components of the JPanel.
     */
    private void initComponents()
    {
        // Set the layout
        setLayout(new GridBagLayout());

        _gbc = new GridBagConstraints();
        // GridBagLayout copies the constraints on add, so these 5-pixel side insets apply to every
        // cell, and later edits to _gbc leave earlier components unchanged.
        _gbc.insets = new Insets(0, 5, 0, 5);
        _gbc.weightx = 0;
        _gbc.gridx = 0;

        // Add the first separator
        addSeparator();

        // Set the label & progress bar
        createProgressBarPanel();

        // Add the second separator
        addSeparator();

        // Set the overwrite label
        createOvertypeLabel();
    }// end initComponents()

    /**
     * Sets the state of the progress bar. If indeterminate is true, the bar is in an indeterminate state (ie moving),
     * if it is false, the bar is static.
     * 
     * @param indeterminate - the state of the progress bar in the status bar panel.
     */
    public void setProgressIndeterminate(boolean indeterminate)
    {
        // Set the indeterminate state
        _recordProgressBar.setIndeterminate(indeterminate);
        // Set the bar to be "visible" state (the same as indeterminate)
        _recordProgressBar.setVisible(indeterminate);

        // Set the stop button to be visible as well (as state)
        setStopButton(indeterminate);
    }// end setProgressIndeterminate(boolean)

    /**
     * Set whether the Stop button is visible or not.
     * 
     * @param isVisible indicating whether or not the Stop button is visible or not.
     */
    private void setStopButton(boolean isVisible)
    {
        // Called only from setProgressIndeterminate, so the button is always visible exactly when
        // the bar is.
        _stopButton.setVisible(isVisible);
    }// end setStopButton(boolean)

    /**
     * Render and display the progress bar in the status bar.
     */
    private void createProgressBarPanel()
    {
        // The 5-pixel gap separates the bar from the stop button on its right.
        JPanel progressBarPanel = new JPanel(new BorderLayout(5, 0));

        // Instantiate an object with a "determinate" state (ie a progress bar
        // where you can control the bar completion), and set the initial minimum and maximum values
        _recordProgressBar = new JProgressBar(0, 100);

        progressBarPanel.add(_recordProgressBar, BorderLayout.CENTER);

        // Add the stop button
        _stopButton = new JButton();
        String stopTooltip = NLS.get("StatusBar.StopLoading");

        // A 10-pixel icon scaled by DPI. Zero margins keep the button no bigger than the icon.
        _stopButton.setIcon(MFIcon.STOP.getCustomSizeIcon(DPI.getEnlargementSize(10), DPI.getEnlargementSize(10)));
        _stopButton.setMargin(new Insets(0, 0, 0, 0));
        _stopButton.setToolTipText(stopTooltip);
        // Hidden until the progress bar goes indeterminate.
        _stopButton.setVisible(false);
        _stopButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The controller's user events must be CompareMainStatusPanelUserEvents, or this
                // cast throws on click.
                CompareMainStatusPanelUserEvents userEvents =
                                                            _controller.getUserEvents();

                userEvents.event_stopButtonClicked();
            }// end actionPerformed(ActionEvent)
        });

        progressBarPanel.add(_stopButton, BorderLayout.EAST);

        // Only the progress panel stretches, taking all spare width.
        _gbc.fill = GridBagConstraints.HORIZONTAL;
        _gbc.weightx = 1.0;

        this.add(progressBarPanel, _gbc);

        // Reset so the second separator and the label keep their own sizes.
        _gbc.weightx = 0;
        _gbc.fill = GridBagConstraints.NONE;
        _gbc.gridx++;
    }// end createProgressBarPanel()

    /**
     * Set a label on the status bar of whether overwrite is enabled or not.
     */
    private void createOvertypeLabel()
    {
        // Initialise the label
        _overwriteLabel = new JLabel();

        // Add the label to the panel
        this.add(_overwriteLabel, _gbc);

        // Moves to the next column for any component added after the label.
        _gbc.gridx++;
    }// end createOvertypeLabel()

    /**
     * Add a vertical JSeparator to the status bar panel in order to separate components.
     */
    private void addSeparator()
    {
        JSeparator sep = new JSeparator(JSeparator.VERTICAL);
        // Minimum, maximum and preferred sizes are all 1x25, so the separator never stretches or
        // shrinks.
        sep.setMinimumSize(new Dimension(1, BAR_HEIGHT));
        sep.setMaximumSize(new Dimension(1, BAR_HEIGHT));
        sep.setPreferredSize(new Dimension(1, BAR_HEIGHT));

        this.add(sep, _gbc);

        // Each separator takes its own column, so later adds do not overlap it.
        _gbc.gridx++;
    }// end addSeparator()
}// end CompareMainStatusPanelView
