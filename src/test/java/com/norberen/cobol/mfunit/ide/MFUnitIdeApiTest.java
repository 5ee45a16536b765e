/*
 * Tests the IDE-side API of the unit-test framework without running any test process. It covers
 * parsing an .mfu fixture description from a file and from a stream, reading a properties results
 * file, dispatching binary runner events to an IMFUEvents listener, and reading the header of a
 * CSV data source. The event test builds its buffers with the event helper in the field layout the
 * handler decodes. It feeds them in the order a run produces them, and each callback appends to a
 * list that is compared at the end.
 */
package com.norberen.cobol.mfunit.ide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norberen.cobol.program.Comp5;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MFUnitIdeApiTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The [global] section sets fixture-wide values and each [testcase] section one case; for
	 * example, preferred-cwd becomes getOutputDirectory and managed-fixture-class is copied onto
	 * each case.
	 */
	private static final String MFU = String.join("\n",
		"# sums",
		"[global]",
		"preferred-runner=mfurunj",
		"preferred-cwd=/work/tests",
		"fixture-filename=classes",
		"managed-fixture-class=demo.SumTest",
		"",
		"[testcase]",
		"name=TestAdd",
		"description=two and two",
		"",
		"[testcase]",
		"name=TestSlow",
		"skip=true",
		"timeout=5000",
		"");

	@Test
	public void readsAFixtureFromAFileAndAStream() throws Exception
	{
		File mfu = tmp.newFile("sums.mfu");
		Files.write(mfu.toPath(), MFU.getBytes(StandardCharsets.US_ASCII));

		IMFUTestFixture fromFile = MFUDiscovery.GetFixtureFromMFUFile(mfu.getPath());
		assertTrue(fromFile.getIsValid());
		assertTrue(fromFile.getFromMFU());
		assertEquals(mfu.getPath(), fromFile.getMFUFileName());
		assertEquals("classes", fromFile.getFixtureFilename());
		assertEquals("/work/tests", fromFile.getOutputDirectory());
		// Key order follows the file, TestAdd then TestSlow, and ids start at 1.
		assertEquals(Arrays.asList("TestAdd", "TestSlow"), new ArrayList<>(fromFile.getTestCases().keySet()));
		IMFUTestCase add = fromFile.getTestCases().get("TestAdd");
		assertEquals(1, add.getId());
		assertEquals("two and two", add.getDescription());
		assertEquals("demo.SumTest", ((MFUTestCase) add).getManagedFixtureClass());
		// A case without skip starts Prepared, while skip=true gives Skipped; timeout=5000 becomes
		// 5000 ms.
		assertEquals(MFUActiveState.Prepared, add.getResult().getActiveState());
		IMFUTestCase slow = fromFile.getTestCases().get("TestSlow");
		assertTrue(slow.getSkipTest());
		assertEquals(5000.0, slow.getTimeoutInMS(), 0);
		assertEquals(MFUActiveState.Skipped, slow.getResult().getActiveState());

		IMFUTestFixture fromStream = MFUDiscovery.GetFixtureFromStream(new BufferedReader(new StringReader(MFU)));
		// A fixture read from a stream has no source file, so FromMFU is false and the name is
		// empty, but it yields the same cases.
		assertFalse(fromStream.getFromMFU());
		assertEquals("", fromStream.getMFUFileName());
		assertEquals(fromFile.getTestCases().keySet(), fromStream.getTestCases().keySet());
	}

	@Test
	public void readsAResultsFile() throws Exception
	{
		File results = tmp.newFile("sums-results.properties");
		// Flat properties: run totals, then testcase.<name>.<field> keys for state, time, message
		// and returncode.
		Files.write(results.toPath(), String.join("\n",
			"tests.run=2", "tests.passed=1", "tests.failed=1",
			"testcase.TestAdd.state=Passed", "testcase.TestAdd.time=1.5",
			"testcase.TestWrongSum.state=Failed", "testcase.TestWrongSum.message=expected 5 but was 4",
			"testcase.TestWrongSum.returncode=1").getBytes(StandardCharsets.US_ASCII));

		Map<String, MFUTestResult> byName = MFUResultsProcessor.GetTestResultsFromResultsFile(results.getPath());
		// Keys come back in the order the testcase entries appear in the file.
		assertEquals(Arrays.asList("TestAdd", "TestWrongSum"), new ArrayList<>(byName.keySet()));
		MFUTestResult add = byName.get("TestAdd");
		assertEquals(MFURunState.Passed, add.getFinalState());
		assertEquals(MFUActiveState.Completed, add.getActiveState());
		assertEquals(1.5, add.getTimetakenInMS(), 0);
		MFUTestResult wrong = byName.get("TestWrongSum");
		assertEquals(MFURunState.Failed, wrong.getFinalState());
		assertEquals("expected 5 but was 4", wrong.getFailureMessage());
		assertEquals(1, wrong.getReturnCode());
	}

	/** Builds one event the way the runner sends it: 8-byte numbers, 4-byte ones, texts. */
	private static byte[] event(Object... fields)
	{
		// Fields are written back to back with no separators, in exactly the order the handler
		// reads them.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Object f : fields)
		{
			byte[] b;
			// A Long becomes 8 signed COMP-5 bytes and an Integer becomes 4.
			if (f instanceof Long)
			{
				b = new byte[8];
				Comp5.store64bitS((Long) f, b, 0, 8);
			}
			else if (f instanceof Integer)
			{
				b = new byte[4];
				Comp5.store32bitS((Integer) f, b, 0, 4);
			}
			else
			{
				byte[] s = ((String) f).getBytes(StandardCharsets.US_ASCII);
				// A string is preceded by its length as a 4-byte number, built by a recursive call
				// with an Integer; for example, "sums.jar" becomes a 4-byte 8 followed by eight
				// ASCII bytes.
				out.write(event(s.length), 0, 4);
				b = s;
			}
			out.write(b, 0, b.length);
		}
		return out.toByteArray();
	}

	@Test
	public void dispatchesEventsUntilTheRunEnds()
	{
		List<String> seen = new ArrayList<>();
		// Each callback appends a short string, so the list records both the call order and the
		// data the handler passed.
		IMFUEvents events = new IMFUEvents()
		{
			public void StartFixture(IMFUTestFixture f, long n, long count) { seen.add("start " + f.getFixtureFilename() + " " + count); }
			public void EndTestRun(MFUEndTestRunData d) { seen.add("run " + d.getTestsRun() + "/" + d.getTestsFailed()); }
			public void EndFixture(IMFUTestFixture f, long tests, long fixtures) { seen.add("end " + f.getTestCases().size()); }
			public void LogMessage(IMFUTestCase tc, String m) { seen.add("log " + m); }
			public void PrepareTestCase(IMFUTestCase tc) { seen.add("prepare " + tc.getTestCaseName()); }
			public void StartTestCase(IMFUTestCase tc) { seen.add("running " + tc.getResult().getActiveState()); }
			public void EndTestCase(IMFUTestCase tc, MFURunState r, MFUActiveState a, String t)
			{
				seen.add(tc.getTestCaseName() + " " + tc.getResult().getFinalState() + " " + tc.getResult().getFailureMessage());
			}
			public void FailMessage(IMFUTestCase tc, String m) { seen.add("fail " + m); }
			public void TestCaseFileAsset(IMFUTestCase tc, FileAsset a, String f) { seen.add(a + " " + f); }
		};

		MFEventHandler handler = new MFEventHandler();
		// Each buffer pairs by position with an id in ids; for example, the first (two 8-byte
		// numbers and a string) goes with id 1 and yields "start sums.jar 1".
		byte[][] buffers = {
			event(1L, 1L, "sums.jar"),
			event(7L, "TestWrongSum", ""),
			event("TestWrongSum"),
			event("TestWrongSum", "expected 5"),
			event("TestWrongSum", MFURunState.Failed.ordinal(), MFUActiveState.Completed.ordinal(), "2.5"),
			event(0L, 0L),
			event(1L, 1L, 0L, 1L, 0L, 0L, 0L, 0L, "2.5") };
		int[] ids = { 1, 2, 3, 8, 4, 6, 5 };
		for (int i = 0; i < ids.length; i++)
			assertEquals(ids[i] == 5, handler.DispatchEventsFromEventBuffer(ids[i], buffers[i].length, events, buffers[i], buffers[i].length));
		assertFalse(handler.IsAlive());
		// The end-of-case entry shows Failed together with the earlier fail message, so the
		// handler keeps a case's result across events; "end 1" counts the one prepared case.
		assertEquals(Arrays.asList("start sums.jar 1", "prepare TestWrongSum", "running Running", "fail expected 5",
			"TestWrongSum Failed expected 5", "end 1", "run 1/1"), seen);
	}

	@Test
	public void readsTheHeaderOfACsvDataSource() throws Exception
	{
		File csv = tmp.newFile("sums.csv");
		Files.write(csv.toPath(), "left,\"right, added\",sum\n2,2,4\n".getBytes(StandardCharsets.US_ASCII));

		// The "csv:" prefix selects the source type; the header keeps the path after it, and a
		// quoted field keeps its comma.
		assertEquals(MFUDataSourceType.CSV, MFUDataSource.IsValid("csv:" + csv.getPath()));
		MFUCSVHeader header = MFUDataSource.GetCSVHeader("csv:" + csv.getPath(), ',');
		assertEquals(csv.getPath(), header.getFileName());
		assertEquals(Arrays.asList("left", "right, added", "sum"), header.getHeaders());

		// A name without the prefix gives null rather than an exception.
		assertNull(MFUDataSource.GetCSVHeader("sums.txt", ','));
	}

	@Test(expected = MFUnitCSVFileNotFoundException.class)
	public void aMissingCsvFileIsReported()
	{
		// Constructing a header for a file that does not exist throws immediately.
		new MFUCSVHeader(new File(tmp.getRoot(), "none.csv").getPath());
	}
}
