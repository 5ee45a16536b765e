/*
 * Builds a minimal spool archive with a job file, a dataset file, a catalog file and one output
 * text file, all with fixed-length indexed records. It then opens the job file as the application
 * does and checks four things: the job table entries, the lookup from a job to its dataset and its
 * catalog entry, a job with blank start and end times, and the page limit on a job's datasets. The
 * helpers check each record's length, so a layout slip fails while the archive is being built.
 */
package com.norberen.dtools.mvc.spool.instance;

import static org.junit.Assert.assertEquals;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileFormat;
import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.components.fileio.components.Key;
import com.norberen.dtools.components.fileio.components.KeyComponent;
import com.norberen.dtools.components.fileio.components.KeyDefinition;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.fileio.components.WrappedFCD;
import com.norberen.dtools.components.fileio.fh.indexed.IndexedFileHandler;
import com.norberen.dtools.mvc.spool.instance.model.CatalogReader;
import com.norberen.dtools.mvc.spool.instance.model.SpoolCatalogRecord;
import com.norberen.dtools.mvc.spool.instance.model.SpoolInstanceModel;
import com.norberen.dtools.mvc.spool.jobdatasettable.JobDatasetTableController;
import com.norberen.dtools.mvc.spool.jobdatasettable.model.JobDatasetTableEntry;
import com.norberen.dtools.mvc.spool.spooljobtable.SpoolJobTableController;
import com.norberen.dtools.mvc.spool.spooljobtable.model.SpoolJobTableEntry;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The spool viewer on a spool archive (m_spljob.dat, M_SPLDSN.dat, M_catalog.dat, laid out
 * as the structures in etc/dfed describe them).
 */
public class SpoolInstanceModelTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Creates an indexed file with one prime key of keyLength bytes at keyOffset. The record is
	 * passed as the assertion message, so a wrong length shows the record at fault.
	 */
	private static void indexed(File f, int length, int keyLength, int keyOffset, String... records) {
		KeyDefinition keys = new KeyDefinition();
		Key prime = new Key(0);
		prime.appendComponent(new KeyComponent(prime, 1, keyOffset, keyLength));
		keys.appendKey(prime);
		IndexedFileHandler ix = new IndexedFileHandler(new MFFile(f.getPath()), length, FileFormat.MF00_DEFAULT, keys);
		assertEquals(FileStatus.FS00_SUCCESS, ix.createNewFile());
		for (String r : records) {
			assertEquals(r, length, r.length());
			assertEquals(FileStatus.FS00_SUCCESS, ix.insert(new Record(r.getBytes())));
		}
		assertEquals(FileStatus.FS00_SUCCESS, ix.closeFile(true));
	}

	private static String pad(String s, int n) {
		// Left-justifies s in a field of n characters, for example pad("SYSAD", 8) gives SYSAD
		// followed by three spaces. A longer string is not cut.
		return String.format("%-" + n + "s", s);
	}

	/** A spool archive of one job with one SYSOUT dataset, in folder. */
	public static File spoolArchive(File folder) throws Exception {
		String dsn = "JOB001.SYSOUT";
		File spool = new File(folder, "m_spljob.dat");
		// The job record is 107 bytes and is keyed on the 8 bytes from offset 2, JOB00101, which
		// is the job id followed by 01.
		indexed(spool, 107, 8, 2, "CJ" + "JOB001" + "01" + "NN" + "0020261217" + "0001020300" + "A" + "05"
				+ pad("PAYROLL", 8) + pad("SYSAD", 8) + "    " + "0000" + pad("", 8)
				+ "0020261217" + "0001020400" + "0020261217" + "0001030500");
		// The dataset record is 101 bytes, keyed on its first 14 bytes, and it ends with the
		// 52-byte dataset name that the catalog is keyed on.
		indexed(new File(folder, "M_SPLDSN.dat"), 101, 14, 0, "JOB00101" + "\0\0\0\0\0\0" + "   " + "001" + " "
				+ pad("STEP1", 8) + " " + pad("SYSOUT", 8) + "000002" + "  " + "10" + "A" + pad(dsn, 52));
		// The catalog record is 177 bytes and keyed on the 52-byte dataset name. The test later
		// checks that the placeholder path resolves under the folder passed to
		// readDatasetInformation, that LSEQ gives line sequential, and that 00080 gives a maximum
		// length of 80.
		indexed(new File(folder, "M_catalog.dat"), 176 + 1, 52, 0, pad(dsn, 52) + pad("", 6)
				+ pad("<CATALOGFOLDER>/JOB001.SYSOUT.txt", 60) + "  " + "LSEQ" + " " + "A" + pad("", 46) + "00080");
		Files.write(new File(folder, "JOB001.SYSOUT.txt").toPath(), "LINE ONE\nLINE TWO\n".getBytes());
		return spool;
	}

	@Test
	public void listsTheJobsAndFindsTheirDatasetsInTheCatalog() throws Exception {
		File spool = spoolArchive(dir.getRoot());
		// opened as ApplicationController.handleOpenSpoolFile opens it
		WrappedFCD fcd = new WrappedFCD(new MFFile(spool.getPath()));
		// opQuery must succeed before the handler is built from the fcd.
		assertEquals(FileStatus.FS00_SUCCESS, fcd.opQuery());
		IndexedFileHandler fh = new IndexedFileHandler(fcd);
		assertEquals(FileStatus.FS00_SUCCESS, fh.openFileInputSharing());
		// the spool tab's model and job table, joined as SpoolInstanceController joins them
		SpoolInstanceModel viewer = new SpoolInstanceModel(fh, 100);
		// The tab text shows the file name in upper case.
		assertEquals("Spool: M_SPLJOB.DAT", viewer.getTabText());
		SpoolJobTableController table = new SpoolJobTableController(viewer.getSpoolFH(),
				viewer.getSpoolStructureManager(), viewer.getRecordLimit());
		viewer.setSpoolTableModel(table.getModel());
		// The first page fills in the background, so the test polls up to 100 times at 50 ms until
		// the job table has an entry.
		viewer.loadFirstPage();
		for (int i = 0; i < 100 && table.getEntryList().isEmpty(); i++) {
			Thread.sleep(50);
		}
		SpoolJobTableEntry job = table.getEntryList().get(0);
		assertEquals("PAYROLL", job.getName());
		assertEquals("JOB001", job.getJobID());
		assertEquals("SYSAD", job.getUser());
		assertEquals("A", job.getMessageClass());
		assertEquals("2026/12/17 01:02:03.00", job.getFormattedSubmittedDate());

		IndexedFileHandler dsnFH = viewer.getJobFH();
		// The job's lookup key reads its dataset record, and interpretRecord turns those bytes
		// into the fields that JobDatasetTableEntry is built from.
		assertEquals(FileStatus.FS00_SUCCESS, dsnFH.readKey(job.getUniqueLookupArchiveKey()));
		JobDatasetTableEntry dataset = new JobDatasetTableEntry(
				viewer.getJobStructureManager().interpretRecord(dsnFH.getRecord(), EncodingName.ANSI));
		SpoolCatalogRecord output = CatalogReader.readDatasetInformation(viewer.getCatalogFH(),
				viewer.getCatalogStructureManager(), dataset, dir.getRoot().toPath());
		assertEquals(new File(dir.getRoot(), "JOB001.SYSOUT.txt").getPath(), output.getFile().getPath());
		assertEquals(FileOrganization.LINE_SEQUENTIAL, output.getFileOrg());
		assertEquals(80, output.getMaxRecordLength());
		viewer.tryToExitFile(true);
	}

	/** Removes f and its index, so indexed() can lay it again. */
	private static void remove(File f) {
		// Deletes every file in the folder whose name starts with f's name, so the data file goes
		// along with its companion files.
		for (File g : f.getParentFile().listFiles((d, n) -> n.startsWith(f.getName()))) {
			g.delete();
		}
	}

	private static SpoolInstanceModel open(File spool) throws Exception {
		WrappedFCD fcd = new WrappedFCD(new MFFile(spool.getPath()));
		assertEquals(FileStatus.FS00_SUCCESS, fcd.opQuery());
		IndexedFileHandler fh = new IndexedFileHandler(fcd);
		assertEquals(FileStatus.FS00_SUCCESS, fh.openFileInputSharing());
		// A record limit of 2 keeps pages small enough for the dataset test to exceed one page.
		return new SpoolInstanceModel(fh, 2);
	}

	private static List<SpoolJobTableEntry> jobs(SpoolInstanceModel viewer) throws Exception {
		SpoolJobTableController table = new SpoolJobTableController(viewer.getSpoolFH(),
				viewer.getSpoolStructureManager(), viewer.getRecordLimit());
		viewer.setSpoolTableModel(table.getModel());
		viewer.loadFirstPage();
		// The test waits on the table model's thread here instead of polling.
		table.getModel().waitThread();
		return table.getEntryList();
	}

	@Test
	public void listsAJobThatHasNotStartedYet() throws Exception {
		File spool = spoolArchive(dir.getRoot());
		remove(spool);
		// The last 40 bytes are blank where the full job record holds two 10-byte pairs, one for
		// the start time and one for the completion time. Blank fields must give empty formatted
		// dates while the submitted date still shows.
		indexed(spool, 107, 8, 2, "CJ" + "JOB002" + "01" + "NN" + "0020261217" + "0001020300" + "A" + "05"
				+ pad("WAITING", 8) + pad("SYSAD", 8) + "    " + "0000" + pad("", 8) + pad("", 40));
		SpoolInstanceModel viewer = open(spool);
		List<SpoolJobTableEntry> jobs = jobs(viewer);
		assertEquals(1, jobs.size());
		assertEquals("WAITING", jobs.get(0).getName());
		assertEquals("2026/12/17 01:02:03.00", jobs.get(0).getFormattedSubmittedDate());
		assertEquals("", jobs.get(0).getFormattedStartDate());
		assertEquals("", jobs.get(0).getFormattedCompletedDate());
		viewer.tryToExitFile(true);
	}

	@Test
	public void firstDatasetPageHoldsThePageLimit() throws Exception {
		File spool = spoolArchive(dir.getRoot());
		String[] dsns = new String[3];
		for (int i = 0; i < dsns.length; i++) {
			// The three records differ in their last key byte, in their sequence number 001 to
			// 003, and in the dataset name suffix, so all three 14-byte keys are distinct.
			dsns[i] = "JOB00101" + "\0\0\0\0\0" + (char) i + "   " + "00" + (i + 1) + " " + pad("STEP1", 8) + " "
					+ pad("SYSOUT", 8) + "000002" + "  " + "10" + "A" + pad("JOB001.SYSOUT" + i, 52);
		}
		remove(new File(dir.getRoot(), "M_SPLDSN.dat"));
		indexed(new File(dir.getRoot(), "M_SPLDSN.dat"), 101, 14, 0, dsns);
		SpoolInstanceModel viewer = open(spool);
		SpoolJobTableEntry job = jobs(viewer).get(0);
		// the page of the job's datasets, as a double click on the job opens it
		JobDatasetTableController datasets = new JobDatasetTableController(viewer.getJobFH(),
				viewer.getJobStructureManager(), job, viewer.getRecordLimit());
		datasets.getModel().waitThread();
		// Three datasets against a limit of 2 means the first page holds only 2.
		assertEquals(2, datasets.getJobDatasetEntryList().size());
		viewer.tryToExitFile(true);
	}
}
