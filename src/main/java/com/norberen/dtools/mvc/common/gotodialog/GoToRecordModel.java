/*
 * Holds the state of one go-to-record request: the lookup type, the key and encoding used to build
 * a key, and the value the user confirmed. The constructor chosen fixes the type, and either value
 * setter marks the request as made.
 */
package com.norberen.dtools.mvc.common.gotodialog;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.fileio.components.Key;
import com.norberen.dtools.components.preferences.PreferenceManager;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;

public class GoToRecordModel extends AbstractPropertyChangeSupportModel {

	private byte[] _keyValue;
	private Long _recordNumber;
	private Key _selectedKey;
	private EncodingName _selectedEncoding;
	private String _paddingChar;
	private boolean _goToRecordRequest = false;
	GoToType _type;
	
	public GoToRecordModel(Key key, EncodingName encoding) {
		_type = GoToType.RECORD_KEY;
		_selectedKey = key;
		_selectedEncoding = encoding;
		// ANSI encoding takes the ANSI padding preference, and every other encoding takes the
		// EBCDIC one.
		_paddingChar = (encoding == EncodingName.ANSI) ? PreferenceManager.getANSIPaddingDefault() :
			PreferenceManager.getEBCDICPaddingDefault();
	}
	
	/**
	 * Record-number mode leaves key, encoding and padding null.
	 */
	public GoToRecordModel() {
		_type = GoToType.RECORD_NUMBER;
	}
	
	public void setRecordNumber(Long recordNumber) {
		_recordNumber = recordNumber;
		// Setting any value, even null, marks the request as made, and no method here clears the
		// flag.
		_goToRecordRequest = true;
	}

	public GoToType getType() {
		return _type;
	}

	public void setKeyValue(byte[] bs) {
		_keyValue = bs;
		_goToRecordRequest = true;
	}

	public Key getSelectedKey() {
		return _selectedKey;
	}

	public EncodingName getSelectedEncoding() {
		return _selectedEncoding;
	}

	public String getPaddingChar() {
		return _paddingChar;
	}

	public boolean isGoToRecordRequested() {
		return _goToRecordRequest;
	}

	public Long getRecordNumber() {
		return _recordNumber;
	}

	public byte[] getKeyValue() {
		return _keyValue;
	}
}
