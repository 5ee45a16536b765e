/*
 * Builds a Swing dialog for choosing a data file or dataset, its structure file, credentials,
 * record layout details and an optional backup copy, and for opening the file shared or exclusive.
 * Every user action is passed on as a call to the controller's user-events object. The controller
 * reports back through updateView as named property change events, which set field values, enable
 * or show components, reset the wait cursor, show errors or dispose the dialog. When the dialog is
 * shown, updateSettings copies the controller's values into the widgets and updateState then
 * copies its enable and visibility flags. The file organization box checks the controller's
 * disabled set both when it draws entries and when a selection is tried, so a disabled entry is
 * never selected.
 */
package com.norberen.dtools.mvc.dfed.openfile.view;

import com.norberen.dtools.common.Utils.FileUtil;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileFormat;
import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.common.enums.FileType;
import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.common.gui.DocumentValueListener;
import com.norberen.dtools.common.gui.NewEscapeDialog;
import com.norberen.dtools.common.gui.PlaceholderTextField;
import com.norberen.dtools.common.gui.Popup;
import com.norberen.dtools.common.gui.filechooser.FilteredFileChooser;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.filesystem.resources.DatasetInfo;
import com.norberen.dtools.components.preferences.PreferenceManager;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.dfed.openfile.IOpenFileView;
import com.norberen.dtools.mvc.dfed.openfile.OpenDataFileController;
import com.norberen.dtools.mvc.dfed.openfile.OpenFileModel;
import com.norberen.dtools.mvc.dfed.openfile.OpenFileUserEvents;
import com.norberen.dtools.nls.NLS;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.text.ParseException;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The controller drives this view through updateView, showInitialView and showYesNoPopup. The
 * widget fields below are created once by the init methods and are not reassigned afterwards.
 */
public class OpenFileView extends NewEscapeDialog implements IOpenFileView {

	/**
	 * Minimum width for text buttons: each one takes the larger of its preferred width and this
	 * value, so a label that needs 65 pixels gets 80 and one that needs 95 keeps 95.
	 */
	private final int BUTTON_WIDTH = 80;
	/**
	 * Heights come from DPI so they scale with the display; the reload and stop buttons use
	 * BUTTON_HEIGHT for both width and height to stay square.
	 */
	private final int BUTTON_HEIGHT = DPI.getDefaultButtonHeight();
	private final int SPINNER_WIDTH = 100;
	private final int SPINNER_HEIGHT = DPI.getDefaultSpinnerHeight();
	private final int TEXT_FIELD_HEIGHT = DPI.getDefaultTextFieldHeight();

	/**
	 * Supplies every initial value and enable flag, and receives user events through
	 * getUserEvents(); it is set in the constructor before any component is built.
	 */
	private OpenDataFileController _controller;
	// Panels
	private JPanel _mainPanel;

	/**
	 * Four-tab pane whose selected index is kept in step with the controller's source tab; only
	 * the first tab holds a component.
	 */
	private JTabbedPane _sourcesPanel;
	private JPanel _fileNamePanel;

	// ----- Sources Tab Elements ------
	private PlaceholderTextField _dataFileNameField;
	private JButton _dataFileNameReloadButton;
	private JButton _dataFileNameBrowseButton;
	private JButton _openFileSharedButton;
	private JButton _openFileExclusiveButton;
	private JButton _cancelButton;

	private JTextField _structureFileNameField;
	private JButton _structureFileNameReloadButton;
	private JButton _structureFileNameBrowseButton;

	private JPanel _authPanel;
	private JTextField _userIdField;
	private JPasswordField _passwordField;
	private JButton _authReloadButton;

	// ----- File Details Panel Elements -----
	private JButton _backupFileNameBrowseButton;
	/**
	 * Created at declaration rather than in initBackupNamePanel; it is hidden until the controller
	 * shows it, uses the range 0 to 100 and paints a percentage string.
	 */
	private JProgressBar _backupProgressBar = new JProgressBar();
	/**
	 * Rigid areas that share grid cells with the progress bar and the stop button, so switching
	 * which one is visible keeps the other elements in place.
	 */
	private Component _fillerProgressBar;
	private Component _fillerStopButton;
	private JButton _backupStopButton;
	private JLabel _orgLabel;
	/**
	 * Combo box subclass that refuses any organization the controller lists as disabled.
	 */
	private CustomFileOrgComboBox _orgBox;
	private JLabel _formatLabel;
	private JComboBox<FileFormat> _formatBox;
	private JLabel _encodingLabel;
	private JComboBox<EncodingName> _encodingBox;
	private JCheckBox _varCheckBox;
	private JLabel _minLabel;
	private JLabel _maxLabel;
	private JSpinner _minSpinner;
	private JSpinner _maxSpinner;
	private JCheckBox _saveToProfileBox;
	private JCheckBox _useTemporaryFileBox;

	/**
	 * Components must exist before initListeners attaches to them, so these two calls keep this
	 * order; the widgets are filled from the controller later, in showInitialView.
	 */
	public OpenFileView(IBaseView parentView, OpenDataFileController controller) {
		super(NLS.get("OpenFileDialog.Title"), MFIcon.FILE_OPEN);
		_controller = controller;
		initComponents();
		initListeners();
	}

	@Override
	public void showInitialView() {
		// Wraps the main panel in a JOptionPane with an empty options array, so no option buttons
		// appear and the open and cancel buttons inside the panel are the only actions. Values are
		// applied before enable and visibility flags.
		setContentPane(new JOptionPane(_mainPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
				new String[]{}));
		updateSettings();
		updateState();
	}

	@Override
	public void showInitialView(IBaseView parentView) {
		// Same setup as the no-argument variant, then shows the dialog against the parent view
		// cast to Component, so the parent view must be a Component or a ClassCastException is
		// thrown.
		setContentPane(new JOptionPane(_mainPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
				new String[]{}));
		updateSettings();
		updateState();
		super.showInitialView((Component)parentView, false);
	}

	@Override
	protected void viewLoaded() {
		// Loads defaults off the event thread so opening the dialog is not blocked. Any exception
		// thrown here is shown as an error from done(), on the event thread.
		SwingWorker<Void, Void> loadedWorker = new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				_controller.loadDefaultValues();
				return null;
			}

			@Override
			protected void done() {
				try {
					get();
				} catch (InterruptedException e) {
					// Restores the interrupt flag so callers higher up can still see it; no
					// message is shown in this case.
					Thread.currentThread().interrupt();
				} catch (ExecutionException e) {
					// The worker's exception arrives wrapped, so the cause's toString is shown,
					// for example the exception class name followed by its message; a null cause
					// shows the text null.
					displayErrorWithMessage(String.valueOf(e.getCause()));
				}
			}
		};
		loadedWorker.execute();
	}

	/**
	 * Copies the controller's current values into the widgets, and any null file or dataset
	 * becomes an empty field. In dataset mode the data file field shows the dataset's DSN,
	 * otherwise the data file's absolute path.
	 */
	private void updateSettings() {
		MFFile structureFile = _controller.getStructureFile();
		String structureFileName = (structureFile != null) ? structureFile.getAbsolutePath() : "";
		if (_controller.isDataset()) {
			DatasetInfo dataset = _controller.getDataset();
			String fileName = (dataset != null) ? dataset.getDSN() : "";
			_dataFileNameField.setText(fileName);
		} else {
			MFFile dataFile = _controller.getDataFile();
			String fileName = (_controller.getDataFile() != null) ? dataFile.getAbsolutePath() : "";
			_dataFileNameField.setText(fileName);
		}
		_structureFileNameField.setText(structureFileName);
		_varCheckBox.setSelected(_controller.isVariable());
		// Goes through CustomFileOrgComboBox.setSelectedItem, so an organization the controller
		// lists as disabled leaves the previous selection in place.
		_orgBox.setSelectedItem(_controller.getFileOrganization());
		_formatBox.setSelectedItem(_controller.getFileFormat());
		_encodingBox.setSelectedItem(_controller.getFileEncoding());
		_minSpinner.setValue(_controller.getMinLength());
		_maxSpinner.setValue(_controller.getMaxLength());
		_saveToProfileBox.setSelected(_controller.isSaveToProfileSelected());
		// The save checkbox label comes from the controller rather than fixed text, and
		// SAVE_DETAILS_TEXT_CHANGED can replace it later.
		_saveToProfileBox.setText(_controller.getDisplayedSaveDetailsText());
		_useTemporaryFileBox.setSelected(_controller.isUseTemporaryFileSelected());
	}

	/**
	 * Applies every enable and visibility flag the controller holds. The controller's open browse
	 * and open edit flags map to the shared and exclusive buttons. Setting the tab index runs the
	 * tab change listener.
	 */
	private void updateState() {
		// ----- Sources Panel -----
		_sourcesPanel.setSelectedIndex(_controller.getSourceTabSelected());
		_dataFileNameField.setEnabled(_controller.getDataFileFieldEnabled());
		_dataFileNameReloadButton.setVisible(_controller.getDataFileReloadButtonVisible());
		_dataFileNameReloadButton.setEnabled(_controller.getDataFileReloadButtonEnabled());
		_dataFileNameBrowseButton.setEnabled(_controller.getDataFileBrowseButtonEnabled());
		_structureFileNameField.setEnabled(_controller.getStructureFileFieldEnabled());
		_structureFileNameReloadButton.setEnabled(_controller.getStructureFileReloadButtonEnabled());
		_structureFileNameBrowseButton.setEnabled(_controller.getStructureFileBrowseButtonEnabled());
		_authPanel.setVisible(_controller.getAuthPanelVisible());
		_authPanel.setEnabled(_controller.getAuthPanelEnabled());
		// File Details Panel Elements
		_orgLabel.setEnabled(_controller.getFileOrganizationLabelEnabled());
		_orgBox.setEnabled(_controller.getFileOrganizationBoxEnabled());
		_formatLabel.setEnabled(_controller.getFileFormatLabelEnabled());
		_formatBox.setEnabled(_controller.getFileFormatBoxEnabled());
		_encodingLabel.setEnabled(_controller.getFileEncodingLabelEnabled());
		_encodingBox.setEnabled(_controller.getFileEncodingBoxEnabled());
		_varCheckBox.setEnabled(_controller.getVariableBoxEnabled());
		_minLabel.setEnabled(_controller.getMinLabelEnabled());
		_minSpinner.setEnabled(_controller.getMinLengthSpinnerEnabled());
		_maxLabel.setEnabled(_controller.getMaxLabelEnabled());
		_maxSpinner.setEnabled(_controller.getMaxLengthSpinnerEnabled());
		_saveToProfileBox.setEnabled(_controller.getSaveDetailsBoxEnabled());
		_useTemporaryFileBox.setEnabled(_controller.getUseTemporaryFileBoxEnabled());
		// The stop button, progress bar and their fillers have separate flags; each component
		// shares its grid cell with its filler, so these flags decide which one fills the cell.
		_backupStopButton.setVisible(_controller.getBackupStopButtonVisible());
		_fillerStopButton.setVisible(_controller.getFillerStopButtonVisible());
		_backupProgressBar.setVisible(_controller.getBackupProgressBarVisible());
		_fillerProgressBar.setVisible(_controller.getFillerProgressBarVisible());
		_backupFileNameBrowseButton.setEnabled(_controller.getBackupFileNameBrowseButtonEnabled());
		// Button Panel
		_openFileSharedButton.setEnabled(_controller.getOpenBrowseButtonEnabled());
		_openFileExclusiveButton.setEnabled(_controller.getOpenEditButtonEnabled());
		_cancelButton.setEnabled(_controller.getCancelButtonEnabled());
	}

	// ~~ Events ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

	@Override
	public void updateView(PropertyChangeEvent event) {
		// Both switches run for every event. Each property name appears in only one of them, and a
		// name found in neither is ignored.
		switch (event.getPropertyName()) {
			case "SOURCE_TAB_SELECTED_CHANGED":
				// Runs the tab change listener, which sends an event only if this index differs
				// from the controller's getSourceTabSelected().
				_sourcesPanel.setSelectedIndex((int) event.getNewValue());
				break;
			case "SOURCE_TAB_CHANGEABLE_CHANGED":
				// true re-enables every tab except ES; false locks the pane to the tab that is
				// currently selected.
				changeSourceTabEnabled((boolean) event.getNewValue());
				break;
			case "DATASET_CHANGED":
				// DATASET_CHANGED and DATA_FILE_CHANGED both write to the same data file field,
				// and a null new value clears it.
				DatasetInfo dataset = (DatasetInfo) event.getNewValue();
				String fileName = (dataset != null) ? dataset.getDSN() : "";
				_dataFileNameField.setText(fileName);
				break;
			case "DATA_FILE_CHANGED":
				MFFile dataFile = (MFFile) event.getNewValue();
				fileName = (dataFile != null) ? dataFile.getAbsolutePath() : "";
				_dataFileNameField.setText(fileName);
				break;
			case "STRUCTURE_FILE_CHANGED":
				MFFile structureFile = (MFFile) event.getNewValue();
				fileName = (structureFile != null) ? structureFile.getAbsolutePath() : "";
				_structureFileNameField.setText(fileName);
				break;
			case "FILE_ORGANIZATION_CHANGED":
				// A disabled organization is rejected by CustomFileOrgComboBox, so the shown
				// selection does not change.
				_orgBox.setSelectedItem((FileOrganization) event.getNewValue());
				break;
			case "FILE_FORMAT_CHANGED":
				_formatBox.setSelectedItem((FileFormat) event.getNewValue());
				break;
			case "FILE_ENCODING_CHANGED":
				_encodingBox.setSelectedItem((EncodingName) event.getNewValue());
				break;
			case "MIN_LENGTH_CHANGED":
				// The cast requires an Integer new value; any other type throws
				// ClassCastException, and the same holds for the boolean casts below.
				_minSpinner.setValue((int) event.getNewValue());
				break;
			case "MAX_LENGTH_CHANGED":
				_maxSpinner.setValue((int) event.getNewValue());
				break;
			case "VARIABLE_OPTION_CHANGED":
				_varCheckBox.setSelected((boolean) event.getNewValue());
				break;
			case "SAVE_DETAILS_OPTION_CHANGED":
				_saveToProfileBox.setSelected((boolean) event.getNewValue());
				break;
			case "SAVE_DETAILS_TEXT_CHANGED":
				_saveToProfileBox.setText((String) event.getNewValue());
				break;
			case "USE_TEMPORARY_OPTION_CHANGED":
				_useTemporaryFileBox.setSelected((boolean) event.getNewValue());
				break;
			case "BACKUP_PROGRESS_CHANGED":
				// Progress counts against the bar's maximum of 100, so a value of 45 paints as
				// 45%.
				_backupProgressBar.setValue((int) event.getNewValue());
				break;
			case "BACKUP_FINISHED":
				// Replaces the painted percentage with the given text; the backup browse handler
				// later passes null to bring the percentage back.
				_backupProgressBar.setString((String) event.getNewValue());
				break;
			case "TEMPORARY_FILE_CANCELED":
				// Resets the wait cursor that the open buttons set.
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				break;
			case "ERROR_WITH_FS_OCCURRED":
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				// Shows a message built from the file status and leaves the dialog open.
				FileStatus status = (FileStatus) event.getNewValue();
				displayErrorWithFileStatus(status);
				break;
			case "NO_PERMISSION_ERROR":
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				String errorMsg = (String) event.getNewValue();
				displayErrorWithMessage(errorMsg);
				// Unlike the other error cases, this one disposes the dialog after showing the
				// message.
				dispose();
				break;
			case "NO_EDIT_PERMISSION_ERROR":
			// These three names share one path: default cursor, message shown, dialog left open.
			// The middle name contains a space, so the sender must use that exact string.
			case "FAILED TO ENQUEUE":
			case "ERROR_OCCURRED":
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				errorMsg = (String) event.getNewValue();
				displayErrorWithMessage(errorMsg);
				break;
		}

		// Each case here sets one flag on one component, then revalidates and repaints that
		// component.
		switch (event.getPropertyName()) {
			case "DATA_FILE_FIELD_STATE_CHANGED":
				_dataFileNameField.setEnabled((boolean) event.getNewValue());
				repaintComponent(_dataFileNameField);
				break;
			case "DATA_FILE_RELOAD_BUTTON_VISIBLE_CHANGED":
				_dataFileNameReloadButton.setVisible((boolean) event.getNewValue());
				repaintComponent(_dataFileNameReloadButton);
				break;
			case "DATA_FILE_RELOAD_BUTTON_STATE_CHANGED":
				_dataFileNameReloadButton.setEnabled((boolean) event.getNewValue());
				repaintComponent(_dataFileNameReloadButton);
				break;
			case "DATA_FILE_BROWSE_BUTTON_VISIBLE_CHANGED":
				_dataFileNameBrowseButton.setVisible((boolean) event.getNewValue());
				repaintComponent(_dataFileNameBrowseButton);
				break;
			case "DATA_FILE_BROWSE_BUTTON_STATE_CHANGED":
				_dataFileNameBrowseButton.setEnabled((boolean) event.getNewValue());
				repaintComponent(_dataFileNameBrowseButton);
				break;
			case "STRUCTURE_FILE_FIELD_STATE_CHANGED":
				_structureFileNameField.setEnabled((boolean) event.getNewValue());
				repaintComponent(_structureFileNameField);
				break;
			case "STRUCTURE_FILE_RELOAD_BUTTON_STATE_CHANGED":
				_structureFileNameReloadButton.setEnabled((boolean) event.getNewValue());
				repaintComponent(_structureFileNameReloadButton);
				break;
			case "STRUCTURE_FILE_BROWSE_BUTTON_STATE_CHANGED":
				_structureFileNameBrowseButton.setEnabled((boolean) event.getNewValue());
				repaintComponent(_structureFileNameBrowseButton);
				break;
			case "AUTH_PANEL_VISIBLE_CHANGED":
				_authPanel.setVisible((boolean) event.getNewValue());
				repaintComponent(_authPanel);
				break;
			case "AUTH_PANEL_STATE_CHANGED":
				_authPanel.setEnabled((boolean) event.getNewValue());
				repaintComponent(_authPanel);
				break;
			case "FILE_ORGANIZATION_LABEL_STATE_CHANGED":
				_orgLabel.setEnabled((boolean) event.getNewValue());
				repaintComponent(_orgLabel);
				break;
			case "FILE_ORGANIZATION_BOX_STATE_CHANGED":
				_orgBox.setEnabled((boolean) event.getNewValue());
				repaintComponent(_orgBox);
				break;
			case "FILE_FORMAT_LABEL_STATE_CHANGED":
				_formatLabel.setEnabled((boolean) event.getNewValue());
				repaintComponent(_formatLabel);
				break;
			case "FILE_FORMAT_BOX_STATE_CHANGED":
				_formatBox.setEnabled((boolean) event.getNewValue());
				repaintComponent(_formatBox);
				break;
			case "FILE_ENCODING_LABEL_STATE_CHANGED":
				_encodingLabel.setEnabled((boolean) event.getNewValue());
				repaintComponent(_encodingLabel);
				break;
			case "FILE_ENCODING_BOX_STATE_CHANGED":
				_encodingBox.setEnabled((boolean) event.getNewValue());
				repaintComponent(_encodingBox);
				break;
			case "VARIABLE_BOX_STATE_CHANGED":
				_varCheckBox.setEnabled((boolean) event.getNewValue());
				repaintComponent(_varCheckBox);
				break;
			case "MIN_LABEL_STATE_CHANGED":
				_minLabel.setEnabled((boolean) event.getNewValue());
				repaintComponent(_minLabel);
				break;
			case "MIN_SPINNER_STATE_CHANGED":
				_minSpinner.setEnabled((boolean) event.getNewValue());
				repaintComponent(_minSpinner);
				break;
			case "MAX_LABEL_STATE_CHANGED":
				_maxLabel.setEnabled((boolean) event.getNewValue());
				repaintComponent(_maxLabel);
				break;
			case "MAX_SPINNER_STATE_CHANGED":
				_maxSpinner.setEnabled((boolean) event.getNewValue());
				repaintComponent(_maxSpinner);
				break;
			case "SAVE_DETAILS_BOX_STATE_CHANGED":
				_saveToProfileBox.setEnabled((boolean) event.getNewValue());
				repaintComponent(_saveToProfileBox);
				break;
			case "USE_TEMPORARY_BOX_STATE_CHANGED":
				_useTemporaryFileBox.setEnabled((boolean) event.getNewValue());
				repaintComponent(_useTemporaryFileBox);
				break;
			case "BACKUP_STOP_BUTTON_STATE_CHANGED":
				_backupStopButton.setVisible((boolean) event.getNewValue());
				repaintComponent(_backupStopButton);
				break;
			case "BACKUP_STOP_BUTTON_ENABLED_CHANGED":
				_backupStopButton.setEnabled((boolean) event.getNewValue());
				repaintComponent(_backupStopButton);
				break;
			case "FILLER_BACKUP_STOP_BUTTON_STATE_CHANGED":
				_fillerStopButton.setVisible((boolean) event.getNewValue());
				repaintComponent(_fillerStopButton);
				break;
			case "BACKUP_PROGRESS_BAR_STATE_CHANGED":
				_backupProgressBar.setVisible((boolean) event.getNewValue());
				repaintComponent(_backupProgressBar);
				break;
			case "FILLER_BACKUP_PROGRESS_BAR_STATE_CHANGED":
				_fillerProgressBar.setVisible((boolean) event.getNewValue());
				repaintComponent(_fillerProgressBar);
				break;
			case "BACKUP_FILE_BROWSER_BUTTON_STATE_CHANGED":
				_backupFileNameBrowseButton.setEnabled((boolean) event.getNewValue());
				repaintComponent(_backupFileNameBrowseButton);
				break;
			case "OPEN_FILE_BROWSE_BUTTON_STATE_CHANGED":
				_openFileSharedButton.setEnabled((boolean) event.getNewValue());
				repaintComponent(_openFileSharedButton);
				break;
			case "OPEN_FILE_EDIT_BUTTON_STATE_CHANGED":
				_openFileExclusiveButton.setEnabled((boolean) event.getNewValue());
				repaintComponent(_openFileExclusiveButton);
				break;
			case "CANCEL_FILE_BUTTON_STATE_CHANGED":
				_cancelButton.setEnabled((boolean) event.getNewValue());
				repaintComponent(_cancelButton);
				break;
			case "FILE_OPENED":
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				// dispose() closes the dialog without firing windowClosing, so
				// event_openFileDialogClosed is not sent on this path.
				this.dispose();
				break;
		}
	}

	/**
	 * Revalidates before repainting so that a change in visibility is laid out again before the
	 * component is drawn.
	 */
	private void repaintComponent(Component c) {
		c.revalidate();
		c.repaint();
	}

	// ~~ Initialization ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

	private void initComponents() {
		// Panels stack top to bottom in the order the init methods add them: sources, details,
		// backup, buttons.
		_mainPanel = new JPanel();
		_mainPanel.setLayout(new BoxLayout(_mainPanel, BoxLayout.Y_AXIS));
		initSourcesPanel();
		initDetailsPanel();
		initBackupNamePanel();
		initOpenCancelButtonsPanel();
	}

	// ~~ Sources Panel ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

	private void initSourcesPanel() {
		// ----- "Local" Source Tab -----
		JPanel localSourcePanel = new JPanel();
		// The file and structure entry rows go in the center, and the authentication panel goes on
		// the east side.
		localSourcePanel.setLayout(new BorderLayout());
		// -- File Entry Panel --
		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
		centerPanel.add(initFileNamePanel());
		centerPanel.add(initStructureNamePanel());
		localSourcePanel.add(centerPanel, BorderLayout.CENTER);
		// -- Authentication Panel --
		JPanel eastPanel = new JPanel();
		eastPanel.setLayout(new BoxLayout(eastPanel, BoxLayout.Y_AXIS));
		eastPanel.add(initFSAuthenticationPanel());
		localSourcePanel.add(eastPanel, BorderLayout.EAST);

		// Tabs are added in the order Local, FS, MFDBFH, ES, giving indices 0 to 3, which the
		// change listener turns back into values through SourceTab.fromValue.
		_sourcesPanel = new JTabbedPane();
		_sourcesPanel.addTab(NLS.get("OpenFileDialog.Sources.Local"), null, localSourcePanel,
				NLS.get("OpenFileDialog.Sources.Local.Tooltip"));
		// This tab and the next two carry no component of their own.
		_sourcesPanel.addTab(NLS.get("OpenFileDialog.Sources.FS"), null, null,
				NLS.get("OpenFileDialog.Sources.FS.Tooltip"));
		_sourcesPanel.addTab(NLS.get("OpenFileDialog.Sources.MFDBFH"), null, null,
				NLS.get("OpenFileDialog.Sources.MFDBFH.Tooltip"));
		_sourcesPanel.addTab(NLS.get("OpenFileDialog.Sources.ES"), null, null,
				NLS.get("OpenFileDialog.Sources.ES.Tooltip"));
		// Enable all source tabs except ES at startup
		changeSourceTabEnabled(true);

		_mainPanel.add(_sourcesPanel);
	}

	/**
	 * With enableAll, the loop enables every tab except the last one, then the tab at ES's index
	 * is disabled explicitly; with four tabs this enables indices 0 to 2. Otherwise only the
	 * selected tab stays enabled, so the user cannot switch source.
	 */
	private void changeSourceTabEnabled(boolean enableAll) {
		if (enableAll) {
			// Enable all source tabs except ESDS tab
			for (int tabIndex = 0; tabIndex < _sourcesPanel.getTabCount() - 1; tabIndex++) {
				_sourcesPanel.setEnabledAt(tabIndex, true);
			}
			// Disabled apart from the loop above, so the ES tab stays unavailable even if it is
			// not the last tab.
			_sourcesPanel.setEnabledAt(OpenFileModel.SourceTab.ES.getValue(), false);
		} else {
			// Enable only the currently selected tab
			for (int tabIndex = 0; tabIndex < _sourcesPanel.getTabCount(); tabIndex++) {
				// If no tab is selected, getSelectedIndex returns -1 and every tab is disabled.
				boolean enable = (tabIndex == _sourcesPanel.getSelectedIndex());
				_sourcesPanel.setEnabledAt(tabIndex, enable);
			}
		}
	}

	private JPanel initFileNamePanel() {
		// Paddings in pixels; the bottom inset of each cell in this row is INNER_PADDING * 2 + 1,
		// which is 5.
		final int OUTER_PADDING = 10;
		final int INNER_PADDING = 2;
		_fileNamePanel = createBorderPanel(NLS.get("OpenFileDialog.Filename"),
				BorderFactory.createEmptyBorder(OUTER_PADDING, 5, 0, 5));
		_fileNamePanel.setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();

		// The placeholder starts empty and the tab listener changes it for each source; the
		// preferred width of 400 set next overrides the width from 16 columns.
		_dataFileNameField = new PlaceholderTextField("", 16);
		_dataFileNameField.setPreferredSize(new Dimension(400, TEXT_FIELD_HEIGHT));
		gc.gridx = 0;
		gc.gridy = 0;
		// Weight 1 and fill BOTH give the text field all the spare width, while the buttons get
		// weight 0 and keep their fixed sizes.
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		// TLBR
		gc.insets = new Insets(OUTER_PADDING, OUTER_PADDING, INNER_PADDING * 2 + 1, INNER_PADDING);
		_fileNamePanel.add(_dataFileNameField, gc);
		
		_dataFileNameReloadButton = new JButton();
		_dataFileNameReloadButton.setIcon(MFIcon.REFRESH.getDefaultSizeIcon());
		// Square button sized by the button height, with a zero margin so the icon has the whole
		// face.
		_dataFileNameReloadButton.setPreferredSize(new Dimension(BUTTON_HEIGHT, BUTTON_HEIGHT));
		_dataFileNameReloadButton.setMinimumSize(new Dimension(BUTTON_HEIGHT, BUTTON_HEIGHT));
		_dataFileNameReloadButton.setToolTipText(NLS.get("OpenFileDialog.RefreshStructure.ToolTip"));
		_dataFileNameReloadButton.setMargin(new Insets(0, 0, 0, 0));
		// gridx goes 0, 1, 2 for the field, the reload button and the browse button.
		gc.gridx++;
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		gc.fill = GridBagConstraints.NONE;
		gc.insets = new Insets(OUTER_PADDING, INNER_PADDING, INNER_PADDING * 2 + 1, INNER_PADDING);
		_fileNamePanel.add(_dataFileNameReloadButton, gc);

		_dataFileNameBrowseButton = new JButton(NLS.get("OpenFileDialog.Browse"));
		// Width is at least BUTTON_WIDTH, as for the other text buttons in the dialog.
		int width = Math.max(_dataFileNameBrowseButton.getPreferredSize().width, BUTTON_WIDTH);

		_dataFileNameBrowseButton.setPreferredSize(new Dimension(width, BUTTON_HEIGHT));
		_dataFileNameBrowseButton.setMinimumSize(new Dimension(width, BUTTON_HEIGHT));
		gc.gridx++;
		gc.fill = GridBagConstraints.NONE;
		// The last cell gets the outer padding on its right edge, matching the field's left edge.
		gc.insets = new Insets(OUTER_PADDING, INNER_PADDING, INNER_PADDING * 2 + 1, OUTER_PADDING);
		_fileNamePanel.add(_dataFileNameBrowseButton, gc);

		return _fileNamePanel;
	}

	/**
	 * Same three-cell layout as the data file row, but with 10-pixel top and bottom insets and
	 * explicit gridx values.
	 */
	private JPanel initStructureNamePanel() {
		final int OUTER_PADDING = 10;
		final int INNER_PADDING = 2;
		JPanel structureNamePanel = createBorderPanel(NLS.get("OpenFileDialog.StructureFile"),
				BorderFactory.createEmptyBorder(5, 5, 5, 5));
		structureNamePanel.setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();

		_structureFileNameField = new JTextField();
		_structureFileNameField.setPreferredSize(new Dimension(400, TEXT_FIELD_HEIGHT));
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		gc.insets = new Insets(OUTER_PADDING, OUTER_PADDING, OUTER_PADDING, INNER_PADDING);
		structureNamePanel.add(_structureFileNameField, gc);

		_structureFileNameReloadButton = new JButton();
		_structureFileNameReloadButton.setIcon(MFIcon.REFRESH.getDefaultSizeIcon());
		_structureFileNameReloadButton.setPreferredSize(new Dimension(BUTTON_HEIGHT, BUTTON_HEIGHT));
		_structureFileNameReloadButton.setMinimumSize(new Dimension(BUTTON_HEIGHT, BUTTON_HEIGHT));
		_structureFileNameReloadButton.setToolTipText(NLS.get("OpenFileDialog.RefreshFileSettings.ToolTip"));
		_structureFileNameReloadButton.setMargin(new Insets(0, 0, 0, 0));
		gc.gridx = 1;
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		gc.fill = GridBagConstraints.NONE;
		gc.insets = new Insets(OUTER_PADDING, INNER_PADDING, OUTER_PADDING, INNER_PADDING);
		structureNamePanel.add(_structureFileNameReloadButton, gc);

		_structureFileNameBrowseButton = new JButton(NLS.get("OpenFileDialog.Browse"));
		int width = Math.max(_structureFileNameBrowseButton.getPreferredSize().width, BUTTON_WIDTH);
		_structureFileNameBrowseButton.setPreferredSize(new Dimension(width, BUTTON_HEIGHT));
		_structureFileNameBrowseButton.setMinimumSize(new Dimension(width, BUTTON_HEIGHT));
		gc.gridx = 2;
		gc.fill = GridBagConstraints.NONE;
		gc.insets = new Insets(OUTER_PADDING, INNER_PADDING, OUTER_PADDING, OUTER_PADDING);
		structureNamePanel.add(_structureFileNameBrowseButton, gc);

		return structureNamePanel;
	}

	/**
	 * Two rows, user ID and password, with labels in column 0 and inputs spanning columns 1 and 2,
	 * anchored to the line end.
	 */
	private JPanel initFSAuthenticationPanel() {
		_authPanel = createBorderPanel(NLS.get("OpenFileDialog.Auth.Title"),
				BorderFactory.createEmptyBorder(10, 0, 5, 5));
		_authPanel.setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();

		final int INNER_PADDING = 2;
		int horizontalPadding = 6;
		JLabel authLabel = new JLabel(NLS.get("OpenFileDialog.Auth.UserID"));
		gc.gridx = 0;
		// gridy starts at GridBagConstraints.RELATIVE, which is -1, so this increment puts the
		// first row at 0 and the later one at 1.
		gc.gridy++;
		gc.gridwidth = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.LINE_START;
		gc.weightx = 1.0;
		gc.insets = new Insets(INNER_PADDING, horizontalPadding, INNER_PADDING, horizontalPadding);
		_authPanel.add(authLabel, gc);
		_userIdField = new JTextField();
		_userIdField.setPreferredSize(new Dimension(110, TEXT_FIELD_HEIGHT));
		_userIdField.setMinimumSize(new Dimension(110, TEXT_FIELD_HEIGHT));
		gc.gridx = 1;
		gc.gridwidth = 2;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.LINE_END;
		gc.insets = new Insets(0, 0, INNER_PADDING, horizontalPadding + 5);
		_authPanel.add(_userIdField, gc);
		authLabel = new JLabel(NLS.get("OpenFileDialog.Auth.Password"));
		gc.gridx = 0;
		gc.gridy++;
		gc.gridwidth = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.LINE_START;
		gc.insets = new Insets(0, horizontalPadding, INNER_PADDING, horizontalPadding);
		_authPanel.add(authLabel, gc);
		JPanel passwordPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		_passwordField = new JPasswordField();
		// The password field is narrowed by the reload button's width so that the pair matches the
		// 110-pixel user ID field; with a button height of 24 the field is 86 wide.
		_passwordField.setPreferredSize(new Dimension(110 - BUTTON_HEIGHT, TEXT_FIELD_HEIGHT));
		_passwordField.setMinimumSize(new Dimension(110 - BUTTON_HEIGHT, TEXT_FIELD_HEIGHT));
		passwordPanel.add(_passwordField);
		_authReloadButton = new JButton();
		_authReloadButton.setIcon(MFIcon.REFRESH.getDefaultSizeIcon());
		_authReloadButton.setPreferredSize(new Dimension(BUTTON_HEIGHT, TEXT_FIELD_HEIGHT + 2));
		_authReloadButton.setMinimumSize(new Dimension(BUTTON_HEIGHT, TEXT_FIELD_HEIGHT + 2));
		_authReloadButton.setToolTipText(NLS.get("OpenFileDialog.Auth.Reload"));
		_authReloadButton.setMargin(new Insets(0, 0, 0, 0));
		passwordPanel.add(_authReloadButton);
		gc.gridx = 1;
		gc.gridwidth = 2;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.LINE_END;
		gc.insets = new Insets(INNER_PADDING, 0, INNER_PADDING, horizontalPadding + 5);
		_authPanel.add(passwordPanel, gc);

		return _authPanel;
	}

	// ~~ File Details Panel ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

	private void initDetailsPanel() {
		// Four-column grid: labels in columns 0 and 2, inputs in columns 1 and 3, and checkbox
		// rows spanning all four.
		JPanel detailsPanel = createBorderPanel(NLS.get("OpenFileDialog.FileDetails"), BorderFactory.createEmptyBorder());
		detailsPanel.setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		final int VERTICAL_PADDING = 3;
		final int HORIZONTAL_PADDING = 6;
		final int BETWEEN_COMPONENT_PADDING = 20;

		gc.fill = GridBagConstraints.HORIZONTAL;
		_orgLabel = createLabel(NLS.get("OpenFileDialog.Organization"));
		_orgLabel.setHorizontalAlignment(SwingConstants.LEFT);
		gc.gridx = 0;
		gc.gridy = 0;
		// Despite the names, HORIZONTAL_PADDING (6) is used here as the top and left inset and
		// VERTICAL_PADDING (3) as the bottom and right.
		gc.insets = new Insets(HORIZONTAL_PADDING, HORIZONTAL_PADDING, VERTICAL_PADDING, VERTICAL_PADDING);
		detailsPanel.add(_orgLabel, gc);
		_orgBox = new CustomFileOrgComboBox();

		// The renderer greys out organizations the controller disables; it is set before the items
		// are added.
		_orgBox.setRenderer(new CustomListCellRenderer());
		_orgBox.addItem(FileOrganization.SEQUENTIAL);
		_orgBox.addItem(FileOrganization.LINE_SEQUENTIAL);
		_orgBox.addItem(FileOrganization.RELATIVE);
		_orgBox.addItem(FileOrganization.INDEXED);

		gc.gridx = 1;
		gc.gridy = 0;
		gc.fill = GridBagConstraints.BOTH;
		gc.insets = new Insets(HORIZONTAL_PADDING, VERTICAL_PADDING, VERTICAL_PADDING, BETWEEN_COMPONENT_PADDING);
		detailsPanel.add(_orgBox, gc);

		gc.fill = GridBagConstraints.HORIZONTAL;
		_formatLabel = createLabel(NLS.get("OpenFileDialog.Format"));
		gc.gridx = 2;
		gc.gridy = 0;
		gc.insets = new Insets(HORIZONTAL_PADDING, BETWEEN_COMPONENT_PADDING, VERTICAL_PADDING, VERTICAL_PADDING);
		detailsPanel.add(_formatLabel, gc);
		_formatBox = new JComboBox<FileFormat>();

		for (FileFormat option : FileFormat.values()) {
			_formatBox.addItem(option);
		}

		// Format starts disabled with no selection until updateSettings and updateState apply the
		// controller's values.
		_formatBox.setEnabled(false);
		_formatBox.setSelectedItem(null);

		gc.gridx = 3;
		gc.gridy = 0;
		gc.fill = GridBagConstraints.BOTH;
		gc.insets = new Insets(HORIZONTAL_PADDING, VERTICAL_PADDING, VERTICAL_PADDING, HORIZONTAL_PADDING);
		detailsPanel.add(_formatBox, gc);

		gc.fill = GridBagConstraints.HORIZONTAL;
		_encodingLabel = createLabel(NLS.get("OpenFileDialog.Encoding"));
		gc.gridx = 2;
		gc.gridy = 1;
		gc.insets = new Insets(HORIZONTAL_PADDING, BETWEEN_COMPONENT_PADDING, VERTICAL_PADDING, VERTICAL_PADDING);
		detailsPanel.add(_encodingLabel, gc);
		// Items are the encodings from EncodingName.getSupportedEncodings(). This combo box is not
		// editable, so a controller value outside that list cannot be shown as selected.
		_encodingBox = new JComboBox<>(EncodingName.getSupportedEncodings());
		gc.gridx = 3;
		gc.gridy = 1;
		gc.fill = GridBagConstraints.BOTH;
		gc.insets = new Insets(HORIZONTAL_PADDING, VERTICAL_PADDING, VERTICAL_PADDING, HORIZONTAL_PADDING);
		detailsPanel.add(_encodingBox, gc);
		gc.fill = GridBagConstraints.HORIZONTAL;

		// Spacer components in row 2 set the minimum widths of the columns
		gc.gridx = 0;
		// Rows 2 and 5 hold only 1-pixel-high spacers of 100, 130, 100 and 130 pixels, which give
		// the four columns those minimum widths.
		gc.gridy = 2;
		detailsPanel.add(createWidthSpacer(100), gc);
		gc.gridx = 1;
		detailsPanel.add(createWidthSpacer(130), gc);
		gc.gridx = 2;
		detailsPanel.add(createWidthSpacer(100), gc);
		gc.gridx = 3;
		detailsPanel.add(createWidthSpacer(130), gc);

		_varCheckBox = new JCheckBox(NLS.get("OpenFileDialog.VBRecords"));

		gc.gridx = 0;
		// gridwidth 4 spans the whole row; it is reset to 1 right after, so later cells cover a
		// single column.
		gc.gridwidth = 4;
		gc.gridy = 3;
		gc.insets = new Insets(VERTICAL_PADDING, HORIZONTAL_PADDING, VERTICAL_PADDING, HORIZONTAL_PADDING);
		JPanel varBoxPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		varBoxPanel.add(_varCheckBox);

		detailsPanel.add(varBoxPanel, gc);
		gc.gridwidth = 1;

		_minLabel = createLabel(NLS.get("OpenFileDialog.MinLength"));
		gc.gridx = 0;
		gc.gridy = 4;
		gc.insets = new Insets(VERTICAL_PADDING, HORIZONTAL_PADDING, HORIZONTAL_PADDING, VERTICAL_PADDING);
		detailsPanel.add(_minLabel, gc);
		// Both spinners share the bounds 1 to 65535, start at 1 and step by 1; nothing in this
		// view requires min to be at most max.
		int startValue = 1;
		int minValue = 1;
		int maxValue = 65535;
		int stepSize = 1;
		_minSpinner = new JSpinner(new SpinnerNumberModel(startValue, minValue, maxValue, stepSize));
		_minSpinner.setPreferredSize(new Dimension(SPINNER_WIDTH, SPINNER_HEIGHT));
		((JSpinner.DefaultEditor) _minSpinner.getEditor()).getTextField().setHorizontalAlignment(SwingConstants.CENTER);
		gc.gridx = 1;
		gc.gridy = 4;
		gc.insets = new Insets(VERTICAL_PADDING, HORIZONTAL_PADDING, VERTICAL_PADDING, BETWEEN_COMPONENT_PADDING);
		detailsPanel.add(_minSpinner, gc);
		_maxLabel = createLabel(NLS.get("OpenFileDialog.MaxLength"));
		gc.gridx = 2;
		gc.gridy = 4;
		gc.insets = new Insets(VERTICAL_PADDING, BETWEEN_COMPONENT_PADDING, HORIZONTAL_PADDING, VERTICAL_PADDING);
		detailsPanel.add(_maxLabel, gc);
		_maxSpinner = new JSpinner(new SpinnerNumberModel(startValue, minValue, maxValue, stepSize));
		_maxSpinner.setPreferredSize(new Dimension(SPINNER_WIDTH, SPINNER_HEIGHT));
		((JSpinner.DefaultEditor) _maxSpinner.getEditor()).getTextField().setHorizontalAlignment(SwingConstants.CENTER);
		gc.gridx = 3;
		gc.gridy = 4;
		gc.insets = new Insets(VERTICAL_PADDING, VERTICAL_PADDING, HORIZONTAL_PADDING, HORIZONTAL_PADDING);
		detailsPanel.add(_maxSpinner, gc);

		// Spacer components in row 5 set the minimum widths of the columns
		gc.gridx = 0;
		gc.gridy = 5;
		detailsPanel.add(createWidthSpacer(100), gc);
		gc.gridx = 1;
		detailsPanel.add(createWidthSpacer(130), gc);
		gc.gridx = 2;
		detailsPanel.add(createWidthSpacer(100), gc);
		gc.gridx = 3;
		detailsPanel.add(createWidthSpacer(130), gc);

		// The label is replaced when the dialog is shown, by the controller's save details text.
		_saveToProfileBox = new JCheckBox(NLS.get("OpenFileDialog.SaveDetails"));
		gc.gridx = 0;
		gc.gridy = 6;
		gc.gridwidth = 4;
		gc.insets = new Insets(VERTICAL_PADDING, HORIZONTAL_PADDING, HORIZONTAL_PADDING, HORIZONTAL_PADDING);
		JPanel saveCheckBoxPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		saveCheckBoxPanel.add(_saveToProfileBox);
		detailsPanel.add(saveCheckBoxPanel, gc);

		_mainPanel.add(detailsPanel);
	}

	// ~~ Backup Name Panel ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

	private void initBackupNamePanel() {
		// The temporary file checkbox sits on the west side; the east side holds a three-cell grid
		// with the progress bar, the stop button and the backup browse button.
		final int VERTICAL_PADDING = 7;
		final int HORIZONTAL_PADDING = 2;
		JPanel backupNamePanel = new JPanel();
		backupNamePanel.setLayout(new BorderLayout());

		JPanel westPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		westPanel.setBorder(new EmptyBorder(VERTICAL_PADDING, 0, VERTICAL_PADDING, HORIZONTAL_PADDING));
		_useTemporaryFileBox = new JCheckBox(NLS.get("OpenFileDialog.UseTemporary"));

		westPanel.add(_useTemporaryFileBox);
		backupNamePanel.add(westPanel, BorderLayout.WEST);

		JPanel eastPanel = new JPanel();
		eastPanel.setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();

		// Adding progress bar
		_backupProgressBar.setPreferredSize(new Dimension(150, BUTTON_HEIGHT));
		// With a maximum of 100, values from BACKUP_PROGRESS_CHANGED count against 100.
		_backupProgressBar.setMaximum(100);
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = new Insets(VERTICAL_PADDING + 1, 0, VERTICAL_PADDING, 0);
		eastPanel.add(_backupProgressBar, gc);

		// Filler components keep the placement of the other elements
		// consistent while the progress bar and stop button are hidden
		_fillerProgressBar = Box.createRigidArea(new Dimension(150, BUTTON_HEIGHT));
		// Added with the same constraints as the progress bar, so both occupy cell 0 and their
		// visibility flags decide which one is seen.
		eastPanel.add(_fillerProgressBar, gc);
		// Adding the percentage indicator
		_backupProgressBar.setStringPainted(true);
		// Hidden at start; updateState or BACKUP_PROGRESS_BAR_STATE_CHANGED shows it.
		_backupProgressBar.setVisible(false);

		// Adding the stop button
		_backupStopButton = new JButton();
		_backupStopButton.setIcon(MFIcon.STOP.getDefaultSizeIcon());
		_backupStopButton.setPreferredSize(new Dimension(BUTTON_HEIGHT, BUTTON_HEIGHT));
		_backupStopButton.setMargin(new Insets(0, 0, 0, 0));
		gc.gridx = 1;
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		gc.fill = GridBagConstraints.NONE;
		gc.insets = new Insets(VERTICAL_PADDING, 0, VERTICAL_PADDING, HORIZONTAL_PADDING);
		eastPanel.add(_backupStopButton, gc);

		_fillerStopButton = Box.createRigidArea(new Dimension(BUTTON_HEIGHT, BUTTON_HEIGHT));
		// Shares cell 1 with the stop button in the same way that the other filler shares cell 0
		// with the progress bar.
		eastPanel.add(_fillerStopButton, gc);
		_backupStopButton.setVisible(false);

		_backupFileNameBrowseButton = new JButton(NLS.get("OpenFileDialog.Backup"));
		int width = Math.max(_backupFileNameBrowseButton.getPreferredSize().width, BUTTON_WIDTH);
		_backupFileNameBrowseButton.setPreferredSize(new Dimension(width, BUTTON_HEIGHT));
		gc.gridx = 2;
		gc.fill = GridBagConstraints.NONE;
		gc.insets = new Insets(VERTICAL_PADDING, HORIZONTAL_PADDING, VERTICAL_PADDING, 0);
		eastPanel.add(_backupFileNameBrowseButton, gc);

		backupNamePanel.add(eastPanel, BorderLayout.EAST);

		_mainPanel.add(backupNamePanel);
	}

	// ~~ Open/Cancel Buttons ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

	private void initOpenCancelButtonsPanel() {
		// The panel's default FlowLayout lays the three buttons out in one centered row, in the
		// order they are added.
		JPanel buttonPanel = new JPanel();
		final int LOCATION_CENTER = 0;

		// "Open" Button
		_openFileSharedButton = new JButton(NLS.get("OpenFileDialog.Button.OpenShared"));
		int width = Math.max(_openFileSharedButton.getPreferredSize().width, BUTTON_WIDTH);
		_openFileSharedButton.setPreferredSize(new Dimension(width, BUTTON_HEIGHT));
		buttonPanel.add(_openFileSharedButton);

		_openFileExclusiveButton = new JButton(NLS.get("OpenFileDialog.Button.OpenExclusive"));
		width = Math.max(_openFileExclusiveButton.getPreferredSize().width, BUTTON_WIDTH);
		_openFileExclusiveButton.setPreferredSize(new Dimension(width, BUTTON_HEIGHT));
		buttonPanel.add(_openFileExclusiveButton);

		// "Cancel" Button
		_cancelButton = new JButton(NLS.get("OpenFileDialog.Button.Cancel"));
		width = Math.max(_cancelButton.getPreferredSize().width, BUTTON_WIDTH);
		_cancelButton.setPreferredSize(new Dimension(width, BUTTON_HEIGHT));
		buttonPanel.add(_cancelButton);
		_mainPanel.add(buttonPanel);
	}

	// ~~ Utility Functions ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

	private JPanel createBorderPanel(String title, Border marginBorder) {
		// The title sits on a compound border: the given margin outside a 1-pixel gray line.
		JPanel p = new JPanel();
		TitledBorder border = new TitledBorder(
				BorderFactory.createCompoundBorder(marginBorder, BorderFactory.createLineBorder(Color.GRAY, 1)), title) {

			// Fixed insets, 12 on top for the title and 2 on the other sides, scaled by DPI;
			// overriding getBorderInsets replaces the insets TitledBorder would work out from the
			// title font.
			private Insets customInsets = DPI.getEnlargementInset(new Insets(8 + 4, 2, 2, 2));

			@Override
			public Insets getBorderInsets(Component c) {
				return customInsets;
			}
		};
		// Bold SansSerif title at size 11, scaled by DPI.
		border.setTitleFont(new Font("SansSerif", Font.BOLD, DPI.getEnlargementSize(11)));
		p.setBorder(border);
		return p;
	}

	private Component createWidthSpacer(int width) {
		// A rigid area 1 pixel high whose only job is to force a column's minimum width.
		return Box.createRigidArea(new Dimension(width, 1));
	}

	private JLabel createLabel(String l) {
		JLabel label = new JLabel(l);
		// Keeps the look-and-feel font size but switches the family to plain SansSerif.
		label.setFont(new Font("SansSerif", Font.PLAIN, label.getFont().getSize()));
		label.setHorizontalTextPosition(SwingConstants.LEFT);
		return label;
	}

	// ~~ Error Pop-ups ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

	public void displayErrorWithMessage(String message) {
		// Shows the message with this dialog as owner; the background loader's done() also calls
		// it, on the event thread.
		Popup.displayErrorMessage(this, message);
	}

	public void displayErrorWithFileStatus(FileStatus status) {
		// Popup builds the message text from the file status.
		Popup.displayErrorMessageWithStatus(this, status);
	}

	// ~~~~~~~~~~~~~~~~
	// ~~ Listeners ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	// ~~~~~~~~~~~~~~~~

	private void initListeners() {
		// Listeners pass user actions to the controller's user events; the only widget changes
		// made here directly are the tab placeholder and the backup progress reset.
		_sourcesPanel.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				// Notify the controller when the selected tab differs from its state
				if (_sourcesPanel.getSelectedIndex() != _controller.getSourceTabSelected()) {
					// updateState and updateView also set the index in code, and the comparison
					// above keeps those changes from being sent back as user events.
					_controller.getUserEvents()
							.event_sourceTabSelectedChanged(_sourcesPanel.getSelectedIndex());
				}
				// Changing the placeholder based on the sources tab selected
				OpenFileModel.SourceTab sourceTab = OpenFileModel.SourceTab.fromValue(_sourcesPanel.getSelectedIndex());
				// The placeholder hint in the empty data file field depends on the tab: the
				// literal strings below for FS and MFDBFH, and none for Local, ES or any other
				// value.
				switch (sourceTab) {
					case LOCAL:
						_dataFileNameField.setPlaceholder("");
						break;
					case FS:
						_dataFileNameField.setPlaceholder("$$");
						break;
					case MFDBFH:
						_dataFileNameField.setPlaceholder("sql://");
						break;
					case ES:
						_dataFileNameField.setPlaceholder("");
						break;
					default:
						_dataFileNameField.setPlaceholder("");
						break;
				}

			}
		});

		// ----- Sources Tab Listeners -----

		_dataFileNameField.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {
				// Do nothing
			}

			@Override
			public void focusLost(FocusEvent e) {
				// Focus can be lost while the dialog is hidden or being disposed; in that case the
				// field text is not sent.
				if (OpenFileView.this.isVisible()) {
					_controller.getUserEvents()
							.event_dataFileNameFieldLoseFocus(_dataFileNameField.getText());
				}
			}
		});

		_dataFileNameField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter sends the same field text as a focus loss, but through its own event, and
				// only while the field holds focus.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					if (_dataFileNameField.hasFocus()) {
						_controller.getUserEvents()
								.event_dataFileNameFieldEnterKeyPressed(_dataFileNameField.getText());
					}
				}
			}
		});

		_dataFileNameReloadButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Reload sends the field text through the focus-lost event rather than through an
				// event of its own.
				_controller.getUserEvents()
						.event_dataFileNameFieldLoseFocus(_dataFileNameField.getText());
			}
		});

		_dataFileNameBrowseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A null selection after showDialog sends nothing; otherwise the file's directory
				// is remembered before the controller is told about the file.
				FilteredFileChooser fileChooser = new FilteredFileChooser(
						FilteredFileChooser.FilteredFileChooserType.OPEN, FileType.DATA_FILE);
				fileChooser.showDialog();
				MFFile f = fileChooser.getSelectedFile();
				if (f != null) {
					PreferenceManager.setPreviousDirectory(f);
					_controller.getUserEvents().event_dataFileNameBrowseButtonClicked(f);
				}
			}
		});


		_structureFileNameField.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {
				// Do nothing
			}
			@Override
			public void focusLost(FocusEvent e) {
				if (OpenFileView.this.isVisible()) {
					_controller.getUserEvents()
							.event_structureFileNameFieldLoseFocus(_structureFileNameField.getText());
				}
			}
		});

		_structureFileNameField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					if (_structureFileNameField.hasFocus()) {
						_controller.getUserEvents()
								.event_structureFileNameFieldEnterKeyPressed(_structureFileNameField.getText());
					}
				}
			}
		});

		_structureFileNameReloadButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Unlike the data file reload, the structure reload has its own event, which
				// carries the field text.
				_controller.getUserEvents()
						.event_structureFileNameReloadButtonClicked(_structureFileNameField.getText());
			}
		});

		_structureFileNameBrowseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				FilteredFileChooser fileChooser = new FilteredFileChooser(
						FilteredFileChooser.FilteredFileChooserType.OPEN, FileType.STRUCTURE_FILE);
				fileChooser.showDialog();
				MFFile f = fileChooser.getSelectedFile();

				if (f != null) {
					PreferenceManager.setPreviousDirectory(f);
					_controller.getUserEvents().event_structureFileNameBrowseButtonClicked(f);
				}
			}
		});

		_userIdField.getDocument().addDocumentListener(new DocumentValueListener() {
			@Override
			public void valueChanged() {
				// Sent on every document change, so the controller sees each intermediate value of
				// the user ID as it is typed.
				_controller.getUserEvents().event_usernameChanged(_userIdField.getText());
			}
		});

		_passwordField.getDocument().addDocumentListener(new DocumentValueListener() {
			@Override
			public void valueChanged() {
				// getPassword returns a new char array on each call, so each event carries its own
				// copy of the password.
				_controller.getUserEvents().event_passwordChanged(_passwordField.getPassword());
			}
		});

		_authReloadButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				_controller.getUserEvents().event_authReloadButtonClicked();
			}
		});

		// ----- Details Panels Listeners -----

		_orgBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// JComboBox fires action events when the selection is set in code too, so values
				// applied by updateSettings and updateView also come back through here. A rejected
				// disabled organization fires nothing, because super.setSelectedItem is skipped.
				_controller.getUserEvents()
						.event_fileOrganizationChanged((FileOrganization) _orgBox.getSelectedItem());

			}
		});

		_formatBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				_controller.getUserEvents()
						.event_fileFormatChanged((FileFormat) _formatBox.getSelectedItem());

			}
		});

		_encodingBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				_controller.getUserEvents()
						.event_fileEncodingChanged((EncodingName) _encodingBox.getSelectedItem());
			}
		});

		_varCheckBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Checkbox action events come only from user clicks; setSelected in updateSettings
				// and updateView does not fire them.
				_controller.getUserEvents()
						.event_varCheckBoxStateChanged(_varCheckBox.isSelected());
			}
		});

		// The cast to JSpinner.DefaultEditor holds because a SpinnerNumberModel gives the spinner
		// a NumberEditor; the value is sent when that editor's text field loses focus.
		JTextField minTextField = ((JSpinner.DefaultEditor) _minSpinner.getEditor()).getTextField();
		minTextField.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {
				// Do nothing
			}
			@Override
			public void focusLost(FocusEvent e) {
				// Invalid input is ignored
				try {
					// commitEdit parses the typed text into the model. Text such as 70000 or
					// letters fails against the editor's 1 to 65535 formatter; the event is then
					// not sent and the spinner keeps its last valid value.
					_minSpinner.commitEdit();
					_controller.getUserEvents()
							.event_minSpinnerValueChanged((int) _minSpinner.getValue());
				} catch (ParseException e1) {
				}
			}
		});


		JTextField maxTextField = ((JSpinner.DefaultEditor) _maxSpinner.getEditor()).getTextField();
		maxTextField.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {
				// Do nothing
			}
			@Override
			public void focusLost(FocusEvent e) {
				// Invalid input is ignored
				try {
					_maxSpinner.commitEdit();
					_controller.getUserEvents()
							.event_maxSpinnerValueChanged((int) _maxSpinner.getValue());
				} catch (ParseException e1) {
				}
			}
		});


		_saveToProfileBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				_controller.getUserEvents()
						.event_saveDetailsBoxStateChanged(_saveToProfileBox.isSelected());
			}
		});


		_useTemporaryFileBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				_controller.getUserEvents()
						.event_saveUseTemporaryFileBoxStateChanged(_useTemporaryFileBox.isSelected());
			}
		});

		// ----- Backup File Name Listeners -----
		_backupFileNameBrowseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A SAVE chooser filled in advance with the controller's generated backup name.
				FilteredFileChooser fileChooser = new FilteredFileChooser(
						FilteredFileChooser.FilteredFileChooserType.SAVE, FileType.DATA_FILE);
				fileChooser.setSelectedFile(new MFFile(_controller.generateBackupName()));
				fileChooser.showDialog();
				MFFile f = fileChooser.getSelectedFile();
				if (f != null) {
					String filename = f.getAbsolutePath();
					// A new selection sets the progress bar back to 0, clears its string so the
					// percentage is painted again, and hides the bar through the controller.
					_backupProgressBar.setValue(0);
					_backupProgressBar.setString(null);
					_controller.setBackupLoadBarVisible(false);
					// Strip out the (MAPPED)
					if (FileUtil.isMappedFilename(filename)) {
						filename = FileUtil.getFileNameFromMappedFile(filename);
					}
					// Each space is wrapped in double quotes: a b.dat becomes a" "b.dat before the
					// file object is built.
					filename = filename.replaceAll(" ", "\" \"");
					MFFile file = new MFFile(filename);
					// FS00_SUCCESS means the file already exists and the user is asked whether to
					// overwrite it: no returns, and yes falls through to the not-found cases and
					// carries on. The two not-found statuses go straight on; any other status is
					// shown as an error and nothing is sent.
					FileStatus status = _controller.checkBackupFileExists(file);
					switch (status) {
						case FS00_SUCCESS:
							// The file exists
							String msg = String.format("%s\n%s\n%s", NLS.get("PopUp.FileAlreadyExists.Line1"),
									file.getAbsolutePath(),
									NLS.get("PopUp.FileAlreadyExists.Line2"));
							boolean overwrite = Popup.promptYesNoDialog(OpenFileView.this, msg,
									NLS.get("PopUp.FileAlreadyExists.Title"));
							// Check overwrite file
							if (!overwrite) {
								return;
							}
						case FS35_FILE_NOT_FOUND:
						case FS9013_FILE_NOT_FOUND_ANS74:
							break;
						default:
							displayErrorWithFileStatus(status);
							return;
					}

					// The remembered directory comes from the chooser's file f, not from the
					// adjusted name sent to the controller.
					PreferenceManager.setPreviousDirectory(f);
					_controller.getUserEvents()
							.event_backupFileNameBrowseButtonClicked(file);
				}

			}
		});

		_backupStopButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				_controller.getUserEvents().event_backupStopButtonClicked();
			}
		});

		// ----- Button Panel Listeners -----

		_openFileSharedButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The wait cursor stays until updateView resets it on FILE_OPENED,
				// TEMPORARY_FILE_CANCELED or one of the error events.
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				_controller.getUserEvents().event_openFileSharedButtonClicked();
			}
		});

		_openFileExclusiveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				_controller.getUserEvents().event_openFileExclusiveButtonClicked();
			}
		});

		_cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Disposes without sending a controller event; dispose() does not fire
				// windowClosing.
				dispose();
			}
		});

		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Runs only on the window's own close request, such as the title bar close button.
				_controller.getUserEvents().event_openFileDialogClosed();
			}
		});
	}

	/**
	 * Works with the renderer below: disabled entries are drawn greyed out, and attempts to select
	 * them are dropped.
	 */
	class CustomFileOrgComboBox  extends JComboBox<FileOrganization> {
		/**
		 * Set when a disabled entry is rejected, so that the next request to hide the popup is
		 * swallowed once and the list stays open.
		 */
		private boolean isDisableIndex;
		
		@Override
		public void setPopupVisible(boolean v) {
			// Example: the user clicks a disabled entry, setSelectedItem sets the flag, the hide
			// request that follows clears it without closing, and the next hide closes normally. A
			// rejected selection made in code also sets the flag.
			if (!v && isDisableIndex )
				isDisableIndex = false;
			else 
				super.setPopupVisible(v);
		}

		@Override
		public void setSelectedItem(Object item) {
			// The cast requires FileOrganization items. A disabled organization is neither
			// selected nor announced, because super.setSelectedItem and its action event are
			// skipped.
			FileOrganization org = (FileOrganization)item;
			if (_controller.getDisableFileOrgIndices().contains(org)) {
				isDisableIndex = true;
			} else {
				super.setSelectedItem(item);
			}
		}
	}

	class CustomListCellRenderer extends DefaultListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			Component cr;
			// Disabled organizations are drawn unselected, unfocused and disabled; the others
			// follow the box's own enabled state, so the whole list greys out when the box is
			// disabled.
			if (_controller.getDisableFileOrgIndices().contains((FileOrganization) value)) {
				cr = super.getListCellRendererComponent(list, value, index, false, false);
				cr.setEnabled(false);
			} else {
				cr = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				cr.setEnabled(_orgBox.isEnabled());
			}
			return cr;
		}
	}

	@Override
	public boolean showYesNoPopup(String title, String msg) {
		// The parameter order swaps here: this method takes the title and then the message, while
		// Popup takes the message and then the title.
		return Popup.promptYesNoDialog(this, msg, title);
	}

}
