/*
 * Builds and runs a Swing dialog that collects the settings for comparing two data files: the
 * file, encoding and start record for each side, the compare type with either a structure file or
 * a column range, a record limit and a padding option. The widget listeners push each user change
 * to the controller's user events, and the controller pushes state back through updateView, keyed
 * by property-name strings. The constructor builds every widget through initComponents.
 * showInitialView(IBaseView) must come after that: it copies the controller's state into the
 * widgets and shows the dialog. The OK button checks the column range before notifying the
 * controller and disposing.
 */
package com.norberen.dtools.mvc.compare.opendialog;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.common.enums.FileType;
import com.norberen.dtools.common.gui.ButtonPanel;
import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.common.gui.GuiUtils;
import com.norberen.dtools.common.gui.NewEscapeDialog;
import com.norberen.dtools.common.gui.Popup;
import com.norberen.dtools.common.gui.filechooser.FilteredFileChooser;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.components.compare.enums.CompareNumberType;
import com.norberen.dtools.components.compare.enums.CompareSide;
import com.norberen.dtools.components.compare.enums.CompareType;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.structureio.structureselector.DFStrCnvStatus;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.nls.NLS;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CompareDialogView extends NewEscapeDialog implements ICompareDialogView
{
	/**
	 * Controller for the dialog
	 */
	private final CompareDialogController _controller;

	/**
	 * Text fields showing the selected data files
	 */
	private JTextField _file1Field, _file2Field;

	/**
	 * Encoding combo box
	 */
	private JComboBox<EncodingName> _file1EncodingBox, _file2EncodingBox;

	/**
	 * Spinner for start at record#
	 */
	private JSpinner _startAt1Spinner, _startAt2Spinner;

	/**
	 * Drop-down values that are used to select the compare type
	 */
	private JComboBox<CompareType> _compareTypes;

	/**
	 * Text field for the structure
	 */
	private JTextField _strField;

	/**
	 * Structure Open Button
	 */
	private JButton _openStrButton;

	/**
	 * Opens the field selection dialog
	 */
	private JButton _fieldSelectionButton;

	/**
	 * Start column values
	 */
	private JSpinner _startColumn;

	/**
	 * End column values
	 */
	private JSpinner _endColumn;

	/**
	 * "Compare all records" radio button
	 */
	private JRadioButton _compareAllRecords;

	/**
	 * "Compare number of records " radio button
	 */
	private JRadioButton _compareNumberOfRecords;

	/**
	 * option: Max number of records
	 */
	private JSpinner _compareRecordNumberBox;

	/**
	 * ... records label
	 */
	private JLabel _compareRecordNumberLabel;

	/**
	 * "Ignore padding" checkbox
	 */
	private JCheckBox _ignorePaddingBox;

	/**
	 * "Stop on change" checkbox
	 */
	private JCheckBox _stopOnChangeBox;

	/*
	 * Spinner initial option values
	 */
	private final Long SPINNER_DEFAULT_VALUE = Long.valueOf(1),
			SPINNER_MIN_VALUE = Long.valueOf(1),
			SPINNER_MAX_VALUE = Long.valueOf(Long.MAX_VALUE),
			SPINNER_STEP_VALUE = Long.valueOf(1);

	/**
	 * OK button
	 */
	private JButton _okButton;


	/**
	 * Constructor
	 * 
	 * @param controller the connected controller to the dialog 	
	 * 
	 */
	public CompareDialogView(final CompareDialogController controller) {
		super(NLS.get("CompareDialog.Title"), MFIcon.TOOLS_COMPARE);
		_controller = controller;

		// Builds and assigns every widget field; updateView, showInitialView and
		// fileStatusException all dereference those fields, so they depend on this having run
		// first.
		initComponents();
	}
	@Override
	public void updateView(final PropertyChangeEvent evt) {
		// Dispatches on the property name, which must match the string the controller fires
		// exactly; unknown names fall through to default and change nothing.
		switch (evt.getPropertyName())
		{
		case "FILE1_CHANGED":
			
			// A null file clears the text field, so a path from an earlier selection is not left
			// on screen.
			MFFile file1 = (MFFile) evt.getNewValue();
			if (file1 == null) {
				_file1Field.setText("");
			}
			else {
				_file1Field.setText(file1.getAbsolutePath());
			}
			break;
		case "FILE2_CHANGED":
			MFFile file2 = (MFFile) evt.getNewValue();
			if (file2 == null) {
				_file2Field.setText("");
			}
			else {
				_file2Field.setText(file2.getAbsolutePath());
			}
			break;
		case "ENCODING1_CHANGED":
			// JComboBox.setSelectedItem fires the box's ActionListener, so the encoding pushed
			// here is echoed back to the controller as an encoding event.
			_file1EncodingBox.setSelectedItem((EncodingName)evt.getNewValue());
			break;
		case "ENCODING2_CHANGED":
			_file2EncodingBox.setSelectedItem((EncodingName)evt.getNewValue());
			break;
		case "COMPARETYPE_CHANGED":
			CompareType compareType = (CompareType)evt.getNewValue();
			_compareTypes.setSelectedItem(compareType);
			// The structure button is enabled only for STRUCTURE and the column spinners only for
			// COLUMN; field selection also needs a structure manager, so it is decided by
			// toggleFieldSelectionButton.
			_openStrButton.setEnabled(compareType == CompareType.STRUCTURE);

			toggleFieldSelectionButton();

			_startColumn.setEnabled(compareType == CompareType.COLUMN);
			_endColumn.setEnabled(compareType == CompareType.COLUMN);
			break;
		case "STRFILE_CHANGED":
			MFFile strFile = (MFFile) evt.getNewValue();
			if (strFile == null) {
				_strField.setText("");
			}
			else {
				_strField.setText(strFile.getAbsolutePath());
			}
			// A new structure file can change whether the controller has a structure manager, so
			// the field selection button is re-evaluated here as well.
			toggleFieldSelectionButton();
			break;
		case "OKBUTTON_ENABLED":
			// The new value is unboxed, so the controller must send a non-null Boolean for this
			// property.
			_okButton.setEnabled((Boolean)evt.getNewValue());
			break;
		case "FILE_STATUS_EXCEPTION":
			// The error popup is parented to this dialog so that it appears over it.
			Popup.displayErrorMessageForStructureStatus(this, 
					(DFStrCnvStatus) evt.getNewValue());
			break;
		default:
			break;
		}

	}

	/**
	 * Does nothing; the dialog is populated and shown only through showInitialView(IBaseView).
	 */
	@Override
	public void showInitialView()
	{
	}

	@Override
	public void showInitialView(final IBaseView parent)
	{
		// Copies the controller state into the widgets. Combo setSelectedItem and spinner setValue
		// fire their listeners, so these values also flow back to the controller as user events.
		_file1EncodingBox.setSelectedItem(_controller.getEncodingName1());
		_file2EncodingBox.setSelectedItem(_controller.getEncodingName2());

		_startAt1Spinner.setValue(_controller.getStartRecordNumberForFile1());
		_startAt2Spinner.setValue(_controller.getStartRecordNumberForFile2());

		_compareTypes.setSelectedItem(_controller.getCompareType());
		_fieldSelectionButton.setEnabled(_controller.isUsingStructures());

		_openStrButton.setEnabled(_controller.isUsingStructures());
		_startColumn.setEnabled(_controller.getCompareType() == CompareType.COLUMN);
		// The controller stores a zero-based start column, while the spinner shows a one-based
		// one: a stored 4 displays as 5, and the start spinner's listener subtracts 1 again. The
		// end column is passed unchanged in both directions.
		_startColumn.setValue(Integer.valueOf(_controller.getStartColumn()).longValue() + 1L);
		_endColumn.setEnabled(_controller.getCompareType() == CompareType.COLUMN);
		_endColumn.setValue(Integer.valueOf(_controller.getEndColumn()).longValue());

		// Only the radio for the stored type is selected; the ButtonGroup clears the other one.
		switch (_controller.getCompareNumberType()) {
		case ALL_RECORDS:
			_compareAllRecords.setSelected(true);
			break;
		case LIMITED_RECORDS:
			_compareNumberOfRecords.setSelected(true);
			break;
		}
		_compareRecordNumberBox.setValue(_controller.getCompareNumberRecordsValue());

		_okButton.setEnabled(_controller.isOkButtonEnabled());

		// Runs after the assignment above, so the field selection button always starts disabled.
		// Only toggleFieldSelectionButton, reached from COMPARETYPE_CHANGED or STRFILE_CHANGED,
		// can enable it again.
		_fieldSelectionButton.setEnabled(false);
		_stopOnChangeBox.setEnabled(false);

		// The cast requires the parent view to be a Component.
		super.showInitialView((Component) parent, false);
	}

	/**
	 * Initialize the components with their associated listeners etc 
	 * 
	 */
	public void initComponents() {
		// Row 0 holds the two file panels side by side, each three columns wide. Row 1 holds the
		// compare type panel across all six columns. Row 2 holds the record number, other and
		// button panels, two columns each.
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = GuiUtils.createDefaultGBC();

		gbc.weightx = 0.0;
		gbc.gridwidth = 3;
		gbc.fill = GridBagConstraints.BOTH;
		add(initFilePanel(CompareSide.LEFT), gbc);
		// Shifting by the left panel's width of three columns places the right panel directly
		// beside it.
		gbc.gridx += 3;
		add(initFilePanel(CompareSide.RIGHT), gbc);

		gbc.gridx = 0;
		gbc.gridy++;
		gbc.gridwidth = 6;
		add(createCompareTypePanel(), gbc);

		gbc.gridy++;
		gbc.gridx = 0;

		gbc.gridwidth = 2;
		add(createRecordNumberPanel(), gbc);

		gbc.gridx += 2;
		// From here on the other and button panels keep their preferred size instead of stretching
		// like the panels above.
		gbc.fill = GridBagConstraints.NONE;
		add(createOtherPanel(), gbc);

		gbc.gridx += 2;
		add(createButtonPanel(), gbc);
	}

	/**
	 * Initialize the file panels of the database
	 * 
	 * @param fileSide the file side on which the panel is created
	 * 
	 * @return {@link JPanel} the panel
	 */
	private JPanel initFilePanel(final CompareSide fileSide) {
		// The same code builds both sides. fileSide chooses the title, the controller event each
		// listener calls and the side fields that receive the widgets at the end.
		JPanel topComponent = GuiUtils.createDefaultTitlePanel(fileSide == CompareSide.LEFT?
				NLS.get("CompareDialog.File1"):NLS.get("CompareDialog.File2")); //$NON-NLS-1$ //$NON-NLS-1$
		topComponent.setLayout(new GridBagLayout());
		GridBagConstraints gbc = GuiUtils.createDefaultGBC();

		topComponent.add(new JLabel(NLS.get("CompareDialog.DataFile")), gbc); //$NON-NLS-1$
		final JTextField fileField = new JTextField();
		fileField.setEditable(false);
		fileField.setPreferredSize(DPI.TEXTFIELD_DIMENSION);
		gbc.gridx++;
		topComponent.add(fileField, gbc);

		final JButton fileSelectionButton = GuiUtils.createButton(MFIcon.FILE_OPEN,
				NLS.get("CompareDialog.SelectFileButton")); //$NON-NLS-1$
		fileSelectionButton.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(final ActionEvent e) {
				FilteredFileChooser fileChooser = new FilteredFileChooser(
						FilteredFileChooser.FilteredFileChooserType.OPEN,
						FileType.DATA_FILE);
				fileChooser.showDialog();
				MFFile file = fileChooser.getSelectedFile();

				// A null result, such as a cancelled chooser, sends no event and keeps the current
				// file.
				if (file != null)
				{
					switch (fileSide) {
					case LEFT:
						_controller.getUserEvents()
						.event_dataFile1Selected(file);
						break;
					case RIGHT:
						_controller.getUserEvents()
						.event_dataFile2Selected(file);
						break;
					default:
						break;
					}
				}
			}
		});
		gbc.gridx++;
		topComponent.add(fileSelectionButton, gbc);

		JLabel encodingLabel = new JLabel(NLS.get("CompareDialog.Encoding")); //$NON-NLS-1$
		gbc.gridx = 0;
		gbc.gridy++;
		topComponent.add(encodingLabel, gbc);

		final JComboBox<EncodingName> encodingBox = new JComboBox<EncodingName>();
		// fill the values in to the box and configure their size (because of the spinner)
		EncodingName[] encodingNames = EncodingName.getSupportedEncodings();
		for (EncodingName eName: encodingNames) {
			encodingBox.addItem(eName);
		}
		encodingBox.setPreferredSize(DPI.SPINNER_DIMENSION);
		// The listener fires on every selection, including programmatic ones from updateView and
		// showInitialView.
		encodingBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				switch (fileSide) {
				case LEFT:
					_controller.getUserEvents()
					.event_encoding1Changed((EncodingName)encodingBox.getSelectedItem());
					break;
				case RIGHT:
					_controller.getUserEvents()
					.event_encoding2Changed((EncodingName)encodingBox.getSelectedItem());
					break;
				default:
					break;
				}
			}});
		gbc.gridx++;
		gbc.anchor = GridBagConstraints.EAST;
		topComponent.add(encodingBox, gbc);

		JLabel startAtLabel = new JLabel(NLS.get("CompareDialog.StartAtRecord")); //$NON-NLS-1$
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.anchor = GridBagConstraints.WEST;
		topComponent.add(startAtLabel, gbc);

		// Each spinner gets its own model holding Long values from 1 to Long.MAX_VALUE in steps of
		// 1. The Long type matters because every spinner listener casts getValue() to Long.
		SpinnerNumberModel numberModel1 = new SpinnerNumberModel(
				SPINNER_DEFAULT_VALUE, //initial value 
				SPINNER_MIN_VALUE, //min
				SPINNER_MAX_VALUE, //max 
				SPINNER_STEP_VALUE); //step 
		final JSpinner startAtSpinner = new JSpinner(numberModel1);
		startAtSpinner.setPreferredSize(DPI.SPINNER_DIMENSION);
		gbc.gridx++;
		gbc.anchor = GridBagConstraints.EAST;
		topComponent.add(startAtSpinner, gbc);

		// The local widgets are stored in the side's fields here. The change listener is added
		// only now, because it reads the spinner through that side field.
		switch (fileSide) {
		case LEFT:				
			_file1Field = fileField;
			_file1EncodingBox = encodingBox;
			_startAt1Spinner = startAtSpinner;
			_startAt1Spinner.addChangeListener(new ChangeListener()
			{
				@Override
				public void stateChanged(final ChangeEvent e)
				{
					// The one-based record number, never below the model minimum of 1, is passed
					// to the controller unconverted.
					_controller.getUserEvents()
					.startAtRecordForFile1Changed((Long)_startAt1Spinner.getValue());
				}
			});
			break;
		case RIGHT:
			_file2Field = fileField;
			_file2EncodingBox = encodingBox;
			_startAt2Spinner = startAtSpinner;
			_startAt2Spinner.addChangeListener(new ChangeListener()
			{
				@Override
				public void stateChanged(final ChangeEvent e)
				{
					_controller.getUserEvents()
					.startAtRecordForFile2Changed((Long)_startAt2Spinner.getValue());
				}
			});
			break;
		default:
			break;
		}

		return topComponent;
	}

	/**
	 * Create the panel that contains all the components that help to select the
	 * compare type.
	 * 
	 * @return {@link JPanel} The compare type panel
	 */
	private JPanel createCompareTypePanel() {
		JPanel topComponent = GuiUtils.createDefaultTitlePanel(
				NLS.get("CompareDialog.CompareType")); //$NON-NLS-1$
		topComponent.setLayout(new GridBagLayout());
		GridBagConstraints gbc = GuiUtils.createDefaultGBC();

		JLabel jLabel = new JLabel(NLS.get("CompareDialog.Compare"));
		gbc.gridx = 0;
		gbc.gridy = 0;
		topComponent.add(jLabel, gbc);
		gbc.gridx++;
		// The combo items come from CompareType.getCompareTypes(), so its order sets the drop-down
		// order.
		_compareTypes = new JComboBox<CompareType>(CompareType.getCompareTypes());
		_compareTypes.setPreferredSize(DPI.SPINNER_DIMENSION);
		_compareTypes.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {

				// Any selection change, including setSelectedItem from updateView or
				// showInitialView, sends the compare type to the controller.
				_controller.getUserEvents()
				.event_compareColumnChanged((CompareType)_compareTypes.getSelectedItem());

			}
		});
		topComponent.add(_compareTypes, gbc);

		JLabel label = new JLabel(NLS.get("CompareDialog.StructureFile")); //$NON-NLS-1$
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 0;
		gbc.gridy++;        
		topComponent.add(label, gbc);
		_strField = new JTextField();
		_strField.setEditable(false);
		_strField.setPreferredSize(DPI.TEXTFIELD_DIMENSION);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx++;
		topComponent.add(_strField, gbc);

		_openStrButton = GuiUtils.createButton(MFIcon.FILE_OPEN,
				NLS.get("CompareDialog.SelectStructureButton")); //$NON-NLS-1$
		_openStrButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {

				FilteredFileChooser fileChooser = new FilteredFileChooser(
						FilteredFileChooser.FilteredFileChooserType.OPEN,
						FileType.STRUCTURE_FILE);

				fileChooser.showDialog();
				MFFile file = fileChooser.getSelectedFile();

				if (file != null)
				{
					_controller.getUserEvents()
					.event_structureFileSelected(file);
				}
			}
		});
		gbc.gridx++;
		topComponent.add(_openStrButton, gbc);

		/*
		 * The structure panel field selection button
		 */
		_fieldSelectionButton = new JButton(NLS.get("CompareDialog.SelectFields")); //$NON-NLS-1$

		// Pressing the button only notifies the controller; its enabled state is managed
		// elsewhere.
		_fieldSelectionButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				_controller.getUserEvents()
				.event_fieldSelectionButtonPressed();
			}
		});
		gbc.gridy++;
		gbc.weightx = 0.0;
		topComponent.add(_fieldSelectionButton, gbc);

		/*
		 * Add an empty column to expand
		 */
		gbc.gridx++;
		// A glue cell with weight 1.0 takes the extra width so the controls stay at their
		// preferred sizes.
		gbc.weightx = 1.0;
		topComponent.add(Box.createHorizontalGlue(), gbc);

		JLabel startLabel = new JLabel(NLS.get("CompareDialog.StartColumn")); //$NON-NLS-1$
		startLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc.anchor = GridBagConstraints.EAST;
		// The start and end labels go in rows 1 and 2 of the column after the structure controls,
		// and their spinners go in the next column.
		gbc.gridy = 1;
		topComponent.add(startLabel, gbc);

		JLabel endLabel = new JLabel(NLS.get("CompareDialog.EndColumn")); //$NON-NLS-1$
		endLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc.gridy++;
		topComponent.add(endLabel, gbc);

		SpinnerNumberModel startColumnModel = new SpinnerNumberModel(
				SPINNER_DEFAULT_VALUE, //initial value 
				SPINNER_MIN_VALUE, //min
				SPINNER_MAX_VALUE, //max 
				SPINNER_STEP_VALUE); //step
		_startColumn = new JSpinner(startColumnModel);
		_startColumn.setPreferredSize(DPI.SPINNER_DIMENSION);
		gbc.gridx++;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.WEST;
		_startColumn.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(final ChangeEvent e)
			{
				// Converts the one-based display to the controller's zero-based int. Spinner 5
				// gives 4, and spinner 3,000,000,000 is over Integer.MAX_VALUE, so
				// Integer.MAX_VALUE is sent. Because the minimum is 1, the sent value is never
				// negative.
				long val = ((Long) _startColumn.getValue()).longValue() - 1;
				if (val <= Integer.MAX_VALUE) {
					_controller.getUserEvents()
					.event_startColumnChanged((int) val);
				}
				else
				{
					_controller.getUserEvents()
					.event_startColumnChanged(Integer.MAX_VALUE);
				}
			}
		});
		topComponent.add(_startColumn, gbc);

		SpinnerNumberModel endColumnModel = new SpinnerNumberModel(
				SPINNER_DEFAULT_VALUE, //initial value 
				SPINNER_MIN_VALUE, //min
				SPINNER_MAX_VALUE, //max 
				SPINNER_STEP_VALUE); //step
		_endColumn = new JSpinner(endColumnModel);
		_endColumn.setPreferredSize(DPI.SPINNER_DIMENSION);
		gbc.gridy++;
		_endColumn.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(final ChangeEvent e)
			{
				// The end column is not shifted. It is clamped the same way, so 3,000,000,000
				// becomes Integer.MAX_VALUE.
				long val = ((Long)_endColumn.getValue()).longValue();
				if (val <= Integer.MAX_VALUE) {
					_controller.getUserEvents()
					.event_endColumnChanged((int) val);
				}
				else
				{
					_controller.getUserEvents()
					.event_endColumnChanged(Integer.MAX_VALUE);
				}
			}
		});
		topComponent.add(_endColumn, gbc);

		gbc.gridx++;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.NONE;
		topComponent.add(Box.createHorizontalGlue(), gbc);

		return topComponent;
	}

	/**
	 * Create the panel that contains the widgets for the record number.
	 * 
	 * @return {@link JPanel} The record number panel
	 */
	private JPanel createRecordNumberPanel() {
		JPanel topComponent = GuiUtils.createDefaultTitlePanel(NLS.get("CompareDialog.NumberOfRecords")); //$NON-NLS-1$
		// The vertical BoxLayout stacks the "all" radio above the limited-records row, and the
		// LEFT_ALIGNMENT settings keep both rows flush left.
		topComponent.setLayout(new BoxLayout(topComponent, BoxLayout.Y_AXIS));

		_compareAllRecords = new JRadioButton(NLS.get("CompareDialog.CompareAll")); //$NON-NLS-1$
		_compareAllRecords.setAlignmentX(Component.LEFT_ALIGNMENT);
		_compareAllRecords.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(final ActionEvent e)
			{
				_controller.getUserEvents()
				.event_compareNumberTypeRadioToggled(CompareNumberType.ALL_RECORDS);
			}
		});
		topComponent.add(_compareAllRecords);

		// The second radio has no text; the spinner and label beside it in this flow panel make up
		// its caption.
		JPanel secondRadioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		_compareNumberOfRecords = new JRadioButton();
		_compareNumberOfRecords.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(final ActionEvent e)
			{
				_controller.getUserEvents()
				.event_compareNumberTypeRadioToggled(
						CompareNumberType.LIMITED_RECORDS);
			}
		});
		secondRadioPanel.add(_compareNumberOfRecords);

		SpinnerNumberModel compareRecordNumberModel = new SpinnerNumberModel(
				SPINNER_DEFAULT_VALUE, //initial value 
				SPINNER_MIN_VALUE, //min
				SPINNER_MAX_VALUE, //max 
				SPINNER_STEP_VALUE); //step 
		_compareRecordNumberBox = new JSpinner(compareRecordNumberModel);
		_compareRecordNumberBox.setPreferredSize(new Dimension(
				DPI.SPINNER_DIMENSION));
		_compareRecordNumberBox.addChangeListener(new ChangeListener()
		{

			@Override
			public void stateChanged(final ChangeEvent e)
			{
				// The limit is sent on every change, whichever radio is selected.
				_controller.getUserEvents()
				.event_compareMaximumNumberOfRecordsChanged(
						(Long)_compareRecordNumberBox.getValue());
			}
		});
		secondRadioPanel.add(_compareRecordNumberBox);
		secondRadioPanel.add(Box.createHorizontalStrut(10));
		_compareRecordNumberLabel = new JLabel(NLS.get("CompareDialog.CompareXRecords")); //$NON-NLS-1$
		secondRadioPanel.add(_compareRecordNumberLabel);

		// The group makes the two radios mutually exclusive, so selecting one programmatically
		// deselects the other.
		ButtonGroup group = new ButtonGroup();
		group.add(_compareAllRecords);
		group.add(_compareNumberOfRecords);
		secondRadioPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		topComponent.add(secondRadioPanel);

		return topComponent;
	}

	/**
	 * Creates the other section of the compare dialog.
	 * 
	 * @return {@link JPanel} Other panel
	 */
	private JPanel createOtherPanel() {
		JPanel panel = GuiUtils.createDefaultTitlePanel(NLS.get("CompareDialog.Other")); //$NON-NLS-1$
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		_ignorePaddingBox = new JCheckBox(NLS.get("CompareDialog.IgnorePadding")); //$NON-NLS-1$
		_ignorePaddingBox.setAlignmentX(Component.LEFT_ALIGNMENT);
		_ignorePaddingBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				_controller.getUserEvents()
				.event_ignorePaddingBoxSelected(_ignorePaddingBox.isSelected());
			}
		});
		panel.add(_ignorePaddingBox);

		_stopOnChangeBox = new JCheckBox(NLS.get("CompareDialog.StopOnChange")); //$NON-NLS-1$
		_stopOnChangeBox.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel.add(_stopOnChangeBox);
		return panel;
	}

	/**
	 * Create the OK and Cancel button
	 */
	private JPanel createButtonPanel() {
		ButtonPanel panel = new ButtonPanel();

		// The OK button comes from ButtonPanel. It is kept in a field so that updateView and
		// showInitialView can enable or disable it.
		_okButton = panel.getOKButton();

		_okButton.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(final ActionEvent e)
			{

				// Check if the start column is not greater than end column
				if ((Long)_startColumn.getValue() > (Long)_endColumn.getValue()) {
					// The check compares the one-based spinner values whatever the compare type:
					// start 10 and end 5 show the error and keep the dialog open, while 5 and 5
					// pass.
					Popup.displayErrorMessage(NLS.get("CompareDialog.ColumnError"));
					return;
				}

				// The controller is told before dispose, so it can read the settings while the
				// dialog still exists.
				_controller.getUserEvents()
				.event_okButtonPressed();

				dispose();
			}
		});

		JButton cancelButton = panel.getCancelButton();
		cancelButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				// Cancel sends no event, but the listeners have already forwarded each change to
				// the controller, so those values stay there.
				dispose();
			}
		});
		return panel;
	}

	/**
	 * Disables or enables the "Select Fields" button depending on whether fields
	 * can be selected, and whether the controller has a non-null structure manager
	 */
	private void toggleFieldSelectionButton() {
		// Enabled only when structures are in use and a structure manager exists; if either is
		// false, the button is disabled.
		boolean enabled =
				_controller.isUsingStructures() &&
				_controller.getStructureManager() != null;
		_fieldSelectionButton.setEnabled(enabled);
	}
	@Override
	public void fileStatusException(final CompareSide fileSide,
			final FileStatus fileStatus)
	{
		// The status popup is anchored to the failing side's file field.
		switch (fileSide) {
		case LEFT:
			Popup.displayErrorMessageWithStatus(_file1Field,
					fileStatus);
			break;
		case RIGHT:
			Popup.displayErrorMessageWithStatus(_file2Field,
					fileStatus);
			break;
		default:
			break;
		}
	}
}
