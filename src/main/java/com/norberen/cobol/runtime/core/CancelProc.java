package com.norberen.cobol.runtime.core;

import com.norberen.cobol.program.IProcedurePointer;
import com.norberen.cobol.program.Reference;

/**
 * This class stores the information needed for the user procedure execution when a program cancel occurs.
 * Cancel procedures are ordered by comparing their procedure pointers.
 * Also stored in this class is an arbitrary block of user data that will be provided to the cancel procedure.
 *
 * The user data provided can either be a copy of a block of data of a given length, taken at registration time,
 * or, if the length is zero, the Reference supplied at registration time.
 */
public class CancelProc implements IPrioritizable<CancelData> {
	/**
	 * The cancel procedure that we need to execute
	 */
	private IProcedurePointer cancelProcedure;

	/**
	 * Reference to the user data, used when no data length was given at registration time
	 */
	private Reference dataPointer;

	/**
	 * Size of the user data block
	 */
	private int dataLen;

	/**
	 * Copy of the user data block
	 */
	private byte[] dataBlock;
	private int cflags;
	private boolean internal = false;

	public CancelProc(IProcedurePointer procedure, Reference dPointer, int dlen, int flags) {
		cancelProcedure = procedure;
		cflags = flags;
		dataLen = dlen;
		// With length 0 the caller's Reference is kept, so the procedure sees later changes to
		// that data. Otherwise dlen bytes are copied now as a snapshot. A negative dlen throws
		// NegativeArraySizeException.
		if (dataLen == 0) {
			dataPointer = dPointer;
		} else {
			dataBlock = new byte[dataLen];
			for (int i = 0; i < dataLen; i++) {
				dataBlock[i] = dPointer.getByte(i);
			}
		}

	}

	/**
	 * Internal procedures take no arguments and no user data. dataLen and cflags stay 0.
	 */
	public CancelProc(IProcedurePointer procedure) {
		cancelProcedure = procedure;
		internal = true;

	}

	/**
	 * Returns the Procedure name
	 *
	 * @return the COBOL name of the cancel procedure
	 */
	public String getCancelProcName() {
		return cancelProcedure.getCobolName();

	}

	/**
	 * Call the registered procedure with the cancel reason, flags, program handle and user data
	 */
	@Override
	public PrioritizedList.ActionReply action(CancelData cancelData) {

		if (internal) {
			// cancelData is not read on this path.
			cancelProcedure.call(0, new Object[0]);
			return PrioritizedList.ActionReply.ContinueAction;
		} else {
			SaveArea area = cancelData.saveArea;
			// The handle buffer is sized from the save area's pointer size.
			Reference programHandle = new Reference(area.getPointerSize());

			// wrap the program handle back as a pointer.
			programHandle.putHandleAsPointer(cancelData.runUnit.getProgramId(area.getClassInfo().getProgramClass()), cancelData.saveArea);

			// With no procedure nothing is called, but the action still continues.
			if (cancelProcedure != null) {

				// If no block of data is held then pass the original reference back
				if (dataLen == 0) {
					cancelProcedure.call(0, new Object[]{cancelData.reason, cflags, programHandle, dataPointer});
				} else {
					Reference dataRef = new Reference(dataBlock, 0);
					cancelProcedure.call(0, new Object[]{cancelData.reason, cflags, programHandle, dataRef});
				}

			}

			return PrioritizedList.ActionReply.ContinueAction;
		}

	}

	/**
	 * Compares the cancel procedures of two entries.
	 *
	 * @param other the entry to compare with
	 * @return the result of comparing the procedure pointers
	 */
	public int compareTo(CancelProc other) {
		return this.cancelProcedure.compareTo(other.cancelProcedure);
	}

	@Override
	public int compareTo(IPrioritizable<CancelData> other) {
		if (other instanceof CancelProc) {
			return compareTo((CancelProc) other);
		} else {
			// Any other kind of entry makes this one compare as greater.
			return 1;
		}
	}

}
