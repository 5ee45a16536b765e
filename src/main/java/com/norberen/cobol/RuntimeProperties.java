package com.norberen.cobol;

/**
 * The RuntimeProperties class represents global runtime system properties
 * for the COBOL Java Runtime.
 */
public class RuntimeProperties {
	static final String sccsid = "@(#)com.norberen.cobol.RuntimeProperties.java	3.9";

	/** Parameter passing modes. */
	public static final int BY_VALUE = 0;
	/**
	 * The modes are the distinct ints 0 to 3, so a mode can be compared with == or used in a
	 * switch.
	 */
	public static final int BY_REFERENCE = 1;
	public static final int BY_CONTENT = 2;
	public static final int OUTPUT_ONLY = 3;

	/** default constructor */
	public RuntimeProperties() {
		super();
	}

	/** 
	 * Flag which specifies whether by reference parameters which have not been
	 * specified as output parameters may be updated by the called COBOL program.
	 * Defaults to true.
	 */
	public static boolean updateByRefParams = true;

}
