package com.norberen.dtools.mvc.compare.simplefiledetailsdialog;

import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;

public class SimpleFileDetailsDialogModel extends AbstractPropertyChangeSupportModel {

	/**
	 * These defaults are returned until setFileDetails runs, for example after a cancel.
	 */
	private FileOrganization _fileOrg = FileOrganization.SEQUENTIAL;
	private int _maxLength = 1;
	private boolean _okButtonPressed = false;
	
	public void setFileDetails(FileOrganization fileOrg, int maxLength) {
		_fileOrg = fileOrg;
		_maxLength = maxLength;
		// Only setFileDetails sets this, and each showing clears it, so it stays false when the
		// dialog is cancelled.
		_okButtonPressed = true;
	}
	
	public void clearOkPressed() {
		_okButtonPressed = false;
	}
	
	public boolean wasOkPressed() {
		return _okButtonPressed;
	}
	
	public FileOrganization getFileOrganization() {
		return _fileOrg;
	}

	public int getMaxLength() {
		return _maxLength;
	}
	
}
