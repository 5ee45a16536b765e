/*
 * Shows a dialog where the user picks how records are printed, then passes the choices to a
 * controller. showInitialView builds four stacked panels (print format, print options, print
 * range, buttons) and fills them from saved preferences. It then sets which controls are enabled
 * and adds listeners that keep those enabled states in step as the user changes the format,
 * header, footer or range choices. On Print, the part-range spinners are checked; if they pass,
 * every choice is copied into the controller's PrintRecordsModel, the print event fires and the
 * dialog closes. The component fields are null until showInitialView has run createComponents, so
 * every other helper here depends on that call coming first.
 */
package com.norberen.dtools.mvc.common.application.view;

import com.norberen.dtools.common.gui.ButtonPanel;
import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.common.gui.GuiUtils;
import com.norberen.dtools.common.gui.NewEscapeDialog;
import com.norberen.dtools.common.gui.Popup;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.components.preferences.PreferenceManager;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.nls.NLS;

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

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class PrintRecordsDialog extends NewEscapeDialog implements IBaseView {

    /**
     * Choices for the format combo box; toString returns the label so the box shows readable text
     * rather than the constant name.
     */
    private enum PrintFormat {

        FORMATTED_VIEW("Formatted View"),

        UNFORMATTED_VIEW("Unformatted View");

        String _label;

        PrintFormat(String label) {
            _label = label;
        }

        @Override
        public String toString() {
            return _label;
        }
    }

    /**
     * Picks which spinner field createSpinner builds, and gives the label text shown beside that
     * spinner.
     */
    private enum PrintRange {

        PART_FROM("From:"),

        PART_TO("To:");

        String _label;

        PrintRange(String label) {
            _label = label;
        }
    }

    private JPanel                            _mainPanel;

    private JComboBox<PrintFormat>            _printformatBox;
    
    private JCheckBox                         _headerTextCheckBox;

    private JComboBox<HeaderFooterOptions>    _headerTextComboBox;

    private JCheckBox                         _footerTextCheckBox;

    private JComboBox<HeaderFooterOptions>    _footerTextComboBox;

    private JCheckBox                         _pageNumberCheckBox;

    private JCheckBox                         _rulerCheckBox;

    private JCheckBox                         _hexadecimalValueCheckBox;

    private JRadioButton                      _currentRecordButton;

    private JRadioButton                      _allRecordButton;

    private JRadioButton                      _wholeRecordButton;

    private JRadioButton                      _partRecordButton;

    private JSpinner                          _partFromSpinner;

    private JSpinner                          _partToSpinner;

    private JButton                           _printButton;

    private PrintRecordsDialogController      _controller;
    
    /**
     * When true, the combo box also offers the formatted view and a saved formatted-view
     * preference can be restored; otherwise only the unformatted view exists.
     */
    private boolean _structureFile;

    /**
     * Only stores its arguments; no components exist until showInitialView calls createComponents.
     */
    public PrintRecordsDialog(PrintRecordsDialogController controller, boolean structureFile) {
        super(NLS.get("PrintRecordsDialog.Title"), MFIcon.RECORD_PRINT);
        _controller = controller;
        _structureFile = structureFile;
        
    }

    /**
     * The order matters: the create* calls assign every component field, initComponents then reads
     * and sets them, and addListeners comes last. JComboBox.setSelectedItem fires action events,
     * so adding listeners after the preferences are loaded means the format listener does not run
     * during loading; initComponents applies its effect instead.
     */
    private void createComponents() {
        // Create the dialog
        _mainPanel = new JPanel();
        _mainPanel.setLayout(new BoxLayout(_mainPanel, BoxLayout.Y_AXIS));

        _mainPanel.add(createPanelPrint());
        _mainPanel.add(createPanelOptions());
        _mainPanel.add(createPanelPrintRange());
        _mainPanel.add(createButtonPanel());

        initComponents();
        addListeners();
    }
    
    /**
     * Derives the enabled state of the dependent controls from the values just loaded, the same
     * way the listeners do once the user starts clicking.
     */
    private void initComponents() {

        loadSavePrintOptions();

        //Initializing all component
        _headerTextComboBox.setEnabled(_headerTextCheckBox.isSelected());

        _footerTextComboBox.setEnabled(_footerTextCheckBox.isSelected());

        _partFromSpinner.setEnabled(_partRecordButton.isSelected());

        _partToSpinner.setEnabled(_partRecordButton.isSelected());
        
        // Can only be true for structure files, because only they get the FORMATTED_VIEW item;
        // otherwise UNFORMATTED_VIEW, the first item added, stays selected. This block repeats
        // what the format listener does for the formatted view: it forces the whole record and
        // disables ruler, hexadecimal and part range.
        if(PrintFormat.FORMATTED_VIEW.equals(_printformatBox.getSelectedItem())) {
            _rulerCheckBox.setEnabled(false);
            _hexadecimalValueCheckBox.setEnabled(false);
            _wholeRecordButton.setSelected(true);
            _partRecordButton.setEnabled(false);
            _partFromSpinner.setEnabled(false);
            _partToSpinner.setEnabled(false);
        }
    }
    
    /**
     * Copies the saved print preferences into the controls; it needs every panel built, since it
     * touches fields from all of them.
     */
    private void loadSavePrintOptions() {
        
        Boolean formattedView = PreferenceManager.isFormattedView();
        String headerText = PreferenceManager.getHeaderText();
        boolean header = PreferenceManager.isHeader();
        String footerText = PreferenceManager.getFooterText();
        boolean footer = PreferenceManager.isFooter();
        boolean pageNumber = PreferenceManager.isPageNumber();
        boolean ruler = PreferenceManager.isRuler();
        boolean hexadecimal = PreferenceManager.isHexadecimal();
        boolean allRecord = PreferenceManager.isAllRecord();
        boolean printRecordPart = PreferenceManager.isPrintRecordPart();
        
        // The spinner maximum comes from the same call, so the restored positions are limited to
        // the same bound.
        int maxRecordSize = _controller.getMaxRecordSize();
        
        // Limits each saved position to the record size. For example, with a saved partFrom of 120
        // and maxRecordSize of 80 the spinner gets 80, while a saved 40 is kept as 40.
        int partFrom = PreferenceManager.getPartFrom() <= maxRecordSize ? PreferenceManager.getPartFrom() : maxRecordSize;
        int partTo = PreferenceManager.getPartTo() <= maxRecordSize ? PreferenceManager.getPartTo() : maxRecordSize;
        
        
        // The structure-file check is needed because the FORMATTED_VIEW item is absent from the
        // box for other files.
        if(_structureFile && formattedView) {
            _printformatBox.setSelectedItem(PrintFormat.FORMATTED_VIEW);
        }
        
        // With no saved text the box keeps its first item, FILENAME.
        if(headerText != null) {
            _headerTextComboBox.setSelectedItem(HeaderFooterOptions.getOption(headerText));
        }
        
        if(footerText != null) {
            _footerTextComboBox.setSelectedItem(HeaderFooterOptions.getOption(footerText));
        }
        
        _headerTextCheckBox.setSelected(header);
        
        _footerTextCheckBox.setSelected(footer);
        
        _pageNumberCheckBox.setSelected(pageNumber);
        
        _rulerCheckBox.setSelected(ruler);
        
        _hexadecimalValueCheckBox.setSelected(hexadecimal);
        
        // The two range buttons share a ButtonGroup; setting both from one flag keeps them
        // consistent with the saved choice.
        _allRecordButton.setSelected(allRecord);
        
        _currentRecordButton.setSelected(!allRecord);
        
        // Same pattern for the whole/part pair, which has its own ButtonGroup.
        _partRecordButton.setSelected(printRecordPart);
        
        _wholeRecordButton.setSelected(!printRecordPart);
        
        // Saved values below 1 are skipped, so the spinner keeps its initial value of 1, which is
        // also its minimum. Long.valueOf matches the Long type the spinner model was built with.
        if(partFrom >= 1) {
            _partFromSpinner.setValue(Long.valueOf(partFrom));
        }
        
        if(partTo >= 1) {
            _partToSpinner.setValue(Long.valueOf(partTo));
        }

    }

    /**
     * Adds listeners that keep the combo boxes and spinners enabled only when the control they
     * depend on is selected.
     */
    private void addListeners() {
        
        _headerTextCheckBox.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                _headerTextComboBox.setEnabled(_headerTextCheckBox.isSelected());
                
            }
        });
        
        _footerTextCheckBox.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                _footerTextComboBox.setEnabled(_footerTextCheckBox.isSelected());
                
            }
        });
        
        // Clicking a radio button fires only that button's listener, not the one it deselects, so
        // both part and whole need a listener to keep the spinners in step.
        _partRecordButton.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                _partFromSpinner.setEnabled(_partRecordButton.isSelected());
                _partToSpinner.setEnabled(_partRecordButton.isSelected());
            }
        });
        
        _wholeRecordButton.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                _partFromSpinner.setEnabled(_partRecordButton.isSelected());
                _partToSpinner.setEnabled(_partRecordButton.isSelected());
            }
        });
        
        // Ruler, hexadecimal and part range apply only to the unformatted view. Choosing the
        // formatted view disables them and forces the whole record. setSelected on a radio button
        // does not fire its action listener, so the spinners are disabled here directly.
        _printformatBox.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                boolean equals = PrintFormat.UNFORMATTED_VIEW.equals(_printformatBox.getSelectedItem());
                
                _rulerCheckBox.setEnabled(equals);
                
                _hexadecimalValueCheckBox.setEnabled(equals);
                
                _partRecordButton.setEnabled(equals);
                
                _partFromSpinner.setEnabled(equals);
                
                _partToSpinner.setEnabled(equals);
                
                if(!equals) {
                    _wholeRecordButton.setSelected(true);
                }
                
            }
        });

    }

    /**
     * Holds the format combo box; UNFORMATTED_VIEW is added first, so it is the default selection.
     */
    private JPanel createPanelPrint() {

        JPanel panel = createBorderPanel(NLS.get("PrintRecordsDialog.Panel.Print"), BorderFactory.createEmptyBorder(10, 5, 0, 5));
        panel.setLayout(new GridBagLayout());

        GridBagConstraints constraints = GuiUtils.createDefaultGBC();
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        int TOP = 3;
        int BOTTOM = 3;
        int LEFT = 6;
        int RIGHT = 6;

        // Print format label
        JLabel label = createLabel(NLS.get("PrintRecordsDialog.PrintBaseOn"));
        label.setHorizontalAlignment(SwingConstants.LEFT);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets(LEFT, TOP, BOTTOM, RIGHT);
        panel.add(label, constraints);

        // ComboBox
        _printformatBox = new JComboBox<PrintFormat>();
        _printformatBox.addItem(PrintFormat.UNFORMATTED_VIEW);
        if(_structureFile) {
            _printformatBox.addItem(PrintFormat.FORMATTED_VIEW);
        }

        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(LEFT, TOP, BOTTOM, 20);
        panel.add(_printformatBox, constraints);

        return panel;
    }

    /**
     * Lays the options in a grid: column 0 holds the header, footer and page-number checkboxes,
     * column 1 the header and footer combo boxes, and column 2 the ruler and hexadecimal
     * checkboxes.
     */
    private JPanel createPanelOptions() {

        JPanel panel = createBorderPanel(NLS.get("PrintRecordsDialog.Panel.PrintOptions"), BorderFactory.createEmptyBorder(10, 5, 0, 5));
        panel.setLayout(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        int TOP = 3;
        int BOTTOM = 3;
        int LEFT = 6;
        int RIGHT = 6;

        // Header Check Box
        _headerTextCheckBox = new JCheckBox("Header (text):");
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets(TOP, LEFT, BOTTOM, RIGHT);
        constraints.anchor = GridBagConstraints.WEST;
        panel.add(_headerTextCheckBox, constraints);

        // Header ComboBox
        _headerTextComboBox = new JComboBox<HeaderFooterOptions>();
        // Header and footer offer the same three options; getHeaderText and getFooterText pass the
        // selected option's text to the model.
        _headerTextComboBox.addItem(HeaderFooterOptions.FILENAME);
        _headerTextComboBox.addItem(HeaderFooterOptions.DATE);
        _headerTextComboBox.addItem(HeaderFooterOptions.DATE_TIME);
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(LEFT, TOP, BOTTOM, 20);
        panel.add(_headerTextComboBox, constraints);

        // Resets fill after the combo box used BOTH; the next checkbox is added with this setting.
        constraints.fill = GridBagConstraints.HORIZONTAL;

        // Footer Check Box
        _footerTextCheckBox = new JCheckBox("Footer (text):");
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.insets = new Insets(TOP, LEFT, BOTTOM, RIGHT);
        panel.add(_footerTextCheckBox, constraints);

        // Footer ComboBox
        _footerTextComboBox = new JComboBox<HeaderFooterOptions>();
        _footerTextComboBox.addItem(HeaderFooterOptions.FILENAME);
        _footerTextComboBox.addItem(HeaderFooterOptions.DATE);
        _footerTextComboBox.addItem(HeaderFooterOptions.DATE_TIME);
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(LEFT, TOP, BOTTOM, 20);
        panel.add(_footerTextComboBox, constraints);

        // Page Number Check Box
        _pageNumberCheckBox = new JCheckBox("Page Number");
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.insets = new Insets(TOP, LEFT, BOTTOM, RIGHT);
        panel.add(_pageNumberCheckBox, constraints);

        // Ruler Check Box
        _rulerCheckBox = new JCheckBox("Ruler");
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.insets = new Insets(TOP, LEFT, BOTTOM, RIGHT);
        panel.add(_rulerCheckBox, constraints);

        // Hexa Check Box
        _hexadecimalValueCheckBox = new JCheckBox("Hexadecimal values");
        constraints.gridx = 2;
        constraints.gridy = 1;
        constraints.insets = new Insets(TOP, LEFT, BOTTOM, RIGHT);
        panel.add(_hexadecimalValueCheckBox, constraints);

        return panel;
    }

    /**
     * Places the record-choice panel and the whole/part panel side by side in one row.
     */
    private JPanel createPanelPrintRange() {

        JPanel panel = createBorderPanel(NLS.get("PrintRecordsDialog.Panel.PrintRange"), BorderFactory.createEmptyBorder(10, 5, 0, 5));
        panel.setLayout(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;

        int TOP = 3;
        int BOTTOM = 3;
        int LEFT = 6;
        int RIGHT = 6;

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets(TOP, LEFT, BOTTOM, RIGHT);
        panel.add(createPanelPrintRangeSelected(), constraints);

        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.insets = new Insets(TOP, LEFT, BOTTOM, RIGHT);
        panel.add(createPanelPrintRangePart(), constraints);

        return panel;
    }

    /**
     * The button labelled "Selected record(s)" is _currentRecordButton and the one labelled
     * "Current page" is _allRecordButton; isAllRecord reports the second one.
     */
    private JPanel createPanelPrintRangeSelected() {

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;

        // Panel Print Range
        _currentRecordButton = new JRadioButton("Selected record(s)");
        constraints.gridx = 0;
        constraints.gridy = 0;
        panel.add(_currentRecordButton, constraints);

        _allRecordButton = new JRadioButton("Current page");
        constraints.gridx = 0;
        constraints.gridy = 1;
        panel.add(_allRecordButton, constraints);

        // Add RadioButton to PrintRange buttonGroup
        ButtonGroup bg = new ButtonGroup();
        // The group makes the two buttons mutually exclusive, so selecting one in
        // loadSavePrintOptions or with a click clears the other.
        bg.add(_currentRecordButton);
        bg.add(_allRecordButton);

        return panel;
    }

    /**
     * The whole/part buttons have their own group, separate from the record-choice pair, so one
     * choice from each pair can be active at once.
     */
    private JPanel createPanelPrintRangePart() {

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;

        // Panel Print Range part
        _wholeRecordButton = new JRadioButton("Whole record");
        constraints.gridx = 0;
        constraints.gridy = 0;
        panel.add(_wholeRecordButton, constraints);

        _partRecordButton = new JRadioButton("Part record");
        constraints.gridx = 0;
        constraints.gridy = 1;
        panel.add(_partRecordButton, constraints);

        constraints.gridx = 0;
        constraints.gridy = 2;
        panel.add(createSpinnerPanel(), constraints);

        // Add RadioButton to PrintRange buttonGroup
        ButtonGroup bg = new ButtonGroup();
        bg.add(_wholeRecordButton);
        bg.add(_partRecordButton);

        return panel;
    }

    /**
     * Places the From and To spinner panels next to each other.
     */
    private JPanel createSpinnerPanel() {

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        panel.add(createSpinner(PrintRange.PART_FROM));

        constraints.gridx = 1;
        constraints.gridy = 0;
        panel.add(createSpinner(PrintRange.PART_TO));

        return panel;
    }

    /**
     * Builds a labelled spinner and, as a side effect, assigns it to the field chosen by range.
     * The model holds Long values from 1 to the controller's maximum record size in steps of 1;
     * with a size of 80 the range is 1..80. SpinnerNumberModel throws IllegalArgumentException
     * unless min <= value <= max, so the size must be at least 1.
     */
    private JPanel createSpinner(PrintRange range) {

        Long value = Long.valueOf(1);
        Long min = Long.valueOf(1);
        
        Long max = Long.valueOf(_controller.getMaxRecordSize());
        Long step = Long.valueOf(1);

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        JLabel label = createLabel(range._label);
        label.setHorizontalAlignment(SwingConstants.LEFT);
        constraints.gridx = 0;
        constraints.gridy = 0;
        panel.add(label, constraints);

        constraints.gridx = 1;
        constraints.gridy = 0;

        JSpinner spinner = null;

        switch(range) {
            case PART_FROM:
                _partFromSpinner = new JSpinner(new SpinnerNumberModel(value, min, max, step));
                spinner = _partFromSpinner;
            break;

            case PART_TO:
                _partToSpinner = new JSpinner(new SpinnerNumberModel(value, min, max, step));
                spinner = _partToSpinner;
            break;

            default:
            break;
        }

        // Only the default branch leaves spinner null; in that case the panel holds just the
        // label.
        if(spinner != null) {
            spinner.setPreferredSize(new Dimension(DPI.SPINNER_DIMENSION));
            panel.add(spinner, constraints);
        }

        return panel;
    }

    /**
     * The OK button from ButtonPanel becomes the Print button. Cancel only disposes, so nothing is
     * written to the model.
     */
    private JPanel createButtonPanel() {

        ButtonPanel panel = new ButtonPanel();

        _printButton = panel.getOKButton();
        _printButton.setText("Print...");
        _printButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // An empty message means the input is valid. The model is filled before the event
                // fires so the controller reads the current choices, and the dialog is disposed
                // last.
                String message = getErrorMessage();
                if(message.isEmpty()) {
                    fillModel();
                    _controller.getUserEvents().event_printButtonClicked();
                    dispose();    
                } else {
                    // On an error the dialog stays open so the user can correct the range.
                    Popup.displayErrorMessage(_printButton, message);
                }
            }
        });

        JButton cancelButton = panel.getCancelButton();
        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

        return panel;
    }

    /**
     * Validates only when part record is both enabled and selected, so the formatted view and the
     * whole-record choice always pass. With a maximum of 80: from 10 to 90 gives the size message,
     * from 50 to 20 gives the order message, and from 20 to 20 passes.
     */
    private String getErrorMessage() {
        if(isPartRecord()) {
            int maxRangeByte = _controller.getMaxRecordSize();
            int fromSpinner = getPartFromSpinner();
            int toSpinner = getPartToSpinner();
            
            if(fromSpinner > maxRangeByte || toSpinner > maxRangeByte) {
                return "The print range for this file is " + maxRangeByte + " bytes. The print range is zero based";    
            } else if(fromSpinner > toSpinner) {
                return "First caracter position to print cannot be greater than the last caracter position to print.";
            }
        }
        return "";
    }
    
    /**
     * The ruler, hexadecimal and part-range values are written only for the unformatted view; in
     * the formatted view the model keeps whatever values it already held. Header, footer, page
     * number and the record choice are always written.
     */
    private void fillModel() {
        PrintRecordsModel model = _controller.getModel();
        boolean formattedView = PrintFormat.FORMATTED_VIEW.equals(getPrintFormat());
        
        model.setFormattedView(formattedView);
        
        model.setHeaderText(getHeaderText());

        model.setHeader(getHeader());
        
        model.setFooterText(getFooterText());
        
        model.setFooter(getFooter());
        
        model.setPageNumber(isPageNumber());
        
        if(!formattedView) {
            model.setRuler(isRuler());
            
            model.setHexadecimal(isHexadecimalValue());
            
            model.setPartRecords(isPartRecord());
            
            model.setFromPart(getPartFromSpinner());
            
            model.setToPart(getPartToSpinner());
        }
        
        model.setAllRecords(isAllRecord());
        
    }

    /**
     * createComponents must run first because everything after it uses the built panel. The empty
     * options array keeps JOptionPane from adding its own buttons, since the ButtonPanel supplies
     * Print and Cancel.
     */
    @Override
    public void showInitialView() {

        createComponents();
        setContentPane(new JOptionPane(_mainPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new String[] {}));
        updateSettings();
        updateState();
        super.showInitialView(this, false);
    }

    private void updateSettings() {}

    private void updateState() {}

    @Override
    public void updateView(PropertyChangeEvent event) {}

    /**
     * Keeps the label's default font size but switches the font to plain SansSerif.
     */
    private JLabel createLabel(String text) {
        JLabel label = new JLabel(text);
        label.setFont(new Font("SansSerif", Font.PLAIN,  label.getFont().getSize()));
        label.setHorizontalTextPosition(SwingConstants.LEFT);
        return label;
    }

    /**
     * The given empty border sits outside a one-pixel gray line. The anonymous subclass replaces
     * the insets the titled border would compute with fixed, DPI-scaled ones, so the panels line
     * up the same way whatever the title font.
     */
    private JPanel createBorderPanel(String title, Border border) {
        JPanel panel = new JPanel();
        TitledBorder tb = new TitledBorder(BorderFactory.createCompoundBorder(border, BorderFactory.createLineBorder(Color.GRAY, 1)), title) {
            
            private Insets customInsets = DPI.getEnlargementInset(new Insets(12, 2, 2, 2));
            
            @Override
            public Insets getBorderInsets(Component c) {
                return  customInsets;
            }
        };
        tb.setTitleFont(new Font("SansSerif", Font.BOLD, DPI.getEnlargementSize(11)));
        panel.setBorder(tb);
        return panel;
    }
    
    /**
     * Returns an empty string when the header is not checked; otherwise it returns the selected
     * option's toString text.
     */
    private String getHeaderText() {
        if(_headerTextCheckBox != null && _headerTextCheckBox.isSelected()) {
            return _headerTextComboBox.getSelectedItem().toString();
        }
        return "";
    }
    
    private boolean getHeader() {
        return _headerTextCheckBox != null && _headerTextCheckBox.isSelected();
    }
    
    private String getFooterText() {
        if(_footerTextCheckBox != null && _footerTextCheckBox.isSelected()) {
            return _footerTextComboBox.getSelectedItem().toString();
        }
        return "";
    }
    
    private boolean getFooter() {
        return _footerTextCheckBox != null && _footerTextCheckBox.isSelected();
    }

    /**
     * The null checks let these getters return false or an empty string if they are called before
     * the components exist.
     */
    private boolean isPageNumber() {
        return _pageNumberCheckBox != null && _pageNumberCheckBox.isSelected();
    }
    
    /**
     * Needs the control to be enabled as well as checked, so a ruler left checked while the
     * formatted view is active reports false.
     */
    private boolean isRuler() {
        return _rulerCheckBox != null && _rulerCheckBox.isEnabled() && _rulerCheckBox.isSelected();
    }

    private boolean isHexadecimalValue() {
        return _hexadecimalValueCheckBox != null && _hexadecimalValueCheckBox.isEnabled() && _hexadecimalValueCheckBox.isSelected();
    }
    
    /**
     * Refers to the "Current page" button; it is never disabled here, so only its selection
     * decides the result.
     */
    private boolean isAllRecord() {
        return _allRecordButton != null && _allRecordButton.isEnabled() && _allRecordButton.isSelected();
    }
    
    /**
     * Returns false in the formatted view, because the format listener and initComponents disable
     * this button.
     */
    private boolean isPartRecord() {
        return _partRecordButton != null && _partRecordButton.isEnabled() && _partRecordButton.isSelected();
    }
    
    private int getPartFromSpinner() {
        return getSpinnerValue(_partFromSpinner);
    }
    
    private int getPartToSpinner() {
        return getSpinnerValue(_partToSpinner);
    }
    
    /**
     * The value is parsed from its text because the model holds Long values. A missing spinner
     * or unparsable text gives 0, which is below
     * the spinner minimum of 1.
     */
    private int getSpinnerValue(JSpinner spinner) {
        if(spinner != null) {
            try {
                // The spinner maximum comes from an int, so the text of an in-range value parses
                // as an int.
                return Integer.parseInt(spinner.getValue().toString());
            } catch(NumberFormatException nfe) {
                return 0;
            }
        }
        return 0;
    }
    
    /**
     * The cast holds because only PrintFormat values are ever added to this box.
     */
    private PrintFormat getPrintFormat() {
        return (PrintFormat) _printformatBox.getSelectedItem();
    }
}
