package com.norberen.dtools.JvmFileHandler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileFormat;
import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.common.enums.FileRecordingMode;
import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.components.fileio.components.FHDFEDRequestParams;
import com.norberen.dtools.components.fileio.components.Key;
import com.norberen.dtools.components.fileio.components.KeyComponent;
import com.norberen.dtools.components.fileio.components.KeyDefinition;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;
import com.norberen.dtools.components.fileio.fh.common.FileHandlerFactory;
import com.norberen.dtools.components.fileio.fh.indexed.IndexedFileHandler;
import com.norberen.dtools.components.fileio.fh.variableblock.LineSequentialFileHandler;
import com.norberen.dtools.components.fileio.fh.variableblock.RelativeFileHandler;
import com.norberen.dtools.components.fileio.fh.variableblock.SequentialVBFileHandler;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Record I/O of Data Tools' file handlers through JvmFileIO and the run-time file handler.
 */
public class JvmFileIOTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private static Record rec(String s) {
		return new Record(s.getBytes());
	}

	private static String text(AbstractFileHandler fh) {
		return new String(fh.getRecord().getDataByteArray());
	}

	/** Creates an indexed file with a 4-byte prime key, then writes, reads, rewrites and deletes. */
	@Test
	public void indexedFile() throws Exception {
		MFFile file = new MFFile(new File(dir.getRoot(), "cust.dat").getPath());
		KeyDefinition keys = new KeyDefinition();
		Key prime = new Key(0);
		prime.appendComponent(new KeyComponent(prime, 1, 0, 4));
		keys.appendKey(prime);

		IndexedFileHandler fh = new IndexedFileHandler(file, 10, FileFormat.MF00_DEFAULT, keys);
		assertEquals(FileStatus.FS00_SUCCESS, fh.createNewFile());
		assertEquals(FileStatus.FS00_SUCCESS, fh.insert(rec("0002bbbbbb")));
		assertEquals(FileStatus.FS00_SUCCESS, fh.insert(rec("0001aaaaaa")));
		assertEquals(FileStatus.FS22_DUPLICATE_KEY_EXISTS, fh.insert(rec("0001xxxxxx")));
		assertEquals(FileStatus.FS00_SUCCESS, fh.closeFile(true));

		// opened again as Data Tools opens a file: queried for its organisation and keys
		AbstractFileHandler again = FileHandlerFactory.createFileHandler(file);
		assertEquals(FileOrganization.INDEXED, again.getFileOrganization());
		IndexedFileHandler ix = (IndexedFileHandler) again;
		assertEquals(1, ix.getKeyDefinition().getNumberOfKeys());
		assertEquals(4, ix.getKeyDefinition().getPrimeKey().getComponent(0).getLength());
		assertEquals(FileStatus.FS00_SUCCESS, ix.openFileIO());
		assertEquals(FileStatus.FS00_SUCCESS, ix.readFirstRecord((short) 1));
		assertEquals("0001aaaaaa", text(ix));
		assertEquals(FileStatus.FS00_SUCCESS, ix.readNext());
		assertEquals("0002bbbbbb", text(ix));
		Record old = ix.getRecord();
		assertEquals(FileStatus.FS10_END_OF_FILE, ix.readNext());

		assertEquals(FileStatus.FS00_SUCCESS, ix.rewrite(old, new Record("0002BBBBBB".getBytes(), old.getOffset())));
		assertEquals(FileStatus.FS23_RECORD_NOT_FOUND, ix.readPrimaryKey("0009".getBytes()));
		assertEquals(FileStatus.FS00_SUCCESS, ix.readPrimaryKey("0002".getBytes()));
		assertEquals("0002BBBBBB", text(ix));
		assertEquals(FileStatus.FS00_SUCCESS, ix.readPrimaryKey("0001".getBytes()));
		assertEquals(FileStatus.FS00_SUCCESS, ix.delete(ix.getRecord()));
		assertEquals(FileStatus.FS00_SUCCESS, ix.readFirstRecord((short) 1));
		assertEquals("0002BBBBBB", text(ix));
		assertEquals(FileStatus.FS10_END_OF_FILE, ix.readNext());
		assertEquals(FileStatus.FS00_SUCCESS, ix.closeFile(true));
	}

	/** The bytes of f from offset from on. */
	private static byte[] tail(File f, int from) throws Exception {
		byte[] b = Files.readAllBytes(f.toPath());
		return Arrays.copyOfRange(b, from, b.length);
	}

	/**
	 * A variable relative file: created by the run-time handler with its 128-byte header, records
	 * inserted by Data Tools' own slot bytes and read back, rewritten and deleted through the
	 * run-time handler, and queried again as Data Tools opens a file.
	 */
	@Test
	public void variableRelativeFile() throws Exception {
		File f = new File(dir.getRoot(), "rel var.dat");
		RelativeFileHandler fh = new RelativeFileHandler(new MFFile(f.getPath()), 1, 5);
		assertEquals(FileStatus.FS00_SUCCESS, fh.createNewFile());
		assertEquals(128L, f.length());
		assertEquals(FileStatus.FS00_SUCCESS, fh.appendToEOF(rec("AAA")));
		assertEquals(FileStatus.FS00_SUCCESS, fh.appendToEOF(rec("CCCCC")));
		assertEquals(FileStatus.FS00_SUCCESS, fh.insert(new Record("BB".getBytes(), 128 + 8)));
		assertTrue(fh.isAppropriateFileSize());
		assertEquals(FileStatus.FS00_SUCCESS, fh.readFirstRecord((short) 1));
		assertEquals("AAA", text(fh));
		assertEquals(FileStatus.FS00_SUCCESS, fh.readNext());
		assertEquals("BB", text(fh));
		assertEquals(2L, fh.getRelativeKey());
		assertEquals(FileStatus.FS00_SUCCESS, fh.rewrite(fh.getRecord(), new Record("bbbb".getBytes(), 128 + 8)));
		assertEquals(FileStatus.FS00_SUCCESS, fh.delete(new Record("AAA".getBytes(), 128)));
		assertEquals(FileStatus.FS00_SUCCESS, fh.closeFile(true));
		assertEquals("@\u0003AAA  \u0000@\u0004bbbb \n@\u0005CCCCC\n", new String(tail(f, 128)));

		AbstractFileHandler again = FileHandlerFactory.createFileHandler(new MFFile(f.getPath()));
		assertEquals(FileOrganization.RELATIVE, again.getFileOrganization());
		assertEquals(FileRecordingMode.VARIABLE_BLOCK, again.getFileRecordingMode());
		assertEquals(5, again.getMaximumRecordSize());
		assertEquals(FileStatus.FS00_SUCCESS, again.openFileIO());
		assertEquals(FileStatus.FS00_SUCCESS, again.readFirstRecord((short) 1));
		assertEquals("bbbb", text(again));
		assertEquals(FileStatus.FS00_SUCCESS, again.closeFile(true));
	}

	/**
	 * A variable record sequential file: records appended and inserted by Data Tools' own block
	 * bytes, a record resized (which leaves the old one flagged 0x20) and one deleted, all read
	 * back through the run-time handler.
	 */
	@Test
	public void variableSequentialFile() throws Exception {
		File f = new File(dir.getRoot(), "seq.dat");
		SequentialVBFileHandler fh = new SequentialVBFileHandler(new MFFile(f.getPath()), 1, 20);
		assertEquals(FileStatus.FS00_SUCCESS, fh.createNewFile());
		assertEquals(FileStatus.FS00_SUCCESS, fh.appendToEOF(rec("ONE")));
		assertEquals(FileStatus.FS00_SUCCESS, fh.appendToEOF(rec("THREE")));
		assertEquals(FileStatus.FS00_SUCCESS, fh.insert(new Record("TWO".getBytes(), 136)));
		assertEquals(FileStatus.FS00_SUCCESS, fh.readFirstRecord((short) 1));
		assertEquals("ONE", text(fh));
		assertEquals(FileStatus.FS00_SUCCESS, fh.readNext());
		assertEquals("TWO", text(fh));
		assertEquals(FileStatus.FS00_SUCCESS, fh.rewrite(fh.getRecord(), new Record("TWOTWOTWO".getBytes(), 136)));
		assertEquals(FileStatus.FS00_SUCCESS, fh.delete(new Record("ONE".getBytes(), 128)));
		assertEquals(FileStatus.FS00_SUCCESS, fh.readFirstRecord((short) 1));
		assertEquals("TWOTWOTWO", text(fh));
		assertEquals(FileStatus.FS00_SUCCESS, fh.readNext());
		assertEquals("THREE", text(fh));
		assertEquals(FileStatus.FS10_END_OF_FILE, fh.readNext());
		assertEquals(FileStatus.FS00_SUCCESS, fh.readPrevious());
		assertEquals("THREE", text(fh));
		assertEquals(FileStatus.FS00_SUCCESS, fh.readPrevious());
		assertEquals("TWOTWOTWO", text(fh));
		assertEquals(FileStatus.FS00_SUCCESS, fh.closeFile(true));
		assertEquals(" \u0003ONE\u0000\u0000\u0000@\u0009TWOTWOTWO\u0000 \u0003TWO\u0000\u0000\u0000@\u0005THREE\u0000",
				new String(tail(f, 128)));

		AbstractFileHandler again = FileHandlerFactory.createFileHandler(new MFFile(f.getPath()));
		assertEquals(FileOrganization.SEQUENTIAL, again.getFileOrganization());
		assertEquals(FileRecordingMode.VARIABLE_BLOCK, again.getFileRecordingMode());
		assertEquals(20, again.getMaximumRecordSize());
	}

	/**
	 * Creates a line sequential file and inserts its first line, then reads the file, rewrites a
	 * line in place, inserts a line and deletes one; a line longer than the record shows its start.
	 */
	@Test
	public void lineSequentialFile() throws Exception {
		File f = new File(dir.getRoot(), "lines.txt");
		LineSequentialFileHandler fh = new LineSequentialFileHandler(new MFFile(f.getPath()), 20);
		fh.setEncodingName(EncodingName.ANSI);
		assertEquals(FileStatus.FS00_SUCCESS, fh.createNewFile());
		assertEquals(FileStatus.FS10_END_OF_FILE, fh.readFirstRecord((short) 1));
		assertEquals(FileStatus.FS00_SUCCESS, fh.insert(new Record("first".getBytes(), 0L)));
		assertEquals(FileStatus.FS00_SUCCESS, fh.closeFile(true));
		assertEquals("first\n", new String(Files.readAllBytes(f.toPath())));

		Files.write(f.toPath(), "alpha\nbeta\ngamma\n0123456789abcdefghijKLMNOPQRSTUVWXYZ0123\n".getBytes());
		assertEquals(FileStatus.FS00_SUCCESS, fh.openFileIO());
		assertEquals(FileStatus.FS00_SUCCESS, fh.readFirstRecord((short) 1));
		assertEquals("alpha", text(fh));
		assertEquals(FileStatus.FS00_SUCCESS, fh.readNext());
		Record beta = fh.getRecord();
		assertEquals("beta", text(fh));
		assertEquals(6L, beta.getOffset());

		assertEquals(FileStatus.FS00_SUCCESS, fh.rewrite(beta, new Record("BETA".getBytes(), 6L)));
		assertEquals(FileStatus.FS00_SUCCESS, fh.insert(new Record("new".getBytes(), 6L)));
		assertEquals("alpha\nnew\nBETA\ngamma\n0123456789abcdefghijKLMNOPQRSTUVWXYZ0123\n", new String(Files.readAllBytes(f.toPath())));
		assertEquals(FileStatus.FS00_SUCCESS, fh.readNext());
		assertEquals("BETA", text(fh));
		assertEquals(FileStatus.FS00_SUCCESS, fh.delete(fh.getRecord()));
		assertEquals(FileStatus.FS00_SUCCESS, fh.readNext());
		assertEquals("0123456789abcdefghij", text(fh));
		assertEquals(FileStatus.FS00_SUCCESS, fh.closeFile(true));
		assertEquals("alpha\nnew\ngamma\n0123456789abcdefghijKLMNOPQRSTUVWXYZ0123\n", new String(Files.readAllBytes(f.toPath())));
	}

	/** Edits go to the temporary copy, inserts included: revert drops them, save writes them to the file. */
	@Test
	public void saveAndRevertThroughTemporaryFile() throws Exception {
		File f = new File(dir.getRoot(), "fixed.dat");
		Files.write(f.toPath(), "AAAA0001BBBB0002".getBytes());
		AbstractFileHandler fh = FileHandlerFactory.createFileHandler(new MFFile(f.getPath()), FileOrganization.SEQUENTIAL, 8);
		fh.setUseTemporaryFile(true);
		assertEquals(FileStatus.FS00_SUCCESS, fh.openFileIO());
		assertEquals(FileStatus.FS00_SUCCESS, fh.readFirstRecord((short) 1));
		Record first = fh.getRecord();
		assertEquals(FileStatus.FS00_SUCCESS, fh.rewrite(first, new Record("ZZZZ0001".getBytes(), 0L)));
		assertEquals("AAAA0001BBBB0002", new String(Files.readAllBytes(f.toPath())));
		assertEquals(FileStatus.FS00_SUCCESS, fh.rollbackTemp());
		assertEquals(FileStatus.FS00_SUCCESS, fh.readFirstRecord((short) 1));
		assertEquals("AAAA0001", text(fh));
		assertEquals(FileStatus.FS00_SUCCESS, fh.rewrite(fh.getRecord(), new Record("YYYY0001".getBytes(), 0L)));
		assertEquals(FileStatus.FS00_SUCCESS, fh.insert(new Record("XXXX0000".getBytes(), 0L)));
		assertEquals("AAAA0001BBBB0002", new String(Files.readAllBytes(f.toPath())));
		assertEquals(FileStatus.FS00_SUCCESS, fh.commitTemp());
		assertEquals("XXXX0000YYYY0001BBBB0002", new String(Files.readAllBytes(f.toPath())));
		assertEquals(FileStatus.FS00_SUCCESS, fh.closeFile(true));
		assertTrue(!new File(f.getPath() + ".dtmp").exists());
	}

	/** The filter scan gives the addresses of the matching records; find and replace work on matches. */
	@Test
	public void filterFindAndReplace() throws Exception {
		File f = new File(dir.getRoot(), "scan.dat");
		Files.write(f.toPath(), "ABAB0001BBBB0002CCCC0003".getBytes());
		AbstractFileHandler fh = FileHandlerFactory.createFileHandler(new MFFile(f.getPath()), FileOrganization.SEQUENTIAL, 8);
		fh.setEncodingName(EncodingName.ANSI);
		assertEquals(FileStatus.FS00_SUCCESS, fh.openFileIO());
		byte[] buf = new byte[4096];

		fh.fhdfedStart(new FHDFEDRequestParams(false).setFilter(0, "include cond=(1,4,ch,EQ,c'CCCC',OR,(5,4,zd,LT,+2,AND,1,2,ss,EQ,c'AB'))", 0), buf);
		assertTrue(fh.isFhdfedStartSuccess(buf));
		assertEquals(FileStatus.FS10_END_OF_FILE, fh.fhdfedReadFirst(buf));
		assertEquals(16, fh.getFcdWrapper().getCurrentRecordSize());
		assertEquals(0L, ByteBuffer.wrap(buf).getLong(0));
		assertEquals(16L, ByteBuffer.wrap(buf).getLong(8));

		// find all "B": record number, then per record address, number, match positions, 0
		fh.fhdfedStart(new FHDFEDRequestParams(false).setFind(0, null, "include cond=(1,8,ss,EQ,c'B')", 10), buf);
		fh.fhdfedResumeRecNo(0);
		fh.fhdfedResumeOffset(0);
		assertEquals(FileStatus.FS10_END_OF_FILE, fh.fhdfedReadFirst(buf));
		long[] words = new long[fh.getFcdWrapper().getCurrentRecordSize() / 8];
		ByteBuffer.wrap(buf).asLongBuffer().get(words);
		assertArrayEquals(new long[] { 3, 0, 1, 2, 4, 0, 8, 2, 1, 2, 3, 4, 0 }, words);

		fh.fhdfedStart(new FHDFEDRequestParams(false).setReplace(1, null, "include cond=(1,8,ss,EQ,c'0002')",
				"include cond=(1,4,ss,EQ,c'9999')", 10), buf);
		fh.fhdfedResumeRecNo(0);
		fh.fhdfedResumeOffset(0);
		assertEquals(FileStatus.FS00_SUCCESS, fh.fhdfedReadFirst(buf));
		assertEquals(FileStatus.FS00_SUCCESS, fh.closeFile(true));
		assertEquals("ABAB0001BBBB9999CCCC0003", new String(Files.readAllBytes(f.toPath())));
	}

	/** A find whose block is full gives the number of the record left unread, and goes on with it. */
	@Test
	public void findResumesWithTheRecordThatDidNotFit() throws Exception {
		File f = new File(dir.getRoot(), "resume.dat");
		Files.write(f.toPath(), "ABAB0001BBBB0002CCCC0003".getBytes());
		AbstractFileHandler fh = FileHandlerFactory.createFileHandler(new MFFile(f.getPath()), FileOrganization.SEQUENTIAL, 8);
		fh.setEncodingName(EncodingName.ANSI);
		assertEquals(FileStatus.FS00_SUCCESS, fh.openFileIO());
		byte[] buf = new byte[48];
		FHDFEDRequestParams find = new FHDFEDRequestParams(false).setFind(0, null, "include cond=(1,8,ss,EQ,c'B')", 10);
		fh.fhdfedStart(find, buf);
		fh.fhdfedResumeRecNo(0);
		fh.fhdfedResumeOffset(0);
		fh.fhdfedReadFirst(buf);
		long[] words = new long[fh.getFcdWrapper().getCurrentRecordSize() / 8];
		ByteBuffer.wrap(buf).asLongBuffer().get(words);
		assertArrayEquals(new long[] { 2, 0, 1, 2, 4, 0 }, words);

		byte[] next = new byte[4096];
		fh.fhdfedResumeRecNo(words[0] - 1);
		fh.fhdfedResumeOffset(0);
		fh.fhdfedReadFrom(fh.getFcdWrapper().getRecordAddress(), next);
		assertEquals(8L, ByteBuffer.wrap(next).getLong(8));
		assertEquals(2L, ByteBuffer.wrap(next).getLong(16));
		assertEquals(FileStatus.FS00_SUCCESS, fh.closeFile(true));
	}
}
