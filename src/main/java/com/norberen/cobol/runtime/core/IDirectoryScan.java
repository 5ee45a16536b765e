/*
 * Contract for a directory scan that yields File results through findFirst and findNext and is
 * ended by findClose.
 */
package com.norberen.cobol.runtime.core;

import com.norberen.cobol.program.Reference;

import java.io.File;

public interface IDirectoryScan
{
	File findFirst();
	
	File findNext();

	void findClose();

	boolean isStarted();

	String getSearchDirectory();

	void returnFileInfo(File fileToReturn, String pattern, Reference currentDirectory);
}
