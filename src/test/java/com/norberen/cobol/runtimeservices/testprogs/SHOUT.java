package com.norberen.cobol.runtimeservices.testprogs;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.program.RunUnitThread;

/**
 * A program in the shape of compiled COBOL that does CALL "CBL_TOUPPER" USING TEXT BY VALUE LEN
 * and returns the routine's RETURN-CODE.
 */
@Callable
public class SHOUT implements IObjectControl {
	private transient ObjectControl control;

	static {
		Control.init(SHOUT.class);
	}

	public void set__MF_CONTROL(ObjectControl control) {
		this.control = control;
	}

	public ObjectControl get__MF_CONTROL() {
		return control;
	}

	@Callable
	public long SHOUT(Reference text, int length) {
		RunUnitThread thread = null;
		try {
			thread = Control.programEnter(this);
			return Control.call(0, "CBL_TOUPPER", new Object[] { text, length }, this);
		} finally {
			Control.programExit(thread);
		}
	}
}
