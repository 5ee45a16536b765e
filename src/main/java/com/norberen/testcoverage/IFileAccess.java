/*
 * Operations on a named file: create it, read and write ranges given by offset and length, copy it
 * whole or block by block, close it and delete it. Each of these operations returns a short.
 */
package com.norberen.testcoverage;

import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.program.Reference;

public interface IFileAccess {
	@GetProperty("FileName")
	String getFileName();

	@GetProperty("FileExists")
	boolean getFileExists();

	@GetProperty("FileSize")
	int getFileSize();

    short CloseFile();

    short CreateFile();

    short DeleteFile();

    /**
     * @param buffer - Reference cobolcommon.cb.voidstar
     */
    short ReadFile(int offset, int length, Reference buffer);

    /**
     * @param buffer - Reference cobolcommon.cb.voidstar
     */
    short WriteFile(int offset, int length, Reference buffer);

    short CopyFile(String destinationName);

    short CopyFile(IFileAccess destinationFile);

    /**
     * Copies length from sourceOffset in this file to destinationOffset in destinationFile.
     */
    short CopyBlock(IFileAccess destinationFile, int sourceOffset, int destinationOffset, int length);

}
