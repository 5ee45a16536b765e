/*
 * Loads SampleFixture through ManagedTestRunner and checks both what it registers and how each
 * case behaves when invoked. For each registered case, the external results block is read to
 * confirm the case's method name, its fixture's class name and its setup method name. Each case is
 * then run through its fixture, and the outcome is matched to what its annotations ask for.
 * SampleFixture.calls is cleared before the runs and afterwards shows the order and number of
 * setup, test and teardown calls.
 */
package com.norberen.cobol.mfunit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norberen.cobol.mfunit.framework.AssertionFailedException;
import com.norberen.cobol.mfunit.framework.SuccessException;
import com.norberen.cobol.program.Comp5;
import com.norberen.cobol.program.ExternalData;
import com.norberen.cobol.program.Helper;
import com.norberen.cobol.program.Reference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ManagedTestRunnerTest
{
	@Test
	public void loadFixtureFindsAndRunsTheTestCases() throws Exception
	{
		assertTrue(ManagedTestRunner.LoadFixture(SampleFixture.class.getName(), null));

		Map<Integer, RTestCase> cases = ManagedTestRunner.TypeLoader.getCurrentTestcasesDictionary();
		List<String> names = new ArrayList<>();
		Reference block = ExternalData.getExternalData("MFU-TEST-RESULTS", 79365058, null);
		for (RTestCase tc : cases.values())
		{
			names.add(tc.MethodName);
			// the results block entry of the case, placed by its id
			int entry = block.index + (tc.TestCaseId - 1) * 77336;
			// Case n's entry lies n - 1 fixed strides past the block index; each name is preceded
			// by a 4-byte COMP-5 length that is read first.
			int nameLength = Comp5.load32bitS(block.bytes, entry + 8669, 4);
			assertEquals(tc.MethodName, Helper.moveAlphaToString(block.bytes, entry + 8589, nameLength, null));
			int fixture = block.index + (Comp5.load32bitS(block.bytes, entry + 8757, 4) - 1) * 1284;
			assertEquals(SampleFixture.class.getName(),
				Helper.moveAlphaToString(block.bytes, fixture + 79200634, Comp5.load32bitS(block.bytes, fixture + 79200714, 4), null));
			assertEquals("SetUp", Helper.moveAlphaToString(block.bytes, fixture + 79201746, Comp5.load32bitS(block.bytes, fixture + 79201826, 4), null));
		}
		// Cases come from a map whose order the test does not rely on, so the names are sorted
		// before comparing.
		names.sort(null);
		assertEquals(Arrays.asList("TestAdd", "TestDivideByOne", "TestDivideByZero", "TestWrongSum"), names);

		SampleFixture.calls.clear();
		for (RTestCase tc : cases.values())
		{
			// The fixture's test object is created before each invocation.
			tc.Fixture.CreateTestCaseObject();
			switch (tc.MethodName)
			{
				case "TestAdd":
					assertEquals("two and two", tc.Description);
					tc.InvokeTestCase();
					break;
				case "TestWrongSum":
					assertEquals("slow", tc.getTraits());
					// The timeout annotation value surfaces here as 5000 ms.
					assertEquals(5000L, tc.Timeout);
					try
					{
						tc.InvokeTestCase();
						fail("the failing assert did not fail the case");
					}
					catch (AssertionFailedException expected)
					{
					}
					break;
				case "TestDivideByOne":
					// no exception: the runner reports the case as failed
					tc.InvokeTestCase();
					break;
				// Only TestDivideByZero reaches this branch; its declared ArithmeticException is
				// reported as success by throwing SuccessException.
				default:
					assertEquals(ArithmeticException.class, tc.getExceptionType());
					try
					{
						tc.InvokeTestCase();
						fail("the expected exception was not reported");
					}
					catch (SuccessException expected)
					{
					}
			}
		}
		assertEquals("setup", SampleFixture.calls.get(0));
		assertEquals("teardown", SampleFixture.calls.get(SampleFixture.calls.size() - 1));
		// Seven calls: one TestAdd, one TestWrongSum, one TestDivideByZero (its second add never
		// runs), two from TestDivideByOne (its name and "1"), plus one setup and one teardown for
		// the whole run.
		assertEquals(7, SampleFixture.calls.size());
	}

	@Test
	public void loadFixtureOfAnUnknownClassFails()
	{
		// An unknown class name makes LoadFixture return false instead of throwing.
		assertFalse(ManagedTestRunner.LoadFixture("com.norberen.cobol.mfunit.NoSuchFixture", null));
	}
}
