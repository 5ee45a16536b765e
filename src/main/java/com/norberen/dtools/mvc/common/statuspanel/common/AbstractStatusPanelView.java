/*
 * Builds a one-row Swing status bar showing open mode, caret column, record number, record length
 * and file state, separated by vertical bars, with two slots that subclasses fill. The constructor
 * lays out empty labels; showInitialView then fills them from the controller's getters, and
 * updateView later repaints single labels from the model's change events. Each label has one
 * private setter used by both paths, so the first render and later updates format text the same
 * way. Label text comes from NLS patterns passed to String.format.
 */
package com.norberen.dtools.mvc.common.statuspanel.common;

import com.norberen.dtools.common.enums.FileRecordingMode;
import com.norberen.dtools.common.enums.FileState;
import com.norberen.dtools.common.enums.OpenMode;
import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.nls.NLS;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * Base class for the Status panel shared between viewer implementations.
 */
public abstract class AbstractStatusPanelView extends JPanel implements IStatusPanelView {

	/**
	 * Source of values not carried by an event, such as the temporary-file flag, recording mode
	 * and length limits.
	 */
	protected final AbstractStatusPanelController<?, ?> _controller;
	/**
	 * Fixed pixel height used for separators and the two fixed-size panels.
	 */
	protected final int BAR_HEIGHT = 25;

	private JLabel _caretPosLabel;
	private JLabel _fileModeIcon;
	private JLabel _fileModeLabel;
	private JLabel _fileStateLabel;
	private JLabel _recordNumberLabel;
	private JLabel _recordLengthLabel;
	/**
	 * Shared constraints whose gridx advances after each add, so every component takes the next
	 * column; subclass widgets added with _gbc follow the same rule.
	 */
	protected GridBagConstraints _gbc;

	public AbstractStatusPanelView(AbstractStatusPanelController<?, ?> controller) {
		_controller = controller;

		initComponents();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norberen.dtools.mvc.abstractbase.IBaseView#showInitialView()
	 */
	@Override
	public void showInitialView() {
		// Reads each value through the controller rather than from events, so the labels are
		// filled before any property change arrives.
		setOpenMode(_controller.getOpenMode());
		setFileStateText(_controller.getFileState());
		setLengthLabel(_controller.getCurrentLength());
		setCaretPosition(_controller.getCaretPosition());

		setRecordNumber(_controller.getRecordNumber());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norberen.dtools.mvc.abstractbase.IBaseView#updateView(java.beans.PropertyChangeEvent)
	 */
	@Override
	public void updateView(PropertyChangeEvent evt) {
		// Other names, such as OVERWRITE_CHANGED,
		// PROGRESS_BAR_STATE_CHANGED and STOP_LOADING, leave the labels unchanged.
		switch (evt.getPropertyName()) {
		case StatusPanelModelEvents.OPEN_MODE_CHANGED:
			setOpenMode((OpenMode) evt.getNewValue());
			break;
		// The label depends on both the open mode and the temporary-file flag, so it is rebuilt
		// from the controller's current open mode.
		case StatusPanelModelEvents.USING_TEMPORARY_CHANGED:
			setOpenMode(_controller.getOpenMode());
			break;
		case StatusPanelModelEvents.FILE_STATE_CHANGED:
			setFileStateText((FileState) evt.getNewValue());
			break;
		// The casts expect the boxed types the model passes: Integer for length and caret, Long
		// for the record number.
		case StatusPanelModelEvents.CURRENT_LENGTH_CHANGED:
			setLengthLabel((int) evt.getNewValue());
			break;
		case StatusPanelModelEvents.CARET_POSITION_CHANGED:
			setCaretPosition((int) evt.getNewValue());
			break;
		case StatusPanelModelEvents.RECORD_NUMBER_CHANGED:
			setRecordNumber((Long) evt.getNewValue());
			break;
		}
	}

	private void setFileStateText(FileState state) {
		String textValue = state.getTextValue();
		_fileStateLabel.setText(textValue);
	}

	private void setOpenMode(OpenMode mode) {
		// Any mode other than EXCLUSIVE gets the shared icon; the temporary-file suffix is added
		// only when the mode is EXCLUSIVE and the controller reports a temporary file.
		MFIcon icon = mode == OpenMode.EXCLUSIVE ? MFIcon.FILE_EXCLUSIVE : MFIcon.FILE_SHARED;
		_fileModeIcon.setIcon(icon.getDefaultSizeIcon());

		if ((mode == OpenMode.EXCLUSIVE) && _controller.isUsingTemporaryFile())
			_fileModeLabel.setText(mode.getTextValue() + " " + NLS.get("StatusBar.UsingTemporaryFile"));
		else
			_fileModeLabel.setText(mode.getTextValue());
	}

	private void setRecordNumber(Long recordNumber) {
		String text;

		// Zero and negative numbers, including the model's starting -1, show N/A; 42 shows as 42.
		if (recordNumber > 0) {
			text = String.valueOf(recordNumber);
		} else {
			text = "N/A";
		}

		_recordNumberLabel.setText(String.format(NLS.get("StatusBar.RecordNumber"), text));
	}

	private void setLengthLabel(int length) {
		String text;

		// Fixed-block records show the current length against the maximum only; any other mode
		// also shows the minimum, so length 80 with limits 10 and 200 fills the variable pattern
		// with 80, 10 and 200.
		if (_controller.getFileRecordingMode() == FileRecordingMode.FIXED_BLOCK) {
			text = String.format(NLS.get("StatusBar.RecordLengthFixed"), length, _controller.getMaxLength());
		} else {
			text = String.format(NLS.get("StatusBar.RecordLengthVariable"), length, _controller.getMinLength(),
					_controller.getMaxLength());
		}

		_recordLengthLabel.setText(text);
	}

	public void setCaretPosition(int caretPosition) {
		_caretPosLabel.setText(String.format(NLS.get("StatusBar.Column"), String.valueOf(caretPosition)));
	}

	/**
	 * The order here fixes the left-to-right column order of the bar. The two abstract hooks run
	 * during the superclass constructor, so subclass fields are not yet initialised when they
	 * execute.
	 */
	private void initComponents() {
		setLayout(new GridBagLayout());

		_gbc = new GridBagConstraints();
		_gbc.insets = new Insets(0, 5, 0, 5);
		_gbc.weightx = 0;
		_gbc.gridx = 0;

		createOpenModePanel();
		addSeparator();

		createCustomWidget1();

		createCaretPosLabel();
		addSeparator();
		createRecordNumberLabel();
		addSeparator();
		createRecordLengthLabel();
		createCustomWidget2();
		addSeparator();
		createFileStatePanel();

	}

	protected abstract void createCustomWidget1();

	protected abstract void createCustomWidget2();

	private void createRecordNumberLabel() {
		_recordNumberLabel = new JLabel();
		add(_recordNumberLabel, _gbc);
		_gbc.gridx++;
	}

	private void createCaretPosLabel() {
		_caretPosLabel = new JLabel();
		add(_caretPosLabel, _gbc);
		_gbc.gridx++;
	}

	private void createRecordLengthLabel() {
		_recordLengthLabel = new JLabel();

		add(_recordLengthLabel, _gbc);
		_gbc.gridx++;
	}

	private void createOpenModePanel() {
		JPanel removablePanel = new JPanel(new BorderLayout());

		// Starts with the exclusive icon; setOpenMode replaces it on the first render.
		_fileModeIcon = new JLabel(MFIcon.FILE_EXCLUSIVE.getDefaultSizeIcon(), SwingConstants.CENTER);
		removablePanel.add(_fileModeIcon, BorderLayout.WEST);

		_fileModeLabel = new JLabel();
		_fileModeLabel.setFont(_fileModeLabel.getFont().deriveFont(Font.BOLD));
		_fileModeLabel.setHorizontalAlignment(JLabel.CENTER);
		_fileModeLabel.setMaximumSize(new Dimension(75, 25));
		removablePanel.add(_fileModeLabel, BorderLayout.CENTER);

		// Minimum, maximum and preferred sizes are all set to the same dimension so the layout
		// keeps this panel's width fixed.
		Dimension dimension = new Dimension(DPI.getEnlargementSize(140), BAR_HEIGHT);
		removablePanel.setMaximumSize(dimension);
		removablePanel.setMinimumSize(dimension);
		removablePanel.setPreferredSize(dimension);

		add(removablePanel, _gbc);
		_gbc.gridx++;
	}

	private void createFileStatePanel() {
		JPanel removablePanel = new JPanel(new BorderLayout());
		removablePanel.add(new JLabel(NLS.get("StatusBar.Mode")), BorderLayout.WEST);

		_fileStateLabel = new JLabel();
		_fileStateLabel.setFont(_fileStateLabel.getFont().deriveFont(Font.BOLD));
		_fileStateLabel.setHorizontalAlignment(JLabel.CENTER);
		_fileStateLabel.setMaximumSize(new Dimension(75, 25));
		removablePanel.add(_fileStateLabel, BorderLayout.CENTER);

		Dimension dimension = new Dimension(DPI.getEnlargementSize(125), BAR_HEIGHT);
		removablePanel.setMaximumSize(dimension);
		removablePanel.setMinimumSize(dimension);
		removablePanel.setPreferredSize(dimension);
		add(removablePanel, _gbc);
		_gbc.gridx++;
	}

	protected void addSeparator() {
		JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
		separator.setMinimumSize(new Dimension(1, BAR_HEIGHT));
		separator.setMaximumSize(new Dimension(1, BAR_HEIGHT));
		separator.setPreferredSize(new Dimension(1, BAR_HEIGHT));
		add(separator, _gbc);
		_gbc.gridx++;
	}
}
