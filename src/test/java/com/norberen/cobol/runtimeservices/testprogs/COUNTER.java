package com.norberen.cobol.runtimeservices.testprogs;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.program.RunUnitThread;

/**
 * A program in the shape of compiled COBOL: the linkage item COUNT (PIC S9(9) COMP-5) is passed by
 * reference and incremented; the working-storage item CALLS counts the calls since the program
 * was loaded or cancelled and is the program's return value.
 */
@Callable
public class COUNTER implements IObjectControl {
	private transient ObjectControl control;
	private int calls;

	static {
		Control.init(COUNTER.class);
	}

	public void set__MF_CONTROL(ObjectControl control) {
		this.control = control;
	}

	public ObjectControl get__MF_CONTROL() {
		return control;
	}

	@Callable
	public long COUNTER(Reference count) {
		RunUnitThread thread = null;
		try {
			thread = Control.programEnter(this);
			calls++;
			count.put4Comp5(count.get4Comp5() + 1);
			return calls;
		} finally {
			Control.programExit(thread);
		}
	}

	/** CANCEL puts working storage back to its initial state */
	public void _MF_CANCEL() {
		calls = 0;
	}
}
