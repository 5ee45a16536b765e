/*
 * Splits and rebuilds path strings using the platform's directory separator characters, and lists
 * directory entries by regular expression. The string methods find the last separator and the last
 * '.' and compare their positions, so a dot counts as the start of an extension only when it
 * follows the last separator. Directory listing goes through java.io.File, and path joining goes
 * through the platform object.
 */
package com.norberen.cobol.runtime.core;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class PathUtils
{
	private static final char[] dirSeparators = RuntimePlatform.getPlatform().getDirectorySeparators();

	public static String getFilename(String filePath)
	{
		int lastDirSeparatorIndex = StringUtils.lastIndexOfAny(filePath, dirSeparators);
		if (lastDirSeparatorIndex >= filePath.length())
		{
			return "";
		}
		else
		{
			// When no separator is found the index is -1, and substring(0) returns the whole path.
			return filePath.substring(lastDirSeparatorIndex + 1);
		}
	}

	public static String getFilenameBase(String filePath)
	{
		if (filePath.equals("..")) return "";
		int lastDirSeparatorIndex = StringUtils.lastIndexOfAny(filePath, dirSeparators);
		int lastExtensionIndex = filePath.lastIndexOf('.');

		// A dot before the last separator belongs to a directory: "dir.x/file" gives "file", while
		// "a/b.tar.gz" gives "b.tar".
		if (lastExtensionIndex > lastDirSeparatorIndex)
			return filePath.substring(lastDirSeparatorIndex + 1, lastExtensionIndex);
		else
			return filePath.substring(lastDirSeparatorIndex + 1);
	}

	public static String getFilenameExtension(String filePath)
	{
		// The names "." and ".." have no extension. An empty path throws
		// StringIndexOutOfBoundsException at charAt(0).
		if (filePath.charAt(0) == '.' && (filePath.length() == 1 || ((filePath.length() == 2) && filePath.charAt(1) == '.')))
			return "";
		int lastDirSeparatorIndex = StringUtils.lastIndexOfAny(filePath, dirSeparators);
		int lastExtensionIndex = filePath.lastIndexOf('.');

		// Returns the extension with its dot, e.g. ".txt" for "a/b.txt", and "" when there is no
		// dot or the dot lies in a directory part.
		if ((lastExtensionIndex != -1) && lastDirSeparatorIndex <= lastExtensionIndex)
			return filePath.substring(lastExtensionIndex);
		else
			return "";
	}

	public static String getDirectoryName(String filename)
	{
		if ((filename.length() == 1) && (filename.charAt(0) == '.'))
			return filename;
		if ((filename.length() == 2) && (filename.charAt(0) == '.') && (filename.charAt(1) == '.'))
			return filename;

		int lastDirSeparatorIndex = StringUtils.lastIndexOfAny(filename, dirSeparators);
		// No separator means there is no directory part, so "file.txt" gives "" while "a/b/c"
		// gives "a/b".
		if (lastDirSeparatorIndex == -1)
			return "";
		else
			return filename.substring(0, lastDirSeparatorIndex);
	}

	public static String changeFilenameExtension(String filePath, String newExtension)
	{
		// eg PathUtils.changeFilenameExtension("c:\foo\bar.asmirror", "odb")
		// returns "c:\foo\bar.odb"
		int lastDirSeparatorIndex = StringUtils.lastIndexOfAny(filePath, dirSeparators);
		int lastExtensionIndex = filePath.lastIndexOf('.');

		// A null or empty extension removes the existing one, provided its dot follows the last
		// separator.
		if (newExtension == null || newExtension.length() == 0)
		{
			if (lastDirSeparatorIndex < lastExtensionIndex)
				filePath = filePath.substring(0, lastExtensionIndex);
		}
		else
		{
			// no extension yet (also when there is neither a separator nor a dot)
			if (lastDirSeparatorIndex >= lastExtensionIndex)
			{
				// A leading dot in newExtension is used as is; otherwise one is inserted. For
				// example, "dir.v/file" with "txt" gives "dir.v/file.txt".
				if (newExtension.charAt(0) != '.')
					filePath = filePath + '.' + newExtension;
				else
					filePath = filePath + newExtension;
			}
			else
			{
				if (newExtension.charAt(0) != '.')
					filePath = filePath.substring(0, lastExtensionIndex) + '.' + newExtension;
				else
					filePath = filePath.substring(0, lastExtensionIndex) + newExtension;
			}
		}
		return filePath;
	}

	public static String combinePaths(String path1, String path2)
	{
		return RuntimePlatform.getPlatform().combinePaths(path1, path2);
	}

	public static boolean getFilesInDirectoryAsFileList(String path, String regex, ArrayList<File> files)
	{
		File Dir = new File(path);
		if (!Dir.isDirectory())
		{
			return false;
		}

		// An invalid regex makes Pattern.compile throw PatternSyntaxException.
		Pattern pat = Pattern.compile(regex);

		File[] fileListing = Dir.listFiles();

		// listFiles can return null on an I/O error even for a directory.
		if (fileListing == null) return false;

		for (File file : fileListing)
		{

			// Only regular files count, and matches() needs the regex to fit the whole name, not
			// just part of it. Results are appended to the caller's list, which is not cleared
			// first.
			if (file.isFile() && pat.matcher(file.getName()).matches())
			{
				files.add(file);
			}
		}
		return true;
	}

	public static boolean getDirectoriesInDirectoryAsFileList(String pathStr, String regex, ArrayList<File> dirs)
	{
		File Dir = new File(pathStr);
		if (!Dir.isDirectory())
		{
			return false;
		}

		Pattern pat = Pattern.compile(regex);

		File[] fileListing = Dir.listFiles();
		if (fileListing == null) return false;
		for (File file : fileListing)
		{
			// Unlike the file variant, the regex here is matched against the absolute path, not
			// the bare name.
			if (file.isDirectory() && pat.matcher(file.getAbsolutePath()).matches())
			{
				dirs.add(file);
			}
		}
		return true;
	}

	public static String getPathRoot(String inDir)
	{
		File file = new File(inDir);
		String parent = file.getParent();
		if (parent == null)
		{
			if (file.isDirectory())
			{
				return inDir;
			} else
			{
				return "";
			}
		}
		// Recurses up through getParent until none is left: "/usr/bin" goes to "/usr" and then
		// "/", which is returned if it is a directory. A topmost element that is not an existing
		// directory yields "".
		return getPathRoot(parent);
	}

}
