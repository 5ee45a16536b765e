/*
 * Opens sample files in a DFEDInstanceController and drives paging, going to a record, edit,
 * duplicate, copy, paste, delete, revert and save through its methods. Each call that starts
 * background work is followed by waitThread before the listing or the file is checked. The shared
 * tab field links open() to the @After hook, which must be able to exit the file.
 */
package com.norberen.dtools.mvc.dfed.instance.dfed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.common.enums.FileState;
import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.common.enums.OpenMode;
import com.norberen.dtools.common.filesupport.FileSupportManager;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;
import com.norberen.dtools.components.fileio.fh.common.FileHandlerFactory;
import com.norberen.dtools.mvc.dfed.listing.ListingController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The data file editor tab, headless: browsing and going to a record, editing and saving
 * or reverting through the temporary copy.
 */
public class DFEDInstanceControllerTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Set by open() so that close() can exit whichever tab the test opened; while it is null there
	 * is nothing to exit.
	 */
	private DFEDInstanceController tab;

	/** Opens the file the way the open dialog does, and shows its first page as ApplicationController does. */
	private DFEDInstanceController open(AbstractFileHandler fh, int recordsPerPage) {
		// The handler gets ANSI encoding and must open successfully before the controller is
		// built, because the controller receives it already open.
		fh.setEncodingName(EncodingName.ANSI);
		assertEquals(FileStatus.FS00_SUCCESS, fh.openFileIO());
		tab = new DFEDInstanceController(fh, FileSupportManager.getFileSupport(fh), false, EncodingName.ANSI,
				recordsPerPage, null, OpenMode.EXCLUSIVE);
		tab.loadFirstModelSet();
		// Blocks until the first page is loaded, so callers can read the listing as soon as open()
		// returns.
		tab.waitThread();
		return tab;
	}

	@After
	public void close() {
		if (tab != null) {
			// Exiting must succeed, so a test that leaves the tab unable to close fails here.
			assertTrue(tab.tryToExitFile(true));
		}
	}

	/**
	 * The text is trimmed so that records padded to their record length compare by their visible
	 * text.
	 */
	private static String text(Record r) {
		return new String(r.getDataByteArray()).trim();
	}

	@Test
	public void browsesPagesAndGoesToARecord() throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= 25; i++) {
			sb.append(String.format("LINE %04d%n", i));
		}
		File f = dir.newFile("lines.txt");
		Files.write(f.toPath(), sb.toString().getBytes());
		ListingController listing = open(FileHandlerFactory.createFileHandler(new MFFile(f.getPath()),
				FileOrganization.LINE_SEQUENTIAL, 80), 10).getListingController();

		assertEquals(10, listing.getNumberOfRecordsOnPage());
		assertEquals("LINE 0001", text(listing.getRecordAtIndex(0)));
		tab.loadNextModelSet();
		tab.waitThread();
		assertEquals("LINE 0011", text(listing.getRecordAtIndex(0)));

		// Going to record 23 loads the page that holds it and selects that record, so both the
		// selected record and the current record number give 23.
		tab.loadSetForRecordNumber(23L);
		tab.waitThread();
		assertEquals("LINE 0023", text(listing.getSelectedRecord()));
		assertEquals(Long.valueOf(23), listing.getCurrentRecordNumber());
	}

	@Test
	public void editsGoToTheTemporaryCopyUntilSavedOrReverted() throws Exception {
		File f = dir.newFile("fixed.dat");
		// Three 8-byte records are written with no separators, which is how a sequential file with
		// a record length of 8 reads them.
		Files.write(f.toPath(), "AAAA0001BBBB0002CCCC0003".getBytes());
		AbstractFileHandler fh = FileHandlerFactory.createFileHandler(new MFFile(f.getPath()), FileOrganization.SEQUENTIAL, 8);
		// With the temporary file on, every edit goes to a copy. The file on disk keeps its
		// original bytes until saveFile, as the check after the paste shows.
		fh.setUseTemporaryFile(true);
		ListingController listing = open(fh, 100).getListingController();
		// Copy and paste work through the internal clipboard, which starts here as an empty list.
		listing.initInternalClipboard(new ArrayList<>());

		// Edit record, type over it, Save record
		listing.setSelectedIndex(1);
		tab.setFileState(FileState.EDIT);
		// The new record carries the selected record's offset, so saving overwrites the second
		// record in place.
		tab.setText(new Record("XXXX0002".getBytes(), listing.getSelectedRecord().getOffset()));
		assertTrue(tab.saveChanges());
		tab.setFileState(FileState.OPEN_VIEWING);
		tab.waitThread();
		listing.setSelectedIndex(1);
		// Trace: after the edit the file holds A, X, C. Duplicating X gives A, X, X, C, then
		// copying A and pasting it after index 3 gives A, X, X, C, A. That is five records, with X
		// at index 2 and A at index 4.
		assertTrue(tab.duplicateSelectedRecord());
		tab.waitThread();
		listing.setSelectedIndex(0);
		assertTrue(tab.copySelectedRecord());
		listing.setSelectedIndex(3);
		assertTrue(tab.pasteAfterSelectedRecord());
		tab.waitThread();
		assertEquals("AAAA0001BBBB0002CCCC0003", new String(Files.readAllBytes(f.toPath())));
		// A reload is needed before the listing shows the copy's contents.
		tab.reloadModelSet();
		tab.waitThread();
		assertEquals(5, listing.getNumberOfRecordsOnPage());
		assertEquals("XXXX0002", text(listing.getRecordAtIndex(2)));
		assertEquals("AAAA0001", text(listing.getRecordAtIndex(4)));
		assertTrue(tab.isFileModified());

		// revert drops the edits, and the listing shows the file again
		assertTrue(tab.getModel().revertFile());
		assertFalse(tab.isFileModified());
		tab.waitThread();
		assertEquals("BBBB0002", text(listing.getRecordAtIndex(1)));

		listing.setSelectedIndex(2);
		// Deleting index 2 removes C from the copy, and saveFile writes the copy back, leaving
		// only A and B on disk.
		assertTrue(tab.deleteRecord());
		tab.waitThread();
		assertTrue(tab.getModel().saveFile(false));
		assertEquals("AAAA0001BBBB0002", new String(Files.readAllBytes(f.toPath())));
	}

	@Test
	public void pastesAfterNothingSelectedOnALaterPage() throws Exception {
		File f = dir.newFile("fixed.dat");
		// With 2 records per page, the second page holds only C. A is copied on page one, and the
		// empty index array then clears the selection on page two.
		Files.write(f.toPath(), "AAAA0001BBBB0002CCCC0003".getBytes());
		ListingController listing = open(FileHandlerFactory.createFileHandler(new MFFile(f.getPath()),
				FileOrganization.SEQUENTIAL, 8), 2).getListingController();
		listing.initInternalClipboard(new ArrayList<>());
		listing.setSelectedIndex(0);
		assertTrue(tab.copySelectedRecord());
		tab.loadNextModelSet();
		tab.waitThread();
		listing.setSelectedIndex(new int[0]);

		// with no row to paste after, the record goes to the end of the file
		assertTrue(tab.pasteAfterSelectedRecord());
		tab.waitThread();
		assertEquals("AAAA0001BBBB0002CCCC0003AAAA0001", new String(Files.readAllBytes(f.toPath())));
	}
}
