/*
 * Exposes screen routines to COBOL callers by forwarding each call to a native procedure of the
 * same name. Every method follows one pattern. It gets the current run unit and resolves the
 * native pointer on first use, caching it in the matching field. It then packs the arguments into
 * an Object array in declaration order and invokes the pointer with a leading 0. Because every
 * method is synchronized on the instance, two calls on one instance never overlap, even for
 * different routines, and a failed lookup throws while leaving its field null for a later retry.
 */
package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.IProcedurePointer;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimePlatform;

@Callable
public class ScreenAPI extends SystemProgram {

	/**
	 * Each field caches the native pointer for the routine with the same suffix; it stays null
	 * until the first successful lookup and is written only inside synchronized methods, so every
	 * read and write happens under the instance lock.
	 */
	private IProcedurePointer npCBL_GET_SCR_SIZE;
	private IProcedurePointer npCBL_WRITE_SCR_N_ATTR;
	private IProcedurePointer npCBL_WRITE_SCR_N_CHATTR;
	private IProcedurePointer npCBL_SET_CSR_POS;
	private IProcedurePointer npCBL_WRITE_SCR_ATTRS;
	private IProcedurePointer npCBL_WRITE_SCR_CHARS;
	private IProcedurePointer npCBL_WRITE_SCR_CHARS_ATTR;
	private IProcedurePointer npCBL_WRITE_SCR_CHATTRS;
	private IProcedurePointer npCBL_READ_SCR_CHARS;
	private IProcedurePointer npCBL_GET_CSR_POS;
	private IProcedurePointer npCBL_CLEAR_SCR;
	private IProcedurePointer npCBL_READ_SCR_CHATTRS;
	private IProcedurePointer npCBL_READ_SCR_ATTRS;
	private IProcedurePointer npCBL_SWAP_SCR_CHATTRS;
	private IProcedurePointer npCBL_WRITE_SCR_N_CHAR;
	private IProcedurePointer npCBL_WRITE_SCR_TTY;
	private IProcedurePointer npCBL_SCR_SAVE;
	private IProcedurePointer npCBL_SCR_RESTORE;
	private IProcedurePointer npCBL_GET_SCR_LINE_DRAW;
	private IProcedurePointer npCBL_GET_SCR_GRAPHICS;

	/* SCREEN HANDLING FUNCTIONS **/
	@Callable
	public synchronized int CBL_CLEAR_SCR(Reference p1, Reference p2) {
		// The run unit is needed before the lookup because both the native lookup and the
		// exception thrown on failure take it.
		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		// The symbol is resolved once per instance, on the first call, and the cached pointer is
		// reused afterwards.
		if (npCBL_CLEAR_SCR == null) {
			npCBL_CLEAR_SCR = RuntimePlatform.getNativeProcedurePointer("CBL_CLEAR_SCR", ru); //$NON-NLS-1$
			if (npCBL_CLEAR_SCR == null) {
				// The field is still null here, so the next call repeats the lookup; this call
				// fails with a COBOLRuntimeException carrying 107 and the routine name.
				throw new COBOLRuntimeException(ru, 107, "Native CBL_CLEAR_SCR not found"); //$NON-NLS-1$
			}
		}
		// The native side receives exactly these two references, in the order the caller passed
		// them.
		Object[] params = { p1, p2 };
		// The native call returns a long; the result is its low 32 bits.
		return (int) npCBL_CLEAR_SCR.call(0, params);
	}

	@Callable
	public synchronized int CBL_GET_CSR_POS(Reference p1) {
		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		if (npCBL_GET_CSR_POS == null) {
			npCBL_GET_CSR_POS = RuntimePlatform.getNativeProcedurePointer("CBL_GET_CSR_POS", ru); //$NON-NLS-1$
			if (npCBL_GET_CSR_POS == null) {
				throw new COBOLRuntimeException(ru, 107, "Native CBL_GET_CSR_POS not found"); //$NON-NLS-1$
			}
		}
		Object[] params = { p1 };
		// One reference is passed; the lookup, the failure case and the 32-bit result work as in
		// CBL_CLEAR_SCR.
		return (int) npCBL_GET_CSR_POS.call(0, params);
	}

	@Callable
	public synchronized int CBL_GET_SCR_SIZE(Reference p1, Reference p2) {
		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		if (npCBL_GET_SCR_SIZE == null) {
			npCBL_GET_SCR_SIZE = RuntimePlatform.getNativeProcedurePointer("CBL_GET_SCR_SIZE", ru); //$NON-NLS-1$
			if (npCBL_GET_SCR_SIZE == null) {
				throw new COBOLRuntimeException(ru, 107, "Native CBL_GET_SCR_SIZE not found"); //$NON-NLS-1$
			}
		}
		Object[] params = { p1, p2 };
		// Two references, in order; the result is narrowed to int as above.
		return (int) npCBL_GET_SCR_SIZE.call(0, params);
	}

	@Callable
	public synchronized int CBL_READ_SCR_CHARS(Reference p1, Reference p2, Reference p3) {
		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		if (npCBL_READ_SCR_CHARS == null) {
			npCBL_READ_SCR_CHARS = RuntimePlatform.getNativeProcedurePointer("CBL_READ_SCR_CHARS", ru); //$NON-NLS-1$
			if (npCBL_READ_SCR_CHARS == null) {
				throw new COBOLRuntimeException(ru, 107, "Native CBL_READ_SCR_CHARS not found"); //$NON-NLS-1$
			}
		}
		Object[] params = { p1, p2, p3 };
		// Three references are forwarded unchanged and in order.
		return (int) npCBL_READ_SCR_CHARS.call(0, params);
	}

	@Callable
	public synchronized int CBL_READ_SCR_ATTRS(Reference p1, Reference p2, Reference p3) {
		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		if (npCBL_READ_SCR_ATTRS == null) {
			npCBL_READ_SCR_ATTRS = RuntimePlatform.getNativeProcedurePointer("CBL_READ_SCR_ATTRS", ru); //$NON-NLS-1$
			if (npCBL_READ_SCR_ATTRS == null) {
				throw new COBOLRuntimeException(ru, 107, "Native CBL_READ_SCR_ATTRS not found"); //$NON-NLS-1$
			}
		}
		Object[] params = { p1, p2, p3 };
		// Same three-reference shape as CBL_READ_SCR_CHARS, with its own cached pointer.
		return (int) npCBL_READ_SCR_ATTRS.call(0, params);
	}

	@Callable
	public synchronized int CBL_READ_SCR_CHATTRS(Reference p1, Reference p2, Reference p3, Reference p4) {
		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		if (npCBL_READ_SCR_CHATTRS == null) {
			npCBL_READ_SCR_CHATTRS = RuntimePlatform.getNativeProcedurePointer("CBL_READ_SCR_CHATTRS", ru); //$NON-NLS-1$
			if (npCBL_READ_SCR_CHATTRS == null) {
				throw new COBOLRuntimeException(ru, 107, "Native CBL_READ_SCR_CHATTRS not found"); //$NON-NLS-1$
			}
		}
		Object[] params = { p1, p2, p3, p4 };
		// Four references are forwarded in order; only the low 32 bits of the native result are
		// returned.
		return (int) npCBL_READ_SCR_CHATTRS.call(0, params);
	}

	@Callable
	public synchronized int CBL_SET_CSR_POS(Reference p1) {
		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		if (npCBL_SET_CSR_POS == null) {
			npCBL_SET_CSR_POS = RuntimePlatform.getNativeProcedurePointer("CBL_SET_CSR_POS", ru); //$NON-NLS-1$
			if (npCBL_SET_CSR_POS == null) {
				throw new COBOLRuntimeException(ru, 107, "Native CBL_SET_CSR_POS not found"); //$NON-NLS-1$
			}
		}
		Object[] params = { p1 };
		// One reference, forwarded as is; the int result comes from narrowing the native long.
		return (int) npCBL_SET_CSR_POS.call(0, params);
	}

	@Callable
	public synchronized int CBL_SWAP_SCR_CHATTRS(Reference p1, Reference p2, Reference p3, Reference p4) {
		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		if (npCBL_SWAP_SCR_CHATTRS == null) {
			npCBL_SWAP_SCR_CHATTRS = RuntimePlatform.getNativeProcedurePointer("CBL_SWAP_SCR_CHATTRS", ru); //$NON-NLS-1$
			if (npCBL_SWAP_SCR_CHATTRS == null) {
				throw new COBOLRuntimeException(ru, 107, "Native CBL_SWAP_SCR_CHATTRS not found"); //$NON-NLS-1$
			}
		}
		Object[] params = { p1, p2, p3, p4 };
		// Four references in order, with the same lookup and narrowing as the other
		// reference-based routines.
		return (int) npCBL_SWAP_SCR_CHATTRS.call(0, params);
	}

	@Callable
	public synchronized int CBL_WRITE_SCR_ATTRS(Reference p1, Reference p2, Reference p3) {
		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		if (npCBL_WRITE_SCR_ATTRS == null) {
			npCBL_WRITE_SCR_ATTRS = RuntimePlatform.getNativeProcedurePointer("CBL_WRITE_SCR_ATTRS", ru); //$NON-NLS-1$
			if (npCBL_WRITE_SCR_ATTRS == null) {
				throw new COBOLRuntimeException(ru, 107, "Native CBL_WRITE_SCR_ATTRS not found"); //$NON-NLS-1$
			}
		}
		Object[] params = { p1, p2, p3 };
		// Three references in order; a missing native symbol fails each call until a lookup
		// succeeds.
		return (int) npCBL_WRITE_SCR_ATTRS.call(0, params);
	}

	@Callable
	public synchronized int CBL_WRITE_SCR_CHARS(Reference p1, Reference p2, Reference p3) {
		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		if (npCBL_WRITE_SCR_CHARS == null) {
			npCBL_WRITE_SCR_CHARS = RuntimePlatform.getNativeProcedurePointer("CBL_WRITE_SCR_CHARS", ru); //$NON-NLS-1$
			if (npCBL_WRITE_SCR_CHARS == null) {
				throw new COBOLRuntimeException(ru, 107, "Native CBL_WRITE_SCR_CHARS not found"); //$NON-NLS-1$
			}
		}
		Object[] params = { p1, p2, p3 };
		// Three references, forwarded unchanged.
		return (int) npCBL_WRITE_SCR_CHARS.call(0, params);
	}

	@Callable
	public synchronized int CBL_WRITE_SCR_CHARS_ATTR(Reference p1, Reference p2, Reference p3, Reference p4) {
		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		if (npCBL_WRITE_SCR_CHARS_ATTR == null) {
			npCBL_WRITE_SCR_CHARS_ATTR = RuntimePlatform.getNativeProcedurePointer("CBL_WRITE_SCR_CHARS_ATTR", ru); //$NON-NLS-1$
			if (npCBL_WRITE_SCR_CHARS_ATTR == null) {
				throw new COBOLRuntimeException(ru, 107, "Native CBL_WRITE_SCR_CHARS_ATTR not found"); //$NON-NLS-1$
			}
		}
		Object[] params = { p1, p2, p3, p4 };
		// Four references in order; result narrowed to int.
		return (int) npCBL_WRITE_SCR_CHARS_ATTR.call(0, params);
	}

	@Callable
	public synchronized int CBL_WRITE_SCR_CHATTRS(Reference p1, Reference p2, Reference p3, Reference p4) {
		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		if (npCBL_WRITE_SCR_CHATTRS == null) {
			npCBL_WRITE_SCR_CHATTRS = RuntimePlatform.getNativeProcedurePointer("CBL_WRITE_SCR_CHATTRS", ru); //$NON-NLS-1$
			if (npCBL_WRITE_SCR_CHATTRS == null) {
				throw new COBOLRuntimeException(ru, 107, "Native CBL_WRITE_SCR_CHATTRS not found"); //$NON-NLS-1$
			}
		}
		Object[] params = { p1, p2, p3, p4 };
		// Four references in order, through its own cached pointer.
		return (int) npCBL_WRITE_SCR_CHATTRS.call(0, params);
	}

	@Callable
	public synchronized int CBL_WRITE_SCR_N_ATTR(Reference p1, Reference p2, Reference p3) {
		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		if (npCBL_WRITE_SCR_N_ATTR == null) {
			npCBL_WRITE_SCR_N_ATTR = RuntimePlatform.getNativeProcedurePointer("CBL_WRITE_SCR_N_ATTR", ru); //$NON-NLS-1$
			if (npCBL_WRITE_SCR_N_ATTR == null) {
				throw new COBOLRuntimeException(ru, 107, "Native CBL_WRITE_SCR_N_ATTR not found"); //$NON-NLS-1$
			}
		}
		Object[] params = { p1, p2, p3 };
		// Three references in order; result narrowed to int.
		return (int) npCBL_WRITE_SCR_N_ATTR.call(0, params);
	}

	@Callable
	public synchronized int CBL_WRITE_SCR_N_CHAR(Reference p1, Reference p2, Reference p3) {
		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		if (npCBL_WRITE_SCR_N_CHAR == null) {
			npCBL_WRITE_SCR_N_CHAR = RuntimePlatform.getNativeProcedurePointer("CBL_WRITE_SCR_N_CHAR", ru); //$NON-NLS-1$
			if (npCBL_WRITE_SCR_N_CHAR == null) {
				throw new COBOLRuntimeException(ru, 107, "Native CBL_WRITE_SCR_N_CHAR not found"); //$NON-NLS-1$
			}
		}
		Object[] params = { p1, p2, p3 };
		// Three references in order, through its own cached pointer.
		return (int) npCBL_WRITE_SCR_N_CHAR.call(0, params);
	}

	@Callable
	public synchronized int CBL_WRITE_SCR_N_CHATTR(Reference p1, Reference p2, Reference p3, Reference p4) {
		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		if (npCBL_WRITE_SCR_N_CHATTR == null) {
			npCBL_WRITE_SCR_N_CHATTR = RuntimePlatform.getNativeProcedurePointer("CBL_WRITE_SCR_N_CHATTR", ru); //$NON-NLS-1$
			if (npCBL_WRITE_SCR_N_CHATTR == null) {
				throw new COBOLRuntimeException(ru, 107, "Native CBL_WRITE_SCR_N_CHATTR not found"); //$NON-NLS-1$
			}
		}
		Object[] params = { p1, p2, p3, p4 };
		// Four references in order; result narrowed to int.
		return (int) npCBL_WRITE_SCR_N_CHATTR.call(0, params);
	}

	@Callable
	public synchronized int CBL_WRITE_SCR_TTY(Reference p1, Reference p2) {
		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		if (npCBL_WRITE_SCR_TTY == null) {
			npCBL_WRITE_SCR_TTY = RuntimePlatform.getNativeProcedurePointer("CBL_WRITE_SCR_TTY", ru); //$NON-NLS-1$
			if (npCBL_WRITE_SCR_TTY == null) {
				throw new COBOLRuntimeException(ru, 107, "Native CBL_WRITE_SCR_TTY not found"); //$NON-NLS-1$
			}
		}
		Object[] params = { p1, p2 };
		// Two references in order; result narrowed to int.
		return (int) npCBL_WRITE_SCR_TTY.call(0, params);
	}

	/**
	 * Unlike the routines above, this one takes plain values rather than references and reads its
	 * result through callReturningObject.
	 */
	@Callable
	public synchronized int CBL_SCR_RESTORE(int p1, long p2) {
		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		if (npCBL_SCR_RESTORE == null) {
			npCBL_SCR_RESTORE = RuntimePlatform.getNativeProcedurePointer("CBL_SCR_RESTORE", ru); //$NON-NLS-1$
			if (npCBL_SCR_RESTORE == null) {
				throw new COBOLRuntimeException(ru, 107, "Native CBL_SCR_RESTORE not found"); //$NON-NLS-1$
			}
		}
		// This method fills returnProperties with zeros and never reads it after the call;
		// CBL_SCR_SAVE passes a three-entry array instead.
		int[] returnProperties = { 0, 0 };
		// p2 is narrowed to int before being boxed, so only its low 32 bits reach the native side:
		// 4294967301 (2^32 + 5) is passed as 5.
		Object[] params = { p1, (int) p2 };
		// The result is cast to Number and reduced with intValue, so a wider native value also
		// keeps only its low 32 bits.
		return ((Number) npCBL_SCR_RESTORE.callReturningObject(0, params, returnProperties)).intValue();
	}

	@Callable
	public synchronized long CBL_SCR_SAVE(int p1, int p2, int p3) {
		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		if (npCBL_SCR_SAVE == null) {
			npCBL_SCR_SAVE = RuntimePlatform.getNativeProcedurePointer("CBL_SCR_SAVE", ru); //$NON-NLS-1$
			if (npCBL_SCR_SAVE == null) {
				throw new COBOLRuntimeException(ru, 107, "Native CBL_SCR_SAVE not found"); //$NON-NLS-1$
			}
		}
		// The three int arguments are autoboxed into Integer objects here.
		Object[] params = { p1, p2, p3 };
		int[] returnProperties = { 0, 0, 0 };
		// The result is kept as a long, the same type as CBL_SCR_RESTORE's second parameter, which
		// that method narrows to int before passing it on.
		Object result = npCBL_SCR_SAVE.callReturningObject(0, params, returnProperties);
		// A null or non-numeric result fails the instanceof test and yields 0, which callers
		// cannot tell apart from a native result of 0.
		if (result instanceof Number) {
			return ((Number) result).longValue();
		}
		else {
			return 0;
		}
	}

	@Callable
	public synchronized long CBL_GET_SCR_LINE_DRAW(Reference p1, Reference p2) {
		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		if (npCBL_GET_SCR_LINE_DRAW == null) {
			npCBL_GET_SCR_LINE_DRAW = RuntimePlatform.getNativeProcedurePointer("CBL_GET_SCR_LINE_DRAW", ru); //$NON-NLS-1$
			if (npCBL_GET_SCR_LINE_DRAW == null) {
				throw new COBOLRuntimeException(ru, 107, "Native CBL_GET_SCR_LINE_DRAW not found"); //$NON-NLS-1$
			}
		}
		Object[] params = { p1, p2 };
		// The declared return type is long, but the native result is cast to int first, so it
		// comes back sign-extended: a native 4294967295 (0xFFFFFFFF) is returned as -1.
		return (int) npCBL_GET_SCR_LINE_DRAW.call(0, params);
	}

	@Callable
	public synchronized long CBL_GET_SCR_GRAPHICS(Reference p1) {
		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		if (npCBL_GET_SCR_GRAPHICS == null) {
			npCBL_GET_SCR_GRAPHICS = RuntimePlatform.getNativeProcedurePointer("CBL_GET_SCR_GRAPHICS", ru); //$NON-NLS-1$
			if (npCBL_GET_SCR_GRAPHICS == null) {
				throw new COBOLRuntimeException(ru, 107, "Native CBL_GET_SCR_GRAPHICS not found"); //$NON-NLS-1$
			}
		}
		Object[] params = { p1 };
		// The same int cast as in CBL_GET_SCR_LINE_DRAW keeps only the low 32 bits, sign-extended
		// into the long result.
		return (int) npCBL_GET_SCR_GRAPHICS.call(0, params);
	}

}
