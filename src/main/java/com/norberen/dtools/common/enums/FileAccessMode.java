/*
 * Gives each access mode the byte that getFCDValue returns: 0, 4 or 8.
 */
package com.norberen.dtools.common.enums;

/**
 * Enum of file access mode.
 */
public enum FileAccessMode {
	SEQUENTIAL(0x0), 
	RANDOM(0x04), 
	DYNAMIC(0x08);
	
	int _value;
	
	private FileAccessMode(int value) {
		_value = value;
	}
	
	public byte getFCDValue() {
		return (byte) _value;
	}
}
