package com.norberen.cobol.runtime.core.bytestream;

/**
 * This enumeration defines how a file is opened
 */
public enum FileMode {
	/**
	 * CreateNew - Creates a new file; the file must not exist.
	 */
	CreateNew(1),
	/**
	 * Create - Creates a new file, or truncates an existing one.
	 */
	Create(2),
	/**
	 * Open - Opens an existing file.
	 */
	Open(3),
	/**
	 * OpenOrCreate - Opens the file if it exists, otherwise creates it.
	 */
	OpenOrCreate(4),
	/**
	 * Truncate - Opens an existing file and truncates it to zero length.
	 */
	Truncate(5),
	/**
	 * Append - Opens the file and seeks to its end, or creates it.
	 */
	Append(6);

	private int _value;

	FileMode(int value) {
		_value = value;
	}

	/**
	 * @return the value of the descriptor
	 */
	public int value() {
		return _value;
	}
}
