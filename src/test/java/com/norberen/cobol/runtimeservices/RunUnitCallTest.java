/*
 * Checks calling through RunUnit, the generic RunUnit and the Interop statics with COUNTER.
 * COUNTER adds one to the 4-byte COMP-5 item passed to it and returns its calls since load or
 * cancel. The returned count shows whether program state was kept, reset by Cancel, or held
 * separately per run unit.
 */
package com.norberen.cobol.runtimeservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtimeservices.testprogs.COUNTER;

import org.junit.Test;

public class RunUnitCallTest {

	private static final String COUNTER_NAME = "com.norberen.cobol.runtimeservices.testprogs.COUNTER";

	@Test
	public void callByReferenceThenCancelAndStopRun() {
		RunUnit ru = new RunUnit();
		Reference count = new Reference(4);
		count.put4Comp5(41);

		// Call returns the program's return value as an int: the first call gives 1 and moves
		// count from 41 to 42; CallObject boxes the next value, 2.
		assertEquals(1, ru.Call(COUNTER_NAME, count));
		assertEquals(42, count.get4Comp5());
		assertEquals(2L, ((Number) ru.CallObject(COUNTER_NAME, count)).longValue());
		assertEquals(43, count.get4Comp5());

		ru.Cancel(COUNTER_NAME);
		assertEquals("a cancelled program starts again in its initial state", 1, ru.Call(COUNTER_NAME, count));

		ru.SetUserData("order", "A-1");
		assertEquals("A-1", ru.GetUserData("order"));
		try {
			// GetUserData throws IllegalArgumentException for a key that was never set, instead of
			// returning null.
			ru.GetUserData("missing");
			fail("an unknown key is refused");
		} catch (IllegalArgumentException expected) {
		}
		ru.SetEnvironmentVariable("DD_ORDERS", "orders.dat");
		assertEquals("orders.dat", ru.GetEnvironmentVariable("DD_ORDERS"));

		assertTrue(ru.getActive());
		ru.StopRun();
		assertFalse(ru.getActive());
	}

	@Test
	public void runUnitsKeepTheirOwnProgramState() {
		try (RunUnit first = new RunUnit(); RunUnit second = new RunUnit()) {
			Reference count = new Reference(4);
			first.Call(COUNTER_NAME, count);
			first.Call(COUNTER_NAME, count);
			// The second run unit's COUNTER starts over at 1, while the shared count item has been
			// raised by all three calls to 3.
			assertEquals(1, second.Call(COUNTER_NAME, count));
			assertEquals(3, count.get4Comp5());
		}
	}

	@Test
	public void genericRunUnitHoldsTheProgramInstance() {
		try (com.norberen.cobol.runtimeservices.generic.RunUnit<COUNTER> ru =
				new com.norberen.cobol.runtimeservices.generic.RunUnit<COUNTER>(COUNTER.class)) {
			COUNTER program = ru.Get();
			assertNotNull(program);
			Reference count = new Reference(4);
			try (AutoCloseable scope = ru.Enter()) {
				assertEquals(1L, program.COUNTER(count));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			// Call by name reaches the instance held by the generic run unit, so its count goes on
			// to 2.
			assertEquals("the call by name reaches the same instance", 2, ru.Call(COUNTER_NAME, count));
		}
		try {
			// The generic run unit cannot build IObjectControl, and the failure carries
			// NoSuchMethodException as its cause.
			new com.norberen.cobol.runtimeservices.generic.RunUnit<IObjectControl>(IObjectControl.class);
			fail("a program that cannot be built is reported");
		} catch (RuntimeException expected) {
			assertTrue(expected.getCause() instanceof NoSuchMethodException);
		}
	}

	@Test
	public void interopStaticsWorkInTheCurrentRunUnit() throws Exception {
		try (RunUnit ru = new RunUnit()) {
			Reference count = new Reference(4);
			try (AutoCloseable scope = ru.Enter()) {
				assertEquals(1, Interop.CobCall(COUNTER_NAME, count));
				assertEquals(2L, ((Number) Interop.CobCallObject(COUNTER_NAME, count)).longValue());
				assertTrue(Interop.CobLoad(COUNTER_NAME) instanceof COUNTER);
				// CobCancel returns 0 and resets COUNTER in this run unit, so the next Call
				// returns 1 while count reaches 3.
				assertEquals(0, Interop.CobCancel(COUNTER_NAME));
			}
			assertEquals("the calls above ran in this run unit", 1, ru.Call(COUNTER_NAME, count));
			assertEquals(3, count.get4Comp5());
		}
	}
}
