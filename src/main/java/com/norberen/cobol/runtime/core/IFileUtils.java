/*
 * Supplies platform path syntax: invalid path characters and directory and volume separators.
 */
package com.norberen.cobol.runtime.core;

public interface IFileUtils
{
	char[] getInvalidPathChars();

	char getDirectorySeparatorChar();

	char getAltDirectorySeparatorChar();

	char getVolumeSeparatorChar();
}
