/*
 * Static helpers report on the running JVM and host (data model, Java version, OS, headless state)
 * and find install directories from the location DLLLoader was loaded from. The help and etc/dfed
 * lookups build on getExecutableDirectory, taking its parent.
 */
package com.norberen.dtools.applicationstartup;

import com.norberen.dtools.applicationstartup.dll.DLLLoader;
import com.norberen.dtools.components.fileio.components.MFFile;

import java.awt.GraphicsEnvironment;
import java.net.URISyntaxException;
import java.util.Locale;

/**
 * Contain some environmental information about the current application
 */
public class ApplicationEnvironment {

	private static boolean _is64BitJVM = false;
	/**
	 * Lets is64BitJVM read the system property only once and reuse the cached answer.
	 */
	private static boolean _is64BitJVMChecked = false;
	
	
	public static boolean is64BitJVM() {
		if (!_is64BitJVMChecked) {
			String dataModel = System.getProperty("sun.arch.data.model");
			if ("64".equals(dataModel)) {
				_is64BitJVM = true;
			}
			_is64BitJVMChecked = true;
		}
		return _is64BitJVM;
	}
	/**
	 * @return The version of Java for the current JRE/JDK
	 */
	public static String getJREString() {
		return System.getProperty("java.version");
	}
	
	/**
	 * @return The significant part of the JRE/JDK version. IE 8 or 17.
	 * Also identify Open JDK
	 */
	public static String getJRESignificantVersion() {
		// Strips the legacy "1." prefix, so "1.8" becomes "8" while "17" is unchanged.
		String version = System.getProperty("java.specification.version").replaceAll("1\\.", "");
		// An "open" marker in java.version adds an "o" prefix, giving for example "o8".
		if (getJREString().contains("open")) {
			version = String.format("o%s", version);
		}
		return version;
	}
	
	public static boolean isWindows() {
		if (System.getProperty("os.name").toUpperCase(Locale.ROOT).startsWith("WIN")) {
			return true;
		}
		return false;
	}
	public static MFFile getExecutableDirectory() {
		MFFile directory = null;
		try {
			directory = new MFFile(DLLLoader.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath());
			// A jar location is a file, so its containing folder is used instead.
			if (! directory.isDirectory()) {
				directory = new MFFile(directory.getParentFile().getAbsolutePath());
			}
		} catch (URISyntaxException e) {
		}
		return directory;
	}

	public static MFFile getHelpDirectory()
	{
		return new MFFile(getExecutableDirectory().getParentFile().toPath().resolve("help"));
	}
	public static MFFile getEtcDfedDirectory()
	{
		return new MFFile(getExecutableDirectory().getParentFile().toPath().resolve("etc/dfed"));
	}
	public static boolean hasGuiCompatibility() {
		return !GraphicsEnvironment.isHeadless();
	}
	
	public static void setLocale(Locale locale) {
		Locale.setDefault(locale);
	}	
	
	/**
	 * Is binp extension enabled?
	 * 
	 * @return whether binp is enabled
	 */
	public static boolean enableBinp() {
		// Only the variable's presence counts; any value, even empty, enables binp.
		return System.getenv("DT_ENABLE_BINP") != null;
	}
}
