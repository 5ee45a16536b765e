package com.norberen.cics.client.logging;

/**
 *  This package houses logging rather than using a specific logging
 *  package the RALogger acts as a generic interface to the actual
 *  implementation.
 *
 *  This way we are not dependant on a particular logging API
 */

public class LoggerFactory {

	//
	// This could be extended to return a logger from a set of loggers,
	// for now it always returns a java.util.logging based logger
	//
	public static RALogger getLogger(String name, boolean activeLoggers) {
		// activeLoggers is ignored; every call builds a new J2SELogger.
		return new J2SELogger(name);
	}

	public static RALogger getLogger(Class myClass, boolean activeLoggers) {
		// The logger is named after the fully qualified class name.
		return getLogger(myClass.getName(), activeLoggers);
	}

}
