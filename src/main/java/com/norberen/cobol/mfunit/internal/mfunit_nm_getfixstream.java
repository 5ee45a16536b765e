package com.norberen.cobol.mfunit.internal;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.mfunit.ide.IMFUTestCase;
import com.norberen.cobol.mfunit.ide.IMFUTestFixture;
import com.norberen.cobol.mfunit.ide.MFUConfigurationError;
import com.norberen.cobol.mfunit.ide.MFUTestCase;
import com.norberen.cobol.mfunit.ide.MFUTestCaseStyle;
import com.norberen.cobol.mfunit.ide.MFUTestFixture;
import com.norberen.cobol.mfunit.ide.OSPlatForm;
import com.norberen.cobol.mfunit.ide.TestLang;
import com.norberen.cobol.mfunit.ide.TestType;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Reads a test fixture description (.mfu) from a stream. An .mfu is made of sections: one
 * [global] section for the fixture and one [testcase] section for each test case, each line
 * key=value, lines starting with '#' being comments. Sections are ended by a blank line.
 * <pre>
 * [global]
 * preferred-runner=mfurunj            runner program (see MFUFileReader)
 * preferred-cwd=/work/tests           directory the runner works in
 * outdir=/work/tests/out              where results go (defaults to preferred-cwd)
 * fixture-filename=classes            the compiled tests: a directory or a jar
 * managed-fixture-class=demo.CalcTest test class of every test case that names none
 * preferred-trigger, host-name, preferred-64bit-runner, platform (Windows or Unix),
 * osi-dbcs-support, osi-char-coding, host-api-level, downlevel-api
 *
 * [testcase]
 * name=TestAdd                        test method (required)
 * id, skip, style (Normal or DataDriven), description, timeout (ms), traits, source-filename,
 * source-line, stdout-filename, stderr-filename, stacktrace-filename, sequence-line,
 * source-seq-filename, priority, collection-info, managed-fixture-class
 * </pre>
 */
@Charset("ASCII")
@Settings(value1 = 49155, value2 = 5124, value3 = 0)
public class mfunit_nm_getfixstream implements IObjectControl
{
	private transient ObjectControl _MF_control;

	static
	{
		Control.init(mfunit_nm_getfixstream.class);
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
	 * Reads the fixture; the stream is left open.
	 */
	public IMFUTestFixture mfunit_nm_getfixstream(BufferedReader stream)
	{
		return readFixture(stream, false, null);
	}

	static IMFUTestFixture readFixture(BufferedReader reader, boolean fromMFU, String mfuFileName)
	{
		Properties global = null;
		List<Properties> cases = new ArrayList<>();
		Properties section = null;
		try
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				if (line.startsWith("#"))
					continue;
				String t = line.trim();
				if (t.length() == 0)
				{
					section = null;
					continue;
				}
				if (t.startsWith("[") && t.endsWith("]"))
				{
					section = new Properties();
					String name = t.substring(1, t.length() - 1);
					if (name.equals("global"))
						global = section;
					else if (name.equals("testcase"))
						cases.add(section);
					continue;
				}
				int eq = line.indexOf('=');
				if (section == null || eq == -1)
					continue;
				String value = line.substring(eq + 1);
				if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\""))
					value = value.substring(1, value.length() - 1);
				section.setProperty(line.substring(0, eq), value);
			}
		}
		catch (IOException e)
		{
			throw rethrow(new MFUConfigurationError(e.getMessage(), mfuFileName, 0));
		}
		if (global == null)
			global = new Properties();

		String cwd = global.getProperty("preferred-cwd");
		String platformName = global.getProperty("platform",
			File.separatorChar == '\\' ? OSPlatForm.Windows.name() : OSPlatForm.Unix.name());
		String fixtureClass = global.getProperty("managed-fixture-class", "");
		MFUTestFixture fixture = new MFUTestFixture(fromMFU,
			global.getProperty("preferred-trigger", ""),
			cwd,
			global.getProperty("host-name", ""),
			global.getProperty("fixture-filename"),
			null,
			global.getProperty("fixture-filename") != null,
			Boolean.parseBoolean(global.getProperty("preferred-64bit-runner")),
			mfuFileName,
			global.getProperty("outdir", cwd),
			(int) number(global, "osi-dbcs-support"),
			(int) number(global, "osi-char-coding"),
			(int) number(global, "host-api-level"),
			Boolean.parseBoolean(global.getProperty("downlevel-api")),
			OSPlatForm.valueOf(platformName));

		List<IMFUTestCase> testCases = new ArrayList<>();
		long n = 0;
		for (Properties p : cases)
		{
			n++;
			String name = p.getProperty("name");
			if (name == null || name.length() == 0)
				continue;
			testCases.add(new MFUTestCase(fixture,
				p.getProperty("id") == null ? n : number(p, "id"),
				Boolean.parseBoolean(p.getProperty("skip")),
				MFUTestCaseStyle.valueOf(p.getProperty("style", MFUTestCaseStyle.Normal.name())),
				name,
				p.getProperty("description", ""),
				Double.parseDouble(p.getProperty("timeout", "0")),
				p.getProperty("traits", ""),
				p.getProperty("source-filename", ""),
				number(p, "source-line"),
				p.getProperty("stdout-filename", ""),
				p.getProperty("stderr-filename", ""),
				p.getProperty("stacktrace-filename", ""),
				number(p, "sequence-line"),
				p.getProperty("source-seq-filename", ""),
				number(p, "priority"),
				p.getProperty("collection-info", ""),
				TestLang.CBL,
				TestType.DefaultType,
				p.getProperty("managed-fixture-class", fixtureClass)));
		}
		fixture.ReplaceTestCases(testCases);
		return fixture;
	}

	private static long number(Properties p, String key)
	{
		String v = p.getProperty(key);
		return v == null || v.trim().length() == 0 ? 0 : Long.parseLong(v.trim());
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
