/*
 * Checks that registering a console capture writer fails when its output and error files would sit
 * in a directory that does not exist, and that the failed call leaves no writer registered.
 */
package com.norberen.cobol.runtime.capture;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileConsoleWriterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aCaptureFileThatCannotBeCreatedIsReported() {
		File missing = new File(tmp.getRoot(), "no-such-dir");
		assertFalse(FileConsoleWriter.RegisterWriter(new File(missing, "out.txt").getPath(), new File(missing, "err.txt").getPath()));
		assertNull(FileConsoleWriter.getFileConsoleWriter());
	}
}
