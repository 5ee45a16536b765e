package com.norberen.cobol.JVMFileHandler;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.norberen.cobol.api.SystemProgram;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.RunUnit;

/**
 * The managed file handler: EXTFH for line sequential, record sequential,
 * relative and indexed files, driven by the two-byte opcode and the FCD. The
 * result goes to the FCD's file-status bytes; an open file is found again
 * through the handle the open stores in the FCD. A dataset of a database data
 * store (a sql:// name) is served from a local work file, which the database
 * file handler's programs fill from the data store on open and store back on
 * close.
 */
public class mFFH extends SystemProgram {

	public static final int OP_QUERY = 0x0006;
	public static final int OP_OPEN_INPUT = 0xFA00;
	public static final int OP_OPEN_OUTPUT = 0xFA01;
	public static final int OP_OPEN_I_O = 0xFA02;
	public static final int OP_OPEN_EXTEND = 0xFA03;
	public static final int OP_OPEN_INPUT_NO_REWIND = 0xFA04;
	public static final int OP_OPEN_OUTPUT_NO_REWIND = 0xFA05;
	public static final int OP_OPEN_INPUT_REVERSED = 0xFA08;
	public static final int OP_UNLOCK = 0xFA0E;
	public static final int OP_CLOSE = 0xFA80;
	public static final int OP_CLOSE_LOCK = 0xFA81;
	public static final int OP_CLOSE_NO_REWIND = 0xFA82;
	public static final int OP_CLOSE_REEL = 0xFA84;
	public static final int OP_CLOSE_REMOVAL = 0xFA85;
	public static final int OP_CLOSE_NO_REWIND_REEL = 0xFA86;
	public static final int OP_READ_DIRECT = 0xFAC9;
	public static final int OP_READ_SEQ_LOCK = 0xFAD8;
	public static final int OP_READ_SEQ_KEPT_LOCK = 0xFAD9;
	public static final int OP_READ_RANDOM_LOCK = 0xFADA;
	public static final int OP_READ_RANDOM_KEPT_LOCK = 0xFADB;
	public static final int OP_COMMIT = 0xFADC;
	public static final int OP_ROLLBACK = 0xFADD;
	public static final int OP_READ_PREV_LOCK = 0xFADE;
	public static final int OP_READ_PREV_KEPT_LOCK = 0xFADF;
	public static final int OP_START_EQUAL_PRIME = 0xFAE8;
	public static final int OP_START_EQUAL = 0xFAE9;
	public static final int OP_START_GREATER = 0xFAEA;
	public static final int OP_START_NOT_LESS = 0xFAEB;
	public static final int OP_WRITE = 0xFAF3;
	public static final int OP_REWRITE = 0xFAF4;
	public static final int OP_READ_SEQ = 0xFAF5;
	public static final int OP_READ_RANDOM = 0xFAF6;
	public static final int OP_DELETE = 0xFAF7;
	public static final int OP_DELETE_FILE = 0xFAF8;
	public static final int OP_READ_PREV = 0xFAF9;
	public static final int OP_START_LESS = 0xFAFE;
	public static final int OP_START_NOT_GREATER = 0xFAFF;

	/** Open files by the handle stored in their FCD; handles are unique in the JVM. */
	private static final Map<Integer, OpenFile> files = new ConcurrentHashMap<>();
	private static final AtomicInteger lastHandle = new AtomicInteger();
	/** The sql:// names of the open files that are work files of database datasets, by handle. */
	private static final Map<Integer, String> datasets = new ConcurrentHashMap<>();

	static final String SQL_PREFIX = "sql://";

	public mFFH(RunUnit runUnit) {
		super(runUnit);
	}

	/**
	 * Performs one file operation.
	 *
	 * @param opcode the two-byte opcode
	 * @param fcd    the file control description
	 */
	public void EXTFH(Reference opcode, Reference fcd) {
		FcdArea area = new FcdArea(fcd, RunUnit.getCurrentRunUnit(this));
		area.setStatus(execute(opcode.get2CompX(0), area));
	}

	/** Performs one operation and returns its file status. */
	int execute(int op, FcdArea fcd) {
		try {
			switch (op) {
			case OP_OPEN_INPUT:
			case OP_OPEN_INPUT_NO_REWIND:
			case OP_OPEN_INPUT_REVERSED:
				return open(fcd, FcdArea.MODE_INPUT);
			case OP_OPEN_OUTPUT:
			case OP_OPEN_OUTPUT_NO_REWIND:
				return open(fcd, FcdArea.MODE_OUTPUT);
			case OP_OPEN_I_O:
				return open(fcd, FcdArea.MODE_IO);
			case OP_OPEN_EXTEND:
				return open(fcd, FcdArea.MODE_EXTEND);
			case OP_QUERY:
				return query(fcd);
			case OP_DELETE_FILE:
				return deleteFile(fcd);
			case OP_COMMIT:
			case OP_ROLLBACK:
				return OpenFile.FS_OK;
			default:
				return operate(op, fcd);
			}
		} catch (IOException e) {
			return OpenFile.FS_PERMANENT_ERROR;
		}
	}

	private int open(FcdArea fcd, int mode) throws IOException {
		if (files.containsKey(fcd.handle())) {
			return OpenFile.FS_ALREADY_OPEN;
		}
		String name = fcd.name();
		boolean dataset = isDataset(name);
		File file = fcd.file();
		if (dataset) {
			byte[] path = new byte[1024];
			int status = fetchDataset(name, path);
			if (status != 0) {
				return status;
			}
			file = new File(new String(path).trim());
		}
		OpenFile f;
		switch (fcd.organization()) {
		case FcdArea.ORG_LINE_SEQUENTIAL:
			f = new SequentialFile(file, true);
			break;
		case FcdArea.ORG_SEQUENTIAL:
			f = new SequentialFile(file, false);
			break;
		case FcdArea.ORG_RELATIVE:
			f = new RelativeFile(file);
			break;
		case FcdArea.ORG_INDEXED:
			f = new IndexedFile(file);
			((IndexedFile) f).keyDef = fcd.keyDef();
			break;
		default:
			return OpenFile.FS_ATTRIBUTE_CONFLICT;
		}
		f.openMode = mode;
		f.sequentialAccess = fcd.sequentialAccess();
		f.variable = fcd.variable();
		f.minLength = fcd.minLength();
		f.maxLength = fcd.maxLength();
		int status;
		try {
			status = f.open(fcd, mode);
		} catch (IOException e) {
			try {
				f.close();
			} finally {
				if (dataset) {
					storeDataset(name, file);
				}
			}
			throw e;
		}
		if ((status >> 8) != '0') {
			f.close();
			if (dataset) {
				storeDataset(name, file);
			}
			return status;
		}
		int handle = lastHandle.incrementAndGet();
		files.put(handle, f);
		if (dataset) {
			datasets.put(handle, name);
		}
		fcd.setHandle(handle);
		fcd.setOpenMode(mode);
		return status;
	}

	private int operate(int op, FcdArea fcd) throws IOException {
		OpenFile f = files.get(fcd.handle());
		int mode = f == null ? FcdArea.MODE_CLOSED : f.openMode;
		boolean readable = mode == FcdArea.MODE_INPUT || mode == FcdArea.MODE_IO;
		switch (op) {
		case OP_CLOSE:
		case OP_CLOSE_LOCK:
		case OP_CLOSE_NO_REWIND:
		case OP_CLOSE_REEL:
		case OP_CLOSE_REMOVAL:
		case OP_CLOSE_NO_REWIND_REEL:
			if (f == null) {
				return OpenFile.FS_NOT_OPEN;
			}
			files.remove(fcd.handle());
			String dataset = datasets.remove(fcd.handle());
			try {
				f.close();
			} catch (IOException e) {
				if (dataset != null) {
					storeDataset(dataset, f.file);
				}
				throw e;
			}
			fcd.setHandle(0);
			fcd.setOpenMode(FcdArea.MODE_CLOSED);
			return dataset == null ? OpenFile.FS_OK : storeDataset(dataset, f.file);
		case OP_UNLOCK:
			return OpenFile.FS_OK;
		case OP_READ_SEQ:
		case OP_READ_SEQ_LOCK:
		case OP_READ_SEQ_KEPT_LOCK:
			return readable ? f.readNext(fcd) : OpenFile.FS_NOT_OPEN_INPUT;
		case OP_READ_PREV:
		case OP_READ_PREV_LOCK:
		case OP_READ_PREV_KEPT_LOCK:
			return readable ? f.readPrevious(fcd) : OpenFile.FS_NOT_OPEN_INPUT;
		case OP_READ_RANDOM:
		case OP_READ_RANDOM_LOCK:
		case OP_READ_RANDOM_KEPT_LOCK:
			return readable ? f.readRandom(fcd) : OpenFile.FS_NOT_OPEN_INPUT;
		case OP_READ_DIRECT:
			return readable ? f.readDirect(fcd) : OpenFile.FS_NOT_OPEN_INPUT;
		case OP_START_EQUAL_PRIME:
		case OP_START_EQUAL:
			return readable ? f.start(fcd, OpenFile.EQUAL) : OpenFile.FS_NOT_OPEN_INPUT;
		case OP_START_GREATER:
			return readable ? f.start(fcd, OpenFile.GREATER) : OpenFile.FS_NOT_OPEN_INPUT;
		case OP_START_NOT_LESS:
			return readable ? f.start(fcd, OpenFile.NOT_LESS) : OpenFile.FS_NOT_OPEN_INPUT;
		case OP_START_LESS:
			return readable ? f.start(fcd, OpenFile.LESS) : OpenFile.FS_NOT_OPEN_INPUT;
		case OP_START_NOT_GREATER:
			return readable ? f.start(fcd, OpenFile.NOT_GREATER) : OpenFile.FS_NOT_OPEN_INPUT;
		case OP_WRITE:
			return f == null ? OpenFile.FS_NOT_OPEN_OUTPUT : f.write(fcd);
		case OP_REWRITE:
			return mode == FcdArea.MODE_IO ? f.rewrite(fcd) : OpenFile.FS_NOT_OPEN_IO;
		case OP_DELETE:
			return mode == FcdArea.MODE_IO ? f.delete(fcd) : OpenFile.FS_NOT_OPEN_IO;
		default:
			return OpenFile.FS_INVALID_OPERATION;
		}
	}

	/**
	 * Fills the FCD with what the file's header holds: organization, recording
	 * mode, record lengths and, into the keydef area as far as its own length
	 * word allows, the key definition. A file without a header (fixed record
	 * sequential or relative, line sequential) gives 9/161.
	 */
	private int query(FcdArea fcd) throws IOException {
		String name = fcd.name();
		if (isDataset(name)) {
			byte[] path = new byte[1024];
			int status = fetchDataset(name, path);
			if (status != 0) {
				return status;
			}
			File file = new File(new String(path).trim());
			status = query(fcd, file);
			int stored = storeDataset(name, file);
			return stored == OpenFile.FS_OK ? status : stored;
		}
		return query(fcd, fcd.file());
	}

	private int query(FcdArea fcd, File file) throws IOException {
		if (!file.isFile()) {
			return OpenFile.FS_NO_FILE;
		}
		FileHeader stored = FileHeader.read(file);
		if (stored == null) {
			return OpenFile.FS_NO_HEADER;
		}
		fcd.setOrganization(stored.organization);
		fcd.setVariable(stored.variable);
		fcd.setLengths(stored.minLength, stored.maxLength);
		if (stored.keyDef != null && fcd.managed.hasKeydefArea()) {
			Reference area = fcd.managed.getKeydefArea();
			byte[] block = stored.keyDef.block;
			int n = Math.max(2, Math.min(area.get2CompX(0), block.length));
			area.putBytes(0, block, 0, n);
		}
		return OpenFile.FS_OK;
	}

	/** Whether the name is a dataset of a database data store, which the database file handler serves. */
	static boolean isDataset(String name) {
		return name.regionMatches(true, 0, SQL_PREFIX, 0, SQL_PREFIX.length());
	}

	/**
	 * Has the database file handler copy the dataset into a local work file, whose
	 * name it puts into path; returns 0, or the file status when it can't.
	 */
	private int fetchDataset(String name, byte[] path) {
		byte[] n = name.getBytes();
		return (int) Control.call(0, "DBFH_OPEN_LOCAL",
				new Object[] { new Reference(n, 0, n.length), new Reference(path, 0, path.length) }, this);
	}

	/**
	 * Has the database file handler store the work file back into the dataset
	 * when it changed, and remove it; returns the file status.
	 */
	private int storeDataset(String name, File file) {
		byte[] n = name.getBytes();
		byte[] path = file.getPath().getBytes();
		int status = (int) Control.call(0, "DBFH_CLOSE_LOCAL",
				new Object[] { new Reference(n, 0, n.length), new Reference(path, 0, path.length) }, this);
		return status == 0 ? OpenFile.FS_OK : status;
	}

	private int deleteFile(FcdArea fcd) {
		if (files.containsKey(fcd.handle())) {
			return OpenFile.FS_ALREADY_OPEN;
		}
		File file = fcd.file();
		if (!file.isFile()) {
			return OpenFile.FS_NO_FILE;
		}
		return file.delete() ? OpenFile.FS_OK : OpenFile.FS_PERMANENT_ERROR;
	}
}
