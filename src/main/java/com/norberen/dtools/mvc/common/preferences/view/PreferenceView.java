/*
 * Builds the preferences dialog: the constructor creates three tabs of input controls plus OK and
 * Cancel buttons, and showInitialView(IBaseView) fills those controls from the controller and
 * PreferenceManager before showing the dialog over the given view. The control fields are shared
 * between the builder methods, showInitialView and the OK handler. On OK, the handler commits
 * typed spinner text, reads every control, runs validateForm (which checks only the temp directory
 * through TempDirVerifier), and then passes the values to the controller's user events before
 * disposing the dialog. The two padding editors are the exception to this flow: they get their
 * values while the dialog is being built, not in showInitialView.
 */
package com.norberen.dtools.mvc.common.preferences.view;

import com.norberen.dtools.common.Utils.conversion.ConversionUtil;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileType;
import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.common.gui.GuiUtils;
import com.norberen.dtools.common.gui.NewEscapeDialog;
import com.norberen.dtools.common.gui.filechooser.FilteredFileChooser;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.preferences.PreferenceManager;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.common.preferences.IPreferenceView;
import com.norberen.dtools.mvc.common.preferences.PreferenceController;
import com.norberen.dtools.mvc.common.texthex.standard.dfed.DFEDStandardTextHexController;
import com.norberen.dtools.nls.NLS;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

/**
 * 
 * PreferenceView
 * 
 * View of the preferences MVC group
 * 
 * @see IPreferenceView
 */
public class PreferenceView extends NewEscapeDialog implements IPreferenceView {

    /**
     * Source of the initial values and receiver of the OK event; it is also read by the browse
     * buttons to pick each chooser's start directory.
     */
    private PreferenceController _controller;
    private JSpinner _recordsPerPageSpinner;
    private JSpinner _maxRecordsPerFilterSpinner;
    private JCheckBox _seqVarQuickFinalPage;
    private JTextField _tempDirField;
    /**
     * Red message line under the temp directory field, written only by TempDirVerifier.verify.
     */
    private JLabel _tempDirError;
    private JCheckBox _tempAlertSuppressed;
    private JTextField _trustStoreField;
    private JCheckBox _insecureconnAlertSuppressed;
    private JTabbedPane _tabbedPane;
    /**
     * One-byte text/hex editors for the ANSI and EBCDIC padding characters; on OK their model hex,
     * not their displayed text, is handed to the controller.
     */
    private DFEDStandardTextHexController _ansiTextHex;
    private DFEDStandardTextHexController _ebcdicTextHex;
    private JTextField _copyPasteNullByteText;
    private JSpinner _maxNumberOfDatasetsSpinner;

    /**
     * All components are created here, but most show only placeholder values until
     * showInitialView(IBaseView) installs the stored ones.
     */
    public PreferenceView(PreferenceController controller) {
        super(NLS.get("Preferences.Title"), MFIcon.PREFERENCES);
        this._controller = controller;
        initComponents();
    }

    /**
     * Stacks the tabbed pane above the button row in a vertical BoxLayout, with a 5-pixel empty
     * margin around the content pane.
     */
    public void initComponents() {
        JPanel contentPane = new JPanel();
        setContentPane(contentPane);

        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
        contentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // ======= Preferences Panel =========

        // Creating panels with input controls

        _tabbedPane = new JTabbedPane(JTabbedPane.TOP);

        // Besides the editor settings, this first tab also holds the temp directory and copy/paste
        // sections.
        JPanel dfedPanel = createDFEDPanel();
        _tabbedPane.addTab(NLS.getString("Preferences.DataFileEditor"), null, dfedPanel, null);
        JPanel filterPanel = createFilterPanel();
        _tabbedPane.addTab(NLS.getString("Preferences.Filter"), null, filterPanel, null);

        JPanel securityPanel = createSecurityPanel();
        _tabbedPane.addTab(NLS.get("Preferences.Security"), null, securityPanel, null);

        contentPane.add(_tabbedPane);
        contentPane.add(createButtonPanel());
    }

    /**
     * Adds the sections top to bottom in a fixed order, which is the order they appear on screen.
     */
    private JPanel createDFEDPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        panel.add(createDFEDAppearanceOptions());
        panel.add(createDataExplorerOptions());
        panel.add(createSeqVarOptions());
        panel.add(createDFEDPaddingOptions());
        panel.add(createCopyPasteOptionPanel());
        panel.add(createFilterTempDirOptions());
        panel.add(createDFEDTempFileOptions());
        return panel;
    }

    /**
     * The spinner gets its 1 to 5000 model only in showInitialView; here it just gets a size and a
     * tooltip, which is bound with the numbers 5000 and 100.
     */
    private Component createDataExplorerOptions() {
        JPanel borderPanel = createBorderPanel(NLS.getString("Preferences.DataExplorerSettings"));
        borderPanel.setLayout(new BorderLayout());

        _maxNumberOfDatasetsSpinner = new JSpinner();
        _maxNumberOfDatasetsSpinner.setPreferredSize(new Dimension(90, DPI.getDefaultComboBoxHeight()));
        _maxNumberOfDatasetsSpinner.setToolTipText(NLS.bind("Preferences.MaxNumberOfRecords.Tooltip", 5000, 100));
        borderPanel.add(new JLabel(NLS.getString("Preferences.MaxNumberOfRecords")), BorderLayout.WEST);
        borderPanel.add(_maxNumberOfDatasetsSpinner, BorderLayout.EAST);

        return borderPanel;
    }

    /**
     * Grid layout: the label in column 0 takes all extra width, the spinner sits in column 2 with
     * no weight, and an italic note fills row 1.
     */
    private JPanel createDFEDAppearanceOptions() {
        JPanel borderPanel = createBorderPanel(NLS.getString("Preferences.Appearances"));
        GridBagConstraints gbc = new GridBagConstraints();
        /* DFED options */
        JLabel label = new JLabel(NLS.getString("Preferences.RecordsPerPage"));
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(3, 6, 6, 5);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        borderPanel.add(label, gbc);

        // Add horizontal spacer
        gbc.gridx = 1;
        // This strut is added without the gbc object, so the layout places it with default
        // constraints and the gridx of 1 set above does not apply to it.
        borderPanel.add(Box.createHorizontalStrut(50));

        _recordsPerPageSpinner = new JSpinner();
        _recordsPerPageSpinner.setPreferredSize(new Dimension(60, DPI.getDefaultComboBoxHeight()));
        gbc.gridx = 2;
        gbc.weightx = 0.0;
        borderPanel.add(_recordsPerPageSpinner, gbc);

        JLabel legendOne = new JLabel(NLS.getString("Preferences.ReloadOnStartUp"));
        legendOne.setFont(legendOne.getFont().deriveFont(Font.ITALIC));
        gbc.gridy = 1;
        gbc.gridx = 0;
        // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the note spans from column 0 to
        // the end of its row.
        gbc.gridwidth = 0;
        borderPanel.add(legendOne, gbc);
        return borderPanel;
    }

    /**
     * A single checkbox section; its state is set from the controller in showInitialView.
     */
    private JPanel createSeqVarOptions() {
        JPanel borderPanel = createBorderPanel(NLS.getString("Preferences.SeqVarSettings"));
        GridBagConstraints gbc = new GridBagConstraints();
        /* DFED options */
        _seqVarQuickFinalPage = new JCheckBox(NLS.getString("Preferences.QuickFinalPage"));
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(3, 6, 6, 5);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        borderPanel.add(_seqVarQuickFinalPage, gbc);
        return borderPanel;
    }

    /**
     * Plain panel with no titled border, so the checkbox sits directly under the temp directory
     * section.
     */
    private JComponent createDFEDTempFileOptions() {
        JPanel borderPanel = new JPanel();
        borderPanel.setLayout(new BorderLayout());

        _tempAlertSuppressed = new JCheckBox(NLS.get("Preferences.TempFile.Checkbox"));

        borderPanel.add(_tempAlertSuppressed, BorderLayout.WEST);

        return borderPanel;
    }

    /**
     * Everything is placed in row 0 by incrementing gridx: ANSI label (0), ANSI editor (1), a
     * 100-pixel strut (2), EBCDIC label (3) and EBCDIC editor (4).
     */
    private JPanel createDFEDPaddingOptions() {
        JPanel borderPanel = createBorderPanel(NLS.get("Preferences.Padding"));
        borderPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        JLabel label = new JLabel(NLS.getString("Preferences.Padding.ANSI"));
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(3, 3, 6, 5);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        borderPanel.add(label, gbc);

        // Setting both the minimum and maximum byte length to 1 limits the editor to exactly one
        // byte; its initial text is the stored padding hex converted to a string in the ANSI
        // encoding.
        _ansiTextHex = new DFEDStandardTextHexController(EncodingName.ANSI);

        _ansiTextHex.setMinByteLength(1);
        _ansiTextHex.setMaxByteLength(1);
        _ansiTextHex.getModel().initText(
                ConversionUtil.hexToString(PreferenceManager.getANSIPaddingHex(), EncodingName.ANSI));

        // Scroll bars are turned off and the width is forced to 20 pixels while keeping the
        // natural height, so the pane is just wide enough for the single character.
        JScrollPane scroller = new JScrollPane((JPanel) _ansiTextHex.getView());
        scroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        scroller.setPreferredSize(new Dimension(20, scroller.getPreferredSize().height));

        gbc.weightx = 0.0;
        gbc.gridx = 1;
        borderPanel.add(scroller, gbc);

        // Moves to column 2 for the strut that separates the ANSI group from the EBCDIC group.
        gbc.gridx++;
        borderPanel.add(Box.createHorizontalStrut(100), gbc);

        label = new JLabel(NLS.getString("Preferences.Padding.EBCDIC"));
        gbc.gridx++;
        gbc.weightx = 1.0;
        borderPanel.add(label, gbc);

        // Same setup as the ANSI editor, but the stored EBCDIC hex is decoded with the EBCDIC
        // encoding.
        _ebcdicTextHex = new DFEDStandardTextHexController(EncodingName.EBCDIC);

        _ebcdicTextHex.setMinByteLength(1);
        _ebcdicTextHex.setMaxByteLength(1);
        _ebcdicTextHex.getModel().initText(
                ConversionUtil.hexToString(PreferenceManager.getEBCDICPaddingHex(), EncodingName.EBCDIC));

        scroller = new JScrollPane((JPanel) _ebcdicTextHex.getView());
        scroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        scroller.setPreferredSize(new Dimension(20, scroller.getPreferredSize().height));
        gbc.weightx = 0.0;
        gbc.gridx++;
        borderPanel.add(scroller, gbc);

        return borderPanel;
    }

    /**
     * Label in column 0 and a 250-pixel text field spanning columns 1 and 2; the field is filled
     * from the controller's copy null-byte value.
     */
    private JPanel createCopyPasteOptionPanel() {
        JPanel borderPanel = createBorderPanel(NLS.getString("Preferance.CopyReplacement.External"));
        GridBagConstraints gbc = new GridBagConstraints();
        JLabel label = new JLabel(NLS.getString("Preference.CopyReplacement.Character"));
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(3, 6, 6, 5);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        borderPanel.add(label, gbc);

        _copyPasteNullByteText = new JTextField();

        final int defaultInsetValue = 5;
        final int halfInsetValue = 2;

        _copyPasteNullByteText.setPreferredSize(new Dimension(250, DPI.getDefaultTextFieldHeight()));
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        gbc.insets = new Insets(defaultInsetValue, defaultInsetValue, defaultInsetValue, halfInsetValue);
        borderPanel.add(_copyPasteNullByteText, gbc);
        return borderPanel;
    }

    /**
     * The second weighty assignment overrides the first, so the single section gets all the
     * vertical space but stays at the top because of the NORTH anchor.
     */
    private JPanel createFilterPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridy = 0;
        gbc.weighty = 1.0;
        panel.add(createMaxScanOptions(), gbc);
        return panel;
    }

    private JPanel createMaxScanOptions() {
        JPanel borderPanel = createBorderPanel(NLS.get("Preferences.MaxSearch"));
        // Wrapping the text in an HTML paragraph with width 500 makes a long tooltip wrap at about
        // 500 pixels instead of showing as one line.
        borderPanel
                .setToolTipText("<html><p width='500'>" + NLS.get("Preferences.MaxSearchTooltip") + "</p></html>");
        GridBagConstraints gbc = new GridBagConstraints();
        JLabel label = new JLabel(NLS.get("Preferences.MaxSearchLabel"));
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(3, 6, 6, 5);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        borderPanel.add(label, gbc);

        // Add horizontal spacer
        gbc.gridx = 1;
        // Like in the appearance section, the strut is added without gbc and so is placed with
        // default constraints.
        borderPanel.add(Box.createHorizontalStrut(50));

        _maxRecordsPerFilterSpinner = new JSpinner();
        _maxRecordsPerFilterSpinner.setPreferredSize(new Dimension(60, DPI.getDefaultComboBoxHeight()));
        gbc.gridx = 2;
        gbc.weightx = 0.0;
        borderPanel.add(_maxRecordsPerFilterSpinner, gbc);

        return borderPanel;
    }

    /**
     * Row 0 holds the path field (columns 0 and 1) and the browse button (column 2); row 1 holds
     * the error label across all three columns.
     */
    private JPanel createFilterTempDirOptions() {
        final int defaultInsetValue = 5;
        final int halfInsetValue = 2;

        JPanel borderPanel = createBorderPanel(NLS.get("Preferences.TempDirectory"));

        borderPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        _tempDirField = new JTextField();
        _tempDirField.setPreferredSize(new Dimension(250, DPI.getDefaultTextFieldHeight()));
        // The verifier runs when focus leaves the field, and validateForm calls it again through
        // getInputVerifier, so it is the single place where the path is checked.
        _tempDirField.setInputVerifier(new TempDirVerifier());

        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(defaultInsetValue, defaultInsetValue, defaultInsetValue, halfInsetValue);
        borderPanel.add(_tempDirField, gbc);

        JButton browseButton = new JButton(NLS.get("OpenFileDialog.Browse"));

        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridx = 2;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(defaultInsetValue, halfInsetValue, defaultInsetValue, defaultInsetValue);
        borderPanel.add(browseButton, gbc);

        browseButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Opens at the controller's current temp directory and allows only folders; an
                // approved choice overwrites the field with its absolute path, which is checked
                // only when focus leaves the field or on OK.
                JFileChooser fc = new JFileChooser(_controller.getTempDirectory());
                fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

                int returnVal = fc.showOpenDialog((Component) e.getSource());

                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    File file = fc.getSelectedFile();
                    _tempDirField.setText(file.getAbsolutePath());
                }
            }
        });

        // A single space instead of empty text keeps the label's row height reserved, so the
        // layout does not shift when an error message appears.
        _tempDirError = new JLabel(" ");
        _tempDirError.setForeground(Color.RED);

        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 3;
        borderPanel.add(_tempDirError, gbc);

        return borderPanel;
    }

    /**
     * The trust store section in row 0 has no vertical weight, and the checkbox row 1 takes all
     * extra height, which keeps both sections packed at the top of the tab.
     */
    private JPanel createSecurityPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridy = 0;
        panel.add(createTrustStoreOptions(), gbc);
        gbc.gridy = 1;
        gbc.weighty = 1.0;
        panel.add(createInsecureAlertOptions(), gbc);
        return panel;
    }

    private JPanel createTrustStoreOptions() {
        final int defaultInsetValue = 5;
        final int halfInsetValue = 2;

        JPanel panel = createBorderPanel(NLS.get("Preferences.CA.Title"));

        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        _trustStoreField = new JTextField();
        _trustStoreField.setPreferredSize(new Dimension(250, DPI.getDefaultTextFieldHeight()));

        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(defaultInsetValue, defaultInsetValue, defaultInsetValue, halfInsetValue);
        panel.add(_trustStoreField, gbc);

        JButton browseButton = new JButton(NLS.get("OpenFileDialog.Browse"));

        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridx = 2;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(defaultInsetValue, halfInsetValue, defaultInsetValue, defaultInsetValue);
        panel.add(browseButton, gbc);

        browseButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // This chooser filters for trust store files but allows both files and
                // directories; getSelectedFile is null-checked so that cancelling leaves the field
                // unchanged.
                FilteredFileChooser fc = new FilteredFileChooser(FilteredFileChooser.FilteredFileChooserType.OPEN,
                        FileType.TRUST_STORE_FILE);
                fc.setCurrentDirectory(_controller.getTrustStoreDirectory());
                fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                fc.showDialog();

                MFFile file = fc.getSelectedFile();
                if (file != null) {
                    _trustStoreField.setText(file.getAbsolutePath());
                }
            }
        });
        return panel;
    }

    private JPanel createInsecureAlertOptions() {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());

        _insecureconnAlertSuppressed = new JCheckBox(NLS.get("Preferences.InsecureConn"));
        panel.add(_insecureconnAlertSuppressed, BorderLayout.WEST);

        return panel;
    }

    /**
     * OK and Cancel buttons, both 100 pixels wide; Cancel disposes the dialog without passing
     * anything to the controller.
     */
    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel();
        JButton button;

        // Add ok button
        button = new JButton(NLS.get("Preferences.Button.OK"));
        button.setPreferredSize(new Dimension(100, GuiUtils.BUTTON_HEIGHT));
        buttonPanel.add(button);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // commitEdit copies any typed text into the spinner model; if it throws, the
                    // model keeps its previous value, and if the first call throws, the second
                    // spinner is not committed; the datasets spinner is not committed here, so
                    // getValue returns its last committed value.
                    _recordsPerPageSpinner.commitEdit();
                    _maxRecordsPerFilterSpinner.commitEdit();
                } catch (ParseException pe) {
                    // invalid spinner input is ignored
                }

                // All values are read before validation; if validation fails, the handler returns
                // and the dialog stays open with the error label showing.
                int recordsPerPage = (Integer) _recordsPerPageSpinner.getValue();
                int maxDatasets = (Integer) _maxNumberOfDatasetsSpinner.getValue();
                boolean seqVarQuickFinalPage = _seqVarQuickFinalPage.isSelected();
                boolean tempAlertDisabled = _tempAlertSuppressed.isSelected();
                String tempDirectory = _tempDirField.getText();
                int maxRecordsPerFilter = (Integer) _maxRecordsPerFilterSpinner.getValue();
                String trustStoreDirectory = _trustStoreField.getText();
                boolean insecureconnAlertDisabled = _insecureconnAlertSuppressed.isSelected();
                String copyPasteNullByte = _copyPasteNullByteText.getText();
                // Re-running the verifier also refreshes the error label, so a bad path that was
                // never left by focus is still reported.
                if (!validateForm()) {
                    return;
                }
                // Padding characters are sent as the editors' model hex, while the other values
                // are sent as read from the controls.
                _controller.getUserEvents().event_okButtonClicked(recordsPerPage,
                        seqVarQuickFinalPage, tempDirectory, _ansiTextHex.getModelHex(), _ebcdicTextHex.getModelHex(),
                        tempAlertDisabled, maxRecordsPerFilter, trustStoreDirectory, insecureconnAlertDisabled,
                        copyPasteNullByte, maxDatasets);
                // The dialog is disposed only after the controller has received the event.
                dispose();
            }
        });

        button = new JButton(NLS.get("Preferences.Button.Cancel"));
        button.setPreferredSize(new Dimension(100, GuiUtils.BUTTON_HEIGHT));
        buttonPanel.add(button);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        return buttonPanel;
    }

    /**
     * Creates a panel with a titled border whose setEnabled also enables or disables its
     * components and turns the title gray when disabled.
     */
    @SuppressWarnings("serial")
    private JPanel createBorderPanel(String heading) {
        final TitledBorder titledBorder = newBorder(heading);
        JPanel panel = new JPanel() {

            @Override
            public void setEnabled(boolean enabled) {
                Component[] components = getComponents();
                // Only direct children are changed; controls nested inside a child panel are not
                // reached by this loop.
                for (int i = 0; i < components.length; i++) {
                    components[i].setEnabled(enabled);
                }
                titledBorder.setTitleColor(enabled ? Color.BLACK : Color.GRAY);
                repaint();
            }
        };
        panel.setLayout(new GridBagLayout());
        panel.setBorder(titledBorder);
        return panel;
    }

    /**
     * Gray one-pixel line border with a title; it reports fixed insets (20 top, 10 on the other
     * sides, enlarged by DPI) instead of the insets the title would compute.
     */
    @SuppressWarnings("serial")
    private TitledBorder newBorder(String heading) {
        TitledBorder border = new TitledBorder(BorderFactory.createLineBorder(Color.GRAY, 1), heading) {
            // PROPERTIES
            private Insets customInsets = DPI.getEnlargementInset(new Insets(20, 10, 10, 10));

            // METHODS
            @Override
            public Insets getBorderInsets(Component c) {
                return customInsets;
            }
        };
        // The 11-point bold SansSerif title font is scaled by DPI in the same way as the insets.
        border.setTitleFont(new Font("SansSerif", Font.BOLD, DPI.getEnlargementSize(11)));
        return border;

    }

    /**
     * Does nothing; the dialog is filled and shown only by the overload that takes a parent view.
     */
    @Override
    public void showInitialView() {
    }

    /**
     * Installs the stored values in every control, validates them, and then shows the dialog
     * relative to the given view.
     */
    public void showInitialView(IBaseView view) {
        // Value, minimum and maximum come from the controller with a step of 1; SpinnerNumberModel
        // throws IllegalArgumentException if the saved value is outside that range.
        _recordsPerPageSpinner.setModel(new SpinnerNumberModel(_controller.getRegistrySavedRecordsPerPageValue(),
                _controller.getRecordsPerPageMinimumLimit(), _controller.getRecordsPerPageMaximumLimit(), 1));
        // Range 1 to 5000, step 1; the starting value comes straight from PreferenceManager, not
        // from the controller.
        _maxNumberOfDatasetsSpinner.setModel(new SpinnerNumberModel(PreferenceManager.getMaxNumberOfRequestedDatasets(),
                1, 5000, 1));
        _seqVarQuickFinalPage.setSelected(_controller.getSeqVarQuickFinalPage());
        _tempAlertSuppressed.setSelected(_controller.getTempUpdateAlertSuppressed());
        // The minimum is 0, a null maximum means there is no upper bound, and the step is 1000, so
        // pressing the up arrow at 2500 gives 3500.
        _maxRecordsPerFilterSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(_controller.getMaxRecordPerFilter()),
                Integer.valueOf(0), null, Integer.valueOf(1000)));
        // A null directory from the controller is shown as an empty field rather than passing null
        // to setText.
        MFFile tempFile = _controller.getTempDirectory();
        String path = "";
        if (tempFile != null) {
            path = tempFile.getPath();
        }
        _tempDirField.setText(path);

        tempFile = _controller.getTrustStoreDirectory();
        path = "";
        if (tempFile != null) {
            path = tempFile.getPath();
        }
        _trustStoreField.setText(path);
        _insecureconnAlertSuppressed.setSelected(_controller.getInsecureconnAlertSuppressed());
        _copyPasteNullByteText.setText(_controller.getCopyNullBytes());

        // Runs the verifier once so the error label already matches the initial temp directory
        // when the dialog appears.
        validateForm();

        super.showInitialView((Component) view, false);

    }

    public void updateView(PropertyChangeEvent Event) {
    }

    /**
     * Only the temp directory is checked; the other fields are passed to the controller as
     * entered.
     */
    public boolean validateForm() {
        if (!_tempDirField.getInputVerifier().verify(_tempDirField)) {
            return false;
        }
        return true;
    }

    /**
     * Checks that the temp directory text names a writable folder and reports the result in the
     * red error label.
     */
    private class TempDirVerifier extends InputVerifier {

        /**
         * Always returns true, so focus may leave the field even when the path is invalid; only
         * the error label is updated, and the OK button blocks saving.
         */
        public boolean shouldYieldFocus(JComponent inputComponent) {
            verify(inputComponent);
            return true;
        }

        public boolean verify(JComponent input) {
            JTextField tf = (JTextField) input;
            // Writability is decided by PreferenceManager on an MFFile built from the raw field
            // text; on success the label is reset to a single space so its height stays reserved.
            if (PreferenceManager.isFolderWritable(new MFFile(tf.getText()))) {
                _tempDirError.setText(" ");
                return true;
            }
            _tempDirError.setText(NLS.get("Preferences.TempDirectory.Validation"));
            return false;
        }
    }
}
