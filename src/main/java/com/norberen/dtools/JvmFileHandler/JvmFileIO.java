package com.norberen.dtools.JvmFileHandler;

import com.norberen.cobol.api.ByteStreamAPI;
import com.norberen.cobol.info.Callable;
import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.DebugIDYFile;
import com.norberen.cobol.info.DebugNameID;
import com.norberen.cobol.info.DebugProcedureName;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Comp5;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.program.RunUnitThread;
import com.norberen.cobol.user_references.array.byteRef;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Calendar;

/**
 * JvmFileIO is the file program behind Data Tools' record editor. Its entries take the FCD (as
 * the Fcd item or as a reference to its block) and the items of the jvmFileHandler copybooks,
 * and return the two FCD status bytes as a number (0x3030 for "00"). Record I/O is handed to the
 * run-time file handler through EXTFH; byte-stream moves, backups and the temporary copy work on
 * the file named in the FCD. The CAS_MFFH_, MFDBFH_ and vault entries hand on to the remote
 * handler's own programs (BINP_, DBFH_ and VAULT_ routines), which are only present where a
 * remote server is installed; COBOLProgramNotFound reaches the caller otherwise.
 */
@Settings(value1 = 0, value2 = 7172, value3 = 0)
@Callable
@Charset("ASCII")
@DebugIDYFile("d:\\packages\\pkg_348841\\bln_873\\FILERECORDEDITOR\\src\\jvmFileHandler\\built\\x86\\bin\\JvmFileIO.idy")
public class JvmFileIO implements IObjectControl {

	/* EXTFH operation codes */
	static final int OP_QUERY = 0x0006;
	static final int OP_COMMIT = 0xFADC;
	static final int OP_OPEN_INPUT = 0xFA00;
	static final int OP_OPEN_OUTPUT = 0xFA01;
	static final int OP_OPEN_IO = 0xFA02;
	static final int OP_CLOSE = 0xFA80;
	static final int OP_READ_DIRECT = 0xFAC9;
	static final int OP_START_EQUAL = 0xFAE8;
	static final int OP_START_GREATER = 0xFAEA;
	static final int OP_START_NOT_LESS = 0xFAEB;
	static final int OP_WRITE = 0xFAF3;
	static final int OP_REWRITE = 0xFAF4;
	static final int OP_READ_NEXT = 0xFAF5;
	static final int OP_READ_RANDOM = 0xFAF6;
	static final int OP_DELETE = 0xFAF7;
	static final int OP_DELETE_FILE = 0xFAF8;
	static final int OP_READ_PREVIOUS = 0xFAF9;
	static final int OP_START_LESS = 0xFAFE;
	static final int OP_START_NOT_GREATER = 0xFAFF;

	/* FCD offsets */
	static final int FCD_SIZE = 216;
	static final int FCD_ORGANIZATION = 5;
	static final int FCD_ACCESS_MODE = 6;
	static final int FCD_OPEN_MODE = 7;
	static final int FCD_NAME_LENGTH = 54;
	static final int FCD_CUR_LENGTH = 88;
	static final int FCD_MAX_LENGTH = 96;
	static final int FCD_RELADDR = 128;
	static final int FCD_RELATIVE_KEY = 144;
	static final int FCD_RECORD_PTR = 160;
	static final int FCD_NAME_PTR = 168;
	static final int FCD_KEYDEF_PTR = 184;

	static final int ORG_LINE_SEQUENTIAL = 0;
	static final int ORG_RELATIVE = 3;
	static final int ORG_INDEXED = 2;
	static final int OPEN_MODE_CLOSED = 128;
	static final int ACCESS_DYNAMIC = 8;
	static final int KEYDEF_AREA_SIZE = 4096;
	static final int GLOBAL_KEYDEF_SIZE = 14;
	static final int KEY_ENTRY_SIZE = 16;
	static final int COMPONENT_SIZE = 10;
	static final int MOVE_BLOCK = 65536;
	static final String TEMP_SUFFIX = ".dtmp";
	static final String INDEX_SUFFIX = ".idx";

	static final int FS_OK = 0x3030;
	static final int FS_EOF = 0x3130;
	static final int FS_IO_ERROR = 0x3330;
	static final int FS_NOT_FOUND = 0x3335;
	static final int FS_NOT_OPEN = 0x3902;

	static {
		Control.init(JvmFileIO.class);
	}

	private transient ObjectControl control;

	/* linkage: set by the main entry */
	private Fcd fcdItem;
	private DataFileName dataFileName;
	private IndexFileName indexFileName;

	/* working storage */
	private byte[] recordArea;
	private byte[] keyDefArea;
	private int keyDefKeyCursor;
	private int keyDefCompCursor;
	private IObjectControl fileHandlerControl;

	private String originalName;
	private byte[] originalNameBytes;
	private String tempName;
	/** The temporary file's name that the FCD points to; held here, as the memory map only holds it weakly. */
	private byte[] tempNameBytes;

	private RandomAccessFile byteStream;

	private String dataBackupName;
	private String indexBackupName;
	private FileInputStream backupDataIn;
	private FileOutputStream backupDataOut;
	private FileInputStream backupIndexIn;
	private FileOutputStream backupIndexOut;
	private int backupChunk;

	private FilterScan filterScan;

	public void set__MF_CONTROL(ObjectControl control) {
		this.control = control;
	}

	public ObjectControl get__MF_CONTROL() {
		return control;
	}

	/** One paragraph of the program; its result is the entry's return value. */
	private interface Paragraph {
		long perform() throws IOException;
	}

	/**
	 * Every entry runs through here: one programEnter paired with one programExit. A Java I/O
	 * failure in a paragraph becomes status 30.
	 */
	private long run(Paragraph paragraph) {
		RunUnitThread runUnitThread = null;
		long ret;
		try {
			runUnitThread = Control.programEnter(this);
			try {
				ret = paragraph.perform();
			} catch (IOException e) {
				ret = FS_IO_ERROR;
			}
		} catch (Throwable t) {
			Control.programExit(runUnitThread);
			throw t;
		}
		Control.programExit(runUnitThread);
		return ret;
	}

	/* ------------------------------------------------------------------ */
	/* main entry                                                          */
	/* ------------------------------------------------------------------ */

	/**
	 * Main entry: takes the FCD and the file name items for the later entries, and initialises
	 * the FCD as a closed FCD3 block with dynamic access.
	 */
	@Callable
	@DebugNameID("00000004")
	public long JvmFileIO(Fcd fcd, DataFileName dataName, IndexFileName indexName) {
		return run(() -> {
			fcdItem = fcd;
			dataFileName = dataName;
			indexFileName = indexName;
			fcd.setFcdLength((short) FCD_SIZE);
			fcd.setFcdVersion((byte) 1);
			fcd.setFcdOpenMode((byte) OPEN_MODE_CLOSED);
			fcd.setFcdAccessMode((byte) ACCESS_DYNAMIC);
			return 0;
		});
	}

	/* ------------------------------------------------------------------ */
	/* record area and file name                                           */
	/* ------------------------------------------------------------------ */

	@Callable
	public long SET_RECORD_AREA(byteRef bytes, Reference fcd) {
		return run(() -> {
			recordArea = bytes.value;
			setPointer(fcd, FCD_RECORD_PTR, recordArea);
			return 0;
		});
	}

	@Callable
	public long FREE_RECORD_AREA(Reference fcd) {
		return run(() -> {
			recordArea = null;
			setPointer(fcd, FCD_RECORD_PTR, null);
			return 0;
		});
	}

	/**
	 * Points the FCD name at the caller's bytes (the FCD name length is already set) and keeps
	 * the name in the data and index name items.
	 */
	@Callable
	public long SET_FILE_NAME(Reference fcd, byteRef filenameBytes) {
		return run(() -> {
			setPointer(fcd, FCD_NAME_PTR, filenameBytes.value);
			String name = fileName(fcd);
			if (dataFileName != null) {
				dataFileName.setDataFileName(name);
			}
			if (indexFileName != null) {
				indexFileName.setIndexFileName(new File(name + INDEX_SUFFIX).exists() ? name + INDEX_SUFFIX : "");
			}
			return 0;
		});
	}

	/* ------------------------------------------------------------------ */
	/* query and open/close                                                */
	/* ------------------------------------------------------------------ */

	/** Queries the file named in the FCD; the handler fills the key definition area. */
	@Callable
	public long QUERY(Fcd fcd) {
		return run(() -> {
			Reference f = fcd.get_Reference();
			keyDefArea = new byte[KEYDEF_AREA_SIZE];
			keyDefArea[0] = (byte) (KEYDEF_AREA_SIZE >> 8);
			keyDefArea[1] = (byte) KEYDEF_AREA_SIZE;
			setPointer(f, FCD_KEYDEF_PTR, keyDefArea);
			keyDefKeyCursor = GLOBAL_KEYDEF_SIZE;
			keyDefCompCursor = 0;
			return fileHandler(OP_QUERY, f);
		});
	}

	@Callable
	public long OPEN_INPUT(Fcd fcd) {
		return run(() -> fileHandler(OP_OPEN_INPUT, fcd.get_Reference()));
	}

	/** Input open that lets other processes open the file too. */
	@Callable
	public long OPEN_INPUT_SHARING(Fcd fcd) {
		return run(() -> {
			fcd.setFcdLockMode((byte) 0);
			return fileHandler(OP_OPEN_INPUT, fcd.get_Reference());
		});
	}

	@Callable
	public long OPEN_OUTPUT(Fcd fcd) {
		return run(() -> fileHandler(OP_OPEN_OUTPUT, fcd.get_Reference()));
	}

	/** I-O open; a local file that does not exist yet is created first. */
	@Callable
	public long OPEN_IO(Fcd fcd) {
		return run(() -> openIO(fcd.get_Reference(), OP_OPEN_IO));
	}

	/**
	 * Opens a copy of the file (name + ".dtmp") for I-O in its place. The edits go to the copy
	 * until COMMIT_TEMP copies it back; ROLLBACK_TEMP copies the original over it again. With
	 * reopen set, a copy kept by CLOSE_KEEP_TEMPFILE is opened as it is.
	 */
	@Callable
	public long OPEN_WITH_TEMPFILE(Fcd fcd, boolean reopen) {
		return run(() -> {
			Reference f = fcd.get_Reference();
			String name = fileName(f);
			if (!new File(name).exists()) {
				long status = createFile(f);
				if (status != FS_OK) {
					return status;
				}
			}
			originalName = name;
			originalNameBytes = pointed(f, FCD_NAME_PTR);
			tempName = name + TEMP_SUFFIX;
			if (!reopen || !new File(tempName).exists()) {
				copyFileSet(originalName, tempName);
			}
			setName(f, tempName);
			long status = fileHandler(OP_OPEN_IO, f);
			if (!isOk(status)) {
				restoreName(f);
			}
			return status;
		});
	}

	@Callable
	public long IS_TEMPORARY_FILE_CREATED(Fcd fcd) {
		return run(() -> tempName != null && new File(tempName).exists() ? 1 : 0);
	}

	/** Closes the file; a temporary copy in use is deleted. */
	@Callable
	public long CLOSE(Fcd fcd) {
		return run(() -> {
			Reference f = fcd.get_Reference();
			long status = fileHandler(OP_CLOSE, f);
			if (isOk(status) && tempName != null) {
				deleteFileSet(tempName);
				restoreName(f);
			}
			return status;
		});
	}

	/** Closes the file and leaves the temporary copy on disk. */
	@Callable
	public long CLOSE_KEEP_TEMPFILE(Fcd fcd) {
		return run(() -> {
			Reference f = fcd.get_Reference();
			long status = fileHandler(OP_CLOSE, f);
			if (isOk(status) && tempName != null) {
				String kept = tempName;
				restoreName(f);
				tempName = kept;
			}
			return status;
		});
	}

	@Callable
	public long FLUSH_FILE(Fcd fcd) {
		return run(() -> fileHandler(OP_COMMIT, fcd.get_Reference()));
	}

	/** Copies the temporary file over the original; the copy stays open. */
	@Callable
	public long COMMIT_TEMP(Fcd fcd) {
		return run(() -> tempName == null ? FS_OK : reopenTemp(fcd.get_Reference(), tempName, originalName));
	}

	/** Copies the original over the temporary file, dropping the edits; the copy stays open. */
	@Callable
	public long ROLLBACK_TEMP(Fcd fcd) {
		return run(() -> tempName == null ? FS_OK : reopenTemp(fcd.get_Reference(), originalName, tempName));
	}

	@Callable
	public long DELETE_FILE(Fcd fcd) {
		return run(() -> fileHandler(OP_DELETE_FILE, fcd.get_Reference()));
	}

	/* ------------------------------------------------------------------ */
	/* record operations                                                   */
	/* ------------------------------------------------------------------ */

	@Callable
	public long READ_NEXT(Reference fcd, byteRef bytes) {
		return run(() -> read(OP_READ_NEXT, fcd, bytes, false));
	}

	@Callable
	public long READ_PREVIOUS(Reference fcd, byteRef bytes) {
		return run(() -> read(OP_READ_PREVIOUS, fcd, bytes, false));
	}

	/**
	 * Reads the record at the FCD record address, or, where no record starts there, the first
	 * record after it.
	 */
	@Callable
	public long READ_CLOSEST(Reference fcd, byteRef bytes) {
		return run(() -> {
			long status = read(OP_READ_DIRECT, fcd, bytes, false);
			if (!isOk(status) && status != FS_EOF) {
				Reference f = fcdBlock(fcd);
				long target = f.get8CompX(FCD_RELADDR);
				status = read(OP_READ_DIRECT, fcd, bytes, false, 0L);
				while (isOk(status) && f.get8CompX(FCD_RELADDR) < target) {
					status = read(OP_READ_NEXT, fcd, bytes, false);
				}
			}
			return status;
		});
	}

	@Callable
	public long READ_DIRECT(Reference fcd, byteRef bytes) {
		return run(() -> read(OP_READ_DIRECT, fcd, bytes, false));
	}

	/** Reads by the key of reference, taken from the record passed in. */
	@Callable
	public long READ_KEY(Reference fcd, byteRef bytes) {
		return run(() -> read(OP_READ_RANDOM, fcd, bytes, true));
	}

	/** Reads by the relative key in the FCD. */
	@Callable
	public long READ_RELATIVE_KEY(Reference fcd, byteRef bytes) {
		return run(() -> read(OP_READ_RANDOM, fcd, bytes, false));
	}

	/** Positions at the first record: relative key 1, or the lowest key of reference. */
	@Callable
	public long START_KEY(Reference fcd, byteRef bytes) {
		return run(() -> {
			Reference f = fcdBlock(fcd);
			if ((f.getByte(FCD_ORGANIZATION) & 0xff) == ORG_RELATIVE) {
				f.put8CompX(FCD_RELATIVE_KEY, 1L);
				// no record at or after the first one: the file is empty
				long status = start(OP_START_NOT_LESS, fcd, bytes);
				return status == 0x3233 ? FS_EOF : status;
			}
			return start(OP_START_NOT_LESS, fcd, bytes);
		});
	}

	@Callable
	public long START(Reference fcd, byteRef bytes) {
		return run(() -> start(OP_START_EQUAL, fcd, bytes));
	}

	@Callable
	public long START_EQUAL(Reference fcd, byteRef bytes) {
		return run(() -> start(OP_START_EQUAL, fcd, bytes));
	}

	@Callable
	public long START_GREATER(Reference fcd, byteRef bytes) {
		return run(() -> start(OP_START_GREATER, fcd, bytes));
	}

	@Callable
	public long START_NOT_LESS(Reference fcd, byteRef bytes) {
		return run(() -> start(OP_START_NOT_LESS, fcd, bytes));
	}

	@Callable
	public long START_LESS(Reference fcd, byteRef bytes) {
		return run(() -> start(OP_START_LESS, fcd, bytes));
	}

	@Callable
	public long START_NOT_GREATER(Reference fcd, byteRef bytes) {
		return run(() -> start(OP_START_NOT_GREATER, fcd, bytes));
	}

	@Callable
	public long WRITE(Reference fcd, byteRef bytes) {
		return run(() -> update(OP_WRITE, fcd, bytes));
	}

	@Callable
	public long REWRITE(Reference fcd, byteRef bytes) {
		return run(() -> update(OP_REWRITE, fcd, bytes));
	}

	@Callable
	public long DELETE(Reference fcd, byteRef bytes) {
		return run(() -> update(OP_DELETE, fcd, bytes));
	}

	/* ------------------------------------------------------------------ */
	/* key definitions                                                     */
	/* ------------------------------------------------------------------ */

	@Callable
	public long GET_KEYDEF_GLOBAL(KeyDefGlobal keyDefGlobal) {
		return run(() -> {
			keyDefKeyCursor = GLOBAL_KEYDEF_SIZE;
			keyDefCompCursor = 0;
			return getKeyDef(keyDefGlobal.get_Reference(), 0, GLOBAL_KEYDEF_SIZE);
		});
	}

	/** Gives the next key entry; the component cursor moves to that key's first component. */
	@Callable
	public long GET_NEXT_KEYDEF_KEY(KeyDefKey keyDefKey) {
		return run(() -> {
			Reference key = keyDefKey.get_Reference();
			long ret = getKeyDef(key, keyDefKeyCursor, KEY_ENTRY_SIZE);
			keyDefKeyCursor += KEY_ENTRY_SIZE;
			keyDefCompCursor = key.get2CompX(2);
			return ret;
		});
	}

	@Callable
	public long GET_NEXT_KEYDEF_COMP(KeyDefCmp keyDefCmp) {
		return run(() -> {
			long ret = getKeyDef(keyDefCmp.get_Reference(), keyDefCompCursor, COMPONENT_SIZE);
			keyDefCompCursor += COMPONENT_SIZE;
			return ret;
		});
	}

	/** Starts a new key definition block of the global part's length and hands it to the FCD. */
	@Callable
	public long SET_KEYDEF_GLOBAL(KeyDefGlobal keyDefGlobal) {
		return run(() -> {
			Reference global = keyDefGlobal.get_Reference();
			keyDefArea = new byte[Math.max(GLOBAL_KEYDEF_SIZE, keyDefGlobal.getKey2length() & 0xffff)];
			setKeyDef(global, 1, GLOBAL_KEYDEF_SIZE);
			if (fcdItem != null) {
				setPointer(fcdItem.get_Reference(), FCD_KEYDEF_PTR, keyDefArea);
			}
			return 0;
		});
	}

	/** Places a key entry at the one-based offset given. */
	@Callable
	public long SET_NEXT_KEYDEF_KEY(KeyOffset keyOffset, KeyDefKey keyDefKey) {
		return run(() -> setKeyDef(keyDefKey.get_Reference(), keyOffset.getKeyOffset(), KEY_ENTRY_SIZE));
	}

	/** Places a component entry at the one-based offset given. */
	@Callable
	public long SET_NEXT_KEYDEF_COMP(CompOffset compOffset, KeyDefCmp keyDefCmp) {
		return run(() -> setKeyDef(keyDefCmp.get_Reference(), compOffset.getCompOffset(), COMPONENT_SIZE));
	}

	/* ------------------------------------------------------------------ */
	/* sizes, system                                                       */
	/* ------------------------------------------------------------------ */

	/** Size, date and time of the file named in the FCD; status 35 when there is none. */
	@Callable
	public long GET_FILESIZE(FileInfo fileInfo) {
		return run(() -> fileInfo(fcdItem == null ? "" : fileName(fcdItem.get_Reference()), fileInfo));
	}

	@Callable
	public long GET_BACKUPFILESIZE(FileInfo fileInfo) {
		return run(() -> fileInfo(dataBackupName == null ? "" : dataBackupName, fileInfo));
	}

	/** Size of the data file and its index file together. */
	@Callable
	public long GET_COMBINED_FILE_SIZE(FileInfo fileInfo) {
		return run(() -> {
			String name = fcdItem == null ? "" : fileName(fcdItem.get_Reference());
			long status = fileInfo(name, fileInfo);
			File index = new File(name + INDEX_SUFFIX);
			if (isOk(status) && index.isFile()) {
				fileInfo.setFilesize(fileInfo.getFilesize() + index.length());
			}
			return status;
		});
	}

	/** Sets where = 1 when files are on Windows, else 0. */
	@Callable
	public long GET_OS(com.norberen.cobol.references.byteRef where) {
		return run(() -> {
			where.value = (byte) (File.separatorChar == '\\' ? 1 : 0);
			return 0;
		});
	}

	/* ------------------------------------------------------------------ */
	/* byte-stream access                                                  */
	/* ------------------------------------------------------------------ */

	@Callable
	public long OPEN_FILE(FsParams fsParams) {
		return run(() -> {
			closeByteStream();
			File file = new File(fileName(fcdItem.get_Reference()));
			if (!file.isFile()) {
				return FS_NOT_FOUND;
			}
			byteStream = new RandomAccessFile(file, "rw");
			fsParams.setFileHandle(1);
			return 0;
		});
	}

	@Callable
	public long CLOSE_FILE(FsParams fsParams) {
		return run(() -> {
			boolean wasOpen = byteStream != null;
			closeByteStream();
			fsParams.setFileHandle(0);
			return wasOpen ? 0 : FS_NOT_OPEN;
		});
	}

	/** Writes the whole buffer at the destination offset of the parameters. */
	@Callable
	public long WRITE_FILE(Reference fcd, byteRef bytes, Reference fsParams) {
		return run(() -> {
			if (byteStream == null) {
				return FS_NOT_OPEN;
			}
			byteStream.seek(fsParams.get8CompX(12));
			byteStream.write(bytes.value);
			return 0;
		});
	}

	/** Cuts the file at the destination offset of the parameters. */
	@Callable
	public long TRUNCATE_FILE(FsParams fsParams) {
		return run(() -> {
			if (byteStream == null) {
				return FS_NOT_OPEN;
			}
			byteStream.setLength(fsParams.getRecDestOffset());
			return 0;
		});
	}

	/**
	 * Moves the FCD current length of bytes at the current offset toward the destination offset,
	 * at most one block per call; the bytes passed over shift the other way. The current offset
	 * comes back as the record's new place, so callers repeat until it is the destination.
	 */
	@Callable
	public long MOVE_RECORD(Fcd fcd, FsParams fsParams) {
		return run(() -> {
			if (byteStream == null) {
				return FS_NOT_OPEN;
			}
			int length = fcd.getFcdCurLength();
			long src = fsParams.getRecCurOffset();
			long dest = fsParams.getRecDestOffset();
			if (src == dest || length <= 0) {
				fsParams.setRecCurOffset(dest);
				return 0;
			}
			byte[] record = new byte[length];
			if (dest < src) {
				int step = (int) Math.min(MOVE_BLOCK, src - dest);
				byte[] passed = new byte[step];
				byteStream.seek(src - step);
				byteStream.readFully(passed);
				byteStream.readFully(record);
				byteStream.seek(src - step);
				byteStream.write(record);
				byteStream.write(passed);
				fsParams.setRecCurOffset(src - step);
			} else {
				int step = (int) Math.min(MOVE_BLOCK, dest - src);
				byte[] passed = new byte[step];
				byteStream.seek(src);
				byteStream.readFully(record);
				byteStream.readFully(passed);
				byteStream.seek(src);
				byteStream.write(passed);
				byteStream.write(record);
				fsParams.setRecCurOffset(src + step);
			}
			return 0;
		});
	}

	/* ------------------------------------------------------------------ */
	/* backups                                                             */
	/* ------------------------------------------------------------------ */

	@Callable
	public long SET_BACKUPNAME(DataBackupName backupName) {
		return run(() -> {
			dataBackupName = unquote(backupName.getDataBackupName());
			return 0;
		});
	}

	/**
	 * Opens the data file (and its index file, if it has one) for copying to the backup names;
	 * each COPY_TO_BACKUP then copies up to chunkSize bytes.
	 */
	@Callable
	public long CREATE_BACKUP_FILE(DataBackupName backupName, IndexFileName indexName, IndexBackupName indexBackup, int chunkSize) {
		return run(() -> {
			closeBackupStreams();
			File data = new File(fileName(fcdItem.get_Reference()));
			if (!data.isFile()) {
				return FS_NOT_FOUND;
			}
			dataBackupName = unquote(backupName.getDataBackupName());
			backupChunk = chunkSize > 0 ? chunkSize : MOVE_BLOCK;
			backupDataIn = new FileInputStream(data);
			backupDataOut = new FileOutputStream(dataBackupName);
			String index = unquote(indexName.getIndexFileName());
			indexBackupName = null;
			if (!index.isEmpty() && new File(index).isFile()) {
				indexBackupName = unquote(indexBackup.getIndexBackupName());
				backupIndexIn = new FileInputStream(index);
				backupIndexOut = new FileOutputStream(indexBackupName);
			}
			return 0;
		});
	}

	/** Copies the next chunk; returns the number of bytes copied (0 when all is copied). */
	@Callable
	public long COPY_TO_BACKUP() {
		return run(() -> {
			long copied = copyChunk(backupDataIn, backupDataOut, backupChunk);
			if (copied == 0) {
				copied = copyChunk(backupIndexIn, backupIndexOut, backupChunk);
			}
			return copied;
		});
	}

	@Callable
	public long CLOSE_BACKUP() {
		return run(() -> {
			closeBackupStreams();
			return 0;
		});
	}

	@Callable
	public long DELETE_BACKUP_FILES() {
		return run(() -> {
			closeBackupStreams();
			if (dataBackupName != null) {
				Files.deleteIfExists(new File(dataBackupName).toPath());
			}
			if (indexBackupName != null) {
				Files.deleteIfExists(new File(indexBackupName).toPath());
			}
			return 0;
		});
	}

	/* ------------------------------------------------------------------ */
	/* filter, find, replace and index scan                                */
	/* ------------------------------------------------------------------ */

	/**
	 * Takes the request block in params (see FilterScan). On return the block holds the result
	 * word (1 when the request was taken, 0 when not) and the scan version, and the FCD current
	 * length is 8. Record numbers of the scan start again at 1.
	 */
	@Callable
	public long FHDFED_START(Reference fcd, byteRef params, int length) {
		return run(() -> {
			filterScan = FilterScan.parse(params.value, length);
			ByteBuffer result = ByteBuffer.wrap(params.value);
			result.putInt(0, filterScan == null ? 0 : 1);
			result.putInt(4, FilterScan.VERSION);
			fcdBlock(fcd).put4CompX(FCD_CUR_LENGTH, 8);
			return filterScan == null ? FS_OK : 0;
		});
	}

	/**
	 * Scans from the record at the FCD record address. The FCD relative key gives the number of
	 * the record before it, and the FCD current length the position in that first record from
	 * which a find goes on.
	 */
	@Callable
	public long FHDFED_READ_FROM(Reference fcd, byteRef buffer) {
		return run(() -> {
			if (filterScan == null) {
				return FS_NOT_OPEN;
			}
			Reference f = fcdBlock(fcd);
			filterScan.recordNumber = f.get8CompX(FCD_RELATIVE_KEY);
			int from = f.get4CompX(FCD_CUR_LENGTH);
			return scan(f, buffer.value, scanRead(OP_READ_DIRECT, fcd), Math.max(0, from - 1));
		});
	}

	/** Scans on from the record after the current one. */
	@Callable
	public long FHDFED_READ_NEXT(Reference fcd, byteRef buffer) {
		return run(() -> {
			if (filterScan == null) {
				return FS_NOT_OPEN;
			}
			return scan(fcdBlock(fcd), buffer.value, scanRead(OP_READ_NEXT, fcd), 0);
		});
	}

	/* ------------------------------------------------------------------ */
	/* remote datasets: handed on to the remote handler's programs         */
	/* ------------------------------------------------------------------ */

	@Callable
	public long CAS_MFFH_INIT() {
		return run(() -> remote("BINP_INIT"));
	}

	@Callable
	public long CAS_MFFH_GET_OS(com.norberen.cobol.references.byteRef where) {
		return run(() -> remote("BINP_GET_OS", where));
	}

	@Callable
	public long CAS_MFFH_FILESIZE(FileInfo fileInfo) {
		return run(() -> remote("BINP_FILE_SIZE", fcdItem.get_Reference(), fileInfo.get_Reference()));
	}

	@Callable
	public long CAS_MFFH_OPEN_FILE(FsParams fsParams) {
		return run(() -> remote("BINP_OPEN_FILE", fcdItem.get_Reference(), fsParams.get_Reference()));
	}

	@Callable
	public long CAS_MFFH_CLOSE_FILE(FsParams fsParams) {
		return run(() -> remote("BINP_CLOSE_FILE", fsParams.get_Reference()));
	}

	@Callable
	public long CAS_MFFH_WRITE_FILE(Reference key, byteRef bytes, Reference fsParams) {
		return run(() -> remote("BINP_WRITE_FILE", fcdBlock(key), new Reference(bytes.value, 0, bytes.value.length), fsParams));
	}

	@Callable
	public long CAS_MFFH_TRUNCATE_FILE(FsParams fsParams) {
		return run(() -> remote("BINP_TRUNCATE_FILE", fsParams.get_Reference()));
	}

	@Callable
	public long CAS_MFFH_MOVE_RECORD(Fcd fcd, FsParams fsParams) {
		return run(() -> remote("BINP_MOVE_RECORD", fcd.get_Reference(), fsParams.get_Reference()));
	}

	@Callable
	public long MFDBFH_INIT() {
		return run(() -> remote("DBFH_INIT"));
	}

	@Callable
	public long MFDBFH_GET_FILELIST(byteRef dirPath, int dirPathLength, byte flags, byteRef casPath, int casPathLength, byteRef directoryBlock) {
		return run(() -> remote("DBFH_GET_FILELIST", new Reference(dirPath.value, 0, dirPathLength), new com.norberen.cobol.references.byteRef(flags),
				new Reference(casPath.value, 0, casPathLength), new Reference(directoryBlock.value, 0, directoryBlock.value.length)));
	}

	/** Opens the named vault (null for the default one) and returns its handle. */
	@Callable
	public long OPEN_VAULT(String token) {
		return run(() -> {
			byte[] handle = new byte[8];
			byte[] name = (token == null ? "" : token).getBytes();
			long rc = remote("VAULT_OPEN", new Reference(name, 0, name.length), new Reference(handle, 0, 8));
			if (rc != 0) {
				throw new MfSecretException(java.math.BigDecimal.valueOf(rc));
			}
			return Comp5.load64bitU(handle, 0, 8);
		});
	}

	/** Reads the secret into secret.value and returns its length. */
	@Callable
	public long READ_VAULT(long vaultHandle, String secretId, byteRef secret) {
		return run(() -> {
			byte[] handle = new byte[8];
			Comp5.store64bit(vaultHandle, handle, 0);
			byte[] id = secretId.getBytes();
			byte[] value = new byte[4096];
			byte[] length = new byte[4];
			long rc = remote("VAULT_READ", new Reference(handle, 0, 8), new Reference(id, 0, id.length),
					new Reference(value, 0, value.length), new Reference(length, 0, 4));
			if (rc != 0) {
				throw new MissingSecretException(secretId);
			}
			int size = ByteBuffer.wrap(length).getInt();
			secret.value = Arrays.copyOf(value, size);
			return size;
		});
	}

	@Callable
	public long CLOSE_VAULT(long vaultHandle) {
		return run(() -> {
			byte[] handle = new byte[8];
			Comp5.store64bit(vaultHandle, handle, 0);
			return remote("VAULT_CLOSE", new Reference(handle, 0, 8));
		});
	}

	/* ------------------------------------------------------------------ */
	/* paragraphs                                                          */
	/* ------------------------------------------------------------------ */

	@DebugProcedureName("call-file-handler")
	private long fileHandler(int opcode, Reference fcd) {
		if (fileHandlerControl == null) {
			fileHandlerControl = Control.load(ByteStreamAPI.class, this);
		}
		byte[] op = new byte[] { (byte) (opcode >> 8), (byte) opcode };
		Reference f = fcdBlock(fcd);
		((ByteStreamAPI) fileHandlerControl).EXTFH(new Reference(op, 0, 2), f);
		return ((f.getByte(0) & 0xff) << 8) | (f.getByte(1) & 0xff);
	}

	@DebugProcedureName("call-remote")
	private long remote(String program, Object... args) {
		return Control.call(0, program, args, this);
	}

	/** The FCD block behind a reference to it, whatever length the reference was given. */
	private static Reference fcdBlock(Reference fcd) {
		return new Reference(fcd.bytes, fcd.index, FCD_SIZE);
	}

	private static boolean isOk(long status) {
		return status == 0 || ((status >> 8) & 0xff) == '0';
	}

	private void setPointer(Reference fcd, int offset, byte[] area) {
		long address = area == null ? 0L : Reference.getPointer64(area, 0, this);
		Comp5.store64bit(address, fcd.bytes, fcd.index + offset);
	}

	/** The array an FCD pointer refers to, or null. */
	private byte[] pointed(Reference fcd, int offset) {
		long address = Comp5.load64bitU(fcd.bytes, fcd.index + offset, 8);
		return address == 0L ? null : Reference.getReference(address, this).bytes;
	}

	/** The file named in the FCD, without surrounding quotes or trailing spaces. */
	private String fileName(Reference fcd) {
		byte[] name = pointed(fcd, FCD_NAME_PTR);
		if (name == null) {
			return "";
		}
		int length = Math.min(fcd.get2CompX(FCD_NAME_LENGTH), name.length);
		return unquote(new String(name, 0, length));
	}

	private static String unquote(String name) {
		String s = name.trim();
		if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
			s = s.substring(1, s.length() - 1);
		}
		return s;
	}

	private void setName(Reference fcd, String name) {
		byte[] bytes = name.getBytes();
		tempNameBytes = bytes;
		setPointer(fcd, FCD_NAME_PTR, bytes);
		fcd.put2CompX(FCD_NAME_LENGTH, bytes.length);
	}

	private void restoreName(Reference fcd) {
		setPointer(fcd, FCD_NAME_PTR, originalNameBytes);
		fcd.put2CompX(FCD_NAME_LENGTH, originalNameBytes == null ? 0 : originalNameBytes.length);
		tempName = null;
	}

	private long createFile(Reference fcd) {
		long status = fileHandler(OP_OPEN_OUTPUT, fcd);
		if (isOk(status)) {
			status = fileHandler(OP_CLOSE, fcd);
		}
		return isOk(status) ? FS_OK : status;
	}

	private long openIO(Reference fcd, int opcode) {
		String name = fileName(fcd);
		// a database dataset (sql:// name) is no local file: the file handler finds it or not
		if (!name.regionMatches(true, 0, "sql://", 0, 6) && !new File(name).exists()) {
			long status = createFile(fcd);
			if (status != FS_OK) {
				return status;
			}
		}
		return fileHandler(opcode, fcd);
	}

	/** Closes the temporary file, copies from one name to the other, and opens it again. */
	private long reopenTemp(Reference fcd, String from, String to) throws IOException {
		long status = fileHandler(OP_CLOSE, fcd);
		if (!isOk(status)) {
			return status;
		}
		copyFileSet(from, to);
		return fileHandler(OP_OPEN_IO, fcd);
	}

	private static void copyFileSet(String from, String to) throws IOException {
		Files.copy(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
		File index = new File(from + INDEX_SUFFIX);
		if (index.isFile()) {
			Files.copy(index.toPath(), new File(to + INDEX_SUFFIX).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	private static void deleteFileSet(String name) throws IOException {
		Files.deleteIfExists(new File(name).toPath());
		Files.deleteIfExists(new File(name + INDEX_SUFFIX).toPath());
	}

	/** Puts the record passed in into the record area, so that its key or data goes with the call. */
	private void recordIn(Reference fcd, byteRef bytes) {
		int size = Math.max(fcdBlock(fcd).get4CompX(FCD_MAX_LENGTH), bytes.value == null ? 1 : bytes.value.length);
		if (recordArea == null || recordArea.length < size) {
			recordArea = recordArea == null ? new byte[size] : Arrays.copyOf(recordArea, size);
			setPointer(fcdBlock(fcd), FCD_RECORD_PTR, recordArea);
		}
		if (bytes.value != null && bytes.value != recordArea) {
			System.arraycopy(bytes.value, 0, recordArea, 0, Math.min(bytes.value.length, recordArea.length));
		}
	}

	/** After a successful read the caller's buffer becomes the record read, at its length. */
	private long read(int opcode, Reference fcd, byteRef bytes, boolean keyIn) {
		if (keyIn) {
			recordIn(fcd, bytes);
		} else if (recordArea == null) {
			recordIn(fcd, new byteRef(null));
		}
		long status = fileHandler(opcode, fcd);
		if (isOk(status)) {
			int length = Math.min(fcdBlock(fcd).get4CompX(FCD_CUR_LENGTH), recordArea.length);
			bytes.value = Arrays.copyOf(recordArea, length);
		}
		return status;
	}

	private long read(int opcode, Reference fcd, byteRef bytes, boolean keyIn, long reladdr) {
		fcdBlock(fcd).put8CompX(FCD_RELADDR, reladdr);
		return read(opcode, fcd, bytes, keyIn);
	}

	private long start(int opcode, Reference fcd, byteRef bytes) {
		recordIn(fcd, bytes);
		return fileHandler(opcode, fcd);
	}

	private long update(int opcode, Reference fcd, byteRef bytes) {
		recordIn(fcd, bytes);
		return fileHandler(opcode, fcd);
	}

	private long getKeyDef(Reference item, int offset, int length) {
		Arrays.fill(item.bytes, item.index, item.index + length, (byte) 0);
		if (keyDefArea == null || offset < 0 || offset + length > keyDefArea.length) {
			return FS_EOF;
		}
		System.arraycopy(keyDefArea, offset, item.bytes, item.index, length);
		return 0;
	}

	private long setKeyDef(Reference item, int oneBasedOffset, int length) {
		int offset = oneBasedOffset - 1;
		if (keyDefArea == null) {
			keyDefArea = new byte[GLOBAL_KEYDEF_SIZE];
		}
		if (offset + length > keyDefArea.length) {
			keyDefArea = Arrays.copyOf(keyDefArea, offset + length);
			keyDefArea[0] = (byte) (keyDefArea.length >> 8);
			keyDefArea[1] = (byte) keyDefArea.length;
			if (fcdItem != null) {
				setPointer(fcdItem.get_Reference(), FCD_KEYDEF_PTR, keyDefArea);
			}
		}
		System.arraycopy(item.bytes, item.index, keyDefArea, offset, length);
		return 0;
	}

	private long fileInfo(String name, FileInfo fileInfo) {
		if (name.regionMatches(true, 0, "sql://", 0, 6)) {
			// a database dataset: that of the local copy the database file handler makes of it
			byte[] n = name.getBytes();
			byte[] path = new byte[1024];
			long status = remote("DBFH_OPEN_LOCAL", new Reference(n, 0, n.length), new Reference(path, 0, path.length));
			if (status != 0) {
				fileInfo.setFilesize(0L);
				return status;
			}
			try {
				return fileInfo(new String(path).trim(), fileInfo);
			} finally {
				remote("DBFH_CLOSE_LOCAL", new Reference(n, 0, n.length), new Reference(path, 0, path.length));
			}
		}
		File file = new File(name);
		if (name.isEmpty() || !file.isFile()) {
			fileInfo.setFilesize(0L);
			return FS_NOT_FOUND;
		}
		Calendar modified = Calendar.getInstance();
		modified.setTimeInMillis(file.lastModified());
		fileInfo.setFilesize(file.length());
		fileInfo.setFiledate(modified.get(Calendar.YEAR) * 10000 + (modified.get(Calendar.MONTH) + 1) * 100
				+ modified.get(Calendar.DAY_OF_MONTH));
		fileInfo.setFiletime(modified.get(Calendar.HOUR_OF_DAY) * 1000000 + modified.get(Calendar.MINUTE) * 10000
				+ modified.get(Calendar.SECOND) * 100 + modified.get(Calendar.MILLISECOND) / 10);
		return 0;
	}

	private void closeByteStream() throws IOException {
		if (byteStream != null) {
			byteStream.close();
			byteStream = null;
		}
	}

	private static long copyChunk(FileInputStream in, FileOutputStream out, int chunk) throws IOException {
		if (in == null) {
			return 0;
		}
		byte[] buffer = new byte[chunk];
		int n = in.read(buffer);
		if (n <= 0) {
			return 0;
		}
		out.write(buffer, 0, n);
		return n;
	}

	private void closeBackupStreams() throws IOException {
		for (java.io.Closeable c : new java.io.Closeable[] { backupDataIn, backupDataOut, backupIndexIn, backupIndexOut }) {
			if (c != null) {
				c.close();
			}
		}
		backupDataIn = null;
		backupDataOut = null;
		backupIndexIn = null;
		backupIndexOut = null;
	}

	/** A read for the scan into the program's own area, so the caller's record stays as it is. */
	private long scanRead(int opcode, Reference fcd) {
		if (recordArea == null) {
			recordIn(fcd, new byteRef(null));
		}
		return fileHandler(opcode, fcd);
	}

	/**
	 * Looks at records from the one just read until the result block is full, the request's
	 * limits are met or the file ends, and leaves the size of the block in the FCD current length.
	 * Status 10 comes with the last block.
	 * <ul>
	 * <li>FILTER: the 8-byte address of each record that passes the filter. The FCD is left on
	 * the last record looked at, so FHDFED_READ_NEXT goes on after it.</li>
	 * <li>FIND and REPLACE: the number of the record at the FCD record address, then for each
	 * record with a match its address, its number, the one-based positions of the matches and 0
	 * (1 when the match limit cut the record short). REPLACE rewrites each such record with the
	 * replacement in place of every match.</li>
	 * <li>INDEX: the number of the record at the FCD record address, then the address and number
	 * of every stride-th record (numbers 1, stride + 1, ...).</li>
	 * </ul>
	 * For FIND, REPLACE and INDEX a record that no longer fits is left unread at the FCD record
	 * address, so FHDFED_READ_FROM there goes on with it.
	 */
	private long scan(Reference f, byte[] buffer, long status, int from) {
		FilterScan s = filterScan;
		ByteBuffer out = ByteBuffer.wrap(buffer);
		boolean numbered = s.action != FilterScan.FILTER;
		int used = numbered ? 8 : 0;
		long current = s.recordNumber;
		int scanned = 0;
		while (isOk(status)) {
			current = s.recordNumber + 1;
			long address = f.get8CompX(FCD_RELADDR);
			int length = Math.min(f.get4CompX(FCD_CUR_LENGTH), recordArea.length);
			byte[] record = Arrays.copyOf(recordArea, length);
			int[] starts = new int[0];
			boolean cut = false;
			if (s.filter(record)) {
				if (s.action == FilterScan.FIND || s.action == FilterScan.REPLACE) {
					starts = s.find(record, from);
					if (s.maxMatch > 0 && s.matched + starts.length >= s.maxMatch) {
						cut = s.matched + starts.length > s.maxMatch || s.action == FilterScan.FIND;
						starts = Arrays.copyOf(starts, s.maxMatch - s.matched);
					}
				}
			}
			int entry = 0;
			if (s.action == FilterScan.FILTER) {
				entry = s.filter(record) ? 8 : 0;
			} else if (s.action == FilterScan.INDEX) {
				entry = s.stride > 0 && current % s.stride == 1 % s.stride ? 16 : 0;
			} else if (starts.length > 0) {
				entry = 8 * (3 + starts.length);
			}
			if (used + entry > buffer.length) {
				break;
			}
			if (entry > 0 && s.action == FilterScan.FILTER) {
				out.putLong(used, address);
				s.matched++;
			} else if (entry > 0) {
				if (s.action == FilterScan.REPLACE) {
					status = replace(f, record, starts);
					if (!isOk(status)) {
						break;
					}
				}
				out.putLong(used, address);
				out.putLong(used + 8, current);
				used += 16;
				for (int start : starts) {
					out.putLong(used, start);
					used += 8;
				}
				if (s.action != FilterScan.INDEX) {
					out.putLong(used, cut ? 1 : 0);
					used += 8;
				}
				entry = 0;
				s.matched += starts.length;
			}
			used += entry;
			s.recordNumber = current;
			from = 0;
			scanned++;
			if (s.limitReached(scanned)) {
				if (s.action == FilterScan.FILTER) {
					status = FS_EOF;
				}
				break;
			}
			if (scanned >= s.maxScan || (!numbered && used + 8 > buffer.length)) {
				if (numbered) {
					status = fileHandler(OP_READ_NEXT, f);
					current = isOk(status) ? current + 1 : current;
				}
				break;
			}
			status = fileHandler(OP_READ_NEXT, f);
		}
		if (numbered) {
			out.putLong(0, current);
		}
		f.put4CompX(FCD_CUR_LENGTH, used);
		return status;
	}

	/** Puts the replacement in place of each match, giving the positions in the new record. */
	private long replace(Reference f, byte[] record, int[] starts) {
		FilterScan s = filterScan;
		byte[] data = record;
		int shift = 0;
		for (int i = 0; i < starts.length; i++) {
			int at = starts[i] - 1 + shift;
			byte[] next = new byte[data.length - s.find.length + s.replace.length];
			System.arraycopy(data, 0, next, 0, at);
			System.arraycopy(s.replace, 0, next, at, s.replace.length);
			System.arraycopy(data, at + s.find.length, next, at + s.replace.length, data.length - at - s.find.length);
			data = next;
			starts[i] = at + 1;
			shift += s.replace.length - s.find.length;
		}
		int min = f.get4CompX(92);
		int max = f.get4CompX(FCD_MAX_LENGTH);
		int length = Math.max(Math.min(data.length, max), min);
		if (length != data.length) {
			int old = data.length;
			data = Arrays.copyOf(data, length);
			if (length > old) {
				Arrays.fill(data, old, length, s.space);
			}
		}
		System.arraycopy(data, 0, recordArea, 0, length);
		f.put4CompX(FCD_CUR_LENGTH, length);
		return fileHandler(OP_REWRITE, f);
	}

	/** A condition, or a bracketed list of them joined by AND and OR. */
	interface Term {
		boolean test(byte[] record, int length);
	}

	/**
	 * The scan request. Its block holds big-endian words: action (0 filter, 1 find, 2 replace, 3
	 * index) at 0, stride at 4, records per block at 8, maximum records at 12, maximum matches at
	 * 16, the one-based offsets and lengths of the filter, find and replace queries as halfwords
	 * at 20 to 30, and the EBCDIC flag at 32. Queries take the form
	 * "include cond=(pos,len,fmt,op,value,AND|OR,...)" or "omit cond=(...)", bracketed lists
	 * nesting; find and replace queries hold one SS condition.
	 */
	static final class FilterScan {
		static final int VERSION = 1;
		static final int FILTER = 0, FIND = 1, REPLACE = 2, INDEX = 3;

		int action;
		int stride;
		int maxScan;
		int maxRecord;
		int maxMatch;
		int matched;
		long recordNumber;
		boolean omit;
		Term condition;
		int findFrom;
		int findLength;
		byte[] find;
		byte[] replace;
		byte space = ' ';

		static FilterScan parse(byte[] block, int length) {
			if (block == null || length < 38) {
				return null;
			}
			ByteBuffer bb = ByteBuffer.wrap(block);
			FilterScan scan = new FilterScan();
			scan.action = bb.getInt(0);
			scan.stride = bb.getInt(4);
			scan.maxScan = Math.max(1, bb.getInt(8));
			scan.maxRecord = bb.getInt(12);
			scan.maxMatch = bb.getInt(16);
			String encoding = bb.getShort(32) == 1 ? "Cp037" : "ISO-8859-1";
			if (bb.getShort(32) == 1) {
				scan.space = 0x40;
			}
			String filter = query(block, bb.getShort(20), bb.getShort(22));
			String find = query(block, bb.getShort(24), bb.getShort(26));
			String replace = query(block, bb.getShort(28), bb.getShort(30));
			if (bb.getShort(34) != 0 || scan.action < FILTER || scan.action > INDEX) {
				return null;
			}
			if (filter != null) {
				String lower = filter.toLowerCase();
				scan.omit = lower.startsWith("omit");
				int open = filter.indexOf('(');
				if (!(scan.omit || lower.startsWith("include")) || open < 0 || !filter.endsWith(")")) {
					return null;
				}
				scan.condition = group(filter.substring(open + 1, filter.length() - 1), encoding);
				if (scan.condition == null) {
					return null;
				}
			}
			if (scan.action == FIND || scan.action == REPLACE) {
				Condition c = single(find, encoding);
				if (c == null || c.value == null || c.value.length == 0) {
					return null;
				}
				scan.findFrom = c.position - 1;
				scan.findLength = c.length;
				scan.find = c.value;
				if (scan.action == REPLACE) {
					Condition r = single(replace, encoding);
					if (r == null || r.value == null) {
						return null;
					}
					scan.replace = r.value;
				}
			}
			return scan;
		}

		private static String query(byte[] block, int offset, int length) {
			return offset > 0 && length > 0 ? new String(block, offset - 1, length, java.nio.charset.StandardCharsets.ISO_8859_1).trim() : null;
		}

		private static Condition single(String query, String encoding) {
			if (query == null || query.indexOf('(') < 0 || !query.endsWith(")")) {
				return null;
			}
			java.util.List<String> parts = split(query.substring(query.indexOf('(') + 1, query.length() - 1));
			return parts.size() == 5 ? Condition.of(parts, encoding) : null;
		}

		boolean filter(byte[] record) {
			return condition == null || omit != condition.test(record, record.length);
		}

		/** One-based positions of the find value in its range of the record, from index from on. */
		int[] find(byte[] record, int from) {
			int end = Math.min(record.length, findFrom + findLength);
			int[] starts = new int[0];
			for (int i = Math.max(from, findFrom); i + find.length <= end; i++) {
				if (Condition.regionMatches(record, i, find)) {
					starts = Arrays.copyOf(starts, starts.length + 1);
					starts[starts.length - 1] = i + 1;
					i += find.length - 1;
				}
			}
			return starts;
		}

		boolean limitReached(int scanned) {
			switch (action) {
			case FILTER:
				return maxRecord > 0 && matched >= maxRecord;
			case INDEX:
				return maxMatch > 0 && scanned >= maxMatch;
			default:
				return maxMatch > 0 && matched >= maxMatch;
			}
		}

		/** Parses "term,AND|OR,term..." where a term is "(...)" or pos,len,fmt,op,value. */
		private static Term group(String list, String encoding) {
			java.util.List<String> parts = split(list);
			java.util.List<Object> terms = new java.util.ArrayList<>();
			for (int i = 0; i < parts.size();) {
				Term t;
				String part = parts.get(i);
				if (part.startsWith("(") && part.endsWith(")")) {
					t = group(part.substring(1, part.length() - 1), encoding);
					i++;
				} else {
					t = i + 5 <= parts.size() ? Condition.of(parts.subList(i, i + 5), encoding) : null;
					i += 5;
				}
				if (t == null) {
					return null;
				}
				terms.add(t);
				if (i < parts.size()) {
					String conj = parts.get(i++).toUpperCase();
					if (!conj.equals("AND") && !conj.equals("OR")) {
						return null;
					}
					terms.add(conj);
				}
			}
			// AND binds before OR.
			return (record, length) -> {
				boolean any = false;
				boolean all = true;
				for (Object t : terms) {
					if (t instanceof Term) {
						all = all && ((Term) t).test(record, length);
					} else if ("OR".equals(t)) {
						any |= all;
						all = true;
					}
				}
				return any || all;
			};
		}

		/** Splits on commas outside quotes and brackets. */
		private static java.util.List<String> split(String s) {
			java.util.List<String> parts = new java.util.ArrayList<>();
			StringBuilder sb = new StringBuilder();
			boolean quoted = false;
			int depth = 0;
			for (int i = 0; i < s.length(); i++) {
				char ch = s.charAt(i);
				if (ch == '\'') {
					quoted = !quoted;
				} else if (!quoted && ch == '(') {
					depth++;
				} else if (!quoted && ch == ')') {
					depth--;
				}
				if (ch == ',' && !quoted && depth == 0) {
					parts.add(sb.toString().trim());
					sb.setLength(0);
				} else {
					sb.append(ch);
				}
			}
			parts.add(sb.toString().trim());
			return parts;
		}
	}

	/**
	 * One comparison: a one-based position and length in the record, a format, an operator and
	 * a value. Character (CH) and substring (SS) fields take c'...' or x'...' values; numeric
	 * fields take a signed number: binary (BI, CX, C5 unsigned; FI, S5 signed), packed (PD, PD0,
	 * C6) and display (ZD, NU, CLO, CTO, CSL, CST) fields.
	 */
	static final class Condition implements Term {
		int position;
		int length;
		String format;
		String op;
		byte[] value;
		long number;

		static Condition of(java.util.List<String> p, String encoding) {
			try {
				Condition c = new Condition();
				c.position = Integer.parseInt(p.get(0));
				c.length = Integer.parseInt(p.get(1));
				c.format = p.get(2).toUpperCase();
				c.op = p.get(3).toUpperCase();
				String v = p.get(4);
				String lower = v.toLowerCase();
				if (v.length() >= 3 && lower.startsWith("c'") && v.endsWith("'")) {
					c.value = v.substring(2, v.length() - 1).replace("''", "'").getBytes(encoding);
				} else if (v.length() >= 3 && lower.startsWith("x'") && v.endsWith("'")) {
					String hex = v.substring(2, v.length() - 1);
					c.value = new byte[hex.length() / 2];
					for (int i = 0; i < c.value.length; i++) {
						c.value[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
					}
				} else if (c.numeric()) {
					c.number = Long.parseLong(v.startsWith("+") ? v.substring(1) : v);
				} else {
					return null;
				}
				return c.position > 0 && c.length > 0 ? c : null;
			} catch (RuntimeException | java.io.UnsupportedEncodingException e) {
				return null;
			}
		}

		private boolean numeric() {
			return "BI CX C5 FI S5 PD PD0 C6 ZD NU CLO/OL CTO/OT CSL/LS CST/TS CLO CTO CSL CST".contains(format);
		}

		public boolean test(byte[] record, int recordLength) {
			int from = position - 1;
			if (from + length > recordLength) {
				return false;
			}
			int cmp;
			if (value == null) {
				Long n = decode(record, from);
				if (n == null) {
					return false;
				}
				cmp = Long.compare(n, number);
			} else if (format.equals("SS")) {
				boolean found = false;
				for (int i = from; !found && i + value.length <= from + length; i++) {
					found = regionMatches(record, i, value);
				}
				return op.equals("NE") ? !found : found;
			} else {
				cmp = 0;
				for (int i = 0; i < length && cmp == 0; i++) {
					int b = i < value.length ? value[i] & 0xff : (format.equals("CH") ? ' ' : 0);
					cmp = Integer.compare(record[from + i] & 0xff, b);
				}
			}
			switch (op) {
			case "EQ": return cmp == 0;
			case "NE": return cmp != 0;
			case "GT": return cmp > 0;
			case "GE": return cmp >= 0;
			case "LT": return cmp < 0;
			case "LE": return cmp <= 0;
			default: return false;
			}
		}

		/** The field as a number, or null when it does not hold one of its format. */
		private Long decode(byte[] r, int from) {
			long n = 0;
			boolean negative = false;
			String f = format.replaceAll("/.*", "");
			switch (f) {
			case "BI": case "CX": case "C5":
			case "FI": case "S5":
				for (int i = 0; i < length; i++) {
					n = (n << 8) | (r[from + i] & 0xff);
				}
				if ((f.equals("FI") || f.equals("S5")) && length < 8 && (r[from] & 0x80) != 0) {
					n -= 1L << (8 * length);
				}
				return n;
			case "PD": case "PD0": case "C6":
				for (int i = 0; i < length; i++) {
					int hi = (r[from + i] >> 4) & 0x0f;
					int lo = r[from + i] & 0x0f;
					boolean last = i == length - 1;
					if (hi > 9 || (lo > 9 && (!last || f.equals("C6")))) {
						return null;
					}
					n = n * 10 + hi;
					if (last && !f.equals("C6")) {
						negative = lo == 0x0d || lo == 0x0b;
					} else {
						n = n * 10 + lo;
					}
				}
				return negative ? -n : n;
			default:
				int start = from;
				int end = from + length;
				if (f.equals("CSL") || f.equals("CST")) {
					int signAt = f.equals("CSL") ? start++ : --end;
					if (r[signAt] != '+' && r[signAt] != '-' && r[signAt] != 0x4e && r[signAt] != 0x60) {
						return null;
					}
					negative = r[signAt] == '-' || r[signAt] == 0x60;
				}
				for (int i = start; i < end; i++) {
					int b = r[i] & 0xff;
					boolean overpunch = (f.equals("CLO") && i == start) || (!f.equals("CLO") && !f.equals("CSL") && !f.equals("CST") && i == end - 1);
					if (overpunch) {
						int zone = b >> 4;
						negative = zone == 0x7 || zone == 0xd;
					} else if ((b >> 4) != 0x3 && (b >> 4) != 0xf) {
						return null;
					}
					if ((b & 0x0f) > 9) {
						return null;
					}
					n = n * 10 + (b & 0x0f);
				}
				return negative ? -n : n;
			}
		}

		static boolean regionMatches(byte[] data, int at, byte[] what) {
			for (int j = 0; j < what.length; j++) {
				if (data[at + j] != what[j]) {
					return false;
				}
			}
			return true;
		}
	}
}
