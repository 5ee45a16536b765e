/*
 * Thin controller for the status bar that forwards each getter and setter to the model and creates
 * its user events and view when constructed. Setters go to the model, whose change events reach
 * AbstractStatusPanelView.updateView, while the view's first render pulls values back through the
 * getters here.
 */
package com.norberen.dtools.mvc.common.statuspanel.common;

import com.norberen.dtools.common.enums.FileRecordingMode;
import com.norberen.dtools.common.enums.FileState;
import com.norberen.dtools.common.enums.OpenMode;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;

/**
 * Base class for the Status panel shared between viewer implementations.
 */
public abstract class AbstractStatusPanelController<ModelT extends AbstractStatusPanelModel, ViewT extends IStatusPanelView>
		extends AbstractPropertyChangeSupportController<ModelT, StatusPanelUserEvents, ViewT> {

	/**
	 * showInitialView comes last because the view reads its first values through this controller's
	 * getters; the user events and the view are created before that.
	 */
	public AbstractStatusPanelController(ModelT model) {
		super(model);

		initialiseUserEvents();
		initialiseView();
		_view.showInitialView();
	}

	@Override
	protected void initialiseUserEvents() {
		_userEvents = new StatusPanelUserEvents(this);
	}

	public OpenMode getOpenMode() {
		return _model.getOpenMode();
	}

	public void setOpenMode(OpenMode mode) {
		_model.setOpenMode(mode);
	}

	public boolean isUsingTemporaryFile() {
		return _model.isUsingTemporaryFile();
	}

	public void setUsingTemporaryFile(boolean usingTemporaryFile) {
		_model.setUsingTemporaryFile(usingTemporaryFile);
	}

	public FileState getFileState() {
		return _model.getFileState();
	}

	public void setFileState(FileState state) {
		_model.setFileState(state);
	}

	public FileRecordingMode getFileRecordingMode() {
		return _model.getFileRecordingMode();
	}

	public int getMinLength() {
		return _model.getMinLength();
	}

	public int getMaxLength() {
		return _model.getMaxLength();
	}

	public int getCurrentLength() {
		return _model.getCurrentLength();
	}

	/**
	 * Passes the position on unchanged; the model stores it plus one, so setCaretPosition(4) makes
	 * getCaretPosition return 5.
	 */
	public void setCaretPosition(int caretPosition) {
		_model.setCaretPosition(caretPosition);
	}

	public int getCaretPosition() {
		return _model.getCaretPosition();
	}

	public boolean isOverwrite() {
		return _model.isOverwrite();
	}

	/**
	 * Delegates to the model's setOverwrite; the resulting OVERWRITE_CHANGED event changes no
	 * label in AbstractStatusPanelView.
	 */
	public void setOverwriteMode(boolean overwrite) {
		_model.setOverwrite(overwrite);
	}

	public Long getRecordNumber() {
		return _model.getRecordNumber();
	}

	public void setRecordNumber(Long recordNumber) {
		_model.setRecordNumber(recordNumber);
	}
}
