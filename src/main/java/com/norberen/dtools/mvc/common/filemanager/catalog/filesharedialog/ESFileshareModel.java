/*
 * Holds the dialog state: whether a fileshare is used, the server name and whether OK was
 * accepted. handleOkButtonClicked stores the name, validates and fires a property event that the
 * view reacts to. setUseFileshare should be called first, because validation reads the use flag.
 */
package com.norberen.dtools.mvc.common.filemanager.catalog.filesharedialog;

import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;

public class ESFileshareModel extends AbstractPropertyChangeSupportModel {

	private boolean _forceUseFileshare = false;
	private boolean _useFileshare = false;
	private String _fileshareServerName = "";
	private boolean _isConfiguredSuccessfully = false;

	public ESFileshareModel(boolean forceUseFileshare) {
		_forceUseFileshare = forceUseFileshare;
		if (_forceUseFileshare) {
			_useFileshare = true;
		}
	}

	public boolean isForceUseFileshare() {
		return _forceUseFileshare;
	}

	public void setUseFileshare(boolean useFileshare) {
		_useFileshare = useFileshare;
		// Turning fileshare off clears the name, so getFileshareServerName returns empty whenever
		// no fileshare is used.
		if (!_useFileshare) {
			_fileshareServerName = "";
		}
	}

	public void handleOkButtonClicked(String name) {
		setFileshareServerName(name);
		if (isValidForm()) {
			setFileshareConfiguredSuccessfully(true);
			setProperty(ESFileshareModelEvents.OK_BUTTON_CLICKED);
		} else {
			setProperty(ESFileshareModelEvents.FORM_VALIDATION_ERROR);
		}
	}

	public boolean isFileshareUsed() {
		return _useFileshare;
	}

	public void setFileshareServerName(String name) {
		// An empty name is ignored and the earlier one is kept; a null name throws
		// NullPointerException.
		if (!name.isEmpty()) {
			_fileshareServerName = name;
		}
	}

	public String getFileshareServerName() {
		return _fileshareServerName;
	}

	public void setFileshareConfiguredSuccessfully(boolean isConfiguredSuccessfully) {
		_isConfiguredSuccessfully = isConfiguredSuccessfully;
	}

	public boolean wasFileshareConfiguredSuccessfully() {
		return _isConfiguredSuccessfully;
	}

	public boolean isValidForm() {
		boolean isValid = true;
		// Example: use on with name "" fails; use off passes whatever the name.
		if (_useFileshare && _fileshareServerName.isEmpty()) {
			isValid = false;
		}
		return isValid;
	}
}
