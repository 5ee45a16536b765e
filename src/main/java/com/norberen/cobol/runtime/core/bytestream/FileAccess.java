package com.norberen.cobol.runtime.core.bytestream;

/**
 * This enumeration defines the FileAccess options
 */
public enum FileAccess {
	/**
	 * Read - Allows read access to the file.
	 */
	Read(0x0001),
	/**
	 * Write - Allows write access to the file.
	 */
	Write(0x0002),
	/**
	 * ReadWrite Allows read and write access to the file.
	 */
	ReadWrite(0x0003);

	private int _value;

	FileAccess(int value) {
		_value = value;
	}

	/**
	 * @param value flags to test
	 * @return True if all the given flags are contained in this value.
	 */
	public boolean isSetOn(int value) {
		// Every bit of value must be in this member: ReadWrite.isSetOn(1) is true, Read.isSetOn(3)
		// is false, and 0 is set on every member.
		return ((value & _value) == value);
	}

	/**
	 * @return the value of the descriptor
	 */
	public int value() {
		return _value;
	}
}
