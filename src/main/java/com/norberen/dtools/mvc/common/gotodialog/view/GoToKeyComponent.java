/*
 * Keeps one key component's value as both text and bytes, converting through the stored encoding
 * so that each setter keeps the two forms in step. It also holds the component object and its
 * offset.
 */
package com.norberen.dtools.mvc.common.gotodialog.view;

import com.norberen.dtools.common.Utils.conversion.ConversionUtil;
import com.norberen.dtools.common.enums.EncodingName;

public class GoToKeyComponent {

	private String _value;
	private Object _keyComp;
	private int _offset;
	private byte[] _byteValue;
	private EncodingName _encodingName;
	
	public GoToKeyComponent(String value, Object comp, int offset, EncodingName encodingName) { 
		
		_value = value;
		_keyComp = comp;
		_offset = offset;
		_encodingName = encodingName;
		// The text constructor derives the bytes, and the byte constructor below derives the text
		// instead.
		_byteValue = ConversionUtil.StringToBytes(value, _encodingName);
	}

	public GoToKeyComponent(byte[] value, Object comp, int offset, EncodingName encodingName) { 
		
		_keyComp = comp;
		_offset = offset;
		_byteValue = value;
		_encodingName = encodingName;
		_value = ConversionUtil.bytesToString(_byteValue, _encodingName);
	}
	
	public String getValue() {
		return _value;
	}

	public Object getKeyComponent() {
		return _keyComp;
	}

	public int getOffset() {
		return _offset;
	}

	public byte[] getByteValue() {
	     return _byteValue;
	}
	
	/* Set methods */
	public void setValue(String value) {
		_value = value;
		// The encoding is fixed at construction, so every conversion uses the same one.
		_byteValue = ConversionUtil.StringToBytes(value, _encodingName);
	}

	public void setKeyComponent(String keyComp) {
		_keyComp = keyComp;
	}

	public void setOffset(int offset) {
		_offset = offset;
	}

	public void setByteValue(byte[] value) {
		_byteValue = value;
		// Setting bytes rewrites the text, so whichever form was set last decides both.
		_value = ConversionUtil.bytesToString(_byteValue, _encodingName);
	}
}
