/*
 * Holds the status bar's state: open mode, temporary-file flag, caret, record number, recording
 * mode, length limits, current length, overwrite flag and file state. Each setter saves the old
 * value, stores the new one and hands both to setProperty under a StatusPanelModelEvents name,
 * which the view's updateView matches to refresh a label. Recording mode and the two length limits
 * are final and have no setters. The constructor registers the model as a listener on the editing
 * model source it is given, and no IEditingListener method is implemented in this class.
 */
package com.norberen.dtools.mvc.common.statuspanel.common;

import com.norberen.dtools.common.enums.FileRecordingMode;
import com.norberen.dtools.common.enums.FileState;
import com.norberen.dtools.common.enums.OpenMode;
import com.norberen.dtools.components.editing.common.IEditingListener;
import com.norberen.dtools.components.editing.source.AbstractEditingModelSource;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;

/**
 * Base class for models used in the StatusPanel
 */
public abstract class AbstractStatusPanelModel extends AbstractPropertyChangeSupportModel implements IEditingListener{

	private OpenMode _openMode;
	private boolean _usingTemporaryFile = false;
	private int _caretPosition = 0;
	/**
	 * -1 is the starting value; the view prints N/A for any record number not above zero.
	 */
	private Long _recordNumber = -1L;
	private final FileRecordingMode _recordingMode;
	private int _currentLength = 0;
	private final int _minLength;
	private final int _maxLength;
	protected final AbstractEditingModelSource<?> _editingModelSource;
	private boolean _overwrite;

	private FileState _fileState;

	/**
	 * The editing source must be non-null, since addListener is called on it first; this
	 * registration happens before the other fields are assigned.
	 */
	public AbstractStatusPanelModel(OpenMode mode, boolean usingTemporaryFile, FileRecordingMode recordingMode,
			int minLength, int maxLength, FileState state, boolean overwrite, AbstractEditingModelSource<?> editingModelSource) {
		_editingModelSource = editingModelSource;
		_editingModelSource.addListener(this);
		
		_recordingMode = recordingMode;
		_minLength = minLength;
		_maxLength = maxLength;
		_fileState = state;
		_overwrite = overwrite;
		_openMode = mode;
		_usingTemporaryFile = usingTemporaryFile;
	}

	public OpenMode getOpenMode() {
		return _openMode;
	}

	/**
	 * Sets the open mode property.
	 *
	 * @param newOpenMode
	 *            the new open mode
	 */
	public void setOpenMode(OpenMode newOpenMode) {

		OpenMode oldOpenMode = _openMode;
		_openMode = newOpenMode;

		setProperty(StatusPanelModelEvents.OPEN_MODE_CHANGED, oldOpenMode, _openMode);
	}

	public boolean isUsingTemporaryFile() {
		return _usingTemporaryFile;
	}

	public void setUsingTemporaryFile(boolean usingTemporaryFile) {

		boolean oldUsingTemporaryFile = _usingTemporaryFile;
		_usingTemporaryFile = usingTemporaryFile;

		setProperty(StatusPanelModelEvents.USING_TEMPORARY_CHANGED, oldUsingTemporaryFile, _usingTemporaryFile);
	}

	public int getCaretPosition() {
		return _caretPosition;
	}

	/**
	 * Stores one more than the value given, turning a zero-based caret into a one-based column: 0
	 * is stored and shown as 1. getCaretPosition returns the shifted value, so passing it back
	 * through this setter moves it up by one more.
	 */
	public void setCaretPosition(int caretPosition) {
		caretPosition = caretPosition + 1;
		int oldPosition = _caretPosition;
		_caretPosition = caretPosition;
		setProperty(StatusPanelModelEvents.CARET_POSITION_CHANGED, oldPosition, _caretPosition);
	}

	public Long getRecordNumber() {
		return _recordNumber;
	}

	public void setRecordNumber(Long recordNumber) {
		Long oldRecordNumber = _recordNumber;
		_recordNumber = recordNumber;

		setProperty(StatusPanelModelEvents.RECORD_NUMBER_CHANGED, oldRecordNumber, _recordNumber);
	}

	public FileRecordingMode getFileRecordingMode() {
		return _recordingMode;
	}

	public int getCurrentLength() {
		return _currentLength;
	}

	/**
	 * The length set here is what the view formats against the minimum and maximum lengths.
	 */
	public void setCurrentLength(int newCurrentLength) {
		int oldCurrentLength = _currentLength;
		_currentLength = newCurrentLength;

		setProperty(StatusPanelModelEvents.CURRENT_LENGTH_CHANGED, oldCurrentLength, _currentLength);
	}

	public int getMinLength() {
		return _minLength;
	}

	public int getMaxLength() {
		return _maxLength;
	}

	public boolean isOverwrite() {
		return _overwrite;
	}

	public void setOverwrite(boolean overwrite) {
		boolean oldOverwrite = _overwrite;
		_overwrite = overwrite;

		setProperty(StatusPanelModelEvents.OVERWRITE_CHANGED, oldOverwrite, _overwrite);
	}

	public FileState getFileState() {
		return _fileState;
	}

	/**
	 * Sets the file state.
	 *
	 * @param newFileState
	 *            the new file state
	 */
	public void setFileState(FileState newFileState) {

		FileState oldFileState = _fileState;
		_fileState = newFileState;
		
		setProperty(StatusPanelModelEvents.FILE_STATE_CHANGED, oldFileState, newFileState);
	}

	
}
