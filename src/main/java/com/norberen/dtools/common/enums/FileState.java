/*
 * Lists the states a file can be in, each with its status bar text and a flag that tells whether
 * the state counts as an edit mode.
 */
package com.norberen.dtools.common.enums;

import com.norberen.dtools.nls.NLS;

public enum FileState {
	OPEN_VIEWING( NLS.get("StatusBar.Mode.View"), false),
	EDIT( NLS.get("StatusBar.Mode.Edit"), true),
	/**
	 * INSERT_BEFORE and INSERT_AFTER share the same status bar text, so getTextValue alone cannot
	 * tell them apart.
	 */
	INSERT_INDEXED(NLS.get("StatusBar.Mode.Add"), true), INSERT_BEFORE(NLS.get("StatusBar.Mode.Insert"),true), INSERT_AFTER(
			NLS.get("StatusBar.Mode.Insert"), true), 
	 CLOSED(NLS.get("StatusBar.Mode.Closed"), false), LOADING(NLS.get("StatusBar.Mode.Loading"), false);

	private String _statusBarText;
	private boolean _isAnEditMode;

	private FileState(String statusBarText, boolean isAnEditMode) {
		_statusBarText = statusBarText;
		_isAnEditMode = isAnEditMode;
	}

	public String getTextValue() {
		return _statusBarText;
	}

	public boolean isAnEditMode() {
		return _isAnEditMode;
	}
}
