/*
 * Carries the outcome of one test case run: its name, final and active state, return code, output
 * file names, time taken in milliseconds, and failure or error text, all set through the
 * constructor. The name, states, return code, timing and messages can be changed later through
 * setters, while the three file names can only be read. Two toString forms render the same fields,
 * one as indented lines and one as a single comma-separated line.
 */
package com.norberen.cobol.mfunit.ide;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.SetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.mfunit.framework.extensions.StringExtensions;
import com.norberen.cobol.program.Control;

/**
 * Result of a single test case run, with getters and setters for each value.
 */
@Charset("ASCII")
@Settings(value1=49155, value2=5124,
        value3=0)
public class MFUTestResult implements IMFUTestResult {

	/** name */
    private String testCaseName = null; 
    
    /** final state */
    private MFURunState finalState = null;
    
    /** active state */
    private MFUActiveState activeState = null; 
    
    /** return code */
    private long returnCode = 0;
    
    /** stdout file name */
    private String stdoutFilename = null; 
    
    /** stderr file name */
    private String stderrFilename = null; 
    
    /** stack trace file name */
    private String stackTraceFilename = null; 
    
    /** time taken in MS */
    private double timetakenInMS = 0.0d; 
    
    /** failure message */
    private String failureMessage = null; 
    
    /** error message */
    private String errorMessage = null; 
    
    static {
        Control.init(MFUTestResult.class);
    }
	
    /**
     * Stores each argument as given, with no null checks; both toString forms dereference the two
     * states, so those need to be non-null before either is called.
     */
    public MFUTestResult(String _testCaseName, MFURunState _finalState, 
									MFUActiveState _activeState,
									long _returnCode,
									String _stdoutFilename,
									String _stderrFilename,
									String _stackTraceFilename,
									double _timetakenInMS,
									String _failureMessage,
									String _errorMessage)
	{
    	
    	testCaseName = _testCaseName; 
        finalState = _finalState; 
        activeState = _activeState;
        returnCode = _returnCode;
        stdoutFilename = _stdoutFilename; 
        stderrFilename = _stderrFilename; 
        stackTraceFilename = _stackTraceFilename; 
        timetakenInMS = _timetakenInMS; 
        failureMessage = _failureMessage; 
        errorMessage = _errorMessage;  
	}
	
	
	
	
	
	/**
	 * Produces one line per field, each prefixed by indent and ended by newLine, the last line
	 * included. With indent of two spaces and newLine "\n", a case named T1 starts "
	 * MFUTestResult ==>T1\n  Name=T1\n", so the name appears twice. String fields go through
	 * StringExtensions.Trim; the states are called directly, so a null state throws
	 * NullPointerException.
	 */
	public String toString(String indent, String newLine)
	{
		return indent + "MFUTestResult ==>" + testCaseName + newLine + 
					indent + "Name=" + testCaseName + newLine +
					indent + "FinalState=" + finalState.toString() + newLine +
					indent + "ActiveState=" + activeState.toString() + newLine +
					indent + "ReturnCode=" + returnCode + newLine +
					indent + "StdoutFilename=" + StringExtensions.Trim(stdoutFilename) + newLine +
					indent + "StderrFilename=" + StringExtensions.Trim(stderrFilename) + newLine +
					indent + "StackTraceFilename=" + StringExtensions.Trim(stackTraceFilename) + newLine +
					indent + "TimetakenInMS=" + timetakenInMS + newLine +
					indent + "FailureMessage=" + StringExtensions.Trim(failureMessage) + newLine +
					indent + "ErrorMessage=" + StringExtensions.Trim(errorMessage) + newLine;
					

	}//toString(String, String)******************************************************
	
	@Override
	public String toString() 
	{
		// Same fields in the same order as the indented form, joined with commas on one line and
		// without the header.
		return "Name=" + testCaseName + 
				", FinalState=" + finalState.toString() + 
				", ActiveState=" + activeState.toString() +
				", ReturnCode=" + returnCode + 
				", StdoutFilename=" + StringExtensions.Trim(stdoutFilename) + 
				", StderrFilename=" + StringExtensions.Trim(stderrFilename) + 
				", StackTraceFilename=" + StringExtensions.Trim(stackTraceFilename) + 
				", TimetakenInMS=" + timetakenInMS +
				", FailureMessage=" + StringExtensions.Trim(failureMessage) + 
				", ErrorMessage=" + StringExtensions.Trim(errorMessage); 

	}


	//getters and setters///////////////////////////////////////////////////////////
	@SetProperty("TestCaseName") 
	public void setTestCaseName(String _name) { testCaseName = _name; }
	
	@GetProperty("TestCaseName")
	public String getTestCaseName() { return testCaseName; }
	
	
	/**
	 * Setting either state to null makes both toString forms throw.
	 */
	@SetProperty("FinalState")
	public void setFinalState(MFURunState state) { finalState = state; }
	
	@GetProperty("FinalState")
	public MFURunState getFinalState() { return finalState; }
	
	
	@SetProperty("ActiveState") 
	public void setActiveState(MFUActiveState state) { activeState = state; }
	
	@GetProperty("ActiveState")
	public MFUActiveState getActiveState() { return activeState; }
	
	
	@SetProperty("ReturnCode")
	public void setReturnCode(long code) { returnCode = code; }
	
	@GetProperty("ReturnCode")
	public long getReturnCode() { return returnCode; }
	
	
	/**
	 * The output file names have no setters; they keep whatever the constructor received.
	 */
	@GetProperty("StdoutFilename")
	public String getStdoutFilename() { return stdoutFilename; }
	
	@GetProperty("StderrFilename") 
	public String getStderrFilename() { return stderrFilename; }
	
	@GetProperty("StackTraceFilename") 
	public String getStackTraceFilename() { return stackTraceFilename; }
	
	
	/**
	 * The value is in milliseconds and is printed with Java's default double formatting by both
	 * toString forms.
	 */
	@SetProperty("TimetakenInMS")
	public void setTimetakenInMS(double tt) { timetakenInMS = tt; }
	
	@GetProperty("TimetakenInMS")
	public double getTimetakenInMS() { return timetakenInMS; }
	
	
	@SetProperty("FailureMessage")
	public void setFailureMessage(String fail_message) { failureMessage = fail_message; }
	
	@GetProperty("FailureMessage")
	public String getFailureMessage() { return failureMessage; }
	
	
	@SetProperty("ErrorMessage") 
	public void setErrorMessage(String err_message) { errorMessage = err_message; }
	
	@GetProperty("ErrorMessage")
	public String getErrorMessage() { return errorMessage; }

}
