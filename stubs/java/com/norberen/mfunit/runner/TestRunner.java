/*
 * Stand-in for the product's unit-test runner (bin/cobmfurun, mfurun, mfurunj), the host program
 * that the Ant task MFURunMFUTask starts once per .mfu fixture; started by the scripts in
 * stubs/bin. It runs the test cases as the .mfu names them: each [testcase] name is a method of
 * the fixture's test class (managed-fixture-class), found in fixture-filename (a directory or jar,
 * relative to the working directory) through ManagedTestRunner.LoadFixture and run through
 * RTestCase.InvokeTestCase; a case with an expected exception that raises none fails. Test
 * timeouts are not enforced.
 *
 * Arguments: options -name:value, then the .mfu path. Understood: -outdir:DIR, -report:propsfile
 * (writes DIR/<fixture>-results.properties as MFURunMFUTask and MFUResultsProcessor read it),
 * -report:junit (writes DIR/TEST-<fixture>.xml), -junit-packname:P, -show-progress:true|false,
 * -exit-code:true|false. Other options are accepted and ignored. The exit code is 0 when no test
 * failed or errored; otherwise 1, or with -exit-code:true the number of such tests.
 */
package com.norberen.mfunit.runner;

import com.norberen.cobol.mfunit.ManagedTestRunner;
import com.norberen.cobol.mfunit.RTestCase;
import com.norberen.cobol.mfunit.framework.AssertionFailedException;
import com.norberen.cobol.mfunit.framework.InconclusiveException;
import com.norberen.cobol.mfunit.framework.SuccessException;
import com.norberen.cobol.mfunit.ide.IMFUTestCase;
import com.norberen.cobol.mfunit.ide.IMFUTestFixture;
import com.norberen.cobol.mfunit.ide.MFUDiscovery;
import com.norberen.cobol.mfunit.ide.MFURunState;
import com.norberen.cobol.mfunit.ide.MFUTestCase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class TestRunner
{
	public static void main(String[] args) throws Exception
	{
		Map<String, String> options = new LinkedHashMap<>();
		String mfu = null;
		for (String a : args)
		{
			if (a.startsWith("-"))
			{
				int colon = a.indexOf(':');
				String name = colon < 0 ? a.substring(1) : a.substring(1, colon);
				String value = colon < 0 ? "true" : a.substring(colon + 1);
				// -report: is given several times, once per report
				options.put(name.equals("report") ? "report:" + value : name, value);
			}
			else
				mfu = a;
		}
		if (mfu == null)
		{
			System.err.println("usage: mfurun [-option:value ...] fixture.mfu");
			System.exit(2);
		}

		IMFUTestFixture fixture = MFUDiscovery.GetFixtureFromMFUFile(mfu);
		String fixtureName = new File(mfu).getName().replaceFirst("\\.[^.]*$", "");
		File outdir = new File(options.getOrDefault("outdir", "."));
		outdir.mkdirs();
		boolean progress = Boolean.parseBoolean(options.getOrDefault("show-progress", "false"));
		String pack = options.getOrDefault("junit-packname", "");
		String suite = pack.isEmpty() ? fixtureName : pack + "." + fixtureName;

		// the fixture's compiled tests are loaded from the location the .mfu names
		if (fixture.getFixtureFilename() != null)
		{
			URL code = new File(fixture.getFixtureFilename()).toURI().toURL();
			Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { code }, TestRunner.class.getClassLoader()));
		}

		Properties results = new Properties();
		StringBuilder junit = new StringBuilder();
		int run = 0, passed = 0, failed = 0, errored = 0, skipped = 0;
		double total = 0;
		for (IMFUTestCase testCase : fixture.getTestCases().values())
		{
			String name = testCase.getTestCaseName();
			String key = "testcase." + name + ".";
			if (testCase.getSkipTest())
			{
				skipped++;
				results.setProperty(key + "state", MFURunState.NeitherPassedOrFailed.name());
				results.setProperty(key + "active", "Skipped");
				junit.append("  <testcase classname=\"").append(xml(suite)).append("\" name=\"").append(xml(name))
					.append("\" time=\"0\"><skipped/></testcase>\n");
				continue;
			}
			run++;
			String className = ((MFUTestCase) testCase).getManagedFixtureClass();
			MFURunState state;
			String message = "";
			long start = System.nanoTime();
			try
			{
				if (!ManagedTestRunner.LoadFixture(className, name))
				{
					state = MFURunState.Errored;
					message = "test case not found (" + className + "." + name + ")";
				}
				else
				{
					RTestCase tc = ManagedTestRunner.TypeLoader.getCurrentTestcasesDictionary().values().iterator().next();
					tc.Fixture.CreateTestCaseObject();
					tc.InvokeTestCase();
					state = MFURunState.Passed;
					// InvokeTestCase returns normally when the expected exception was not raised
					if (tc.getExceptionType() != null)
					{
						state = MFURunState.Failed;
						message = "Expected exception <" + tc.getExceptionType().toString() + "> not raised";
					}
				}
			}
			catch (SuccessException e)
			{
				state = MFURunState.Passed;
				message = e.getMessage();
			}
			catch (AssertionFailedException e)
			{
				state = MFURunState.Failed;
				message = e.getAssertMessage();
			}
			catch (Throwable e)
			{
				// test code may throw checked exceptions it does not declare
				if (e instanceof InconclusiveException)
				{
					state = MFURunState.Inconclusive;
					message = ((InconclusiveException) e).getAssertMessage();
				}
				else
				{
					state = MFURunState.Errored;
					message = String.valueOf(e);
				}
			}
			double ms = (System.nanoTime() - start) / 1e6;
			total += ms;
			if (state == MFURunState.Passed)
				passed++;
			else if (state == MFURunState.Failed)
				failed++;
			else if (state == MFURunState.Errored)
				errored++;
			if (progress)
				System.out.println(name + " : " + state + (message == null || message.isEmpty() ? "" : " (" + message + ")"));

			results.setProperty(key + "state", state.name());
			results.setProperty(key + "time", String.valueOf(ms));
			if (message != null && !message.isEmpty())
				results.setProperty(key + "message", message);
			junit.append("  <testcase classname=\"").append(xml(suite)).append("\" name=\"").append(xml(name))
				.append("\" time=\"").append(ms / 1000).append("\"");
			if (state == MFURunState.Failed)
				junit.append("><failure message=\"").append(xml(message)).append("\"/></testcase>\n");
			else if (state == MFURunState.Errored)
				junit.append("><error message=\"").append(xml(message)).append("\"/></testcase>\n");
			else
				junit.append("/>\n");
		}

		if (options.containsKey("report:propsfile"))
		{
			results.setProperty("tests.run", String.valueOf(run));
			results.setProperty("tests.passed", String.valueOf(passed));
			results.setProperty("tests.failed", String.valueOf(failed));
			results.setProperty("tests.errored", String.valueOf(errored));
			results.setProperty("tests.skipped", String.valueOf(skipped));
			results.setProperty("tests.totaltime", String.valueOf(total));
			try (FileOutputStream out = new FileOutputStream(new File(outdir, fixtureName + "-results.properties")))
			{
				results.store(out, fixtureName);
			}
		}
		if (options.containsKey("report:junit"))
		{
			try (PrintWriter out = new PrintWriter(new OutputStreamWriter(
				new FileOutputStream(new File(outdir, "TEST-" + suite + ".xml")), StandardCharsets.UTF_8)))
			{
				out.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<testsuite name=\"" + xml(suite) + "\" tests=\"" + (run + skipped)
					+ "\" failures=\"" + failed + "\" errors=\"" + errored + "\" skipped=\"" + skipped + "\" time=\""
					+ total / 1000 + "\">\n" + junit
					+ "</testsuite>\n");
			}
		}

		int bad = failed + errored;
		System.exit(bad == 0 ? 0 : Boolean.parseBoolean(options.get("exit-code")) ? Math.min(bad, 255) : 1);
	}

	private static String xml(String s)
	{
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
