/*
 * Checks that RunUnit.Call resolves programs by name. A test program is found by its full class
 * name, and library routines from several classes are found by bare name, each returning its
 * status. A name nothing maps to raises runtime error 173.
 */
package com.norberen.cobol.runtime.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtimeservices.RunUnit;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * Library routines are found by name through the run-time's default program map.
 */
public class DefaultProgramMapTest {

	/**
	 * Wraps the ASCII bytes of s in a Reference that covers the whole array.
	 */
	private static Reference text(String s) {
		byte[] b = s.getBytes(StandardCharsets.US_ASCII);
		return new Reference(b, 0, b.length);
	}

	@Test
	public void programCallsLibraryRoutineByName() {
		try (RunUnit ru = new RunUnit()) {
			Reference t = text("order 12 shipped");
			// With length 8 only "order 12" is upper-cased and " shipped" is left as it was.
			assertEquals(0, ru.Call("com.norberen.cobol.runtimeservices.testprogs.SHOUT", t, 8));
			assertEquals("ORDER 12 shipped", new String(t.bytes, StandardCharsets.US_ASCII));
		}
	}

	@Test
	public void routinesOfSeveralLibraryClassesResolve() {
		try (RunUnit ru = new RunUnit()) {
			Reference src = new Reference(new byte[] { 0x0F, 0x33 }, 0, 2);
			Reference dst = new Reference(new byte[] { (byte) 0xFF, 0x0F }, 0, 2);
			// Each target byte is ANDed with its source byte: 0xFF & 0x0F gives 0x0F, and 0x0F &
			// 0x33 gives 0x03.
			assertEquals(0, ru.Call("CBL_AND", src, dst, 2));
			assertEquals(0x0F, dst.bytes[0]);
			assertEquals(0x03, dst.bytes[1]);

			Reference ccsid = new Reference(4);
			assertEquals(0, ru.Call("CBL_CCSID_FROM_IANA", text("UTF-8 "), ccsid));
			assertEquals(1208, ccsid.get4Comp5());
			// An unknown character set name returns status 10 instead of throwing.
			assertEquals(10, ru.Call("CBL_CCSID_FROM_IANA", text("NO-SUCH-SET "), ccsid));

			Reference on = new Reference(1);
			assertEquals(0, ru.Call("CBL_SNI_SET_SWITCH", 3, 1));
			assertEquals(0, ru.Call("CBL_SNI_GET_SWITCH", 3, on));
			assertEquals(1, on.getByte(0));
		}
	}

	@Test
	public void unknownRoutineIsRuntimeError173() {
		try (RunUnit ru = new RunUnit()) {
			ru.Call("CBL_NO_SUCH_ROUTINE", text("x"));
			fail("an unknown program name must not resolve");
		} catch (COBOLRuntimeException e) {
			assertEquals(173, e.getRuntimeErrorNumber());
		}
	}
}
