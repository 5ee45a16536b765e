/*
 * Defines one setup, one teardown and four annotated test cases whose outcomes differ on purpose:
 * one passes, one fails its assertion, one throws the ArithmeticException it declares, and one
 * declares that exception but returns normally. Each method appends an entry to calls, which the
 * tests read to check order and count.
 */
package com.norberen.cobol.mfunit;

import com.norberen.cobol.mfunit.framework.Assert;
import com.norberen.cobol.mfunit.framework.AssertionFailedException;
import com.norberen.cobol.mfunit.framework.ExpectedException;
import com.norberen.cobol.mfunit.framework.TestCase;
import com.norberen.cobol.mfunit.framework.TestFixture;
import com.norberen.cobol.mfunit.framework.TestSetup;
import com.norberen.cobol.mfunit.framework.TestTearDown;

import java.util.ArrayList;
import java.util.List;

/**
 * A test class written with the unit-test framework, run by the tests of this package and, named
 * by an .mfu, by the test runner.
 */
@TestFixture(Description = "sums")
public class SampleFixture
{
	/**
	 * Static and shared by every instance, so a test must clear it before counting; it is not
	 * synchronized.
	 */
	public static final List<String> calls = new ArrayList<>();

	@TestSetup
	public void SetUp()
	{
		calls.add("setup");
	}

	@TestTearDown
	public void TearDown()
	{
		calls.add("teardown");
	}

	@TestCase(Description = "two and two")
	public void TestAdd() throws AssertionFailedException
	{
		calls.add("TestAdd");
		Assert.AreEqual(4, 2 + 2);
	}

	@TestCase(Traits = "slow", Timeout = 5000L)
	public void TestWrongSum() throws AssertionFailedException
	{
		calls.add("TestWrongSum");
		Assert.AreEqual(5, 2 + 2);
	}

	@TestCase
	@ExpectedException(ExceptionType = ArithmeticException.class)
	public void TestDivideByZero()
	{
		calls.add("TestDivideByZero");
		// Dividing by a variable holding zero throws at run time, so the second add never runs.
		int zero = 0;
		calls.add(String.valueOf(1 / zero));
	}

	@TestCase
	@ExpectedException(ExceptionType = ArithmeticException.class)
	public void TestDivideByOne()
	{
		calls.add("TestDivideByOne");
		int one = 1;
		// Completes normally and adds both its name and "1", so the exception it declares never
		// comes.
		calls.add(String.valueOf(1 / one));
	}
}
