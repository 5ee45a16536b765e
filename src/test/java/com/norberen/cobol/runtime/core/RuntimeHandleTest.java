package com.norberen.cobol.runtime.core;

import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * A handle that holds some other object is no procedure pointer: the run unit finds no entry point
 * for it.
 */
public class RuntimeHandleTest {

	@Test
	public void handleOfAnotherKindIsNoEntryPoint() {
		RunUnit ru = RunUnit.getCurrentRunUnitOrDefault();
		int handle = ru.X4Handles.allocateHandle("not a procedure");
		try {
			assertNull(ru.getEntryPoint(handle));
		} finally {
			ru.X4Handles.freeHandle(handle);
		}
	}
}
