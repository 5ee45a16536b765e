/*
 * Lays out the file manager's main panel and hosts its settings and filter dialogs, passing each
 * user action to FileManagerController's user events. The control panel, the resource catalogue,
 * and a bottom pane holding the details view and a loading bar are stacked vertically, and only
 * the catalogue row takes extra height. Property changes named LOADING_STARTED and LOADING_STOPPED
 * show and hide the loading bar. Both dialogs are rebuilt on each show and kept in fields, so
 * settingsSubmitted and filterSubmitted act on the most recent dialog and, for filters, on the
 * resource saved when it was opened.
 */
package com.norberen.dtools.mvc.common.filemanager.view;

import com.norberen.dtools.common.gui.GuiUtils;
import com.norberen.dtools.common.gui.NewEscapeDialog;
import com.norberen.dtools.common.gui.Popup;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.components.filesystem.exceptions.MFFileSystemException;
import com.norberen.dtools.components.filesystem.resources.ResourceInfo;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.common.filemanager.FileManagerController;
import com.norberen.dtools.mvc.common.filemanager.IFileManagerView;
import com.norberen.dtools.mvc.common.filemanager.catalog.IFMCatalogView;
import com.norberen.dtools.mvc.common.filemanager.controlpanel.IFMControlPanelView;
import com.norberen.dtools.mvc.common.filemanager.details.IFMDetailsView;
import com.norberen.dtools.nls.NLS;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

@SuppressWarnings("serial")
public class FileManagerView extends JPanel implements IFileManagerView {
    /** The controller of this view */
    private FileManagerController _controller;

    /** Setting dialog */
    private NewEscapeDialog _settingFrame;

    /** Filter dialog */
    private NewEscapeDialog _filterFrame;

    /** Filter resource reference for submission. */
    private ResourceInfo _filterResource = null;

    /** Loading progress bar */
    private JProgressBar _recordProgressBar;

    /** Stop loading button */
    private JButton _stopButton;

    /** Loading progress panel */
    private JPanel _progressPanel;

    /**
     * Constructor
     * 
     * @param controller the controller of this view
     */
    public FileManagerView(FileManagerController controller, IFMControlPanelView controlPanel,
            IFMCatalogView resourceCatalog, IFMDetailsView details) {
        this._controller = controller;
        initSelf();
        initComponents(controlPanel, resourceCatalog, details);
    }

    /**
     * Initialise self
     */
    public void initSelf() {
        setLayout(new GridBagLayout());
    }

    /**
     * Initialise components
     */
    public void initComponents(IFMControlPanelView controlPanel, IFMCatalogView resourceCatalog, IFMDetailsView details) {
        // One constraints object is reused for all three rows, and each later row changes only the
        // fields it needs, so the PAGE_START anchor set for the catalogue also carries into the
        // bottom row.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.gridy = 0;
        // A weighty of 0 keeps the control panel at its preferred height.
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The three views are cast to JPanel, so implementations passed in must be JPanel
        // subclasses or a ClassCastException is thrown.
        add((JPanel) controlPanel, gridBagConstraints);

        gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
        gridBagConstraints.gridy++;
        // The catalogue is the only row with weighty 1, so it takes all spare vertical space, and
        // fill BOTH stretches it both ways.
        gridBagConstraints.weighty = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        add((JPanel) resourceCatalog, gridBagConstraints);

        JPanel bottomPane = new JPanel();
        bottomPane.setLayout(new BorderLayout());
        // Width 0 leaves the width to the HORIZONTAL fill; GridBagLayout gives the pane its
        // preferred 200 pixels when everything fits and drops to the 100-pixel minimum when it
        // does not.
        bottomPane.setMinimumSize(new Dimension(0, 100));
        bottomPane.setPreferredSize(new Dimension(0, 200));
        bottomPane.add((JPanel) details, BorderLayout.CENTER);
        bottomPane.add(createProgressBarPanel(), BorderLayout.SOUTH);

        gridBagConstraints.gridy++;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(bottomPane, gridBagConstraints);
    }

    /**
     * Initialise progress panel.
     * 
     * @return the progress panel.
     */
    private JPanel createProgressBarPanel() {
        // Minimum, preferred and maximum heights are all 25 pixels, fixing the strip's height,
        // while the zero widths leave the width to BorderLayout.
        _progressPanel = new JPanel(new BorderLayout());
        _progressPanel.setMinimumSize(new Dimension(0, 25));
        _progressPanel.setPreferredSize(new Dimension(0, 25));
        _progressPanel.setMaximumSize(new Dimension(0, 25));
        // The matte border has no top edge, only 1-pixel gray lines on the left, bottom and right.
        _progressPanel.setBorder(BorderFactory.createMatteBorder(0, 1, 1, 1, Color.GRAY));

        JPanel progressBarPanel = new JPanel(new BorderLayout());
        progressBarPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        // The 0 to 100 range matters only in determinate mode, because updateView switches the bar
        // to indeterminate while loading.
        _recordProgressBar = new JProgressBar(0, 100);
        progressBarPanel.add(_recordProgressBar, BorderLayout.CENTER);
        _progressPanel.add(progressBarPanel, BorderLayout.CENTER);

        _stopButton = GuiUtils.createSmallIconButton(MFIcon.STOP, NLS.get("StatusBar.StopLoading"));
        _stopButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Stopping is delegated to the controller, and the strip stays visible until a
                // LOADING_STOPPED update hides it.
                _controller.getUserEvents().stopCurrentTask();
            }
        });
        _progressPanel.add(_stopButton, BorderLayout.EAST);
        return _progressPanel;
    }

    /** {@inheritDoc} */
    @Override
    public void showInitialView() {
        // The progress strip starts hidden and appears only after LOADING_STARTED.
        _progressPanel.setVisible(false);
        setVisible(true);
    }

    /** {@inheritDoc} */
    @Override
    public void updateView(PropertyChangeEvent evt) {
        // Property names are matched as literal strings, and any other name is ignored; clearing
        // indeterminate mode on stop resets the bar for the next load.
        switch (evt.getPropertyName()) {
        case "LOADING_STARTED":
            _progressPanel.setVisible(true);
            _recordProgressBar.setIndeterminate(true);
            break;
        case "LOADING_STOPPED":
            _progressPanel.setVisible(false);
            _recordProgressBar.setIndeterminate(false);
            break;
        }
    }

    /** {@inheritDoc} */
    @Override
    public void showInitialView(IBaseView splashScreenView) {
        // not used
    }

    /** {@inheritDoc} */
    @Override
    public void showSettingsDialog(JPanel settingsPanel) {
        // A new dialog is built on each call and replaces the field, so settingsSubmitted and the
        // button handlers dispose the latest one.
        _settingFrame = new NewEscapeDialog(NLS.get("FileManager.SettingDialog.Title"), MFIcon.PREFERENCES);

        JPanel contentPane = new JPanel(new BorderLayout());
        contentPane.add(settingsPanel, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        JButton testConnectionButton = new JButton(NLS.get("FileManager.SettingDialog.TestConnection"));
        testConnectionButton.setPreferredSize(new Dimension(70, GuiUtils.BUTTON_HEIGHT));
        testConnectionButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Fires the same settingsApplyConnection event as the save button but leaves the
                // dialog open.
                _controller.getUserEvents().settingsApplyConnection();
            }
        });
        buttonPanel.add(testConnectionButton);

        JButton applyConnectionButton = new JButton(NLS.get("FileManager.SettingDialog.SaveConnection"));
        applyConnectionButton.setPreferredSize(new Dimension(70, GuiUtils.BUTTON_HEIGHT));
        applyConnectionButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                _controller.getUserEvents().settingsApplyConnection();
                // Applies first and only then closes the dialog.
                _settingFrame.dispose();
            }
        });
        buttonPanel.add(applyConnectionButton);

        JButton deleteConnectionButton = new JButton(NLS.get("FileManager.SettingDialog.DeleteConnection"));
        deleteConnectionButton.setPreferredSize(new Dimension(70, GuiUtils.BUTTON_HEIGHT));
        deleteConnectionButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                _controller.getUserEvents().settingsDeleteConnection();
                _settingFrame.dispose();
            }
        });
        buttonPanel.add(deleteConnectionButton);

        contentPane.add(buttonPanel, BorderLayout.SOUTH);

        _settingFrame.setContentPane(contentPane);
        // The content pane must be set before this call, since the dialog is shown here.
        _settingFrame.showInitialView(null, false);
    }

    /** {@inheritDoc} */
    @Override
    public void settingsSubmitted() {
        // Has the same effect as the save button; _settingFrame must already have been set by
        // showSettingsDialog, or this throws a NullPointerException.
        _controller.getUserEvents().settingsApplyConnection();
        _settingFrame.dispose();
    }

    /** {@inheritDoc} */
    @Override
    public void showFilterDialog(JPanel filterPanel) {
        // A general filter is a resource filter with no resource, so the apply handler passes null
        // to filterConfirmClicked.
        showResourceFilterDialog(filterPanel, null);
    }

    /** {@inheritDoc} */
    @Override
    public void showResourceFilterDialog(JPanel filterPanel, ResourceInfo resource) {
        // Kept in a field so that filterSubmitted can later send the same resource; opening
        // another filter dialog replaces it.
        _filterResource = resource;
        _filterFrame = new NewEscapeDialog(NLS.get("FileManager.FilterDialog.Title"), MFIcon.FILTER);

        JPanel contentPane = new JPanel(new BorderLayout());
        contentPane.add(filterPanel, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));

        JButton applyFilterButton = new JButton(NLS.get("FileManager.FilterDialog.Apply"));
        applyFilterButton.setPreferredSize(new Dimension(70, GuiUtils.BUTTON_HEIGHT));
        applyFilterButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                _controller.getUserEvents().filterConfirmClicked(_filterResource);
                _filterFrame.dispose();
            }
        });
        buttonPanel.add(applyFilterButton);
        JButton cancelButton = new JButton(NLS.get("FileManager.FilterDialog.Cancel"));
        cancelButton.setPreferredSize(new Dimension(70, GuiUtils.BUTTON_HEIGHT));
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Closes without sending any event to the controller.
                _filterFrame.dispose();
            }
        });
        buttonPanel.add(cancelButton);
        contentPane.add(buttonPanel, BorderLayout.SOUTH);

        _filterFrame.setContentPane(contentPane);
        _filterFrame.showInitialView(null, false);
    }

    /** {@inheritDoc} */
    @Override
    public void filterSubmitted() {
        // Mirrors the apply button and needs a dialog already opened by showResourceFilterDialog.
        _controller.getUserEvents().filterConfirmClicked(_filterResource);
        _filterFrame.dispose();
    }

    /** {@inheritDoc} */
    @Override
    public void showErrorMessage(String errorMessage) {
        Popup.displayErrorMessage(null, errorMessage);
    }

    /** {@inheritDoc} */
    @Override
    public boolean promptUsingInsecureConnection() {
        // Returns the answer from the popup, where the dummy view returns false without asking.
        return Popup.promptToUseInsecureConnectionDialog(null);
    }

    /** {@inheritDoc} */
    @Override
    public void showFileSystemError(MFFileSystemException e) {
        Popup.displayFileSystemErrorMessage(e);
    }
}
