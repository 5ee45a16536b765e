/*
 * Holds an immutable description of one file type, identified by organization, format and
 * recording mode, with flags for the operations the tools allow on it: open, temporary file,
 * same-length edit, resizing edit, insert, append and delete. Every value is set once in the
 * constructor and only read through getters afterwards. The go-to type is not stored but derived
 * from the organization each time it is asked for.
 */
package com.norberen.dtools.common.filesupport;

import com.norberen.dtools.common.enums.FileFormat;
import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.common.enums.FileRecordingMode;
import com.norberen.dtools.mvc.common.gotodialog.GoToType;

public class FileSupport {

	private final boolean _hasFileHeader;
	/**
	 * Organization, format and recording mode together form the key that FileSupportManager
	 * matches on when it looks a description up.
	 */
	private final FileOrganization _org;
	private final FileFormat _format;
	private final FileRecordingMode _recfm;
	
	// OPEN (OPEN/CLOSE) support
	private final boolean _supportOpen;
	
	// TEMPORARY FILE (OPEN) support
	private final boolean _supportTemporaryFile;
	
	// EDIT support
	private final boolean _supportEditSameLength;
	/**
	 * Kept apart from same-length edits, so a record can be changed in place where resizing is not
	 * allowed. FileSupportManager sets it true only for variable-block entries.
	 */
	private final boolean _supportEditResizeLength;
	private final boolean _supportInsert;
	private final boolean _supportAppend;
	private final boolean _supportDelete;
	
	public FileSupport(boolean hasFileHeader, FileOrganization org, FileFormat format, FileRecordingMode recfm, 
			boolean supportOpen, boolean supportTemporaryFile,
			boolean supportEditSameLength, 
			boolean supportEditResizeLength, 
			boolean supportInsert, 
			boolean supportAppend, 
			boolean supportDelete
			) {
		_hasFileHeader = hasFileHeader;
		_org = org;
		_format = format;
		_recfm = recfm;
		_supportOpen = supportOpen;
		_supportTemporaryFile = supportTemporaryFile;
		_supportEditSameLength = supportEditSameLength;
		_supportEditResizeLength = supportEditResizeLength;
		_supportInsert = supportInsert;
		_supportAppend = supportAppend;
		_supportDelete = supportDelete;
	}

	public FileOrganization getOrg() {
		return _org;
	}

	public FileFormat getFormat() {
		return _format;
	}

	public FileRecordingMode getFileRecordingMode() {
		return _recfm;
	}

	public boolean hasFileHeader() {
		return _hasFileHeader;
	}

	public boolean isOpenSupported() {
		return _supportOpen;
	}

	public boolean isTemporaryFileSupported() {
		return _supportTemporaryFile;
	}

	public boolean isEditSameLengthSupported() {
		return _supportEditSameLength;
	}

	public boolean isEditResizeLengthSupported() {
		// Does not make any sense to resize fixed length records
		return _supportEditResizeLength;
	}

	public boolean isInsertSupported() {
		return _supportInsert;
	}

	public boolean isAppendSupported() {
		return _supportAppend;
	}

	public boolean isDeleteSupported() {
		return _supportDelete;
	}

	public GoToType getGoToType() {
		// Indexed files are navigated by record key, so INDEXED gives RECORD_KEY. Every other
		// organization, such as SEQUENTIAL, RELATIVE or LINE_SEQUENTIAL, gives RECORD_NUMBER.
		return _org == FileOrganization.INDEXED ? GoToType.RECORD_KEY : GoToType.RECORD_NUMBER;
	}

}
