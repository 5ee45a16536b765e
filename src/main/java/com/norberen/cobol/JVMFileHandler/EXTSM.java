package com.norberen.cobol.JVMFileHandler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.norberen.cobol.api.SystemProgram;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.filehandler.ManagedFCD;

/**
 * The managed sort module. A sort or merge starts with OP_SORT or OP_MERGE on
 * the sort FCD, whose keydef area holds one key (component flag 0x40 for
 * descending) and whose colseq area, when present, the collating sequence. The
 * USING files of the FCD's fildef list are read at the start; records are then
 * released and returned through the sort FCD's record area; OP_END writes the
 * GIVING files and ends the sort. Equal keys keep their input order.
 */
public class EXTSM extends SystemProgram {

	public static final int OP_SORT = 0xFA01;
	public static final int OP_MERGE = 0xFA02;
	public static final int OP_END = 0xFA88;
	public static final int OP_RELEASE = 0xFAF3;
	public static final int OP_RETURN = 0xFAF5;

	private static final class Sort {
		KeyDef.Key key;
		byte[] colseq;
		boolean variable;
		int maxLength;
		final List<byte[]> records = new ArrayList<>();
		boolean sorted;
		int next;
	}

	private static final Map<Integer, Sort> sorts = new ConcurrentHashMap<>();
	private static final AtomicInteger lastHandle = new AtomicInteger();

	private mFFH fileHandler;

	public EXTSM(RunUnit runUnit) {
		super(runUnit);
	}

	/**
	 * Performs one sort operation.
	 *
	 * @param opcode the two-byte opcode
	 * @param fcd    the sort FCD
	 */
	public void EXTSM(Reference opcode, Reference fcd) {
		FcdArea area = new FcdArea(fcd, RunUnit.getCurrentRunUnit(this));
		area.setStatus(execute(opcode.get2CompX(0), area));
	}

	private int execute(int op, FcdArea fcd) {
		if (op == OP_SORT || op == OP_MERGE) {
			return begin(fcd);
		}
		Sort sort = sorts.get(fcd.handle());
		if (sort == null) {
			return OpenFile.FS_NOT_OPEN;
		}
		switch (op) {
		case OP_RELEASE: {
			int len = sort.variable ? fcd.curLength() : sort.maxLength;
			sort.records.add(fcd.record().getBytes(0, len));
			return OpenFile.FS_OK;
		}
		case OP_RETURN: {
			order(sort);
			if (sort.next >= sort.records.size()) {
				return OpenFile.FS_AT_END;
			}
			put(fcd, sort.records.get(sort.next++), sort.maxLength);
			return OpenFile.FS_OK;
		}
		case OP_END: {
			sorts.remove(fcd.handle());
			fcd.setHandle(0);
			return give(fcd, sort);
		}
		default:
			return OpenFile.FS_INVALID_OPERATION;
		}
	}

	private int begin(FcdArea fcd) {
		KeyDef keyDef = fcd.keyDef();
		if (keyDef == null || keyDef.keys.length == 0) {
			return OpenFile.FS_ATTRIBUTE_CONFLICT;
		}
		sorts.remove(fcd.handle());
		Sort sort = new Sort();
		sort.key = keyDef.keys[0];
		sort.variable = fcd.variable();
		sort.maxLength = fcd.maxLength();
		if (fcd.managed.hasColseqArea()) {
			sort.colseq = fcd.managed.getColseqArea().getBytes(0, ManagedFCD.COLSEQ_AREA_LENGTH);
		}
		ManagedFCD[] using = fcd.managed.getFildefFcds();
		for (int i = 0; i < fcd.managed.getUsingCount(); i++) {
			FcdArea in = new FcdArea(using[i].fcd, RunUnit.getCurrentRunUnit(this));
			int status = fileHandler().execute(mFFH.OP_OPEN_INPUT, in);
			if ((status >> 8) != '0') {
				return status;
			}
			while (((status = fileHandler().execute(mFFH.OP_READ_SEQ, in)) >> 8) == '0') {
				sort.records.add(in.record().getBytes(0, in.curLength()));
			}
			fileHandler().execute(mFFH.OP_CLOSE, in);
			if (status != OpenFile.FS_AT_END) {
				return status;
			}
		}
		int handle = lastHandle.incrementAndGet();
		sorts.put(handle, sort);
		fcd.setHandle(handle);
		return OpenFile.FS_OK;
	}

	/** Writes the sorted records to each GIVING file. */
	private int give(FcdArea fcd, Sort sort) {
		ManagedFCD[] fildef = fcd.managed.getFildefFcds();
		int first = fcd.managed.getUsingCount();
		for (int i = first; i < first + fcd.managed.getGivingCount(); i++) {
			order(sort);
			FcdArea out = new FcdArea(fildef[i].fcd, RunUnit.getCurrentRunUnit(this));
			int status = fileHandler().execute(mFFH.OP_OPEN_OUTPUT, out);
			if ((status >> 8) != '0') {
				return status;
			}
			for (byte[] rec : sort.records) {
				put(out, rec, out.maxLength());
				status = fileHandler().execute(mFFH.OP_WRITE, out);
				if ((status >> 8) != '0') {
					fileHandler().execute(mFFH.OP_CLOSE, out);
					return status;
				}
			}
			fileHandler().execute(mFFH.OP_CLOSE, out);
		}
		return OpenFile.FS_OK;
	}

	private mFFH fileHandler() {
		if (fileHandler == null) {
			fileHandler = (mFFH) Control.load(mFFH.class, this);
		}
		return fileHandler;
	}

	/** Moves a record into an FCD's record area of the given length, space-filled. */
	private static void put(FcdArea fcd, byte[] rec, int length) {
		Reference area = fcd.record();
		int n = Math.min(rec.length, length);
		area.putBytes(0, rec, 0, n);
		area.fillBytes(n, (byte) ' ', length - n);
		fcd.setCurLength(n);
	}

	private static void order(Sort sort) {
		if (sort.sorted) {
			return;
		}
		KeyDef.Key key = sort.key;
		byte[] colseq = sort.colseq;
		Comparator<byte[]> byKey = (a, b) -> {
			for (int c = 0; c < key.offsets.length; c++) {
				for (int i = key.offsets[c]; i < key.offsets[c] + key.lengths[c]; i++) {
					int x = i < a.length ? a[i] & 0xff : ' ';
					int y = i < b.length ? b[i] & 0xff : ' ';
					if (colseq != null) {
						x = colseq[x] & 0xff;
						y = colseq[y] & 0xff;
					}
					if (x != y) {
						return key.descending[c] ? y - x : x - y;
					}
				}
			}
			return 0;
		};
		sort.records.sort(byKey);
		sort.sorted = true;
	}
}
