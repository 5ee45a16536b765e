package com.norberen.cobol.runtime.core;

import com.norberen.cobol.program.ProcedurePointer;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.tracing.IChangeNotification;
import com.norberen.cobol.tracing.TraceLevel;

/**
 * Implementation of the <code>IChangeNotification</code> interface.
 */
public class CTFNotification implements IChangeNotification {

	// The pointer to the method that we want to call when actual changes on the <code>TraceSwitch</code> occur.
	private ProcedurePointer procedurePointer;

	// Specific to CTF. Used only when sending notifications to trace levels.
	private int tracerHandle;

	// Used for getting the code page for converting strings.
	private RunUnit runUnit;

	/**
	 * Constructs a new instance.
	 *
	 * @param tracerHandle   Identifies the particular switch for which the owner of this object is interested in modifications being made.
	 * @param procedurePointer      The procedure pointer.
	 * @param runUnit        The run unit whose code page is used for converting strings.
	 */
	public CTFNotification(int tracerHandle, ProcedurePointer procedurePointer, RunUnit runUnit) {
		this.tracerHandle = tracerHandle;
		this.procedurePointer = procedurePointer;
		this.runUnit = runUnit;
	}

	@Override
	public boolean equals(IChangeNotification notification) {
		boolean areEqual = false;

		if (notification instanceof CTFNotification) {
			CTFNotification tsn = (CTFNotification) notification;
			// Only the procedure pointers are compared, so notifications with different tracer
			// handles or run units are still equal.
			areEqual = tsn.procedurePointer.equals(this.procedurePointer);
		}

		return areEqual;
	}

	@Override
	public void levelChange(TraceLevel newLevel) {

		// The callback receives the handle, command 1 and the new level, whereas property changes
		// pass 0.
		int command = 1;  // correspondes to level
		procedurePointer.call(0, new Object[]{
			tracerHandle,
			command,
			newLevel.value()
		});
	}

	@Override
	public void propertyChange(String key, Object value) {

		int programPointerSize = this.runUnit.getCurrentProgramPointerSize();
		// The record is five 4-byte ints followed by two pointers. Command is at 0, value type at
		// 4, key length at 8, integer value at 16, key pointer at 20 and value pointer after that.
		// With 8-byte pointers this is 36 bytes.
		Reference changeProperty = new Reference((5 * 4) + (2 * programPointerSize));

		// convert key and value into cpl strings/references
		// this is so that our callback achieves the cpl equivalent of building a record and passing the address to it.
		byte[] keyCopy = this.runUnit.currentCodePage.getBytes(key);
		Reference keyStrRef = new Reference(keyCopy, 0);

		// Set the update command value to zero (equivalent of a change property command)
		changeProperty.put4Comp5(0);
		changeProperty.put4Comp5((4 * 2), keyCopy.length);
		changeProperty.putPointer((4 * 5), keyStrRef, this.runUnit);

		if (value instanceof Integer) {
			// Value type 1 marks an integer value stored inline at offset 16.
			changeProperty.put4Comp5((4 * 1), 1);
			changeProperty.put4Comp5((4 * 4), ((Integer) value).intValue());
		} else {
			changeProperty.put4Comp5((4 * 1), 0);

			// Any value that is not an Integer is cast to String, so other types throw
			// ClassCastException.
			byte[] valueCopy = this.runUnit.currentCodePage.getBytes((String) value);
			Reference valueStrRef = new Reference(valueCopy, 0);
			changeProperty.putPointer((4 * 5) + (programPointerSize), valueStrRef, this.runUnit);
		}

		int callbackType = 0; // Change property type

		procedurePointer.call(0, new Object[]{tracerHandle, callbackType, changeProperty});
	}
}
