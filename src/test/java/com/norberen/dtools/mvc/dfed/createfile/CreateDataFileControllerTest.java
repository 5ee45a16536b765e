/*
 * Drives the data-file creation controller without a dialog. A first attempt with no file set must
 * fail and post one error message. A second attempt, with a file in the temporary folder, must
 * create a relative file of 16-byte records, which is then opened again and found to be empty.
 */
package com.norberen.dtools.mvc.dfed.createfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;
import com.norberen.dtools.components.fileio.fh.common.FileHandlerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** File > New > Data file, headless. */
public class CreateDataFileControllerTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void createsARelativeFileAndRefusesAMissingName() throws Exception {
		CreateDataFileController dialog = new CreateDataFileController(null);
		List<Object> errors = new ArrayList<>();
		// Only the new value of each ERROR_OCCURRED event is kept, so the test can check the
		// message text and also that the successful run adds no further error.
		dialog.getModel().addPropertyChangeListener("ERROR_OCCURRED", e -> errors.add(e.getNewValue()));
		dialog.setSaveToProfile(false);
		dialog.setFileOrganizationFromUser(FileOrganization.RELATIVE);
		dialog.setMaxLength(16);

		dialog.beginCreateDataFileProcess();
		assertFalse(dialog.wasFileCreatedSuccessfully());
		assertEquals("Enter a file name.", errors.get(0));

		File f = new File(dir.getRoot(), "new.dat");
		dialog.setDataFile(new MFFile(f.getPath()));
		dialog.setSaveToProfile(false);
		dialog.beginCreateDataFileProcess();
		assertTrue(dialog.wasFileCreatedSuccessfully());
		assertEquals(1, errors.size());
		// The handler that the controller left open is closed before the file is checked and
		// opened again below.
		assertEquals(FileStatus.FS00_SUCCESS, dialog.getFileHandler().closeFile(true));

		assertTrue(f.isFile());
		// a fixed relative file has no header: it is opened again with its details given
		AbstractFileHandler again = FileHandlerFactory.createFileHandler(new MFFile(f.getPath()), FileOrganization.RELATIVE, 16);
		assertEquals(FileStatus.FS00_SUCCESS, again.openFileIO());
		// A newly created file holds no records, so reading the first one gives end of file
		// instead of success.
		assertEquals(FileStatus.FS10_END_OF_FILE, again.readFirstRecord((short) 1));
		assertEquals(FileStatus.FS00_SUCCESS, again.closeFile(true));
	}
}
