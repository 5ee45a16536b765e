/*
 * Checks that tracing set up from configuration lines writes events through the text-file emitter.
 * A ConsolidatedTracing is configured, a tracer is fetched by component name, events built by
 * textEvent are passed to it, and onExit is called before the log file is read back, because every
 * assertion on file contents comes after that call. The remaining tests cover removing a
 * destination, StreamWriter closing, how an eight-byte pointer is printed, and a component
 * property read into a buffer that it exactly fills.
 */
package com.norberen.cobol.tracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norberen.cobol.api.ConsolidatedTracingAPI;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.CodePage;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.tracing.io.BinaryWriter;
import com.norberen.cobol.tracing.io.StreamWriter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConsolidatedTracingTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Builds an event with one text descriptor whose length is the string's length, tagged with
	 * the tracer's id and the current run unit's info.
	 */
	private static TracerEvent textEvent(ITracer tracer, TraceLevel level, int eventId, String text) {
		BaseTraceDescriptor[] items = {
				new TraceDescriptor(text.length(), TracerEventType.Text, new TraceReference(text, CodePage.ANSI)) };
		// The first argument is the event control value; the pointer test passes the Array control
		// there, and here it is 0.
		return new TracerEvent(0, level, 1, eventId, tracer.id(), items, RunUnit.getCurrentRunUnitOrDefault().ruInfo);
	}

	@Test
	public void configuredComponentWritesThroughTheTextEmitter() throws Exception {
		ConsolidatedTracing ct = new ConsolidatedTracing();
		ct.applyConfiguration(new String[] {
				"# trace the order component at info level to a text file",
				"mftrace.dest=TEXTFILE",
				"mftrace.emitter.textfile#location=" + dir.getRoot(),
				"mftrace.emitter.textfile#file=orders.log",
				"mftrace.level.orders.batch=info" });
		assertTrue(Arrays.asList(ct.getConfiguration()).contains("mftrace.level.ORDERS.BATCH=INFO"));

		ITracer tracer = ct.getITracer("orders.batch");
		assertEquals(TraceLevel.INFO, tracer.level());
		// The tracer's level is INFO, so this INFO event is written and the DEBUG one below it is
		// filtered out.
		tracer.output(textEvent(tracer, TraceLevel.INFO, 7, "order 12 shipped"));
		tracer.output(textEvent(tracer, TraceLevel.DEBUG, 8, "below the level"));
		ct.onExit();

		String log = new String(Files.readAllBytes(new File(dir.getRoot(), "orders.log").toPath()), StandardCharsets.UTF_8);
		// Expected line: the upper-cased component name, then 7 and 1 (the event id and the third
		// TracerEvent argument), then the quoted text.
		assertTrue(log, log.contains("ORDERS.BATCH 7 1 \"order 12 shipped\""));
		assertFalse(log, log.contains("below the level"));
	}

	/**
	 * Same settings as the first test without the comment line; each test passes its own file name
	 * so the logs in the shared temporary folder stay apart.
	 */
	private ConsolidatedTracing textFileTracing(String file) {
		ConsolidatedTracing ct = new ConsolidatedTracing();
		ct.applyConfiguration(new String[] {
				"mftrace.dest=TEXTFILE",
				"mftrace.emitter.textfile#location=" + dir.getRoot(),
				"mftrace.emitter.textfile#file=" + file,
				"mftrace.level.orders.batch=info" });
		return ct;
	}

	private String log(String file) throws Exception {
		return new String(Files.readAllBytes(new File(dir.getRoot(), file).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void removedDestinationGetsNoLaterEvents() throws Exception {
		ConsolidatedTracing ct = textFileTracing("removed.log");
		ITracer tracer = ct.getITracer("orders.batch");
		tracer.output(textEvent(tracer, TraceLevel.INFO, 7, "before removal"));
		// The emitter is removed from the "default" tracer, yet the test expects output from the
		// orders.batch tracer to stop too.
		ct.getITracer("default").removeDestination(ct.getIEmitter("TEXTFILE"));
		tracer.output(textEvent(tracer, TraceLevel.INFO, 8, "after removal"));
		ct.onExit();

		String log = log("removed.log");
		assertTrue(log, log.contains("before removal"));
		assertFalse(log, log.contains("after removal"));
	}

	@Test
	public void streamWriterCloseWritesBufferedText() throws Exception {
		// The file is read only after close, which has to write out the buffered text for the
		// equality to hold.
		StreamWriter writer = new StreamWriter(new BinaryWriter(new File(dir.getRoot(), "writer.log").getPath()));
		writer.write("order 12");
		writer.close();
		assertEquals("order 12", log("writer.log"));
	}

	@Test
	public void pointerArrayKeepsEightByteAddresses() throws Exception {
		ConsolidatedTracing ct = textFileTracing("pointers.log");
		ITracer tracer = ct.getITracer("orders.batch");
		BaseTraceDescriptor[] items = {
				new TraceDescriptor(8, TracerEventType.Pointer, new TraceReference(0x00007F0080001000L)) };
		tracer.output(new TracerEvent(TracerEventControl.Array.value(), TraceLevel.INFO, 1, 9, tracer.id(), items,
				RunUnit.getCurrentRunUnitOrDefault().ruInfo));
		ct.onExit();

		String log = log("pointers.log");
		// All 16 hex digits are expected, leading zeros included, with an upper-case "0X" prefix
		// and lower-case digits.
		assertTrue(log, log.contains("0X00007f0080001000"));
	}

	@Test
	public void propertyFillingTheWholeBufferWritesNothingPastIt() {
		int nullTerm = 0x20000000 | 0x0002; // property name and value null-terminated
		ConsolidatedTracingAPI api = new ConsolidatedTracingAPI();
		Reference name = new Reference("REGION\0".getBytes(), 0);
		assertEquals(0, api.CBL_CTF_COMP_PROPERTY_SET(nullTerm, Reference.getNull(), name, new Reference("WEST\0".getBytes(), 0)));
		byte[] storage = "........".getBytes();
		// The size argument is a 4-byte field holding 4 in COMP-5 form.
		Reference size = new Reference(4);
		size.put4Comp5(4);
		// The value reference starts at offset 2, so "WEST" fills bytes 2 to 5 exactly and leaves
		// no room for the null terminator; bytes 0, 1, 6 and 7 must keep their dots.
		assertEquals(0, api.CBL_CTF_COMP_PROPERTY_GET(nullTerm, Reference.getNull(), name, size, new Reference(storage, 2)));
		assertEquals("..WEST..", new String(storage));
	}
}
