package com.norberen.cobol.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.norberen.cobol.references.shortRef;
import com.norberen.cobol.runtime.core.RunUnit;

import org.junit.Test;

public class ManagedProcedurePointerTest {

	public static void twice(shortRef s) {
		s.value = (short) (s.value * 2);
	}

	@Test
	public void refParameterTakesTheCallersRefOrANumber() throws Exception {
		ManagedProcedurePointer pp = new ManagedProcedurePointer(new RunUnit(), getClass().getMethod("twice", shortRef.class), null, false);
		// the caller's own ref is passed and left in place
		shortRef own = new shortRef((short) 3);
		Object[] args = { own };
		pp.call(0, args);
		assertSame(own, args[0]);
		assertEquals(6, own.value);
		// a later number is wrapped and its new value handed back
		args = new Object[] { 4 };
		pp.call(0, args);
		assertEquals((short) 8, args[0]);
	}
}
