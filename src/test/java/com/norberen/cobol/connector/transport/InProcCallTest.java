package com.norberen.cobol.connector.transport;

import static org.junit.Assert.assertEquals;

import com.norberen.cobol.connector.CobolBean;
import com.norberen.cobol.lang.ParameterList;
import com.norberen.cobol.lang.Pointer;
import com.norberen.cobol.program.Reference;

import org.junit.Test;

/**
 * A client CobolBean on an in-process URL: the call runs the program in this JVM through InProcCall,
 * and the by-reference argument comes back changed.
 */
public class InProcCallTest {

	private static final String COUNTER = "com.norberen.cobol.runtimeservices.testprogs.COUNTER";

	@Test
	public void callRunsInThisJvmAndReturnsByReferenceValues() throws Exception {
		// The prefix is registered in each test, since JUnit does not fix the order the tests run
		// in.
		CobolConnection.registerConnectionHandler("InProcCobolBean://", InProcCall.class);
		CobolBean bean = new CobolBean();
		bean.setRemoteBeanURL("InProcCobolBean://local");
		bean.setBeanIsInitial(false);

		Reference value = new Reference(4);
		value.put4Comp5(41);
		// The Pointer wraps the Reference's bytes; each check below reads the counter again from
		// count.getBytes(), where the program writes its result.
		Pointer count = new Pointer(value.getBytes());
		ParameterList parameters = new ParameterList().add(count);

		assertEquals(1, bean.cobcall(COUNTER, parameters));
		assertEquals(42, new Reference(count.getBytes(), 0).get4Comp5());
		assertEquals("the program keeps its state between calls", 2, bean.cobcall(COUNTER, parameters));
		assertEquals(43, new Reference(count.getBytes(), 0).get4Comp5());
		// Loading a known program returns 0; an unknown name returns 173.
		assertEquals(0L, bean.cobload(COUNTER));
		assertEquals(173L, bean.cobload("NOSUCHPROG"));

		bean.setBeanIsInitial(true);
		assertEquals(3, bean.cobcall(COUNTER, parameters));
		// The call at 538 still returns 3 from the kept state, and only the following call starts
		// again at 1; both add one, so the counter ends at 45.
		assertEquals("an initial bean starts each call afresh", 1, bean.cobcall(COUNTER, parameters));
		assertEquals(45, new Reference(count.getBytes(), 0).get4Comp5());
		bean.dispose();
	}

	@Test
	public void timerTransportRunsAnInProcessCall() throws Exception {
		CobolConnection.registerConnectionHandler("InProcCobolBean://", InProcCall.class);
		CobolBean bean = new CobolBean();
		bean.setRemoteBeanURL("TimerCobolBean://InProcCobolBean://local");
		assertEquals(0L, bean.cobload(COUNTER));
		bean.dispose();

		// The cics client package has its own CobolConnection registry, so its handler is
		// registered separately before that URL connects.
		com.norberen.cics.client.transport.CobolConnection.registerConnectionHandler("InProcCobolBean://",
				com.norberen.cics.client.transport.InProcCall.class);
		com.norberen.cics.client.transport.CobolConnection.createConnection("TimerCobolBean://InProcCobolBean://local").connect();
	}
}
