package com.norberen.dtoolslauncher.nls;

import java.util.ResourceBundle;

/**
 * Message lookup for the launcher, from its own bundle.
 */
public class NLS
{
	private static final String BUNDLE_NAME = "com.norberen.dtoolslauncher.nls.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private NLS()
	{
	}

	/**
	 * @param key the key of the message
	 * @return the message, or the key wrapped in exclamation marks when the bundle lacks it
	 */
	public static String getString(String key)
	{
		try
		{
			return RESOURCE_BUNDLE.getString(key);
		}
		catch (Exception ex)
		{
			return '!' + key + '!';
		}
	}
}
