/*
 * Swing dialog that gathers the settings for a new data file and passes every user action to the
 * controller's user-events object. The controller reports model changes back through updateView as
 * named property events, which either set a component's value or its enabled state. The
 * constructor builds all components before attaching listeners, because the listeners refer to
 * them. showInitialView copies values and then enabled states from the controller before showing
 * the dialog. Replacing a spinner's model gives it a new editor, so the spinner focus listeners
 * are kept in fields and re-added after each setModel.
 */
package com.norberen.dtools.mvc.dfed.createfile.view;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileFormat;
import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.common.enums.FileRecordingMode;
import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.common.enums.FileType;
import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.common.gui.NewEscapeDialog;
import com.norberen.dtools.common.gui.PopUpResponse;
import com.norberen.dtools.common.gui.Popup;
import com.norberen.dtools.common.gui.filechooser.FilteredFileChooser;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.dfed.createfile.CreateDataFileController;
import com.norberen.dtools.mvc.dfed.createfile.ICreateDataFileView;
import com.norberen.dtools.nls.NLS;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * The view class of the Create Data File dialog.
 */
public class CreateDataFileView extends NewEscapeDialog implements ICreateDataFileView {
	/**
	 * Minimum width for the Browse, Create and Cancel buttons; a button whose label needs more
	 * keeps its own preferred width.
	 */
	private final int BUTTON_WIDTH = 100;
	/**
	 * Button and input heights come from DPI, so they scale with the display while the fixed
	 * widths here do not.
	 */
	private final int BUTTON_HEIGHT = DPI.getDefaultButtonHeight();
	private final int SPINNER_WIDTH = 100;
	private final int SPINNER_HEIGHT = DPI.getDefaultSpinnerHeight();
	private final int TEXT_FIELD_HEIGHT = DPI.getDefaultTextFieldHeight();
	
	/**
	 * Source of all initial values and enabled states, and receiver of every user event through
	 * getUserEvents().
	 */
	private CreateDataFileController _controller;
	
	private JPanel _mainPanel;
	
	private JTextField _dataFileNameField;
	private JButton _dataFileNameReloadButton;
	private JButton _dataFileNameBrowseButton;
	
	private JButton _createFileButton;
	private JButton _cancelButton;
	private JTextField _structureFileNameField;
	private JButton _structureFileNameReloadButton;
	private JButton _structureFileNameBrowseButton;
	private JLabel _orgLabel;
	private JComboBox<FileOrganization> _orgBox;
	private JLabel _formatLabel;
	private JComboBox<FileFormat> _formatBox;
	private JLabel _encodingLabel;
	private JComboBox<EncodingName> _encodingBox;
	private JButton _defineKeysButton;
	private JCheckBox _varCheckBox;
	private JLabel _minLabel;
	private JLabel _maxLabel;
	private JSpinner _minSpinner;
	private JSpinner _maxSpinner;
	private JCheckBox _saveToProfileBox;
	private JCheckBox _useTemporaryFileBox;
	
	/**
	 * Upper bound for both record-length spinners; every SpinnerNumberModel built here except the
	 * min spinner's in MINIMUM_POSSIBLE_LENGTH_CHANGED uses it as its maximum.
	 */
	private final int SPINNER_MAX = 65535;
	private final int SPINNER_STEP = 1;
	/**
	 * Kept as fields so the same listener instance can be re-attached to the new editor text field
	 * after a spinner's model is replaced.
	 */
	private FocusListener _minSpinnerFocusListener;
	private FocusListener _maxSpinnerFocusListener;
	
	/**
	 * Components must exist before initListeners runs, because each listener is attached to a
	 * component field and reads it when fired.
	 */
	public CreateDataFileView(final IBaseView vView, CreateDataFileController controller) {
		super(NLS.get("CreateDataFileDialog.Title"), MFIcon.FILE_NEW);
		
		_controller = controller;
		
		initComponents();
		initListeners();
	}
	
	/**
	 * Does nothing; the dialog is only shown through the overload that takes the parent view.
	 */
	@Override
	public void showInitialView() {
	}
	
	@Override
	public void showInitialView(final IBaseView vView) {
		// The empty options array makes the JOptionPane show no buttons of its own, so only the
		// panel's Create and Cancel buttons close or act on the dialog; PLAIN_MESSAGE shows no
		// icon.
		this.setContentPane(new JOptionPane(_mainPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION,
				null, new String[] {}));
		// Values are set before enabled states, and both before the dialog becomes visible, so the
		// user never sees defaults.
		setInitialSettings();
		setInitialState();
		super.showInitialView((Component)vView, false);
	}
	
	// Set initial component values (done before setting state + displaying dialog).
	private void setInitialSettings() {
		// A null structure or data file is shown as an empty text field.
		MFFile structureFile = _controller.getStructureFile();
		String structureFilePath = (structureFile != null)? structureFile.getAbsolutePath() : "";
		String dataFilePath = (_controller.getDataFile() != null)? _controller.getDataFile().getAbsolutePath() : "";
		
        _dataFileNameField.setText(dataFilePath);
        _structureFileNameField.setText(structureFilePath);

		// Only VARIABLE_BLOCK ticks the box; any other recording mode leaves it unticked.
		// setSelected on a check box fires no ActionEvent, so this does not call back into the
		// controller.
		_varCheckBox.setSelected(_controller.getFileRecordingMode() == FileRecordingMode.VARIABLE_BLOCK);

		// The combo box listeners are already attached, and JComboBox.setSelectedItem fires an
		// ActionEvent, so these three calls also report the same values back to the controller's
		// user events.
		_orgBox.setSelectedItem(_controller.getFileOrganization());
		
		_formatBox.setSelectedItem(_controller.getFileFormat());
		
		_encodingBox.setSelectedItem(_controller.getFileEncoding());
		
		// This value goes to the spinner's current model, which the next line replaces; the value
		// that counts is the one passed to the new model.
		_minSpinner.setValue(_controller.getMinLength());
		// Minimum length is both the starting value and the lower bound. Example: min 10, max 80
		// gives a min spinner of 10..65535 starting at 10 and a max spinner of 10..65535 starting
		// at 80. SpinnerNumberModel throws IllegalArgumentException if the value lies outside its
		// bounds, so the controller must report min <= max <= 65535.
		_minSpinner.setModel(new SpinnerNumberModel(_controller.getMinLength(), _controller.getMinLength(), SPINNER_MAX, SPINNER_STEP));
		_maxSpinner.setValue(_controller.getMaxLength());
		_maxSpinner.setModel(new SpinnerNumberModel(_controller.getMaxLength(), _controller.getMinLength(), SPINNER_MAX, SPINNER_STEP));
		// setModel installs a new editor, whose text field does not yet carry the focus listeners,
		// so both are added again here.
		resetMinSpinnerListener();
		resetMaxSpinnerListener();
		
		_saveToProfileBox.setSelected(_controller.isSaveToProfileSelected());
		// The save-to-profile box's label text comes from the controller rather than a fixed NLS
		// string.
		_saveToProfileBox.setText(_controller.getDisplayedSaveDetailsText());
		_useTemporaryFileBox.setSelected(_controller.isUseTemporaryFileSelected());
	}
	
	// Set initial component states (done before displaying dialog).
	private void setInitialState() {
		// Each component's enabled state is taken from its own controller getter; later changes
		// arrive one at a time through the second switch in updateView.
		_dataFileNameField.setEnabled(_controller.getDataFileFieldEnabled());
		_dataFileNameReloadButton.setEnabled(_controller.getDataFileReloadButtonEnabled());
		_dataFileNameBrowseButton.setEnabled(_controller.getDataFileBrowseButtonEnabled());
		_structureFileNameField.setEnabled(_controller.getStructureFileFieldEnabled());
		_structureFileNameReloadButton.setEnabled(_controller.getStructureFileReloadButtonEnabled());
		_structureFileNameBrowseButton.setEnabled(_controller.getStructureFileBrowseButtonEnabled());
		_orgLabel.setEnabled(_controller.getFileOrganizationLabelEnabled());
		_orgBox.setEnabled(_controller.getFileOrganizationBoxEnabled());
		_formatLabel.setEnabled(_controller.getFileFormatLabelEnabled());
		_formatBox.setEnabled(_controller.getFileFormatBoxEnabled());
		_defineKeysButton.setEnabled(_controller.getKeyDefinitionButtonEnabled());
		_varCheckBox.setEnabled(_controller.getVariableBoxEnabled());
		_minLabel.setEnabled(_controller.getMinLabelEnabled());
		_minSpinner.setEnabled(_controller.getMinLengthSpinnerEnabled());
		_maxSpinner.setEnabled(_controller.getMaxLengthSpinnerEnabled());
		_saveToProfileBox.setEnabled(_controller.getSaveDetailsBoxEnabled());
		_useTemporaryFileBox.setEnabled(_controller.getUseTemporaryFileBoxEnabled());
		_createFileButton.setEnabled(_controller.getCreateButtonEnabled());
		_cancelButton.setEnabled(_controller.getCancelButtonEnabled());
	}
	
	@Override
    public void updateView(final PropertyChangeEvent event) {
		String path;
		
		// First switch: changes to displayed values and error popups.
		switch (event.getPropertyName()) {
		    case "DATA_FILE_CHANGED":
		    	// A null file clears the field rather than failing.
		    	MFFile dataFile = (MFFile)event.getNewValue();
				path = (dataFile != null)? dataFile.getAbsolutePath() : "";
				_dataFileNameField.setText(path);
				break;
		    case "STRUCTURE_FILE_CHANGED":
				MFFile structureFile = (MFFile)event.getNewValue();
				path = (structureFile != null)? structureFile.getAbsolutePath() : "";
				_structureFileNameField.setText(path);
				break;
		    case "FILE_ORGANIZATION_CHANGED":
				// As in setInitialSettings, selecting an item fires the box's action listener,
				// which sends the value back to the controller.
				_orgBox.setSelectedItem((FileOrganization)event.getNewValue());
				break;
		    case "FILE_FORMAT_CHANGED":
				_formatBox.setSelectedItem((FileFormat)event.getNewValue());
				break;
		    case "FILE_ENCODING_CHANGED":
				_encodingBox.setSelectedItem((EncodingName)event.getNewValue());
				break;
		    case "MIN_LENGTH_CHANGED":
				_minSpinner.setValue(((Integer)event.getNewValue()).intValue());
				break;
		    case "MAX_LENGTH_CHANGED":
		    	_maxSpinner.setValue(((Integer)event.getNewValue()).intValue());
				break;
		    // Rebuilds both spinner models around the new lower limit while keeping the current
		    // lengths.
		    case "MINIMUM_POSSIBLE_LENGTH_CHANGED":
		    	int minimumPossibleLength = ((Integer)event.getNewValue()).intValue();
		    	// The min spinner is capped by the current maximum length, so the user cannot
		    	// raise min above max. Example: lowest possible 20, min 30, max 100 gives a min
		    	// spinner of 20..100 and a max spinner of 20..65535. The controller must keep
		    	// lowest possible <= min <= max, or the model constructor throws.
		    	_minSpinner.setModel(new SpinnerNumberModel(_controller.getMinLength(), minimumPossibleLength, _controller.getMaxLength(), SPINNER_STEP));
		    	// Each setModel replaces the editor, so the focus listener is re-added right after
		    	// it.
		    	resetMinSpinnerListener();
		    	_maxSpinner.setModel(new SpinnerNumberModel(_controller.getMaxLength(), minimumPossibleLength, SPINNER_MAX, SPINNER_STEP));
		    	resetMaxSpinnerListener();
		    	break;
		    case "VARIABLE_OPTION_CHANGED":
		    	// Same rule as at start-up: only VARIABLE_BLOCK counts as selected.
		    	boolean selectionState = ((FileRecordingMode)event.getNewValue() == FileRecordingMode.VARIABLE_BLOCK);
		    	_varCheckBox.setSelected(selectionState);
				break;
		    case "SAVE_DETAILS_OPTION_CHANGED":
				_saveToProfileBox.setSelected(((Boolean)event.getNewValue()).booleanValue());
				break;
		    case "SAVE_DETAILS_TEXT_CHANGED":
				_saveToProfileBox.setText((String)event.getNewValue());
				break;
		    case "USE_TEMPORARYFILE_OPTION_CHANGED":
				_useTemporaryFileBox.setSelected(((Boolean)event.getNewValue()).booleanValue());
				break;
		    case "ERROR_WITH_FS_OCCURRED":
				// A file-status error and a plain text error use different popups; both are modal
				// to this dialog.
				displayErrorWithFileStatus((FileStatus)event.getNewValue());
				break;
		    case "ERROR_OCCURRED":
				displayErrorWithMessage((String)event.getNewValue());
				break;
		}
		
		// Update component state.
		switch (event.getPropertyName()) {
		    case "DATA_FILE_FIELD_STATE_CHANGED":
		    	// Each state change revalidates and repaints the component so the new enabled look
		    	// shows at once.
		    	_dataFileNameField.setEnabled(((Boolean)event.getNewValue()).booleanValue());
				repaintComponent(_dataFileNameField);
		    	break;
		    case "DATA_FILE_RELOAD_BUTTON_STATE_CHANGED":
		    	_dataFileNameReloadButton.setEnabled(((Boolean)event.getNewValue()).booleanValue());
				repaintComponent(_dataFileNameReloadButton);
		    	break;
		    case "DATA_FILE_BROWSE_BUTTON_STATE_CHANGED":
		    	_dataFileNameBrowseButton.setEnabled(((Boolean)event.getNewValue()).booleanValue());
				repaintComponent(_dataFileNameBrowseButton);
        	    break;
		    case "STRUCTURE_FILE_FIELD_STATE_CHANGED":
		    	_structureFileNameField.setEnabled(((Boolean)event.getNewValue()).booleanValue());
				repaintComponent(_structureFileNameField);
		    	break;
		    case "STRUCTURE_FILE_RELOAD_BUTTON_STATE_CHANGED":
		    	_structureFileNameReloadButton.setEnabled(((Boolean)event.getNewValue()).booleanValue());
				repaintComponent(_structureFileNameReloadButton);
		    	break;
		    case "STRUCTURE_FILE_BROWSE_BUTTON_STATE_CHANGED":
		    	_structureFileNameBrowseButton.setEnabled(((Boolean)event.getNewValue()).booleanValue());
				repaintComponent(_structureFileNameBrowseButton);
		    	break;
		    case "FILE_ORGANIZATION_LABEL_STATE_CHANGED":
				_orgLabel.setEnabled(((Boolean)event.getNewValue()).booleanValue());
				repaintComponent(_orgLabel);
				break;
		    case "FILE_ORGANIZATION_BOX_STATE_CHANGED":
				_orgBox.setEnabled(((Boolean)event.getNewValue()).booleanValue());
				repaintComponent(_orgBox);
				break;
		    case "FILE_FORMAT_LABEL_STATE_CHANGED":
				_formatLabel.setEnabled(((Boolean)event.getNewValue()).booleanValue());
				repaintComponent(_formatLabel);
				break;
		    case "FILE_FORMAT_BOX_STATE_CHANGED":
				_formatBox.setEnabled(((Boolean)event.getNewValue()).booleanValue());
				repaintComponent(_formatBox);
				break;
		    case "KEY_DEFINITION_BUTTON_STATE_CHANGED":
				_defineKeysButton.setEnabled(((Boolean)event.getNewValue()).booleanValue());
				break;
		    case "VARIABLE_BOX_STATE_CHANGED":
		    	_varCheckBox.setEnabled(((Boolean)event.getNewValue()).booleanValue());
				repaintComponent(_varCheckBox);
				break;
		    case "MIN_LABEL_STATE_CHANGED":
		    	_minLabel.setEnabled(((Boolean)event.getNewValue()).booleanValue());
				repaintComponent(_minLabel);
			    break;
		    case "MIN_SPINNER_STATE_CHANGED":
		    	_minSpinner.setEnabled(((Boolean)event.getNewValue()).booleanValue());			
				repaintComponent(_minSpinner);
		    	break;
		    case "MAX_SPINNER_STATE_CHANGED":
		    	_maxSpinner.setEnabled(((Boolean)event.getNewValue()).booleanValue());			
				repaintComponent(_maxSpinner);
		    	break;
		    case "SAVE_DETAILS_BOX_STATE_CHANGED":
		    	_saveToProfileBox.setEnabled(((Boolean)event.getNewValue()).booleanValue());
				repaintComponent(_saveToProfileBox);
				break;
		    case "USE_TEMPORARYFILE_BOX_STATE_CHANGED":
		    	_useTemporaryFileBox.setEnabled(((Boolean)event.getNewValue()).booleanValue());
				repaintComponent(_useTemporaryFileBox);
		    	break;
		    case "CREATE_FILE_BUTTON_STATE_CHANGED":
				_createFileButton.setEnabled(((Boolean)event.getNewValue()).booleanValue());
				repaintComponent(_createFileButton);
				break;
		    case "CANCEL_FILE_BUTTON_STATE_CHANGED":
				_cancelButton.setEnabled(((Boolean)event.getNewValue()).booleanValue());
				repaintComponent(_cancelButton);
				break;
		    case "FILE_CREATED":
				// The controller signals a finished creation; disposing closes the dialog with no
				// further prompt.
				dispose();
				break;
		}
	}
	
	/**
	 * revalidate schedules a new layout and repaint redraws the component in its new state.
	 */
	private void repaintComponent(final Component component) {
		component.revalidate();
		component.repaint();
	}
	
	private void initComponents() {
		// BoxLayout on the Y axis stacks the sections top to bottom in the order they are added
		// below.
		_mainPanel = new JPanel();
		_mainPanel.setLayout(new BoxLayout(_mainPanel, BoxLayout.Y_AXIS));
		
		initFileNamePanel();
		// Five-pixel rigid areas separate the first three bordered sections; the temporary-file
		// and button panels follow with no spacer.
		_mainPanel.add(Box.createRigidArea(new Dimension(1, 5)));
		initStructureNamePanel();
		_mainPanel.add(Box.createRigidArea(new Dimension(1, 5)));		
		initDetailsPanel();
		
		initTemporaryPanel();
		
		initCreateCancelButtonsPanel();
	}
	
	private void initFileNamePanel() {
		// Outer insets are gapSize * 2 + 1 = 5 pixels, inner gaps between field and buttons are
		// gapSize = 2 pixels.
		final int gapSize = 2;
		
		JPanel dataPanel = createBorderPanel(NLS.get("CreateDataFileDialog.Filename"));
		dataPanel.setLayout(new GridBagLayout());
		GridBagConstraints gridConstraints = new GridBagConstraints();	
		
		_dataFileNameField = new JTextField();
		_dataFileNameField.setPreferredSize(new Dimension(400, TEXT_FIELD_HEIGHT));
		gridConstraints.gridx = 0;
		gridConstraints.gridy = 0;
		// The text field is the only cell with non-zero weight, so it takes all extra width when
		// the dialog is resized.
		gridConstraints.weightx = 1.0;
		gridConstraints.weighty = 1.0;
		gridConstraints.fill = GridBagConstraints.BOTH;
		gridConstraints.insets = new Insets(gapSize * 2 + 1, gapSize * 2 + 1, gapSize * 2 + 1, gapSize);
		dataPanel.add(_dataFileNameField, gridConstraints);
		
		_dataFileNameReloadButton = new JButton();
		_dataFileNameReloadButton.setIcon(MFIcon.REFRESH.getDefaultSizeIcon());
		// Square button whose side equals the standard button height; zero margins leave the whole
		// face to the icon.
		_dataFileNameReloadButton.setPreferredSize(new Dimension(BUTTON_HEIGHT, BUTTON_HEIGHT));
		_dataFileNameReloadButton.setToolTipText(NLS.get("CreateDataFileDialog.RefreshStructure.ToolTip"));
		_dataFileNameReloadButton.setMargin(new Insets(0, 0, 0, 0));
		// The same GridBagConstraints object is reused, so gridy = 0 carries over and only the
		// changed fields are set.
		gridConstraints.gridx = 1;
		gridConstraints.weightx = 0.0;
		gridConstraints.weighty = 0.0;
		gridConstraints.fill = GridBagConstraints.NONE;
		gridConstraints.insets = new Insets(gapSize * 2 + 1, gapSize, gapSize * 2 + 1, gapSize);
		dataPanel.add(_dataFileNameReloadButton, gridConstraints);
		
		_dataFileNameBrowseButton = new JButton(NLS.get("CreateDataFileDialog.Browse"));
		// Example: a label that needs 85 pixels gets 100; one that needs 120 keeps 120.
		int preferredWidth = Math.max(_dataFileNameBrowseButton.getPreferredSize().width, BUTTON_WIDTH);
		_dataFileNameBrowseButton.setPreferredSize(new Dimension(preferredWidth, BUTTON_HEIGHT));
		gridConstraints.gridx = 2;
		gridConstraints.fill = GridBagConstraints.NONE;
		gridConstraints.insets = new Insets(gapSize * 2 + 1, gapSize, gapSize * 2 + 1, gapSize * 2 + 1);
		dataPanel.add(_dataFileNameBrowseButton, gridConstraints);
		
		_mainPanel.add(dataPanel);
	}
	
	/**
	 * Same three-column layout and insets as the data file row, with an OPEN-style chooser wired
	 * to it later.
	 */
	private void initStructureNamePanel() {
		final int gapSize = 2;
		
		JPanel structurePanel = createBorderPanel(NLS.get("CreateDataFileDialog.StructureFile"));
		structurePanel.setLayout(new GridBagLayout());
		GridBagConstraints gridConstraints = new GridBagConstraints();
		
		_structureFileNameField = new JTextField();
		_structureFileNameField.setPreferredSize(new Dimension(400, TEXT_FIELD_HEIGHT));
		gridConstraints.gridx = 0;
		gridConstraints.gridy = 0;
		gridConstraints.weightx = 1.0;
		gridConstraints.weighty = 1.0;
		gridConstraints.fill = GridBagConstraints.BOTH;
		gridConstraints.insets = new Insets(gapSize * 2 + 1, gapSize * 2 + 1, gapSize * 2 + 1, gapSize);
		structurePanel.add(_structureFileNameField, gridConstraints);
		
		_structureFileNameReloadButton = new JButton();
		_structureFileNameReloadButton.setIcon(MFIcon.REFRESH.getDefaultSizeIcon());
		_structureFileNameReloadButton.setPreferredSize(new Dimension(BUTTON_HEIGHT, BUTTON_HEIGHT));
		_structureFileNameReloadButton.setToolTipText(NLS.get("CreateDataFileDialog.RefreshFileSettings.ToolTip"));
		_structureFileNameReloadButton.setMargin(new Insets(0, 0, 0, 0));
		gridConstraints.gridx = 1;
		gridConstraints.weightx = 0.0;
		gridConstraints.weighty = 0.0;
		gridConstraints.fill = GridBagConstraints.NONE;
		gridConstraints.insets = new Insets(gapSize * 2 + 1, gapSize, gapSize * 2 + 1, gapSize);
		structurePanel.add(_structureFileNameReloadButton, gridConstraints);
		
		_structureFileNameBrowseButton = new JButton(NLS.get("CreateDataFileDialog.Browse"));
		int preferredWidth = Math.max(_structureFileNameBrowseButton.getPreferredSize().width, BUTTON_WIDTH);
		_structureFileNameBrowseButton.setPreferredSize(new Dimension(preferredWidth, BUTTON_HEIGHT));
		gridConstraints.gridx = 2;
		gridConstraints.fill = GridBagConstraints.NONE;
		gridConstraints.insets = new Insets(gapSize * 2 + 1, gapSize, gapSize * 2 + 1, gapSize * 2 + 1);
		structurePanel.add(_structureFileNameBrowseButton, gridConstraints);
		
		_mainPanel.add(structurePanel);
	}
	
	private void initDetailsPanel() {
		// Three gap sizes: 3 pixels between cells, 6 at the panel edges, 20 between the left and
		// right column pairs.
		final int gapSize = 3;
		final int outerGapSize = 6;
		final int wideGapSize = 20;

		JPanel detailsPanel = createBorderPanel(NLS.get("CreateDataFileDialog.FileDetails"));
		detailsPanel.setLayout(new GridBagLayout());
		// Four-column grid: rows 0 and 1 hold organization/format and encoding/define-keys, rows 2
		// and 5 hold width spacers, rows 3, 4 and 6 hold the variable-block box, the min/max
		// spinners and the save box.
		GridBagConstraints gridConstraints = new GridBagConstraints();
		gridConstraints.weightx = 0.0;
		gridConstraints.weighty = 0.0;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		
		_orgLabel = createLabel(NLS.get("CreateDataFileDialog.Organization"));
		_orgLabel.setHorizontalAlignment(JLabel.RIGHT);
		gridConstraints.gridx = 0;
		gridConstraints.gridy = 0;
		gridConstraints.insets = new Insets(outerGapSize, outerGapSize, gapSize, gapSize);
		detailsPanel.add(_orgLabel, gridConstraints);
		
		// Items are added before any listener exists, so the automatic selection of the first item
		// reaches no listener.
		_orgBox = new JComboBox<FileOrganization>();
		_orgBox.addItem(FileOrganization.SEQUENTIAL);
		_orgBox.addItem(FileOrganization.LINE_SEQUENTIAL);
		_orgBox.addItem(FileOrganization.RELATIVE);
		_orgBox.addItem(FileOrganization.INDEXED);
		gridConstraints.gridx = 1;
		gridConstraints.gridy = 0;
		gridConstraints.fill = GridBagConstraints.BOTH;
		gridConstraints.insets = new Insets(outerGapSize, gapSize, gapSize, wideGapSize);
		detailsPanel.add(_orgBox, gridConstraints);
		
		// fill is switched back to HORIZONTAL because the combo box cell above set it to BOTH on
		// the shared constraints.
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		_formatLabel = createLabel(NLS.get("CreateDataFileDialog.Format"));
		gridConstraints.gridx = 2;
		gridConstraints.gridy = 0;
		gridConstraints.insets = new Insets(outerGapSize, wideGapSize, gapSize, gapSize);
		detailsPanel.add(_formatLabel, gridConstraints);
		
		_formatBox = new JComboBox<FileFormat>();
		_formatBox.addItem(FileFormat.MF00_DEFAULT);
		_formatBox.addItem(FileFormat.MF03_COBOL2);
		_formatBox.addItem(FileFormat.MF04_IDX4);
		_formatBox.addItem(FileFormat.MF08_BIG);
		_formatBox.addItem(FileFormat.MF12);
		gridConstraints.gridx = 3;
		gridConstraints.gridy = 0;
		gridConstraints.fill = GridBagConstraints.BOTH;
		gridConstraints.insets = new Insets(outerGapSize, gapSize, gapSize, outerGapSize);
		detailsPanel.add(_formatBox, gridConstraints);
		
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		
		_encodingLabel = createLabel(NLS.get("CreateDataFileDialog.Encoding"));
		_encodingLabel.setHorizontalAlignment(JLabel.RIGHT);
		gridConstraints.gridx = 0;
		gridConstraints.gridy = 1;
		gridConstraints.insets = new Insets(gapSize, outerGapSize, gapSize, gapSize);
		detailsPanel.add(_encodingLabel, gridConstraints);
		
		// Items come from EncodingName.getSupportedEncodings() rather than a fixed list.
		_encodingBox = new JComboBox<EncodingName>(EncodingName.getSupportedEncodings());
		gridConstraints.gridx = 1;
		gridConstraints.gridy = 1;
		gridConstraints.fill = GridBagConstraints.BOTH;
		gridConstraints.insets = new Insets(gapSize, gapSize, gapSize, wideGapSize);
		detailsPanel.add(_encodingBox, gridConstraints);
		
		// The define-keys button takes column 3, under the format box; column 2 of this row stays
		// empty.
		_defineKeysButton = new JButton(NLS.get("CreateDataFileDialog.DefineKeys"));
		gridConstraints.gridx = 3;
		gridConstraints.gridy = 1;
		gridConstraints.insets = new Insets(gapSize, gapSize, gapSize, outerGapSize);
		detailsPanel.add(_defineKeysButton, gridConstraints);
		
		// Width spacers.
		int firstSpacerWidth = 100;
		int secondSpacerWidth = 130;
		
		gridConstraints.gridx = 0;
		gridConstraints.gridy = 2;
		detailsPanel.add(createWidthSpacer(firstSpacerWidth), gridConstraints);
		
		gridConstraints.gridx = 1;
		detailsPanel.add(createWidthSpacer(secondSpacerWidth), gridConstraints);
		
		gridConstraints.gridx = 2;
		detailsPanel.add(createWidthSpacer(firstSpacerWidth), gridConstraints);
		
		gridConstraints.gridx = 3;
		detailsPanel.add(createWidthSpacer(secondSpacerWidth), gridConstraints);
		
		_varCheckBox = new JCheckBox(NLS.get("CreateDataFileDialog.VBRecords"));
		gridConstraints.gridx = 0;
		// The check box row spans all four columns; gridwidth is set back to 1 afterwards so the
		// following cells occupy single columns.
		gridConstraints.gridwidth = 4;
		gridConstraints.gridy = 3;
		gridConstraints.insets = new Insets(gapSize, outerGapSize, gapSize, wideGapSize);
		// A left-aligned FlowLayout with zero gaps keeps the check box at its natural size on the
		// left edge of the spanned cell.
		JPanel internalCheckPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		internalCheckPanel.add(_varCheckBox);
		detailsPanel.add(internalCheckPanel, gridConstraints);
		gridConstraints.gridwidth = 1;
		
		_minLabel = createLabel(NLS.get("CreateDataFileDialog.MinLength"));
		gridConstraints.gridx = 0;
		gridConstraints.gridy = 4;
		gridConstraints.insets = new Insets(gapSize, outerGapSize, gapSize, gapSize);
		detailsPanel.add(_minLabel, gridConstraints);
		
		_minSpinner = new JSpinner();
		_minSpinner.setPreferredSize(new Dimension(SPINNER_WIDTH, SPINNER_HEIGHT));
		// The cast assumes the default editor installed by JSpinner, whose text field is centered
		// here; a later setModel replaces this editor and the centering is not reapplied.
		JTextField minTextField = ((JSpinner.DefaultEditor)_minSpinner.getEditor()).getTextField();
		minTextField.setHorizontalAlignment(JTextField.CENTER);
		gridConstraints.gridx = 1;
		gridConstraints.gridy = 4;
		gridConstraints.insets = new Insets(gapSize, gapSize, gapSize, wideGapSize);
		detailsPanel.add(_minSpinner, gridConstraints);
		
		_maxLabel = createLabel(NLS.get("CreateDataFileDialog.MaxLength"));
		gridConstraints.gridx = 2;
		gridConstraints.gridy = 4;
		gridConstraints.insets = new Insets(gapSize, wideGapSize, gapSize, gapSize);
		detailsPanel.add(_maxLabel, gridConstraints);
		
		_maxSpinner = new JSpinner();
		_maxSpinner.setPreferredSize(new Dimension(SPINNER_WIDTH, SPINNER_HEIGHT));
		JTextField maxTextField = ((JSpinner.DefaultEditor)_maxSpinner.getEditor()).getTextField();
		maxTextField.setHorizontalAlignment(JTextField.CENTER);
		gridConstraints.gridx = 3;
		gridConstraints.gridy = 4;
		gridConstraints.insets = new Insets(gapSize, gapSize, gapSize, outerGapSize);
		detailsPanel.add(_maxSpinner, gridConstraints);
		
		gridConstraints.gridx = 0;
		gridConstraints.gridy = 5;
		detailsPanel.add(createWidthSpacer(firstSpacerWidth), gridConstraints);
		
		gridConstraints.gridx = 1;
		detailsPanel.add(createWidthSpacer(secondSpacerWidth), gridConstraints);
		
		gridConstraints.gridx = 2;
		detailsPanel.add(createWidthSpacer(firstSpacerWidth), gridConstraints);
		
		gridConstraints.gridx = 3;
		detailsPanel.add(createWidthSpacer(secondSpacerWidth), gridConstraints);
		
		_saveToProfileBox = new JCheckBox(NLS.get("CreateDataFileDialog.SaveDetails"));
		gridConstraints.gridx = 0;
		gridConstraints.gridy = 6;
		// Last row spans all columns; its bottom inset uses the outer gap to close the panel.
		gridConstraints.gridwidth = 4;
		gridConstraints.insets = new Insets(gapSize, outerGapSize, outerGapSize, gapSize);
		JPanel internalProfilePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		internalProfilePanel.add(_saveToProfileBox);
		detailsPanel.add(internalProfilePanel, gridConstraints);
		
		_mainPanel.add(detailsPanel);
	}
	
	private void initTemporaryPanel() {
		final int topAndBottomGapSize = 7;
		final int rightGapSize = 2;
		
		// Check box sits flush left with 7 pixels above and below and 2 on the right.
		JPanel temporaryPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		temporaryPanel.setBorder(new EmptyBorder(topAndBottomGapSize, 0, topAndBottomGapSize, rightGapSize));
		_useTemporaryFileBox = new JCheckBox(NLS.get("CreateDataFileDialog.UseTemporary"));
		temporaryPanel.add(_useTemporaryFileBox);
		_mainPanel.add(temporaryPanel);
	}
	
	private void initCreateCancelButtonsPanel() {
		// JPanel's default FlowLayout centers the two buttons in a single row.
		JPanel createCancelPanel = new JPanel();
		final int gapSize = 0;
		
		_createFileButton = new JButton(NLS.get("CreateDataFileDialog.Button.CreateDataFile"));
		int preferredWidth = Math.max(_createFileButton.getPreferredSize().width, BUTTON_WIDTH);
		_createFileButton.setPreferredSize(new Dimension(preferredWidth, BUTTON_HEIGHT));
		createCancelPanel.add(_createFileButton);
		
		_cancelButton = new JButton(NLS.get("CreateDataFileDialog.Button.Cancel"));
		preferredWidth = Math.max(_cancelButton.getPreferredSize().width, BUTTON_WIDTH);
		_cancelButton.setPreferredSize(new Dimension(preferredWidth, BUTTON_HEIGHT));
		createCancelPanel.add(_cancelButton);
		
		_mainPanel.add(createCancelPanel);
	}
	
	private JPanel createBorderPanel(String text) {
		JPanel borderPanel = new JPanel();
		
		// Anonymous TitledBorder subclass that returns fixed insets instead of computing them from
		// the title: 12 on top and 2 on the other sides, scaled by DPI.
		TitledBorder boxBorder = new TitledBorder(
				BorderFactory.createLineBorder(Color.GRAY, 1), text) {
			private Insets customInsets = DPI.getEnlargementInset(new Insets(12, 2, 2, 2));
			
			@Override
			public Insets getBorderInsets(Component c) {
				return customInsets;
			}
		};
		
		// Bold SansSerif title whose size is 11 scaled by DPI.
		boxBorder.setTitleFont(new Font("SansSerif", Font.BOLD, DPI.getEnlargementSize(11)));
		
		borderPanel.setBorder(boxBorder);
		
		return borderPanel;
	}
	
	private Component createWidthSpacer(int pixels) {
		// Only the width matters for the grid columns; the 10-pixel height also adds that much
		// vertical space to the spacer rows.
		return Box.createRigidArea(new Dimension(pixels, 10));
	}
	
	private JLabel createLabel(String name) {
		JLabel newLabel = new JLabel(name);
		// Keeps the label's current font size and only switches the family to plain SansSerif.
		newLabel.setFont(new Font("SansSerif", Font.PLAIN, newLabel.getFont().getSize()));
		newLabel.setHorizontalTextPosition(JLabel.LEFT);
		
		return newLabel;
	}
	
	// Method to display error message.
	private void displayErrorWithMessage(final String errorMessage) {
		// Popup is passed this dialog as parent, so the message appears over it.
		Popup.displayErrorMessage(this, errorMessage);
	}
	
	// Method to display error message with given FS.
	private void displayErrorWithFileStatus(final FileStatus fileStatus) {
		Popup.displayErrorMessageWithStatus(this, fileStatus);
	}
	
	@SuppressWarnings("serial")
	private void initListeners() {
		_dataFileNameField.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent fe) {
			}
			
			@Override
			public void focusLost(FocusEvent fe) {
				// Focus lost while the dialog is not visible, for example as it is disposed, is
				// ignored so the controller gets no stray update.
				if (CreateDataFileView.this.isVisible()) {
					_controller.getUserEvents().event_dataFileNameFieldLoseFocus(
							_dataFileNameField.getText());
				}
			}
		});
		
		_dataFileNameField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent ke) {
			  // Only Enter while the field itself has focus triggers the event; other keys are
			  // left to the text field.
			  if (ke.getKeyCode() == KeyEvent.VK_ENTER
					&& _dataFileNameField.hasFocus()) {
				_controller.getUserEvents().event_dataFileNameFieldEnterKeyPressed(
						_dataFileNameField.getText());
			  }
			}
		});
		
		_dataFileNameReloadButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent ae) {
				// The reload button sends the path currently typed in the field, not the
				// controller's stored file.
				_controller.getUserEvents().event_dataFileNameReloadButtonClicked(
						_dataFileNameField.getText());
			}
		});
		
		_dataFileNameBrowseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent ae) {
				// SAVE-type chooser, since the data file is to be created.
				FilteredFileChooser fileChooser = new FilteredFileChooser(
						FilteredFileChooser.FilteredFileChooserType.SAVE, FileType.DATA_FILE);
				fileChooser.showDialog();
                MFFile newDataFile = fileChooser.getSelectedFile();
                
                // A null selection, such as a cancelled chooser, sends nothing to the controller.
                if (newDataFile != null) {
				    _controller.getUserEvents().event_dataFileNameBrowseButtonClicked(
				    		newDataFile);
                }
			}
		});
		
		_structureFileNameField.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent fe) {
			}
			
			@Override
			public void focusLost(FocusEvent fe) {
				if (CreateDataFileView.this.isVisible()) {
					_controller.getUserEvents().event_structureFileNameFieldLoseFocus(
							_structureFileNameField.getText());
				}
			}
		});
		
		_structureFileNameField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent ke) {
			  if (ke.getKeyCode() == KeyEvent.VK_ENTER
					&& _structureFileNameField.hasFocus()) {
				_controller.getUserEvents().event_structureFileNameFieldEnterKeyPressed(
						_structureFileNameField.getText());
			  }
			}
		});
		
		_structureFileNameReloadButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent ae) {
				_controller.getUserEvents().event_structureFileNameReloadButtonClicked(
						_structureFileNameField.getText());
			}
		});
		
		_structureFileNameBrowseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent ae) {
				// OPEN-type chooser, since the structure file must already exist.
				FilteredFileChooser fileChooser = new FilteredFileChooser(
						FilteredFileChooser.FilteredFileChooserType.OPEN, FileType.STRUCTURE_FILE);
				fileChooser.showDialog();
				fileChooser.getSelectedFile();
				MFFile newStructureFile = fileChooser.getSelectedFile();
                
                if (newStructureFile != null) {
				    _controller.getUserEvents().event_structureFileNameBrowseButtonClicked(
				    		newStructureFile);
                }
			}
            
		});
		
		_orgBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent ae) {
				// Also fires on programmatic setSelectedItem calls, not only on user choices.
				_controller.getUserEvents().event_fileOrganizationChanged(
						(FileOrganization)_orgBox.getSelectedItem());
			}
		});
		
		_formatBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent ae) {
				_controller.getUserEvents().event_fileFormatChanged(
						(FileFormat)_formatBox.getSelectedItem());
			}
		});
		
		_defineKeysButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent ae) {
				_controller.getUserEvents().event_defineKeyButtonClicked();
			}
		});
		
		_encodingBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent ae) {
				_controller.getUserEvents().event_fileEncodingChanged(
						(EncodingName) _encodingBox.getSelectedItem());
			}
		});
		
		_varCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent ae) {
				_controller.getUserEvents().event_varCheckBoxStateChanged(
						_varCheckBox.isSelected());
			}
		});
		
		_saveToProfileBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent ae) {
				_controller.getUserEvents().event_saveDetailsBoxStateChanged(
						_saveToProfileBox.isSelected());
			}
		});
		
		_useTemporaryFileBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent ae) {
				_controller.getUserEvents().event_useTemporaryFileBoxStateChanged(
						_useTemporaryFileBox.isSelected());
			}
		});
		
		_createFileButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent ae) {
				_controller.getUserEvents().event_createFileButtonClicked();
			}
		});
		
		_cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent ae) {
				// Cancel closes the dialog without notifying the controller.
				CreateDataFileView.this.dispose();
			}
		});
		
		_minSpinnerFocusListener = new FocusListener() {
			@Override
			public void focusGained(FocusEvent fe) {
			}
			
			@Override
			public void focusLost(FocusEvent fe) {
				// commitEdit parses the typed text into the spinner model before the value is
				// read; text that cannot be committed throws ParseException and no event is sent.
				try {
					_minSpinner.commitEdit();
					_controller.getUserEvents().event_minSpinnerValueChanged(
							(Integer)_minSpinner.getValue());
				} catch (ParseException pe) {
				}
			}
		};
		// Attaches to the current editor's text field; setInitialSettings and updateView call this
		// again after each model change.
		resetMinSpinnerListener();
		
		_maxSpinnerFocusListener = new FocusListener() {
			@Override
			public void focusGained(FocusEvent fe) {
			}
			
			@Override
			public void focusLost(FocusEvent fe) {
				try {
					_maxSpinner.commitEdit();
					_controller.getUserEvents().event_maxSpinnerValueChanged(
							(Integer)_maxSpinner.getValue());
				} catch (ParseException pe) {
				}
			}
		};
		resetMaxSpinnerListener();
	}
	
	/**
	 * Adds rather than replaces, so calling it twice on the same editor would attach the listener
	 * twice; it is only safe right after a setModel installs a fresh editor, or once in
	 * initListeners.
	 */
	private void resetMinSpinnerListener() {
		((JSpinner.DefaultEditor)_minSpinner.getEditor()).getTextField().addFocusListener(_minSpinnerFocusListener);
	}
	
	private void resetMaxSpinnerListener() {
		((JSpinner.DefaultEditor)_maxSpinner.getEditor()).getTextField().addFocusListener(_maxSpinnerFocusListener);
	}
	
	/**
	 * Show a Yes/No option dialog popup.
	 * @param popupTitle the popup title
	 * @param popupMessage the popup message
	 * @return true if the user answered Yes
	 */
	@Override
	public boolean showYesNoPopup(String popupTitle, String popupMessage) {
		// Popup takes the message before the title, the reverse of this method's parameters;
		// returns true only for Yes.
		return Popup.promptYesNoDialog(this, popupMessage, popupTitle);
	}
	
	/**
	 * Show a Yes/No/Cancel option dialog popup.
	 * @param popupTitle the popup title
	 * @param popupMessage the popup message
	 * @return the user's response
	 */
	@Override
	public PopUpResponse showYesNoCancelPopup(String popupTitle, String popupMessage) {
		// Same argument order as above; the caller receives Popup's response value unchanged.
		return Popup.promptYesNoCancelDialog(this, popupMessage, popupTitle);
	}
}
