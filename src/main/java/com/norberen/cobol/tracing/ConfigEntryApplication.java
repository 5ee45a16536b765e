/*
 * Decides whether an application entry of the tracing configuration names the running program.
 * processEntry strips outer parentheses and quote characters from the value, then compares it
 * case-insensitively with RuntimePlatform.getProgramName(): first as a whole, then by base file
 * name when the value has no path separator. It returns false for a malformed entry or a match,
 * and true when the entry names a different program.
 */
package com.norberen.cobol.tracing;

import com.norberen.cobol.runtime.core.PathUtils;
import com.norberen.cobol.runtime.core.RuntimePlatform;

import java.io.File;

/**
 * Defines a Application entry block parser.
 */
public class ConfigEntryApplication implements IConfigEntry {
	/**
	 * Process an application entry.
	 * @param parts parts of the config entry
	 * @param value the propery value 
	 */
	public boolean processEntry(final String[] parts, final String value) {
		if (value == null || parts == null || (parts != null && parts.length > 2))
			return false;
		String applications = value.trim();

		if (applications.length() == 0)
			return false;

		if (applications.charAt(0) == '(') {
			if (applications.charAt(applications.length() - 1) != ')')
				return false;
			applications = applications.substring(1, applications.length() - 1);
		}
    	StringBuilder newApplications = new StringBuilder();
    	// A lone double quote is dropped and a doubled one keeps a single quote; for example
    	// "my""app" becomes my"app.
    	for (int i = 0; i < applications.length(); i++) {
    		if (applications.charAt(i) == '"') {
    			if (i != applications.length() - 1 && applications.charAt(i+1) == '"')
    				i++;
    			else
    				continue;
    		}
    		newApplications.append(applications.charAt(i));
    	}
    	applications = newApplications.toString();
		String currentApplication = RuntimePlatform.getProgramName();

		if (currentApplication == null || currentApplication.length() == 0)
			return false;

		if (applications.toLowerCase().compareTo(currentApplication.toLowerCase()) == 0)
			return false;
		if (!applications.contains(File.separator)) {
			String shortCurrentApplication = PathUtils.getFilenameBase(currentApplication);
			String shortApplications = PathUtils.getFilenameBase(applications);
			if (shortApplications.toLowerCase().compareTo(shortCurrentApplication.toLowerCase()) == 0)
				return false;
		}
		return true;
	}
}
