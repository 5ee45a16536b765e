/*
 * Holds one test fixture's configuration and run results: the constructor captures the launch
 * settings, the host character and API details, and the test cases, which are keyed by test case
 * name in insertion order. ReplaceTestCases swaps the case set in place on that same map, so a
 * reference obtained from getTestCases stays current. Run statistics start at zero and are filled
 * in through the setters after a run; toString reports them only once testsRun is nonzero. The
 * getters and setters carry GetProperty and SetProperty names, and the values are exposed under
 * those names.
 */
package com.norberen.cobol.mfunit.ide;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.SetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.info.Unsigned;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.Helper;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Charset("ASCII")
@Settings(value1=49155, value2=5124,
                        value3=0)
public class MFUTestFixture implements IMFUTestFixture,IMFUTestFixture2 {
	
	private boolean isValid = false;
	private boolean fromMFU = false;
	private String currentDirectory = null;
	private String outputDirectory = null;
	private boolean preferred64BitRunner = false;
	private String fixtureFilename = null;
	private String mfuFileName = null;
	private String hostName = null;
	private String preferredTrigger = null;
	/**
	 * Keyed by each case's getTestCaseName value; only the constructor assigns it, and afterwards
	 * it is only cleared and refilled, never replaced.
	 */
	private Map<String, IMFUTestCase> testCases = null;
	
	private boolean passed = false;
	/**
	 * The counters stay zero until set after a run; testsRun also decides whether toString prints
	 * any statistics.
	 */
	@Unsigned private long testsRun = 0;
	@Unsigned private long testsPassed = 0;
	@Unsigned private long testsFailed = 0;
	@Unsigned private long testsErrored = 0;
	@Unsigned private long testsMissing = 0;
	@Unsigned private long testsSkipped = 0;
	@Unsigned private long testsInconclusive = 0;
	
	private double totalTime = 0.0d;
	
	@Unsigned private int osiDbcsSupport = 0;
	
	@Unsigned private int osiCharCoding = 0;
	@Unsigned private int hostAPILevel = 0;
	private boolean downlevelAPIInUse = false;
	private OSPlatForm platform = null;
	
	static {
		// This static initializer runs once, when the class is first initialized, ahead of any
		// constructor call.
		Control.init(MFUTestFixture.class);
	}
	
	public MFUTestFixture(boolean _FromMFU, String _PreferredTrigger, 
							String _CurrentDirectory, String _HostName, String _FixtureFilename, 
							List<IMFUTestCase> _TestCases, boolean _isValid,
							boolean _Preferred64BitRunner, String _MFUFileName,
							String _OutputDirectory, int _osi_dbcs_supprt, int _osi_char_coding,
							int _hostAPILevel, boolean _downLevelAPI, OSPlatForm _platform)
	{
		fromMFU = _FromMFU;
		preferredTrigger = _PreferredTrigger;
		currentDirectory = _CurrentDirectory;
		hostName = _HostName;
		fixtureFilename = _FixtureFilename;
		// A LinkedHashMap keeps cases in the order the list supplies them. A later case with the
		// same name replaces the earlier value but keeps the earlier position, so a list of A, B,
		// A yields two entries, A then B, holding the second A's object.
		testCases = new LinkedHashMap<String, IMFUTestCase>();
		isValid = _isValid;
		preferred64BitRunner = _Preferred64BitRunner; 
		outputDirectory = _OutputDirectory;
		if (_MFUFileName == null)
		{
			//a missing MFU file name is stored as blank
			mfuFileName = "";
		}
		else
		{
			mfuFileName = _MFUFileName;
		}
		
		// A null list leaves the fixture with an empty map rather than a null one.
		if (_TestCases != null)
		{
			IMFUTestCase tc = null;
			for (Iterator<IMFUTestCase> iter = _TestCases.iterator(); iter.hasNext();)
			{
				// Each element must be an MFUTestCase instance; any other IMFUTestCase
				// implementation makes this cast throw ClassCastException.
				tc = (MFUTestCase)iter.next();
				tc = testCases.put(tc.getTestCaseName(), tc);
			}
		}
		
		osiCharCoding = _osi_char_coding;
		osiDbcsSupport = _osi_dbcs_supprt;
		hostAPILevel = _hostAPILevel;
		downlevelAPIInUse = _downLevelAPI;
		platform = _platform;
	}//MFUTestFixture(boolean,...)****************************************************
	
	/**
	 * Clears the same map the getter returns and refills it from the list, so holders of that map
	 * see the new set; a null list leaves it empty. Unlike the constructor, this does not cast the
	 * elements, so any IMFUTestCase is accepted; duplicate names resolve as in the constructor,
	 * with the last value winning.
	 */
	public void ReplaceTestCases(List<IMFUTestCase> _TestCases)
	{
		//clear out our test cases
		getTestCases().clear();
		
		//add the new test cases
		if (_TestCases != null)
		{
			IMFUTestCase tc = null;
			for (Iterator<IMFUTestCase> iter = _TestCases.iterator(); iter.hasNext();)
			{
				tc = iter.next();
				tc = testCases.put(tc.getTestCaseName(), tc);
			}
		}
	}//ReplaceTestCases(List)********************************************************
	
	
	@Override
	public String toString() 
	{
		// Builds a single comma-separated line; platform.toString() is called directly, so a null
		// platform makes this throw NullPointerException.
		String ret = "FromMFU=" + getFromMFU() + ", HostName=" + getHostName() + 
					", FixtureFilename=" + fixtureFilename + 
					", CurrentDirectory=" + currentDirectory + 
					", OutputDirectory=" + outputDirectory +
					", PreferredTrigger=" + preferredTrigger + 
					", Preferred64BitRunner=" + preferred64BitRunner +
					", IsValid=" + isValid + 
					", OSI_DBCS=" + Helper.unsignedToString(osiDbcsSupport) +
					", OSI_CHAR_CODING=" + Helper.unsignedToString(osiCharCoding) + 
					", HostAPILevel=" + Helper.unsignedToString(hostAPILevel) + 
					", Platform=" + platform.toString();
		
		// Because the constructor turns a null name into blank, a fixture built without one prints
		// "MFUFileName=" with nothing after it.
		if (mfuFileName != null)
		{
			ret += ", MFUFileName=" + mfuFileName;
		}
		
		// Only testsRun is checked: with testsRun at 0 and testsFailed at 3, the whole statistics
		// block is left out.
		if (testsRun != 0)
		{
			//statistics are only included once tests have been run
			ret = ret + ", Passed=" + passed 
				+", TestsInconclusive=" + Helper.unsignedToString(testsInconclusive) 
				+", TestsRun=" + Helper.unsignedToString(testsRun)
				+", TestsPassed=" + Helper.unsignedToString(testsPassed)
				+", TestsFailed=" + Helper.unsignedToString(testsFailed)
				+", TestsErrored=" + Helper.unsignedToString(testsErrored)
				+", TestsMissing=" + Helper.unsignedToString(testsMissing)
				+", TestsSkipped=" + Helper.unsignedToString(testsSkipped)
				+", TotalTime=" + totalTime;
		}
		
		return ret;
	}//toString()********************************************************************
	
	
	
	
	//getters///////////////////////////////////////////////////////////////////////////
	@GetProperty("IsValid") 
	public boolean getIsValid() { return isValid; }
	
	@GetProperty("FromMFU")
	public boolean getFromMFU() { return fromMFU; }
	
	@GetProperty("CurrentDirectory")
	public String getCurrentDirectory() { return currentDirectory; }
	
	@GetProperty("OutputDirectory")
	public String getOutputDirectory() { return outputDirectory; }
	
	@GetProperty("Preferred64BitRunner")
	public boolean getPreferred64BitRunner() { return preferred64BitRunner; }

	@GetProperty("FixtureFilename")
	public String getFixtureFilename() { return fixtureFilename; }
	
	@GetProperty("MFUFileName")
	public String getMFUFileName() { return mfuFileName; }

	@GetProperty("HostName")
	public String getHostName() { return hostName; }
	
	@GetProperty("PreferredTrigger")
	public String getPreferredTrigger() { return preferredTrigger; } 
	
	/**
	 * Returns the live map, not a copy; changes made through it alter this fixture's test cases,
	 * and ReplaceTestCases acts on the same object.
	 */
	@GetProperty("TestCases")
	public Map<String, IMFUTestCase> getTestCases() { return testCases; } 

	/**
	 * Run results are the only values with setters; the configuration fields are fixed by the
	 * constructor.
	 */
	@SetProperty("Passed")
	public void setPassed(boolean passed) {
		this.passed = passed;
	}

	@GetProperty("Passed")
	public boolean getPassed() {
		return passed;
	}

	/**
	 * Setting this to 0 hides every statistic in toString, whatever the other counters hold.
	 */
	@SetProperty("TestsRun")
	public void setTestsRun(long testsRun) {
		this.testsRun = testsRun;
	}

	@GetProperty("TestsRun")
	public long getTestsRun() {
		return testsRun;
	}

	@SetProperty("TestsPassed")
	public void setTestsPassed(long testsPassed) {
		this.testsPassed = testsPassed;
	}

	@GetProperty("TestsPassed")
	public long getTestsPassed() {
		return testsPassed;
	}

	@SetProperty("TestsFailed")
	public void setTestsFailed(long testsFailed) {
		this.testsFailed = testsFailed;
	}

	@GetProperty("TestsFailed")
	public long getTestsFailed() {
		return testsFailed;
	}

	@SetProperty("TestsErrored")
	public void setTestsErrored(long testsErrored) {
		this.testsErrored = testsErrored;
	}

	@GetProperty("TestsErrored")
	public long getTestsErrored() {
		return testsErrored;
	}

	@SetProperty("TestsMissing")
	public void setTestsMissing(long testsMissing) {
		this.testsMissing = testsMissing;
	}

	@GetProperty("TestsMissing")
	public long getTestsMissing() {
		return testsMissing;
	}

	@SetProperty("TestsSkipped")
	public void setTestsSkipped(long testsSkipped) {
		this.testsSkipped = testsSkipped;
	}

	@GetProperty("TestsSkipped")
	public long getTestsSkipped() {
		return testsSkipped;
	}

	@SetProperty("TestsInconclusive")
	public void setTestsInconclusive(long testsInconclusive) {
		this.testsInconclusive = testsInconclusive;
	}

	@GetProperty("TestsInconclusive")
	public long getTestsInconclusive() {
		return testsInconclusive;
	}

	/**
	 * Stored in totalTime, which toString prints as TotalTime.
	 */
	@SetProperty("Totaltime")
	public void setTotaltime(double totaltime) {
		this.totalTime = totaltime;
	}
	
	@GetProperty("Totaltime")
	public double getTotaltime() {
		return totalTime;
	}
	
	@GetProperty("OsiDbcsSupport") 
	public int getOsiDbcsSupport() { return osiDbcsSupport; }
	
	@GetProperty("OsiCharCoding")
	public int getOsiCharCoding() { return osiCharCoding; }
	
	@GetProperty("HostAPILevel")
	public int getHostAPILevel() { return hostAPILevel; }
	
	@GetProperty("DownlevelAPIInUse")
	public boolean getDownlevelAPIInUse() { return downlevelAPIInUse; }
	
	@GetProperty("Platform")
	public OSPlatForm getPlatform() { return platform; }
}
