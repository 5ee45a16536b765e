package com.norberen.cobol.api;

import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.program.TotherProcess;
import com.norberen.cobol.runtime.core.APIEvents;
import com.norberen.cobol.runtime.core.CTFTraceLevel;
import com.norberen.cobol.runtime.core.Device;
import com.norberen.cobol.runtime.core.Filename;
import com.norberen.cobol.runtime.core.IRuntimePlatform;
import com.norberen.cobol.runtime.core.RTSTraceFlags;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimeErrors;
import com.norberen.cobol.runtime.core.RuntimeHandle;
import com.norberen.cobol.runtime.core.RuntimePlatform;
import com.norberen.cobol.runtime.core.RuntimeTracing;
import com.norberen.cobol.runtime.core.Stream;
import com.norberen.cobol.runtime.core.VirtualFile;
import com.norberen.cobol.runtime.core.bytestream.CobolFileInfo;

import java.nio.ByteBuffer;

/**
 * PureByteStreamAPI creates a more generic file API class, used by pure Java File I/O Handler.
 */
public class PureByteStreamAPI extends SystemProgram implements IByteStreamAPI {
	/**
	 * Largest unsigned 32-bit value (2^32 - 1). Without the 64-bit flag, files longer than this
	 * and offsets beyond it are refused with status 194.
	 */
	static final long MAX32FILESIZE = 4294967295L;

	/**
	 * Instantiates a new Byte Stream API.
	 * 
	 * @param runUnit
	 *            current runUnit context
	 */
	public PureByteStreamAPI(RunUnit runUnit) {
		super(runUnit);
	}

	/**
	 * Instantiates a new Byte Stream API.
	 */
	public PureByteStreamAPI() {
		this(RunUnit.getCurrentRunUnitOrNull());
	}

	/**
	 * A quoted name loses its first two characters and its last one. For the text "<cmd" including
	 * its quotes, the result is cmd. The second character is the process marker, which is passed
	 * on separately. The remainder is then whitespace-trimmed.
	 */
	private String trim(String spec) {
		if (spec.length() > 0 && spec.charAt(0) == '\"') {
			spec = spec.substring(2, spec.length() - 1);
		}
		return spec.trim();
	}

	/*
	 * CBL_CREATE_FILE ('name', mode, lock, 0, handle);
	 * 
	 * Creates the file (always in write mode) and returns its handle. A name whose second character is one of "<|>"
	 * starts a process instead.
	 */
	@Override
	public int CBL_CREATE_FILE(Reference programFileName, Reference openMode, Reference lock, Reference attributes, Reference handle) {

		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		RuntimeTracing rtstrace = ru.rtsTrace();
		// Tracing happens only when the API trace flag is on and the configured level's value is
		// at most Info's.
		boolean trace = ((RTSTraceFlags.API.isSetOn(rtstrace.flags()) && (CTFTraceLevel.Info.value() >= rtstrace.level.value())));

		int retval = 0;
		TotherProcess someProcess = null;

		/* Convert the filename to a form suitable for use by platform layer */
		String fileName = (new Filename(programFileName, ru)).getName();
		byte openModeValue = openMode.getByte(0);
		byte lockCode = lock.getByte(0);

		if (trace) {
			rtstrace.apiEntry(APIEvents.CBL_CREATE_FILE, fileName, openModeValue, lockCode, attributes.getByte(0));
		}

		CobolFileInfo cfi = new CobolFileInfo(ru);

		/* Ensure that the file is opened with the write bit set */
		openModeValue |= 2;

		// The marker is in byte 1, not byte 0, because byte 0 is expected to be the opening quote
		// that trim removes. A negative byte never matches, since indexOf then looks for a
		// negative code point.
		boolean isthere = ("<|>".indexOf(programFileName.getByte(1)) > -1);
		if (isthere) {
			// The process supplies the stream, so no file is opened and openModeValue and lockCode
			// are not used on this path.
			someProcess = new TotherProcess(trim(programFileName.getString(ru)), programFileName.getByte(1));
			cfi.stream(someProcess.getStream());
		} else {
			retval = openOrCreateFile(ru, fileName, openModeValue, lockCode, cfi, true);
		}

		// Stays -1 on failure. The caller's handle and attribute byte are then left unwritten, and
		// -1 is what gets traced.
		int handleValue = -1;

		if (retval == 0) {
			handleValue = ru.X4Handles.allocateHandle(cfi, false);
			handle.put4CompX(handleValue);
			// Device byte 8 marks a process stream. Files get the id that openFile recorded, and
			// openFile sets one only for devices.
			attributes.putByte(0, isthere ? (byte) 8 : (byte) cfi.getDeviceId());
		}

		/* Set the handle in case of TOTHER */
		if (someProcess != null) {
			// In the process branch retval is never changed, so a handle has always been allocated
			// before setHandle. CBL_CLOSE_FILE later recognises that handle through
			// TotherProcess.isTotherProcess.
			someProcess.setHandle(handleValue);
		}
		if (trace) {
			rtstrace.apiExit(APIEvents.CBL_CREATE_FILE, retval, handleValue, attributes.getByte(0));
		}
		return retval;
	}

	/*
	 * CBL_OPEN_FILE ('name', mode, lock, 0, handle);
	 * 
	 * Opens the file and returns its handle and device id.
	 */
	@Override
	public int CBL_OPEN_FILE(Reference programFileName, Reference openMode, Reference lock, Reference attributes, Reference handle) {

		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		RuntimeTracing rtstrace = ru.rtsTrace();
		boolean trace = ((RTSTraceFlags.API.isSetOn(rtstrace.flags()) && (CTFTraceLevel.Info.value() >= rtstrace.level.value())));

		int retval = 0;
		/* Convert the filename to a form suitable for use by platform layer */
		String fileName = (new Filename(programFileName, ru)).getName();
		byte openModeValue = openMode.getByte(0);
		byte lockCode = lock.getByte(0);

		if (trace) {
			rtstrace.apiEntry(APIEvents.CBL_OPEN_FILE, fileName, openModeValue, lockCode, attributes.getByte(0));
		}

		CobolFileInfo cfi = new CobolFileInfo(ru);

		retval = openOrCreateFile(ru, fileName, openModeValue, lockCode, cfi, false);

		int handleValue = -1;

		if (retval == 0) {
			handleValue = ru.X4Handles.allocateHandle(cfi, false);
			handle.put4CompX(handleValue);
			attributes.putByte(0, (byte) cfi.getDeviceId());
		}
		if (trace) {
			rtstrace.apiExit(APIEvents.CBL_OPEN_FILE, retval, handleValue, attributes.getByte(0));
		}

		return retval;
	}

	/*
	 * CBL_CLOSE_FILE(handle);
	 */
	@Override
	public int CBL_CLOSE_FILE(Reference handleValue) {

		int retval = 0;
		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		RuntimeTracing rtstrace = ru.rtsTrace();
		boolean trace = ((RTSTraceFlags.API.isSetOn(rtstrace.flags()) && (CTFTraceLevel.Info.value() >= rtstrace.level.value())));

		int lhs = handleValue.get4CompX();
		if (trace) {
			rtstrace.apiEntry(APIEvents.CBL_CLOSE_FILE, lhs);
		}
		try {
			// Process handles are closed through TotherProcess and skip the CobolFileInfo lookup
			// and lock removal.
			if (TotherProcess.isTotherProcess(lhs)) {
				TotherProcess.close(lhs);
			} else {
				CobolFileInfo cfi = getCobolFileInfoFromHandle(ru, lhs);
				// Locks are removed before the stream closes.
				cfi.removeAllLocks();
				cfi.stream().close();
			}
		} catch (COBOLRuntimeException cre) {
			retval = cre.getRuntimeErrorNumber();
		} finally {
			// The handle is freed in finally, so it is released even when closing failed.
			try {
				ru.X4Handles.freeHandle(lhs);
			} catch (Exception e) {
				// A failure to free turns success into status 2. An earlier error is kept, and the
				// free failure only goes to the trace.
				if (retval == 0) {
					retval = 2;
				} else {
					/* Write msg to rts trace */
					if (trace) {
						rtstrace.writeError(13, e.getMessage() + " CBL_CLOSE_FILE [Handle=0x" + String.format("%04x", lhs) + "]");
					}
				}
			}
		}
		if (trace) {
			rtstrace.apiExit(APIEvents.CBL_CLOSE_FILE, retval);
		}
		return retval;
	}

	/*
	 * CBL_READ_FILE (handle, offset, size_of_read, flags, buffer);
	 * 
	 * Flags 0x80 returns the file length in offset instead of reading. 0x40 stores the count actually read back into
	 * size_of_read on a short read.
	 */
	@Override
	public int CBL_READ_FILE(Reference handle, Reference offset, Reference sizeOfBuffer, Reference flag, Reference buffer) {

		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		RuntimeTracing rtstrace = ru.rtsTrace();
		boolean trace = ((RTSTraceFlags.API.isSetOn(rtstrace.flags()) && (CTFTraceLevel.Info.value() >= rtstrace.level.value())));

		int retval = 0;

		int hndl = handle.get4CompX();
		long offsetValue = offset.get8CompX();
		byte flg = flag.getByte(0);

		if (trace) {
			rtstrace.apiEntry(APIEvents.CBL_READ_FILE, hndl, offsetValue, sizeOfBuffer.get4CompX(), flg);
		}
		// Bit 0x80 returns the length through offset and reads nothing. It takes precedence over
		// 0x40.
		if ((flg & 0x80) != 0) {
			try {
				CobolFileInfo cfi = getCobolFileInfoFromHandle(ru, hndl);
				// Flushing first makes the reported length include data still buffered for files
				// opened with the flush flag.
				if (cfi.getFlushFile()) {
					cfi.stream().flush();
				}
				offsetValue = cfi.stream().length();
				offset.put8CompX(offsetValue);
			} catch (COBOLRuntimeException cre) {
				retval = cre.getRuntimeErrorNumber();
			}
		} else {
			// Only bit 0x40 decides whether a short read writes the count actually read back into
			// sizeOfBuffer.
			retval = CblFileRead(ru, hndl, offsetValue, sizeOfBuffer, buffer, ((flg & 0x40) != 0));
			if (flg == 64 && retval == RuntimeErrors.errorStatus(18)) {
				sizeOfBuffer.put4CompX(sizeOfBuffer.get4CompX());
			}
		}
		if (trace) {
			// With flag 0x80 the traced offset is the file length.
			rtstrace.apiExit(APIEvents.CBL_READ_FILE, retval, offsetValue);
		}
		return retval;

	}

	/*
	 * CBL_FILE_READ (handle, offset, length, buffer);
	 */
	@Override
	public int CBL_FILE_READ(int handle, long offset, int length, Reference buffer) {

		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		RuntimeTracing rtstrace = ru.rtsTrace();
		boolean trace = ((RTSTraceFlags.API.isSetOn(rtstrace.flags()) && (CTFTraceLevel.Info.value() >= rtstrace.level.value())));

		if (trace) {
			rtstrace.apiEntry(APIEvents.CBL_READ_FILE, handle, offset, length, (byte) 0);
		}
		// CblFileRead takes the size as a Reference, so the int is wrapped in a 4-byte COMP-X
		// field. With false, a short-read count is not reported back.
		Reference ref = new Reference(4);
		ref.put4CompX(length);
		int retval = CblFileRead(ru, handle, offset, ref, buffer, false);
		if (trace) {
			rtstrace.apiExit(APIEvents.CBL_READ_FILE, retval, offset);
		}
		return retval;
	}

	/*
	 * CBL_WRITE_FILE (handle, offset, size_of_write, flag_byte, buffer);
	 * 
	 * A size_of_write of 0 sets the file length to offset.
	 */
	@Override
	public int CBL_WRITE_FILE(Reference handle, Reference offset, Reference sizeOfWriteByteBuffer, Reference flagByte, Reference buffer) {

		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		RuntimeTracing rtstrace = ru.rtsTrace();
		boolean trace = ((RTSTraceFlags.API.isSetOn(rtstrace.flags()) && (CTFTraceLevel.Info.value() >= rtstrace.level.value())));

		int retval = 0;

		int hndl = handle.get4CompX();
		long offsetValue = offset.get8CompX();
		int length = sizeOfWriteByteBuffer.get4CompX();
		byte flg = flagByte.getByte(0);

		if (trace) {
			rtstrace.apiEntry(APIEvents.CBL_WRITE_FILE, hndl, offsetValue, length, flg);
		}
		// The flag byte is only traced and does not change how the write is done.
		retval = CblFileWrite(ru, hndl, offsetValue, length, buffer);
		if (trace) {
			rtstrace.apiExit(APIEvents.CBL_WRITE_FILE, retval);
		}
		return retval;
	}

	/*
	 * CBL_FILE_WRITE (handle, offset, length, buffer);
	 */
	@Override
	public int CBL_FILE_WRITE(int handle, long offset, int length, Reference buffer) {

		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		RuntimeTracing rtstrace = ru.rtsTrace();
		boolean trace = ((RTSTraceFlags.API.isSetOn(rtstrace.flags()) && (CTFTraceLevel.Info.value() >= rtstrace.level.value())));

		if (trace) {
			rtstrace.apiEntry(APIEvents.CBL_WRITE_FILE, handle, offset, length, (byte) 0);
		}
		int retval = CblFileWrite(ru, handle, offset, length, buffer);
		if (trace) {
			rtstrace.apiExit(APIEvents.CBL_WRITE_FILE, retval);
		}
		return retval;

	}

	/*
	 * CBL_FILE_LENGTH (handle, '8-bytes');
	 */
	@Override
	public int CBL_FILE_LENGTH(int hndl, Reference length) {

		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		RuntimeTracing rtstrace = ru.rtsTrace();
		boolean trace = ((RTSTraceFlags.API.isSetOn(rtstrace.flags()) && (CTFTraceLevel.Info.value() >= rtstrace.level.value())));

		int retval = 0;
		long len = 0;
		if (trace) {
			rtstrace.apiEntry(APIEvents.CBL_FILE_LENGTH, hndl);
		}

		try {
			CobolFileInfo cfi = getCobolFileInfoFromHandle(ru, hndl);
			if (cfi.getFlushFile()) {
				cfi.stream().flush();
			}
			len = cfi.stream().length();
			// The length is stored as 8-byte COMP-5 here, whereas CBL_READ_FILE with flag 0x80
			// stores it as 8-byte COMP-X.
			length.put8Comp5(len);
			if (trace) {
				rtstrace.apiExit(APIEvents.CBL_FILE_LENGTH, retval, len);
			}
			// Success returns from inside try, so the exit trace below runs only after an error.
			return retval;
		} catch (COBOLRuntimeException cre) {
			retval = RuntimeErrors.with(cre.getRuntimeErrorNumber());
		}
		if (trace) {
			rtstrace.apiExit(APIEvents.CBL_FILE_LENGTH, retval, len);
		}
		return retval;
	}

	/*
	 * CBL_FLUSH_FILE (handle);
	 */
	@Override
	public int CBL_FLUSH_FILE(Reference handle) {

		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		RuntimeTracing rtstrace = ru.rtsTrace();
		boolean trace = ((RTSTraceFlags.API.isSetOn(rtstrace.flags()) && (CTFTraceLevel.Info.value() >= rtstrace.level.value())));

		int retval = 0;
		int hndl = handle.get4CompX();
		if (trace) {
			rtstrace.apiEntry(APIEvents.CBL_FLUSH_FILE, hndl);
		}

		try {
			CobolFileInfo cfi = getCobolFileInfoFromHandle(ru, hndl);
			cfi.stream().flush();

		} catch (COBOLRuntimeException cre) {
			retval = RuntimeErrors.with(cre.getRuntimeErrorNumber());
		}
		if (trace) {
			rtstrace.apiExit(APIEvents.CBL_FLUSH_FILE, retval);
		}
		return retval;
	}

	/*
	 * Sets a semaphore based on the file handle.
	 * CBL_SET_SEMAPHORE (handle, flagbyte);
	 */
	@Override
	public int CBL_SET_SEMAPHORE(Reference handle, Reference flagByte) {
		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		RuntimeTracing rtstrace = ru.rtsTrace();
		int traceFlag = rtstrace.flags();
		boolean trace = ((RTSTraceFlags.API.isSetOn(traceFlag) && (CTFTraceLevel.Info.value() >= rtstrace.level.value())));

		int retval = 0;
		int hndl = handle.get4CompX();
		int flags = flagByte.getUByte(0);
		if (trace) {
			rtstrace.apiEntry(APIEvents.CBL_SET_SEMAPHORE, hndl, flags);
		}
		/* The semaphore is a whole-file lock with bits 0x08 and 0x04 added to the caller's flags */
		int lockType = flags | 8 | 4;
		long start = 0;
		long range = 0;
		try {
			int status = CobolFileInfo.LockRecord(getCobolFileInfoFromHandle(ru, hndl), start, range, lockType);
			// Status 1 maps to error 68 and status 3 to 0x0001. Any other status, including 0 and
			// 2, leaves retval at 0. Every lock call below uses the same mapping.
			switch (status) {
			case 1:
				retval = RuntimeErrors.errorStatus(68);
				break;
			case 3:
				retval = 0x0001;
				break;
			}
		} catch (COBOLRuntimeException cre) {
			retval = RuntimeErrors.errorStatus(cre.error);
		}
		if (trace) {
			rtstrace.apiExit(APIEvents.CBL_SET_SEMAPHORE, retval);
		}
		return retval;
	}

	/**
	 * Clears a semaphore on the file specified by the file handle.
	 * CBL_FREE_SEMAPHORE (handle, flagbyte);
	 */
	@Override
	public int CBL_FREE_SEMAPHORE(Reference handle, Reference flagByte) {
		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		RuntimeTracing rtstrace = ru.rtsTrace();
		int traceFlag = rtstrace.flags();
		boolean trace = ((RTSTraceFlags.API.isSetOn(traceFlag) && (CTFTraceLevel.Info.value() >= rtstrace.level.value())));

		int retval = 0;
		int hndl = handle.get4CompX();
		int flags = flagByte.getUByte(0);
		if (trace) {
			rtstrace.apiEntry(APIEvents.CBL_FREE_SEMAPHORE, hndl, flags);
		}
		// Freeing adds only 0x08, without the 0x04 that CBL_SET_SEMAPHORE adds.
		byte lockType = (byte) (flags | 8);
		long start = 0;
		long range = 0;
		try {
			int status = CobolFileInfo.UnlockRecord(getCobolFileInfoFromHandle(ru, hndl), start, range, lockType, false);
			switch (status) {
			case 1:
				retval = RuntimeErrors.errorStatus(68);
				break;
			case 3:
				retval = 0x0001;
				break;
			}
		} catch (COBOLRuntimeException cre) {
			retval = RuntimeErrors.errorStatus(cre.error);
		}
		if (trace) {
			rtstrace.apiExit(APIEvents.CBL_FREE_SEMAPHORE, retval);
		}
		return retval;
	}

	/**
	 * Removes the locks held in the file's CobolFileInfo for the given handle.
	 */
	@Override
	public int CBL_UNLOCK(Reference handle) {
		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		RuntimeTracing rtstrace = ru.rtsTrace();
		int traceFlag = rtstrace.flags();

		boolean trace = ((RTSTraceFlags.API.isSetOn(traceFlag) && (CTFTraceLevel.Info.value() >= rtstrace.level.value())));

		int retval = 0;
		int hndl = handle.get4CompX();

		if (trace) {
			rtstrace.apiEntry(APIEvents.CBL_UNLOCK, hndl);
		}
		try {
			long start = 0;
			long range = 0;
			int lockType = 0;
			int status = CobolFileInfo.UnlockRecord(getCobolFileInfoFromHandle(ru, hndl), start, range, lockType, true);
			switch (status) {
			case 1:
				retval = RuntimeErrors.errorStatus(68);
				break;
			case 3:
				retval = 0x0001;
				break;
			}
		} catch (Exception e) {
			retval = RuntimeErrors.errorStatus(68);
		}

		if (trace) {
			rtstrace.apiExit(APIEvents.CBL_UNLOCK, retval);
		}
		return retval;
	}

	/**
	 * Locks part or all of the file specified by the file handle.
	 * 
	 * CBL_GET_LOCK (file handle, offset, size, lockbyte);
	 */

	@Override
	public int CBL_GET_LOCK(Reference handle, Reference offset, Reference length, Reference lock) {

		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		RuntimeTracing rtstrace = ru.rtsTrace();
		int traceFlag = rtstrace.flags();
		boolean trace = ((RTSTraceFlags.API.isSetOn(traceFlag) && (CTFTraceLevel.Info.value() >= rtstrace.level.value())));

		int retval = 0;
		int hndl = handle.get4CompX();
		// The lock type is a 2-byte COMP-X field, the offset 8 bytes and the length 4 bytes.
		int lockType = lock.get2CompX();
		long start = offset.get8CompX();
		long range = length.get4CompX();

		if (trace) {
			rtstrace.apiEntry(APIEvents.CBL_GET_LOCK, hndl, start, range, lockType);
		}

		try {
			// No bits are added to the lock type here, unlike the 0x20 added by CBL_TEST_LOCK.
			int status = CobolFileInfo.LockRecord(getCobolFileInfoFromHandle(ru, hndl), start, range, lockType);
			switch (status) {
			case 1:
				retval = RuntimeErrors.errorStatus(68);
				break;
			case 3:
				retval = 0x0001;
				break;
			}

		} catch (COBOLRuntimeException cre) {
			retval = RuntimeErrors.errorStatus(cre.error);
		}
		if (trace) {
			rtstrace.apiExit(APIEvents.CBL_GET_LOCK, retval);
		}
		return retval;
	}

	/**
	 * Unlocks part of the file specified by the file handle.
	 * 
	 * A successful call to CBL_FREE_LOCK returns status 0.
	 */
	@Override
	public int CBL_FREE_LOCK(Reference handle, Reference offset, Reference length, Reference lock) {

		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		RuntimeTracing rtstrace = ru.rtsTrace();
		int traceFlag = rtstrace.flags();
		boolean trace = ((RTSTraceFlags.API.isSetOn(traceFlag) && (CTFTraceLevel.Info.value() >= rtstrace.level.value())));

		int retval = 0;
		int hndl = handle.get4CompX();
		int lock2 = lock.get2CompX();
		long start = offset.get8CompX();
		long range = length.get4CompX();

		if (trace) {
			rtstrace.apiEntry(APIEvents.CBL_FREE_LOCK, hndl, start, range, lock2);
		}

		try {
			int status = CobolFileInfo.UnlockRecord(getCobolFileInfoFromHandle(ru, hndl), start, range, lock2, false);
			switch (status) {
			case 1:
				retval = RuntimeErrors.errorStatus(68);
				break;
			case 3:
				retval = 0x0001;
				break;
			}
		} catch (COBOLRuntimeException cre) {
			retval = RuntimeErrors.errorStatus(cre.error);
		}

		if (trace) {
			rtstrace.apiExit(APIEvents.CBL_FREE_LOCK, retval);
		}

		return retval;
	}

	/**
	 * Tests the file to see whether there is a lock on the part of the file specified by offset and size.
	 */
	@Override
	public int CBL_TEST_LOCK(Reference handle, Reference offset, Reference length, Reference lock) {

		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		RuntimeTracing rtstrace = ru.rtsTrace();
		int traceFlag = rtstrace.flags();
		boolean trace = ((RTSTraceFlags.API.isSetOn(traceFlag) && (CTFTraceLevel.Info.value() >= rtstrace.level.value())));

		int retval = 0;
		int hndl = handle.get4CompX();
		int lockType = lock.get2CompX();
		long start = offset.get8CompX();
		long range = length.get4CompX();

		if (trace) {
			rtstrace.apiEntry(APIEvents.CBL_TEST_LOCK, hndl, start, range, lockType);
		}

		/* 0x20 turns the lock request into a test */
		lockType |= 0x20;
		try {
			int status = CobolFileInfo.LockRecord(getCobolFileInfoFromHandle(ru, hndl), start, range, lockType);
			switch (status) {
			case 1:
				retval = RuntimeErrors.errorStatus(68);
				break;
			case 3:
				retval = 0x0001;
				break;
			}

		} catch (COBOLRuntimeException cre) {
			retval = RuntimeErrors.errorStatus(cre.error);
		}

		if (trace) {
			rtstrace.apiExit(APIEvents.CBL_TEST_LOCK, retval);
		}
		return retval;
	}

	/**
	 * The equivalent of CBL_GET_LOCK with a 4-byte offset.
	 */
	@Override
	public int CBL_GET_RECORD_LOCK(Reference handle, Reference offset, Reference length, Reference lock) {

		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		RuntimeTracing rtstrace = ru.rtsTrace();
		int traceFlag = rtstrace.flags();
		boolean trace = ((RTSTraceFlags.API.isSetOn(traceFlag) && (CTFTraceLevel.Info.value() >= rtstrace.level.value())));

		int retval = 0;
		int hndl = handle.get4CompX();
		int lock2 = lock.get2CompX();
		// Only a 4-byte offset is read, so the range always starts below 2^32.
		long offset2 = offset.get4CompX();
		long length2 = length.get4CompX();

		if (trace) {
			rtstrace.apiEntry(APIEvents.CBL_GET_RECORD_LOCK, hndl, offset2, length2, lock2);
		}

		try {
			int status = CobolFileInfo.LockRecord(getCobolFileInfoFromHandle(ru, hndl), offset2, length2, lock2);
			switch (status) {
			case 1:
				retval = RuntimeErrors.errorStatus(68);
				break;
			case 3:
				retval = 0x0001;
				break;
			}

		} catch (COBOLRuntimeException cre) {
			retval = RuntimeErrors.errorStatus(cre.error);
		}

		if (trace) {
			rtstrace.apiExit(APIEvents.CBL_GET_RECORD_LOCK, retval);
		}
		return retval;
	}

	/**
	 * The equivalent of CBL_FREE_LOCK with a 4-byte offset.
	 */
	@Override
	public int CBL_FREE_RECORD_LOCK(Reference handle, Reference offset, Reference length, Reference lock) {

		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		RuntimeTracing rtstrace = ru.rtsTrace();
		int traceFlag = rtstrace.flags();
		boolean trace = ((RTSTraceFlags.API.isSetOn(traceFlag) && (CTFTraceLevel.Info.value() >= rtstrace.level.value())));

		int retval = 0;
		int hndl = handle.get4CompX();
		int lock2 = lock.get2CompX();
		long offset2 = offset.get4CompX();
		long length2 = length.get4CompX();

		if (trace) {
			rtstrace.apiEntry(APIEvents.CBL_FREE_RECORD_LOCK, hndl, offset2, length2, lock2);
		}

		try {
			int status = CobolFileInfo.UnlockRecord(getCobolFileInfoFromHandle(ru, hndl), offset2, length2, lock2, false);
			switch (status) {
			case 1:
				retval = RuntimeErrors.errorStatus(68);
				break;
			case 3:
				retval = 0x0001;
				break;
			}
		} catch (COBOLRuntimeException cre) {
			retval = RuntimeErrors.errorStatus(cre.error);
		}

		if (trace) {
			rtstrace.apiExit(APIEvents.CBL_FREE_RECORD_LOCK, retval);
		}

		return retval;
	}

	/*
	 * The equivalent of CBL_TEST_LOCK with a 4-byte offset.
	 */
	@Override
	public int CBL_TEST_RECORD_LOCK(Reference handle, Reference offset, Reference length, Reference lock) {

		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		RuntimeTracing rtstrace = ru.rtsTrace();
		int traceFlag = rtstrace.flags();
		boolean trace = ((RTSTraceFlags.API.isSetOn(traceFlag) && (CTFTraceLevel.Info.value() >= rtstrace.level.value())));

		int retval = 0;
		int hndl = handle.get4CompX();
		int lock2 = lock.get2CompX();
		long offset2 = offset.get4CompX();
		long length2 = length.get4CompX();

		if (trace) {
			rtstrace.apiEntry(APIEvents.CBL_TEST_RECORD_LOCK, hndl, offset2, length2, lock2);
		}

		/* 0x20 turns the lock request into a test */
		lock2 |= 0x20;
		try {
			int status = CobolFileInfo.LockRecord(getCobolFileInfoFromHandle(ru, hndl), offset2, length2, lock2);
			switch (status) {
			case 1:
				retval = RuntimeErrors.errorStatus(68);
				break;
			case 3:
				retval = 0x0001;
				break;
			}

		} catch (COBOLRuntimeException cre) {
			retval = RuntimeErrors.errorStatus(cre.error);
		}

		if (trace) {
			rtstrace.apiExit(APIEvents.CBL_TEST_RECORD_LOCK, retval);
		}

		return retval;
	}

	/**
	 * get the cobol file information class that is associated with a file handle, used by file IO api calls
	 * 
	 * @param runUnit
	 * @param handle
	 * @return CobolFileInfo object associated with handle
	 */
	private CobolFileInfo getCobolFileInfoFromHandle(RunUnit runUnit, int handle) {
		CobolFileInfo cfi;
		try {
			cfi = (CobolFileInfo) runUnit.X4Handles.getObject(handle);
		} catch (RuntimeHandle.COBOLHandleException che) {
			// An unknown handle becomes a COBOLRuntimeException with status 2, so every caller's
			// COBOLRuntimeException catch also covers bad handles.
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), RuntimeErrors.errorStatus(2),
					che);
		}
		return cfi;
	}

	/**
	 * Sets the flush and 64-bit flags from the open mode and lock code, then opens or creates the file and attaches its
	 * stream to cfi.
	 * 
	 * @return 0 on success, otherwise an error status
	 */
	private int openOrCreateFile(RunUnit ru, String fileName, int openModeValue, int lockCode, CobolFileInfo cfi, boolean newFile) {
		IRuntimePlatform platform = RuntimePlatform.getPlatform();
		/* Attempt to open/create the file */
		Stream s = null;

		// Any nonzero value in the low two bits of the lock code turns on flushing. CBL_READ_FILE
		// with flag 0x80 and CBL_FILE_LENGTH then flush before measuring the length.
		switch (lockCode & 3) {
		case 1:
			cfi.setFlushFile(true);

			break;
		case 2:
			cfi.setFlushFile(true);
			break;
		case 3:
			cfi.setFlushFile(true);
			break;

		default:
			break;
		}

		// Open-mode bit 0x80 also turns on flushing. Because 0x80 is the sign bit of the caller's
		// byte, the sign extension to int still leaves this bit set.
		if ((openModeValue & 0x80) != 0) {
			cfi.setFlushFile(true);
		}

		// Either lock bit 16 or open-mode bit 64 lifts the 32-bit size limit.
		if ((lockCode & 16) != 0) {
			cfi.setLock64(true); /* Set internal 64bit file flags */
		}
		if ((openModeValue & 64) != 0) {
			cfi.setLock64(true); /* Set internal 64bit file flags */
		}

		/* Open the file */
		try {
			s = openFile(platform, fileName, openModeValue, lockCode, cfi, newFile, ru);
		} catch (COBOLRuntimeException cre) {
			return RuntimeErrors.errorStatus(cre.getRuntimeErrorNumber());
		}
		// Cannot open the file
		if (s == null) {
			// A null stream gives the plain value 20, not a value from RuntimeErrors.errorStatus.
			return 20;
		}

		// was an existing file bigger than what current mode allows
		if (!cfi.is64bit() && s.length() > MAX32FILESIZE) {
			s.close();
			return RuntimeErrors.errorStatus(194);
		}
		cfi.stream(s);
		// canSeek decides later whether reads and writes move to the given offset.
		cfi.canSeek(s.canSeek());
		return 0;
	}

	/**
	 * Implementation of generic CBL_FILE_READ. It is assumed that <b>offset</b> is the actual file byte offset from which you want
	 * to read.
	 * 
	 * @param runUnit
	 * @param handle
	 *            int handle result from open file
	 * @param offset
	 *            long offset to be read from
	 * @param sizeOfReadByteBuffer
	 *            Ref to int , input length to read from file
	 * @param buffer
	 *            Ref to char buffer users supplied buffer for read, where the data is returned
	 * @param requestClose
	 *            boolean, when true a short read stores the count actually read back into sizeOfReadByteBuffer
	 * @return 0 for success any other number indicates error condition is set and the offset pointer in the file may have changed
	 *         (runtime error code out of RuntimeErrors class)
	 */
	private int CblFileRead(RunUnit runUnit, int handle, long offset, Reference sizeOfReadByteBuffer, Reference buffer, boolean requestClose) {
		int retval = 0;
		int buflen = 0;

		try {
			CobolFileInfo cfi = getCobolFileInfoFromHandle(runUnit, handle);
			Stream s = cfi.stream();

			// A stream that cannot seek ignores the offset and skips its 32-bit check, reading
			// from wherever the stream currently is.
			if (cfi.canSeek()) {
				if (!cfi.is64bit() && offset > MAX32FILESIZE) {
					// Offset is beyond what a 32-bit file allows
					return RuntimeErrors.errorStatus(194);
				}
				s.position(offset);
			}
			buflen = s.readBytes(buffer.bytes, buffer.index, sizeOfReadByteBuffer.get4CompX());

			// A TTY read returns 0 whatever count came back.
			if (cfi.isTTY()) {
				return retval;
			} /* STDIN/STDOUT is different */

			// An empty read counts as end of file only when a nonzero count was asked for. A
			// zero-length request that reads nothing succeeds.
			if (buflen == 0 && sizeOfReadByteBuffer.get4CompX() != 0) {
				return 12592; /* 0x3130 - file status "10", at end */
			} else {
				// A short read returns error 18. Asking for 100 bytes and getting 40 returns that
				// error and, with requestClose, leaves 40 in sizeOfReadByteBuffer. A negative
				// count is stored as 0.
				if (buflen != sizeOfReadByteBuffer.get4CompX()) {
					if (requestClose) {
						sizeOfReadByteBuffer.put4CompX(buflen >= 0 ? buflen : 0);
					}
					retval = RuntimeErrors.errorStatus(18);
				}
			}
		} catch (COBOLRuntimeException cre) {
			retval = RuntimeErrors.with(cre.getRuntimeErrorNumber());
		}
		return retval;
	}

	/**
	 * Implementation of generic CBL_FILE_WRITE.
	 * 
	 * @param runUnit
	 * @param handle
	 *            int handle result from open file
	 * @param offset
	 *            long offset to be written at
	 * @param length
	 *            int length of data to write as taken from buffer
	 * @param buffer
	 *            Ref to char buffer users supplied buffer for write, where the data is read
	 * @return 0 for success any other number indicates error condition is set and the offset pointer in the file may have changed
	 *         (runtime error code out of RuntimeErrors class)
	 * 
	 */
	private int CblFileWrite(RunUnit runUnit, int handle, long offset, int length, Reference buffer) {

		int retval = 0;
		Stream s;

		try {
			CobolFileInfo cfi = getCobolFileInfoFromHandle(runUnit, handle);
			s = cfi.stream();

			/* If the nbr bytes to write is 0 then we need to do a truncate */
			if (length == 0) {
				if (!cfi.is64bit() && offset > MAX32FILESIZE) {
					return RuntimeErrors.errorStatus(194);
				}
				// The new length is offset, and this is applied whether or not the stream can
				// seek.
				s.length(offset);
				return 0;
			}

			/* If a seeking file, seek to the offset location */
			if (cfi.canSeek()) {
				if (!cfi.is64bit() && offset > MAX32FILESIZE) { // Offset is beyond what a 32-bit file allows
					return RuntimeErrors.errorStatus(194);
				}
				s.position(offset);
			}
		} catch (COBOLRuntimeException cre) {
			// Errors here are returned as plain runtime error numbers, without
			// RuntimeErrors.errorStatus or with. A positioning error returns before any byte is
			// written.
			retval = cre.getRuntimeErrorNumber();
			return retval;
		}

		/* Now do the actual write */
		try {
			s.writeBytes(buffer.bytes, buffer.index, length);
		} catch (COBOLRuntimeException cre) {
			retval = cre.getRuntimeErrorNumber();
		}
		return retval;
	}

	/**
	 * Tries and opens the file.
	 * 
	 * @param platform
	 *            - The IRuntimePlatform
	 * @param fileName
	 *            - A String containing the name of the file
	 * @param pOpenCode
	 *            - The open mode; bit 0x20 skips the dd lookup of the name
	 * @param pLockData
	 *            - The lock code
	 * @param attrs
	 *            - The CobolFileInfo that receives the device information
	 * @param newFile
	 *            - A boolean specifying whether this is a CreateFile operation or OpenFile operation. true indicates CreateFile,
	 *            false indicates OpenFile
	 * @return - A Stream
	 */
	private Stream openFile(IRuntimePlatform platform, String fileName, int pOpenCode, int pLockData, CobolFileInfo attrs, boolean newFile, RunUnit ru) {

		int mode = pOpenCode;
		int access = pLockData;
		Stream s = null;

		// Open-mode bit 0x20 keeps the name as given.
		if ((mode & 0x20) == 0) {
			fileName = FileAPI.ddLookup(fileName, newFile, ru);
		}
		Device dev = platform.openDevice(fileName);

		if (dev == null) {

			/* Not device so must be file so try to open the file */
			s = platform.openFileIOStream(ru, fileName, mode, access, newFile);
		} else {

			/*
			 * A device: use its stream and record its id and TTY state
			 */
			s = dev.getStream(ru, fileName);
			// A device without a stream falls back to a file stream, and then its device id and
			// TTY state are not recorded.
			if (s == null)
				return platform.openFileIOStream(ru, fileName, mode, access, newFile);

			attrs.setDeviceId(dev.getDeviceId());
			attrs.setIsTTY(dev.isTTY());
		}
		return s;
	}

	/*
	 * Copies the whole file into the virtual file, in 4096-byte chunks.
	 */
	@Override
	public int CBL_LOAD_FILE_TO_HEAP(RunUnit runUnit, int handle, short vfileHandle) {
		byte[] localmem = new byte[4096];
		Reference bw = new Reference(localmem, 0);
		int retval = 0;
		long offset = 0;
		Reference size = new Reference(4);

		// The length is read once, before the loop and without a flush. An unknown handle throws
		// COBOLRuntimeException here instead of returning a status.
		long len = getCobolFileInfoFromHandle(runUnit, handle).stream().length();
		VirtualFile vf = (VirtualFile) runUnit.X2Handles.getObject(vfileHandle, VirtualFile.class);

		// Chunks are at most 4096 bytes. A 10000-byte file is copied as 4096, 4096 and 1808 bytes
		// at offsets 0, 4096 and 8192.
		while (len > 0) {
			if (len > 4096) {
				size.put4CompX(4096);
			} else
				size.put4CompX((int) len);

			retval = CblFileRead(runUnit, handle, offset, size, bw, false);

			// The first nonzero read status ends the copy and is returned. Chunks already written
			// to the virtual file remain.
			if (retval != 0)
				break; /* on error */
			vf.write((int) offset, size.get4CompX(), bw);
			offset += size.get4CompX();
			len -= size.get4CompX();
		}
		return retval;
	}

	/**
	 * Provides a File I/O API for writing to the file from the backing array of a JVMNIO ByteBuffer, via CBL_WRITE_FILE.
	 * 
	 * 
	 * @param byteBufferJVMNIO
	 *            <b>Obj</b> User supplied JVMNIO ByteBuffer!! No hole checking, user to ensure this is valid.
	 * @return 0 for success any other number indicates error condition is set and the offset pointer in the file may have changed
	 *         (runtime error code out of RuntimeErrors class)
	 */
	@Override
	public int CBL_JVMNIO_WRITE_FILE(Reference handle, Reference offset, Reference sizeOfWriteByteBuffer, Reference flagByte,
			ByteBuffer byteBufferJVMNIO) {
		// A read-only buffer is refused with 14773 before any I/O, because array() throws for
		// read-only buffers. A direct buffer has no accessible array, so array() throws for it
		// too.
		if (byteBufferJVMNIO.isReadOnly())
			return 14773;

		// clear() only resets position to 0 and limit to capacity. The contents are untouched, so
		// the write sees whatever the array holds from arrayOffset onward.
		byteBufferJVMNIO.clear();
		byte[] buf = byteBufferJVMNIO.array();
		int offset2 = byteBufferJVMNIO.arrayOffset();

		// The count written comes from sizeOfWriteByteBuffer, not from the buffer's limit or
		// capacity.
		int status = CBL_WRITE_FILE(handle, offset, sizeOfWriteByteBuffer, flagByte, new Reference(buf, byteBufferJVMNIO.arrayOffset()));

		// put copies the backing array onto its own slots from arrayOffset on, so the bytes do not
		// change. Its effect is to move the position to the buffer's capacity.
		byteBufferJVMNIO.put(buf, offset2, byteBufferJVMNIO.remaining());

		return status;
	}

	/**
	 * Provides a File I/O API for reading the file into the backing array of a JVMNIO ByteBuffer, via CBL_READ_FILE.
	 * 
	 * 
	 * @param handle
	 *            int handle result from open file
	 * @param offset
	 *            <b>long</b> offset to be read from
	 * @param sizeOfReadByteBuffer
	 *            <b>int</b> length to read from file
	 * @param byteBufferJVMNIO
	 *            <b>Obj</b> User supplied JVMNIO ByteBuffer!! No hole checking, user to ensure this is valid.
	 * @return 0 for success any other number indicates error condition is set and the offset pointer in the file may have changed
	 *         (runtime error code out of RuntimeErrors class)
	 * 
	 */
	@Override
	public int CBL_JVMNIO_READ_FILE(Reference handle, Reference offset, Reference sizeOfReadByteBuffer, Reference flagByte,
			ByteBuffer byteBufferJVMNIO) {

		if (byteBufferJVMNIO.isReadOnly())
			return 14773;
		int status;
		byteBufferJVMNIO.clear();
		byte[] buf = byteBufferJVMNIO.array();
		int offset2 = byteBufferJVMNIO.arrayOffset();

		// The count read comes from sizeOfReadByteBuffer, and the data lands in the backing array
		// from arrayOffset on.
		status = CBL_READ_FILE(handle, offset, sizeOfReadByteBuffer, flagByte, new Reference(buf, byteBufferJVMNIO.arrayOffset()));
		// As in CBL_JVMNIO_WRITE_FILE, this leaves the bytes where the read put them and advances
		// the position to the buffer's capacity.
		byteBufferJVMNIO.put(buf, offset2, byteBufferJVMNIO.remaining());
		return status;
	}
}
