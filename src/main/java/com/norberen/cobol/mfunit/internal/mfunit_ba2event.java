package com.norberen.cobol.mfunit.internal;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.mfunit.ide.FileAsset;
import com.norberen.cobol.mfunit.ide.IMFUEvents;
import com.norberen.cobol.mfunit.ide.IMFUEvents2;
import com.norberen.cobol.mfunit.ide.IMFUTestCase;
import com.norberen.cobol.mfunit.ide.MFUActiveState;
import com.norberen.cobol.mfunit.ide.MFUEndTestRunData;
import com.norberen.cobol.mfunit.ide.MFURunState;
import com.norberen.cobol.mfunit.ide.MFUTestCase;
import com.norberen.cobol.mfunit.ide.MFUTestCaseStyle;
import com.norberen.cobol.mfunit.ide.MFUTestFixture;
import com.norberen.cobol.mfunit.ide.MFUnitInternalException;
import com.norberen.cobol.mfunit.ide.OSPlatForm;
import com.norberen.cobol.program.Comp5;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Reference;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Turns the test runner's event buffers into IMFUEvents calls. An event is a sequence of fields:
 * numbers are 8-byte (n) or 4-byte (i) COMP-5, texts (s) a 4-byte COMP-5 length followed by the
 * characters.
 * <pre>
 *   1   start fixture     n fixture number, n test case count, s fixture file
 *   2   prepare test case n id, s name, s description
 *   3   start test case   s name
 *   4   end test case     s name, i MFURunState ordinal, i MFUActiveState ordinal, s time taken
 *   5   end test run      n fixtures run, n run, n passed, n failed, n errored, n missing,
 *                         n skipped, n inconclusive, s total time
 *   6   end fixture       n tests remaining, n fixtures remaining
 *   7   log message       s name, s message
 *   8   fail message      s name, s message
 *   9   file asset        s name, i FileAsset ordinal, s file name
 *   500 abort             s file name, s message, i line number (to IMFUEvents2)
 * </pre>
 * The fixture of the last start fixture event and its test cases, by name, are kept between
 * events of one run.
 */
@Charset("ASCII")
@Settings(value1 = 49155, value2 = 5124, value3 = 0)
public class mfunit_ba2event implements IObjectControl
{
	private static final int EVENT_LENGTH_MAX = 32768;

	private transient ObjectControl _MF_control;
	private MFUTestFixture fixture;
	private byte[] buffer;
	private int pos;

	static
	{
		Control.init(mfunit_ba2event.class);
	}

	public void set__MF_CONTROL(ObjectControl control)
	{
		_MF_control = control;
	}

	public ObjectControl get__MF_CONTROL()
	{
		return _MF_control;
	}

	public long mfunit_ba_getevlenmax()
	{
		return EVENT_LENGTH_MAX;
	}

	public void mfunit_ba2event(int eventId, int eventlen, IMFUEvents dispatch, Reference event, int eventBufferSize)
	{
		buffer = event.bytes;
		pos = event.index;
		switch (eventId)
		{
			case 1:
			{
				long number = n();
				long count = n();
				fixture = new MFUTestFixture(false, "", null, "", s(), null, true, false, null, null, 0, 0, 0, false,
					File.separatorChar == '\\' ? OSPlatForm.Windows : OSPlatForm.Unix);
				dispatch.StartFixture(fixture, number, count);
				break;
			}
			case 2:
			{
				long id = n();
				String name = s();
				String description = s();
				MFUTestCase tc = new MFUTestCase(currentFixture(), id, false, MFUTestCaseStyle.Normal, name, description,
					0, "", "", 0, "", "", "", 0, "", 0);
				fixture.getTestCases().put(name, tc);
				dispatch.PrepareTestCase(tc);
				break;
			}
			case 3:
			{
				IMFUTestCase tc = testCase(s());
				tc.getResult().setActiveState(MFUActiveState.Running);
				dispatch.StartTestCase(tc);
				break;
			}
			case 4:
			{
				IMFUTestCase tc = testCase(s());
				MFURunState state = MFURunState.values()[i()];
				MFUActiveState active = MFUActiveState.values()[i()];
				String time = s();
				tc.getResult().setFinalState(state);
				tc.getResult().setActiveState(active);
				tc.getResult().setTimetakenInMS(Double.parseDouble(time));
				dispatch.EndTestCase(tc, state, active, time);
				break;
			}
			case 5:
			{
				MFUEndTestRunData data = new MFUEndTestRunData();
				data.setFixturesRun(n());
				data.setTestsRun(n());
				data.setTestsPassed(n());
				data.setTestsFailed(n());
				data.setTestsErrored(n());
				data.setTestsMissing(n());
				data.setTestsSkipped(n());
				data.setTestsInconclusive(n());
				data.setTestsTotalTime(Double.parseDouble(s()));
				dispatch.EndTestRun(data);
				fixture = null;
				break;
			}
			case 6:
			{
				long testsRemain = n();
				long fixturesRemain = n();
				dispatch.EndFixture(currentFixture(), testsRemain, fixturesRemain);
				break;
			}
			case 7:
			{
				IMFUTestCase tc = testCase(s());
				dispatch.LogMessage(tc, s());
				break;
			}
			case 8:
			{
				IMFUTestCase tc = testCase(s());
				String message = s();
				tc.getResult().setFailureMessage(message);
				dispatch.FailMessage(tc, message);
				break;
			}
			case 9:
			{
				IMFUTestCase tc = testCase(s());
				FileAsset asset = FileAsset.values()[i()];
				dispatch.TestCaseFileAsset(tc, asset, s());
				break;
			}
			case 500:
			{
				String file = s();
				String message = s();
				int line = i();
				if (dispatch instanceof IMFUEvents2)
					((IMFUEvents2) dispatch).Abort(fixture, file, message, line);
				fixture = null;
				break;
			}
			default:
				throw rethrow(new MFUnitInternalException("unknown event (" + eventId + ")"));
		}
	}

	private MFUTestFixture currentFixture()
	{
		if (fixture == null)
			throw rethrow(new MFUnitInternalException("event outside a fixture"));
		return fixture;
	}

	private IMFUTestCase testCase(String name)
	{
		IMFUTestCase tc = currentFixture().getTestCases().get(name);
		if (tc == null)
			throw rethrow(new MFUnitInternalException("test case not prepared (" + name + ")"));
		return tc;
	}

	private long n()
	{
		long v = Comp5.load64bitS(buffer, pos, 8);
		pos += 8;
		return v;
	}

	private int i()
	{
		int v = Comp5.load32bitS(buffer, pos, 4);
		pos += 4;
		return v;
	}

	private String s()
	{
		int len = i();
		String v = new String(buffer, pos, len, StandardCharsets.ISO_8859_1);
		pos += len;
		return v;
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
