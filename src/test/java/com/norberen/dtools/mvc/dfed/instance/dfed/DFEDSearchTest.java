/*
 * Before each test, creates an indexed customer file of five 20-byte records keyed on the customer
 * number, opens it in a DFEDInstanceController with 100 records per page, and keeps its listing.
 * The tests cover filtering with export and going to a filtered record, replacing every match, and
 * starting a find from the filter view. read() opens a file on its own handler to check what is
 * actually on disk.
 */
package com.norberen.dtools.mvc.dfed.instance.dfed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileFormat;
import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.common.enums.OpenMode;
import com.norberen.dtools.common.filesupport.FileSupportManager;
import com.norberen.dtools.components.fileio.components.Key;
import com.norberen.dtools.components.fileio.components.KeyComponent;
import com.norberen.dtools.components.fileio.components.KeyDefinition;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;
import com.norberen.dtools.components.fileio.fh.common.FileHandlerFactory;
import com.norberen.dtools.components.fileio.fh.indexed.IndexedFileHandler;
import com.norberen.dtools.components.filter.clauses.ReferenceFilterClause;
import com.norberen.dtools.components.filter.enums.AlphaNumeric;
import com.norberen.dtools.components.filter.enums.FilterOperator;
import com.norberen.dtools.components.filter.enums.IncludeOmit;
import com.norberen.dtools.components.filter.tree.FilterTreeBranch;
import com.norberen.dtools.components.findreplace.FindReplaceType;
import com.norberen.dtools.mvc.common.findreplacedialog.models.FindReplaceModel;
import com.norberen.dtools.mvc.dfed.listing.ListingController;
import com.norberen.dtools.mvc.dfed.listing.models.common.FilterModelType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The data file editor tab on an indexed file, headless: filter and export, find and replace. */
public class DFEDSearchTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private File file;
	private DFEDInstanceController tab;
	private ListingController listing;

	@Before
	public void openCustomers() throws Exception {
		file = new File(dir.getRoot(), "cust.dat");
		KeyDefinition keys = new KeyDefinition();
		Key prime = new Key(0);
		// The prime key is bytes 0–4, the customer number such as C0001.
		prime.appendComponent(new KeyComponent(prime, 1, 0, 5));
		keys.appendKey(prime);
		IndexedFileHandler ix = new IndexedFileHandler(new MFFile(file.getPath()), 20, FileFormat.MF00_DEFAULT, keys);
		assertEquals(FileStatus.FS00_SUCCESS, ix.createNewFile());
		// PARIS is padded to six characters so that every record is exactly 20 bytes: 5 for the
		// number (C%04d), 9 for the padded name, and 6 for the city.
		String[] cities = { "LONDON", "PARIS ", "LONDON", "PARIS ", "LONDON" };
		for (int i = 0; i < cities.length; i++) {
			ix.insert(new Record(String.format("C%04d%-9s%s", i + 1, "NAME" + i, cities[i]).getBytes()));
		}
		assertEquals(FileStatus.FS00_SUCCESS, ix.closeFile(true));

		AbstractFileHandler fh = FileHandlerFactory.createFileHandler(new MFFile(file.getPath()));
		fh.setEncodingName(EncodingName.ANSI);
		assertEquals(FileStatus.FS00_SUCCESS, fh.openFileIO());
		tab = new DFEDInstanceController(fh, FileSupportManager.getFileSupport(fh), false, EncodingName.ANSI, 100,
				null, OpenMode.EXCLUSIVE);
		tab.loadFirstModelSet();
		tab.waitThread();
		listing = tab.getListingController();
	}

	@After
	public void close() {
		tab.tryToExitFile(true);
	}

	private static List<String> read(File f) {
		AbstractFileHandler fh = FileHandlerFactory.createFileHandler(new MFFile(f.getPath()));
		List<String> records = new ArrayList<>();
		assertEquals(FileStatus.FS00_SUCCESS, fh.openFileInputSharing());
		// Reads from the first record onward until a read returns a status that is not OK, such as
		// end of file, keeping each record's bytes as a string.
		for (FileStatus s = fh.readFirstRecord((short) 1); s.isOK(); s = fh.readNext()) {
			records.add(new String(fh.getRecord().getDataByteArray()));
		}
		fh.closeFile(true);
		return records;
	}

	@Test
	public void filtersExportsAndGoesToAFilteredRecord() throws Exception {
		// The clause compares 6 characters starting at position 15 counted from 1, which is the
		// city field after the 5-byte number and the 9-byte name. The new folder is where the
		// filter keeps its work files.
		tab.createAndRunFilter(new FilterTreeBranch(IncludeOmit.INCLUDE,
				new ReferenceFilterClause(FilterOperator.EQUALS, AlphaNumeric.CH, 15, 6, "LONDON")),
				new MFFile(dir.newFolder("tmp").getPath()));
		tab.waitThread();
		assertEquals(FilterModelType.FILTER, listing.getCurrentListingModelType());
		// Records 1, 3 and 5 are in LONDON, so the filtered page holds three records, and index 1
		// is C0003.
		assertEquals(3, listing.getNumberOfRecordsOnPage());
		assertEquals("C0003NAME2    LONDON", new String(listing.getRecordAtIndex(1).getDataByteArray()));

		File out = new File(dir.getRoot(), "london.dat");
		// The filtered records are written to a new file, and reading that file back must give
		// exactly the three LONDON records in key order.
		tab.exportFilteredResults(new MFFile(out.getPath()));
		tab.waitThread();
		assertEquals(List.of("C0001NAME0    LONDON", "C0003NAME2    LONDON", "C0005NAME4    LONDON"), read(out));

		// Selecting index 2 (C0005) and going to it switches the listing back to the record view
		// with that record selected.
		listing.setSelectedIndex(2);
		tab.loadRecordSetForSelectedFilteredRecord();
		tab.waitThread();
		assertEquals(FilterModelType.RECORD, listing.getCurrentListingModelType());
		assertEquals("C0005NAME4    LONDON", new String(listing.getSelectedRecord().getDataByteArray()));
	}

	@Test
	public void replacesEveryMatchInTheFile() throws Exception {
		FindReplaceModel query = new FindReplaceModel();
		query.setEncodingName(EncodingName.ANSI);
		query.setFind("PARIS");
		query.setReplace("MILAN");
		// The matches are records 2 and 4. PARIS and MILAN are both five characters long, so each
		// record keeps its trailing space and its 20-byte length.
		tab.startFindReplace(query, FindReplaceType.REPLACE_ALL);
		// the replace runs on its own thread, writing to the file as it goes: wait for the last match
		List<String> records = read(file);
		// Polls up to 100 times at 50 ms, reading the whole file each time, until the fourth
		// record (C0004), which holds the last match, ends in MILAN.
		for (int i = 0; i < 100 && !records.get(3).endsWith("MILAN "); i++) {
			Thread.sleep(50);
			records = read(file);
		}
		assertEquals(List.of("C0001NAME0    LONDON", "C0002NAME1    MILAN ", "C0003NAME2    LONDON",
				"C0004NAME3    MILAN ", "C0005NAME4    LONDON"), records);
	}

	@Test
	public void findFromTheFilterViewSearchesTheRecordView() throws Exception {
		FilterTreeBranch london = new FilterTreeBranch(IncludeOmit.INCLUDE,
				new ReferenceFilterClause(FilterOperator.EQUALS, AlphaNumeric.CH, 15, 6, "LONDON"));
		tab.createAndRunFilter(london, new MFFile(dir.newFolder("tmp").getPath()));
		tab.waitThread();
		assertEquals(FilterModelType.FILTER, listing.getCurrentListingModelType());

		FindReplaceModel query = new FindReplaceModel();
		query.setEncodingName(EncodingName.ANSI);
		query.setFind("PARIS");
		tab.startFindReplace(query, FindReplaceType.FIND_ALL);
		// the filter's work files are gone, so the listing shows the records again
		assertEquals(FilterModelType.RECORD, listing.getCurrentListingModelType());
		// The same filter object is kept as the previous filter tree after the switch.
		assertSame(london, tab.getPreviousFilterTree());
		tab.waitThread();
		// Back in the record view, all five records fit on the 100-record page.
		assertEquals(5, listing.getNumberOfRecordsOnPage());
	}
}
