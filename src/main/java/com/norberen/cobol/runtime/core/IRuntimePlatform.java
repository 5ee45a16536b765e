/*
 * Platform contract for file copy, move and delete, directory checks and scans, device and stream
 * opening, properties, environment variables and path handling. The runtime calls file, property
 * and path operations through this interface instead of going to java.io directly. FilenamePart's
 * validity check goes through a platform isFilenameValid, passing its checkExists flag on as the
 * second argument.
 */
package com.norberen.cobol.runtime.core;

public interface IRuntimePlatform
{
	void fileCopy(RunUnit currentRunUnit, String from, String to, boolean overwrite);

	void fileMove(RunUnit currentRunUnit, String from, String to);

	boolean fileExists(String name);

	void fileDelete(RunUnit currentRunUnit, String name);

	boolean directoryExists(String directoryName);

	boolean createDirectory(String fullPathname);

	String getCurrentDirectory(boolean includeDriveLetter);

	boolean isFilenameValid(String filename, boolean fileExists);

	boolean isValidDevice(String filename);

	char[] getDirectorySeparators();

	char[] getPathSeparators();

	IDirectoryScan getDirectoryScan(String directoryName, String pattern, int attributes, boolean dirsOnly, RunUnit currentRunUnit);

	Device openDevice(String deviceName);

	Stream openFileIOStream(RunUnit currentRunUnit, String path, int mode, int sharingRights, boolean optional);

	boolean isDrive64Enabled(String drive);

	String getProperty(String string);

	String getProperty(String property, String defaultValue);

	void setProperty(String property, String value);

	String getEnv(String envvar);

	IFileUtils getFileUtils();

	String combinePaths(String path1, String path2);
}
