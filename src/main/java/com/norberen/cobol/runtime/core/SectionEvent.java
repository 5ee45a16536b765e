package com.norberen.cobol.runtime.core;

/**
 * Event types that can be used to run or stop a section.
 * 
 */
public enum SectionEvent {

	/**
	 * value() returns these numbers, 0 through 4, in declaration order. Callers may store the
	 * number rather than the constant.
	 */
	ExitProcExec(0), // Run exit procedures
	CancelProcExec(1), // Run cancel procedures
	ErrorProcExec(2), // Run error procedures
	CancelUser(3), // Only run these sections as part of the CANCEL nodes.
	CancelSystem(4); // Only run these sections as part of the implicit cancel
						// requirements of reentrant subprograms

	private final int _value;

	/**
	 * Constructs the enum value corresponding to <code>value</code>
	 */
	SectionEvent(int value) {
		_value = value;
	}

	/**
	 * Returns the enum constant's integer value
	 */
	public int value() {
		return _value;
	}
}
