/*
 * Lays two small indexed files in a temporary folder, runs a basic comparison over them through
 * CompareInstanceController, and checks the counts in its statistics. Because the compare finishes
 * in the background, the test polls until every record of the first file has been processed before
 * it reads any count.
 */
package com.norberen.dtools.mvc.compare.instance;

import static org.junit.Assert.assertEquals;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileFormat;
import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.components.compare.comparisons.BasicComparison;
import com.norberen.dtools.components.compare.comparisons.CompareOptions;
import com.norberen.dtools.components.compare.statistics.CompareStatistics;
import com.norberen.dtools.components.fileio.components.Key;
import com.norberen.dtools.components.fileio.components.KeyComponent;
import com.norberen.dtools.components.fileio.components.KeyDefinition;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.fileio.fh.common.FileHandlerFactory;
import com.norberen.dtools.components.fileio.fh.indexed.IndexedFileHandler;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Tools > Compare of two indexed files, and the statistics it gives. */
public class CompareInstanceControllerTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Each record is 6 bytes, and the prime key covers the first 2 bytes (offset 0, length 2),
	 * such as "01" in "01AAAA". Every create and insert must return success, so a bad record fails
	 * the test here rather than in the compare.
	 */
	private MFFile indexed(String name, String... records) {
		File f = new File(dir.getRoot(), name);
		KeyDefinition keys = new KeyDefinition();
		Key prime = new Key(0);
		prime.appendComponent(new KeyComponent(prime, 1, 0, 2));
		keys.appendKey(prime);
		IndexedFileHandler ix = new IndexedFileHandler(new MFFile(f.getPath()), 6, FileFormat.MF00_DEFAULT, keys);
		assertEquals(FileStatus.FS00_SUCCESS, ix.createNewFile());
		for (String r : records) {
			assertEquals(FileStatus.FS00_SUCCESS, ix.insert(new Record(r.getBytes())));
		}
		// The file is closed and a fresh MFFile is returned, so the comparison opens it through
		// its own handler.
		assertEquals(FileStatus.FS00_SUCCESS, ix.closeFile(true));
		return new MFFile(f.getPath());
	}

	@Test
	public void countsMatchedChangedAndMissingRecords() throws Exception {
		MFFile one = indexed("one.dat", "01AAAA", "02BBBB", "03CCCC", "04DDDD");
		MFFile two = indexed("two.dat", "01AAAA", "02BXBB", "03CCCC");
		CompareInstanceController compare = new CompareInstanceController(new BasicComparison(
				FileHandlerFactory.createFileHandler(one), FileHandlerFactory.createFileHandler(two),
				new CompareOptions(EncodingName.ANSI, EncodingName.ANSI)), false, 100);
		// The loop polls every 50 ms, up to 100 times (about five seconds), until 4 records of the
		// first file are processed. If that count is never reached, the assertions below fail.
		compare.doStartCompare();
		for (int i = 0; i < 100 && compare.getCompareStatistics().getFile1RecordsProcessed() < 4; i++) {
			Thread.sleep(50);
		}

		CompareStatistics stats = compare.getCompareStatistics();
		// Traced by key: 01 and 03 are equal in both files (2 matched), 02 holds BBBB against BXBB
		// (1 paired change), and 04 exists only in the first file (1 unpaired delete), giving 1 +
		// 1 = 2 changes in total.
		assertEquals(4, stats.getFile1RecordsProcessed());
		assertEquals(3, stats.getFile2RecordsProcessed());
		assertEquals(2, stats.getRecordsMatched());
		assertEquals(1, stats.getPairedChanges());
		assertEquals(1, stats.getNonpairedDeletes());
		assertEquals(2, stats.getTotalChanges());
	}
}
