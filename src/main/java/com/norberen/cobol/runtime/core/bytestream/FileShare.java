package com.norberen.cobol.runtime.core.bytestream;

/**
 * This enumeration defines the FileSharing options
 */
public enum FileShare {
	/**
	 * Allows no sharing of the file.
	 */
	None(0x0000),
	/**
	 * Allows subsequent opening of the file for reading.
	 */
	Read(0x0001),
	/**
	 * Allows subsequent opening of the file for writing.
	 */
	Write(0x0002),
	/**
	 * Allows subsequent opening of the file for reading or writing.
	 */
	ReadWrite(0x0003),
	/**
	 * Allows subsequent deleting of a file.
	 */
	Delete(0x0004),
	/**
	 * Indicates the file is inheritable.
	 */
	Inheritable(0x0010);

	private int _value;

	FileShare(int value) {
		_value = value;
	}

	/**
	 * @param value flags to test
	 * @return True if the value equals this one or all its flags are contained in it.
	 */
	public boolean isSetOn(int value) {
		// Containment test as in FileAccess: ReadWrite.isSetOn(2) is true, Read.isSetOn(3) is
		// false, and Read.isSetOn(0x11) is false because 0x10 is a separate bit.
		return ((value == _value) || ((value & _value) == value));
	}

	/**
	 * @return the value of the descriptor
	 */
	public int value() {
		return _value;
	}
}
