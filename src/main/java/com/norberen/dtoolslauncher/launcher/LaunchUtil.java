package com.norberen.dtoolslauncher.launcher;

import java.io.File;
import java.net.URISyntaxException;

/**
 * Environment queries for the launcher. They answer as the matching ones in the Data Tools
 * ApplicationEnvironment do, without depending on the Data Tools classes.
 */
public class LaunchUtil
{
	/**
	 * @return true when the JVM reports a 64-bit data model.
	 */
	public static boolean is64BitJVM()
	{
		return "64".equals(System.getProperty("sun.arch.data.model"));
	}

	/**
	 * @return true on Windows.
	 */
	public static boolean isWindows()
	{
		return System.getProperty("os.name").toUpperCase(java.util.Locale.ROOT).startsWith("WIN");
	}

	/**
	 * @return the directory holding the launcher's jar (or its class folder), or null if its
	 * location cannot be read.
	 */
	public static File getExecutableDirectory()
	{
		File directory = null;
		try
		{
			directory = new File(LaunchUtil.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath());
			if (!directory.isDirectory())
				directory = directory.getParentFile();
		}
		catch (URISyntaxException e)
		{
		}
		return directory;
	}
}
