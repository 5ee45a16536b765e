package com.norberen.cobol.runtime.core;

/**
 * Modes for running sections: normal mode returns on the first failure,
 * container mode collects exceptions.
 * 
 *
 */
public enum SectionMode {
	/**
	 * value() returns 0 for Normal and 1 for Container.
	 */
	Normal(0), // Tells dispatcher to return on the first false
	Container(1); // Collects exceptions
	
	private final int _value;

	/**
	 * Constructs the enum value corresponding to <code>value</code>
	 */
	private SectionMode(int value) {
		_value = value;
	}

	/**
	 * Returns the enum constant's integer value
	 */
	public int value() {
		return _value;
	}
}
