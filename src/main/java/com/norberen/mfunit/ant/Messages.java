/*
 * Looks up user-facing text by key in the com.norberen.mfunit.ant.messages bundle, which is loaded
 * once; a missing key comes back wrapped in exclamation marks, e.g. !Foo!.
 */
package com.norberen.mfunit.ant;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.norberen.mfunit.ant.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
