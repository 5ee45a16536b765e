package com.norberen.cobol.mfunit.internal;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.mfunit.ide.MFUActiveState;
import com.norberen.cobol.mfunit.ide.MFUConfigurationError;
import com.norberen.cobol.mfunit.ide.MFURunState;
import com.norberen.cobol.mfunit.ide.MFUTestResult;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the results file that the test runner writes with -report:propsfile
 * (&lt;fixture&gt;-results.properties). Besides the totals (tests.run, tests.passed, tests.failed,
 * tests.errored, tests.totaltime) it holds, for each test case that ran, keys named
 * testcase.&lt;name&gt;.&lt;item&gt;: state (an MFURunState), active (an MFUActiveState, Completed
 * when absent), time (milliseconds), returncode, message, stdout, stderr and stacktrace.
 */
@Charset("ASCII")
@Settings(value1 = 49155, value2 = 5124, value3 = 0)
public class mfunit_nat2res implements IObjectControl
{
	private transient ObjectControl _MF_control;

	static
	{
		Control.init(mfunit_nat2res.class);
	}

	public void set__MF_CONTROL(ObjectControl control)
	{
		_MF_control = control;
	}

	public ObjectControl get__MF_CONTROL()
	{
		return _MF_control;
	}

	/**
	 * @return the results by test case name, in the order of the file
	 */
	public Map<String, MFUTestResult> mfunit_nat2res(String resultsFilename)
	{
		Map<String, String> entries = new LinkedHashMap<>();
		try (Reader reader = new FileReader(resultsFilename))
		{
			// Properties.put keeps the order in which the file lists the keys
			new Properties()
			{
				@Override
				public synchronized Object put(Object key, Object value)
				{
					entries.put((String) key, (String) value);
					return null;
				}
			}.load(reader);
		}
		catch (IOException e)
		{
			throw rethrow(new MFUConfigurationError("Error opening file (" + resultsFilename + ")", resultsFilename, 0));
		}

		Map<String, MFUTestResult> results = new LinkedHashMap<>();
		for (String key : entries.keySet())
		{
			if (!key.startsWith("testcase.") || !key.endsWith(".state"))
				continue;
			String prefix = key.substring(0, key.length() - "state".length());
			String name = prefix.substring("testcase.".length(), prefix.length() - 1);
			String state = entries.get(key);
			String message = entries.getOrDefault(prefix + "message", "");
			results.put(name, new MFUTestResult(name,
				MFURunState.valueOf(state),
				MFUActiveState.valueOf(entries.getOrDefault(prefix + "active", MFUActiveState.Completed.name())),
				Long.parseLong(entries.getOrDefault(prefix + "returncode", "0")),
				entries.getOrDefault(prefix + "stdout", ""),
				entries.getOrDefault(prefix + "stderr", ""),
				entries.getOrDefault(prefix + "stacktrace", ""),
				Double.parseDouble(entries.getOrDefault(prefix + "time", "0")),
				MFURunState.Failed.name().equals(state) ? message : "",
				MFURunState.Errored.name().equals(state) ? message : ""));
		}
		return results;
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
