/*
 * Checks that a SaveAreaContextList built on a new save area has a current context, both for a
 * SystemProgram subclass and for an ordinary class.
 */
package com.norberen.cobol.runtime.core;

import static org.junit.Assert.assertNotNull;

import com.norberen.cobol.api.SystemProgram;

import org.junit.Test;

public class SaveAreaContextListTest {

	static class SystemProg extends SystemProgram {
	}

	@Test
	public void systemProgramAndOtherProgramGetTheFirstContext() {
		RunUnit ru = new RunUnit();
		ClassInfo system = new ClassInfo(SystemProg.class, ru);
		assertNotNull(new SaveAreaContextList(ru, new SaveArea(system, null, ru)).getCurrent());
		ClassInfo other = new ClassInfo(SaveAreaContextListTest.class, ru);
		assertNotNull(new SaveAreaContextList(ru, new SaveArea(other, null, ru)).getCurrent());
	}
}
