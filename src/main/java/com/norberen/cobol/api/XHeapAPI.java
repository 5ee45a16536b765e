/*
 * Exposes virtual-file heap calls: the x'C9' dispatcher, CBL_LOAD_VFILE and the deprecated byte
 * read and write entries. The work is done by static HeapAPI methods and by an IByteStreamAPI
 * taken from the current run unit at construction. The x'BF' and x'BE' forms move the buffer by a
 * one-based offset and then forward to x'CF' and x'CE'.
 */
package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.APIEvents;
import com.norberen.cobol.runtime.core.CTFTraceLevel;
import com.norberen.cobol.runtime.core.RTSTraceBinaryData;
import com.norberen.cobol.runtime.core.RTSTraceFlags;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimePlatform;
import com.norberen.cobol.runtime.core.RuntimeTracing;

@Callable
public class XHeapAPI extends SystemProgram {

	private IByteStreamAPI byteStreamAPI;

	public XHeapAPI(RunUnit rununit) {
		super(rununit);
		// Fetched once per instance; only CBL_LOAD_VFILE uses it.
		byteStreamAPI = RuntimePlatform.getByteStreamAPI(RunUnit.getCurrentRunUnit(this));
	}

	@Callable
	public void CBL_XC9(Reference vfileHandle, Reference xC9Function, Reference arg2) {
		RunUnit runUnit = RunUnit.getCurrentRunUnit(this);
		switch (xC9Function.getByte(0)) {
		case 1:
			// Function 1 opens into a zeroed two-byte scratch field and then copies the handle it
			// receives into the caller's vfileHandle as COMP-X.
			final Reference vfh = new Reference(2);
			vfh.put2CompX(0, 0);
			HeapAPI.cblOpenVfile(vfh, arg2, runUnit);
			vfileHandle.put2CompX(vfh.get2Comp5());
			break;
		case 2:
			HeapAPI.cblCloseVfile((short) vfileHandle.get2CompX(), runUnit);
			break;
		case 3:
			final Reference vfh1 = new Reference(2);
			// Function 3 passes the caller's vfileHandle as the heap address, read as four-byte
			// COMP-X. The new handle written into vfh1 then overwrites that same field.
			CBL_LOAD_VFILE(vfileHandle, vfh1, arg2);
			vfileHandle.put2CompX(vfh1.get2Comp5());
			break;
		case 4:
			// Function 4 raises error 200 wrapping an UnsupportedOperationException; any other
			// code raises 106.
			throw new COBOLRuntimeException(runUnit, 200,
					new UnsupportedOperationException("x'C9' function 4 not supported"));
		default:
			throw new COBOLRuntimeException(runUnit, 106);
		}
	}

	@Callable
	public int CBL_LOAD_VFILE(Reference heapAddress, Reference vfileHandle, Reference vfileFileName) {
		int retval = 0;
		RunUnit currentRunUnit = RunUnit.getCurrentRunUnit(this);
		boolean trace = false;
		RuntimeTracing trc = currentRunUnit.rtsTrace();
		int targetFlags = trc.flags();
		// Tracing is decided once, so the entry and exit records always come as a pair. It needs
		// the API flag set and the Info level to be at or above the configured trace level.
		if (RTSTraceFlags.API.isSetOn(targetFlags) && CTFTraceLevel.Info.value() >= trc.level.value()) {
			trace = true;
		}
		if (trace)
			trc.apiEntry(APIEvents.CBL_LOAD_VFILE, heapAddress, vfileFileName);

		// The load runs only when the open returns 0; if the open returns anything else, nothing
		// is loaded and retval stays 0.
		if (HeapAPI.cblOpenVfile(vfileHandle, vfileFileName, currentRunUnit) == 0) {
			retval = byteStreamAPI.CBL_LOAD_FILE_TO_HEAP(currentRunUnit, heapAddress.get4CompX(),
					vfileHandle.get2Comp5());
			// On a nonzero load result, a non-null name field gets '9' and byte 201 in its first
			// two bytes. The exit trace records exactly those two bytes.
			if (retval != 0 && !vfileFileName.isNull()) {
				vfileFileName.putByte(0, (byte) '9');
				vfileFileName.putByte(1, (byte) 201);
			}

		}
		if (trace)
			trc.apiExit(APIEvents.CBL_LOAD_VFILE, retval, vfileHandle.get2Comp5(),
					new RTSTraceBinaryData(vfileFileName, 2));
		return retval;

	}

	@Deprecated
	@Callable
	public void CBL_XCF(Reference vfileHandle, Reference buffer, Reference byteOffset, Reference countOfBytes) {
		RunUnit c = RunUnit.getCurrentRunUnit(this);
		// The handle is cut to a short, and the offset and count are read as four-byte COMP-X.
		HeapAPI.cblReadVfile((short) vfileHandle.get2CompX(), byteOffset.get4CompX(), countOfBytes.get4CompX(), buffer,
				c);
	}

	@Deprecated
	@Callable
	public void CBL_XCE(Reference vfileHandle, Reference buffer, Reference byteOffset, Reference countOfBytes) {
		RunUnit c = RunUnit.getCurrentRunUnit(this);
		HeapAPI.cblWriteVfile((short) vfileHandle.get2CompX(), byteOffset.get4CompX(), countOfBytes.get4CompX(), buffer,
				c);
	}

	@Deprecated
	@Callable
	public void CBL_XBF(Reference vfileHandle, Reference buffer, Reference vfileOffset, Reference byteOffsetZeroBased,
			Reference countOfBytes) {
		// vfileOffset is one-based: 1 keeps the buffer start and 5 shifts it by 4 bytes. The
		// zero-based file offset passes through unchanged.
		CBL_XCF(vfileHandle, buffer.add(vfileOffset.get2CompX() - 1), byteOffsetZeroBased, countOfBytes);
	}

	@Deprecated
	@Callable
	public void CBL_XBE(Reference vfileHandle, Reference buffer, Reference vfileOffset, Reference byteOffsetZeroBased,
			Reference countOfBytes) {
		// Same one-based buffer shift as the read form, forwarded to the write call.
		CBL_XCE(vfileHandle, buffer.add(vfileOffset.get2CompX() - 1), byteOffsetZeroBased, countOfBytes);
	}

}
