/*
 * Handler for one configuration keyword, given the split key and its value.
 */
package com.norberen.cobol.tracing;

public interface IConfigEntry {
	public boolean processEntry(String[] configurationKey, String value);
}
