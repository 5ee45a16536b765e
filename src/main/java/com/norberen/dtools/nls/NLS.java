package com.norberen.dtools.nls;

import java.util.ResourceBundle;

public class NLS
{
	private static final String BUNDLE_NAME = "com.norberen.dtools.nls.messages"; //$NON-NLS-1$

	/**
	 * Loaded once, when the class initialises. If the bundle cannot be found, every use of NLS
	 * fails with an initialisation error.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private NLS()
	{
	}

	/**
	 * Get the string that corresponds to the specified key. If no string exists, the key will be flagged as a missing
	 * key.
	 * 
	 * @param key
	 *            the key to use for the message
	 * 
	 * @return the message
	 */
	public static String get(String key)
	{
		try
		{
			return RESOURCE_BUNDLE.getString(key);
		}
		catch(Exception ex)
		{
			// A missing key comes back wrapped in exclamation marks, e.g. "A.B" gives "!A.B!", so
			// callers never get null or an exception.
			return '!' + key + '!';
		}
	}

	/**
	 * Get the message and bind arguments to it if provided.
	 * 
	 * @param key
	 *            the key to use for the message
	 * @param args
	 *            values replacing the placeholders {0}, {1}, ...
	 * @return the message
	 */
	public static String bind(String key, Object... args)
	{
		String message = get(key);
		for(int i = 0; i < args.length; i++)
		{
			/*
			 * Null arguments leave their placeholder unchanged.
			 */
			Object argument = args[i];
			if(argument != null)
			{
				// This is plain text replacement, not MessageFormat. Every occurrence is replaced,
				// and quotes or format styles get no special treatment.
				message = message.replace("{" + i + "}", argument.toString()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return message;
	}
	
	/**
	 * Same as {@link #get(String)}
	 * 
	 * @param key
	 *            the key to use for the message
	 * @return the message
	 */
	public static String getString(String key)
	{
		return get(key);
	}
}
