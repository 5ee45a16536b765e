/*
 * Tests CBL_CALL with this class as both test and callee. The static block registers the class
 * with Control, and the @Callable method named after the class is the entry reached by calling the
 * class name. The test checks that the binary item changed by reference in the callee is written
 * back into the caller's storage.
 */
package com.norberen.cobol.api;

import static org.junit.Assert.assertEquals;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.references.intRef;
import com.norberen.cobol.runtime.core.RunUnit;

import org.junit.Test;

/** Also serves as the called program: its entry adds one to a by-reference binary item. */
@Callable
public class CallAPITest implements IObjectControl {
	private transient ObjectControl control;

	static {
		Control.init(CallAPITest.class);
	}

	public void set__MF_CONTROL(ObjectControl control) {
		this.control = control;
	}

	public ObjectControl get__MF_CONTROL() {
		return control;
	}

	@Callable
	public long CallAPITest(intRef count) {
		count.value++;
		return 0;
	}

	@Test
	public void byReferenceArgumentIsWrittenBackToTheCallersItem() throws Exception {
		RunUnit ru = new RunUnit();
		try (AutoCloseable entered = ru.EnterRununitThreadForAutoClose()) {
			Reference count = new Reference(4);
			count.put4Comp5(41);
			Reference params = new Reference(8);
			params.putPointer(count, ru);
			// The pointer in the parameter block is read before the call so the check afterwards
			// can prove CBL_CALL left the slot unchanged.
			long slot = params.get8Comp5(0);
			new CallAPI().CBL_CALL(new Reference((CallAPITest.class.getName() + " ").getBytes(), 0), 0, 0, 0, params);
			assertEquals(42, count.get4Comp5());
			assertEquals(slot, params.get8Comp5(0));
		}
	}
}
