package com.norberen.cobol.mfunit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Type loader of ManagedTestRunner: finds the test cases of a test class and keeps the fixtures
 * found by the last search, and the test cases that the runner has taken from them, by id.
 */
public abstract class mfunit_ixrunner_base
{
	protected List<RTestFixture> currentFixtures = new ArrayList<>();
	protected Map<Integer, RTestCase> currentTestcasesDictionary = new LinkedHashMap<>();

	/**
	 * Finds the test cases of the named test class, replacing the current fixtures.
	 *
	 * @param typeName   the dotted name of the test class
	 * @param methodName a single test method to keep, or null or empty for all of them
	 * @return true when at least one test case was found
	 */
	public abstract boolean LocateTestCases(String typeName, String methodName);

	public List<RTestFixture> getCurrentFixtures()
	{
		return currentFixtures;
	}

	public Map<Integer, RTestCase> getCurrentTestcasesDictionary()
	{
		return currentTestcasesDictionary;
	}
}
