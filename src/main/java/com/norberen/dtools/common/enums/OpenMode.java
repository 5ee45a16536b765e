package com.norberen.dtools.common.enums;

import com.norberen.dtools.nls.NLS;

/**
 * This class represents the enumeration of open modes for a file in the editor
 */
public enum OpenMode {
	
	/**
	 * Status bar labels are resolved through NLS once, when the enum is first loaded.
	 */
	EXCLUSIVE   (NLS.get("StatusBar.Open.Exclusive")),
	SHARED      (NLS.get("StatusBar.Open.Shared"));
			
	private String _statusBarText;
	
	private OpenMode(String statusBarText) {
		_statusBarText = statusBarText;
	}
	
	
	public String getTextValue() {
		return _statusBarText;
	}
	
}
