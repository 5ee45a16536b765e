/*
 * Opens a 16-byte sequential file of 8-byte records through the factory and hands the open handler
 * to ApplicationController, which adds a DFED tab for it. After the tab's loader thread finishes,
 * the test checks the listed records and the tab state that the menus use, then force-closes every
 * file and checks that the handler is closed and no tab remains selected.
 */
package com.norberen.dtools.mvc.common.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.common.enums.OpenMode;
import com.norberen.dtools.common.filesupport.FileSupportManager;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;
import com.norberen.dtools.components.fileio.fh.common.FileHandlerFactory;
import com.norberen.dtools.mvc.common.instancestate.FileInstanceState;
import com.norberen.dtools.mvc.dfed.instance.dfed.DFEDInstanceController;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Headless: a data file opened by the application shows as a tab whose state drives the
 * menus, and the forced close of every file (what the inactivity time-out does) closes it.
 */
public class DataFileTabTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void opensADataFileTabAndForceClosesIt() throws Exception {
		File f = dir.newFile("fixed.dat");
		// Two records of eight bytes each, matching the record length passed to the factory.
		Files.write(f.toPath(), "AAAA0001BBBB0002".getBytes());
		MFFile file = new MFFile(f.getPath());
		AbstractFileHandler fh = FileHandlerFactory.createFileHandler(file, FileOrganization.SEQUENTIAL, 8);
		fh.setEncodingName(EncodingName.ANSI);
		// The file is opened here, before the application gets the handler.
		fh.openFileIO();

		ApplicationController app = new ApplicationController();
		app.openDataFileSub(file, fh, null, FileSupportManager.getFileSupport(fh), EncodingName.ANSI, OpenMode.EXCLUSIVE);
		DFEDInstanceController tab = (DFEDInstanceController) app.getSelectedInstance();
		// Records are loaded on a separate thread; waiting first keeps the count from being read
		// early.
		tab.waitThread();
		assertEquals(2, tab.getListingController().getNumberOfRecordsOnPage());

		FileInstanceState state = tab.createInstanceState();
		assertEquals("fixed.dat", state.getTabName());
		assertTrue(state.getGotoEnabled());
		// Nothing has been edited, so the save button is off.
		assertFalse(state.getSaveFileButtonEnabled());

		// true is the forced close; it returns true once every file is closed.
		assertTrue(app.closeAllFiles(true));
		assertFalse(fh.isFileOpen());
		assertEquals(null, app.getSelectedInstance());
	}
}
