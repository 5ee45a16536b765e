/*
 * Holds one test case's settings and its starting result, and turns them into readable text. A
 * static block passes the class to Control.init when the class loads. Six constructor overloads
 * store the same common arguments and differ only in which trailing values come from arguments and
 * which get defaults. Each overload builds an MFUTestResult whose active state is Skipped or
 * Prepared, depending on the skip flag. The two-argument toString writes every field with a
 * caller-chosen separator and indent, then either defers to the result's own formatter or prints
 * only its final state; the no-argument toString and the GetProperty getters sit on top of these
 * fields.
 */
package com.norberen.cobol.mfunit.ide;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.info.Unsigned;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.Helper;

/**
 * Holds one test case's metadata and its result. There are no setters, so every field is assigned
 * only in the constructors.
 */
@Charset("ASCII")
@Settings(value1 = 49155, value2 = 5124, value3 = 0)
public class MFUTestCase implements IMFUTestCase, IMFUTestCase2, IMFUTestCase3 , IMFUTestCase4 , IMFUTestCase5, IMFUTestCase6
{

    /**
     * Stored as passed, with no null check, so getFixture can return null.
     */
    private IMFUTestFixture fixture = null;
    /**
     * Read once in each constructor to choose the result's starting active state: Skipped when
     * true, Prepared when false.
     */
    private boolean skipTest = false;
    /**
     * toString calls toString on this field directly, so it must be non-null by the time the case
     * is printed.
     */
    private MFUTestCaseStyle style = null;
    private String testCaseName = null;
    private String description = null;
    /**
     * Printed with String.valueOf, so a timeout of 1500 appears as "1500.0".
     */
    private double timeoutInMS = 0.0D;
    private String traits = null;
    private String sourceFilename = null;
    private @Unsigned long sourceLineNumber = 0;
    private String sourceSeqFilename = null;
    private @Unsigned long sequenceLineNumber = 0;
    private @Unsigned long id = 0;
    /**
     * Every constructor assigns this, so toString can call getResult().getFinalState() without a
     * null check.
     */
    private MFUTestResult result = null;
    private @Unsigned long priority = 0;
    /**
     * "" in the base overload and the caller's argument in every other one, so toString prints
     * either "CollectionInfo=" or the passed text, including "null".
     */
    private String collectionInfo = null;
    /**
     * CBL in the first two overloads; the longer ones take it from an argument, which toString
     * needs to be non-null.
     */
    private TestLang testLanguage = null;
    /**
     * DefaultType in the first three overloads; the rest copy the argument.
     */
    private TestType testType = null;
    private String managedFixtureClass = null;
    private String testCaseNameFromCDI2 = null;

    /**
     * Runs once when the class is initialized, before any constructor.
     */
    static
    {
        // A static initializer has no instance, so the class literal is the only handle passed in.
        Control.init(MFUTestCase.class);
    }
    
    /**
     * Base overload: collectionInfo and managedFixtureClass become "", testCaseNameFromCDI2 stays
     * null, the language is CBL and the type is DefaultType. The longer overloads repeat this body
     * and differ only in which of these values come from arguments.
     */
    public MFUTestCase (IMFUTestFixture _fixture, long _id, boolean _SkipTest, MFUTestCaseStyle _Style, String _TestCaseName, String _Description, double _TimeoutInMS, String _Traits, String _SourceFilename, long _SourceLineNumber, String _stdoutFilename, String _stderrFilename, String _stackTraceFilename, long _sequenceNumber, String _SourceSeqFilename, long _priority )
    {
    	// The class extends only Object, so this is Object's constructor.
    	super();
    	// Every argument is copied by reference with no validation, so nulls and negative longs
    	// pass straight through to the getters and toString.
    	this.id = _id;
        this.fixture = _fixture;
        this.skipTest = _SkipTest;
        this.style = _Style;
        this.testCaseName = _TestCaseName;
        this.description = _Description;
        this.timeoutInMS = _TimeoutInMS;
        this.traits = _Traits;
        this.sourceFilename = _SourceFilename;
        this.sourceLineNumber = _SourceLineNumber;
        this.sequenceLineNumber = _sequenceNumber;
        this.sourceSeqFilename = _SourceSeqFilename;
        this.priority = _priority;
        // Using "" rather than null makes toString print "CollectionInfo=" and "" for these fields
        // instead of "null".
        this.collectionInfo = "";
        this.managedFixtureClass = "";

        // The initial result follows skipTest: Skipped when set, Prepared otherwise. Both start as
        // NeitherPassedOrFailed, which makes toString print only the final state until the result
        // changes.
        if( this.skipTest == true )
        {
        	// The stdout, stderr and stack-trace filenames are passed only to the result; the test
        	// case keeps no fields for them. The elapsed value starts at 0.0.
        	this.result = new MFUTestResult(_TestCaseName, MFURunState.NeitherPassedOrFailed, MFUActiveState.Skipped, -1, _stdoutFilename, _stderrFilename, _stackTraceFilename, (double)0, "", "");
        }
        else
        {
        	this.result = new MFUTestResult(_TestCaseName, MFURunState.NeitherPassedOrFailed, MFUActiveState.Prepared, -1, _stdoutFilename, _stderrFilename, _stackTraceFilename, (double)0, "", "");
        }
        // The base overload has no language or type parameters, so both are fixed here.
        this.testLanguage = TestLang.CBL;
        this.testType = TestType.DefaultType;
    }

    /**
     * Unlike the base overload, managedFixtureClass stays null here rather than "".
     */
    public MFUTestCase (IMFUTestFixture _fixture, long _id, boolean _SkipTest, MFUTestCaseStyle _Style, String _TestCaseName, String _Description, double _TimeoutInMS, String _Traits, String _SourceFilename, long _SourceLineNumber, String _stdoutFilename, String _stderrFilename, String _stackTraceFilename, long _sequenceNumber, String _SourceSeqFilename, long _priority, String _collectionInfo )
    {
    	super();
    	this.id = _id;
        this.fixture = _fixture;
        this.skipTest = _SkipTest;
        this.style = _Style;
        this.testCaseName = _TestCaseName;
        this.description = _Description;
        this.timeoutInMS = _TimeoutInMS;
        this.traits = _Traits;
        this.sourceFilename = _SourceFilename;
        this.sourceLineNumber = _SourceLineNumber;
        this.sequenceLineNumber = _sequenceNumber;
        this.sourceSeqFilename = _SourceSeqFilename;
        this.priority = _priority;

        // Building the result before collectionInfo is assigned is harmless, because the result's
        // arguments come only from parameters, never from fields.
        if( this.skipTest == true )
        {
        	this.result = new MFUTestResult(_TestCaseName, MFURunState.NeitherPassedOrFailed, MFUActiveState.Skipped, -1, _stdoutFilename, _stderrFilename, _stackTraceFilename, (double)0, "", "");
        }
        else
        {
        	this.result = new MFUTestResult(_TestCaseName, MFURunState.NeitherPassedOrFailed, MFUActiveState.Prepared, -1, _stdoutFilename, _stderrFilename, _stackTraceFilename, (double)0, "", "");
        }
        // Copied without a null check, so a null argument prints as "CollectionInfo=null".
        this.collectionInfo = _collectionInfo;
        this.testLanguage = TestLang.CBL;
        this.testType = TestType.DefaultType;
    }

    /**
     * testLanguage comes from the argument and must be non-null for toString to work.
     * managedFixtureClass stays null.
     */
    public MFUTestCase (IMFUTestFixture _fixture, long _id, boolean _SkipTest, MFUTestCaseStyle _Style, String _TestCaseName, String _Description, double _TimeoutInMS, String _Traits, String _SourceFilename, long _SourceLineNumber, String _stdoutFilename, String _stderrFilename, String _stackTraceFilename, long _sequenceNumber, String _SourceSeqFilename, long _priority, String _collectionInfo, TestLang _testlang )
    {
    	super();
    	this.id = _id;
        this.fixture = _fixture;
        this.skipTest = _SkipTest;
        this.style = _Style;
        this.testCaseName = _TestCaseName;
        this.description = _Description;
        this.timeoutInMS = _TimeoutInMS;
        this.traits = _Traits;
        this.sourceFilename = _SourceFilename;
        this.sourceLineNumber = _SourceLineNumber;
        this.sequenceLineNumber = _sequenceNumber;
        this.sourceSeqFilename = _SourceSeqFilename;
        this.priority = _priority;

        if( this.skipTest == true )
        {
        	this.result = new MFUTestResult(_TestCaseName, MFURunState.NeitherPassedOrFailed, MFUActiveState.Skipped, -1, _stdoutFilename, _stderrFilename, _stackTraceFilename, (double)0, "", "");
        }
        else
        {
        	this.result = new MFUTestResult(_TestCaseName, MFURunState.NeitherPassedOrFailed, MFUActiveState.Prepared, -1, _stdoutFilename, _stderrFilename, _stackTraceFilename, (double)0, "", "");
        }
        this.collectionInfo = _collectionInfo;
        // A null language here throws NullPointerException later, in toString, not in this
        // constructor.
        this.testLanguage = _testlang;
        this.testType = TestType.DefaultType;
    }

    /**
     * testType comes from the argument and must be non-null for toString to work.
     * managedFixtureClass stays null.
     */
    public MFUTestCase (IMFUTestFixture _fixture, long _id, boolean _SkipTest, MFUTestCaseStyle _Style, String _TestCaseName, String _Description, double _TimeoutInMS, String _Traits, String _SourceFilename, long _SourceLineNumber, String _stdoutFilename, String _stderrFilename, String _stackTraceFilename, long _sequenceNumber, String _SourceSeqFilename, long _priority, String _collectionInfo, TestLang _testlang, TestType _testtype )
    {
    	super();
    	this.id = _id;
        this.fixture = _fixture;
        this.skipTest = _SkipTest;
        this.style = _Style;
        this.testCaseName = _TestCaseName;
        this.description = _Description;
        this.timeoutInMS = _TimeoutInMS;
        this.traits = _Traits;
        this.sourceFilename = _SourceFilename;
        this.sourceLineNumber = _SourceLineNumber;
        this.sequenceLineNumber = _sequenceNumber;
        this.sourceSeqFilename = _SourceSeqFilename;
        this.priority = _priority;
        // Assigned before the result is built, unlike the shorter overloads; the order has no
        // effect because no field is read in between.
        this.testType = _testtype;

        if( this.skipTest == true )
        {
        	this.result = new MFUTestResult(_TestCaseName, MFURunState.NeitherPassedOrFailed, MFUActiveState.Skipped, -1, _stdoutFilename, _stderrFilename, _stackTraceFilename, (double)0, "", "");
        }
        else
        {
        	this.result = new MFUTestResult(_TestCaseName, MFURunState.NeitherPassedOrFailed, MFUActiveState.Prepared, -1, _stdoutFilename, _stderrFilename, _stackTraceFilename, (double)0, "", "");
        }
        this.collectionInfo = _collectionInfo;
        // Both testLanguage and testType come from arguments in this overload, so toString depends
        // on the caller passing non-null values for both.
        this.testLanguage = _testlang;
    }

    /**
     * testCaseNameFromCDI2 stays null in this overload.
     */
    public MFUTestCase (IMFUTestFixture _fixture, long _id, boolean _SkipTest, MFUTestCaseStyle _Style, String _TestCaseName, String _Description, double _TimeoutInMS, String _Traits, String _SourceFilename, long _SourceLineNumber, String _stdoutFilename, String _stderrFilename, String _stackTraceFilename, long _sequenceNumber, String _SourceSeqFilename, long _priority, String _collectionInfo, TestLang _testlang, TestType _testtype, String _managedFixtureClass )
    {
    	super();
    	this.id = _id;
        this.fixture = _fixture;
        this.skipTest = _SkipTest;
        this.style = _Style;
        this.testCaseName = _TestCaseName;
        this.description = _Description;
        this.timeoutInMS = _TimeoutInMS;
        this.traits = _Traits;
        this.sourceFilename = _SourceFilename;
        this.sourceLineNumber = _SourceLineNumber;
        this.sequenceLineNumber = _sequenceNumber;
        this.sourceSeqFilename = _SourceSeqFilename;
        this.priority = _priority;
        this.testType = _testtype;
        // A null argument is stored as null, not turned into "".
        this.managedFixtureClass = _managedFixtureClass;

        if( this.skipTest == true )
        {
        	this.result = new MFUTestResult(_TestCaseName, MFURunState.NeitherPassedOrFailed, MFUActiveState.Skipped, -1, _stdoutFilename, _stderrFilename, _stackTraceFilename, (double)0, "", "");
        }
        else
        {
        	this.result = new MFUTestResult(_TestCaseName, MFURunState.NeitherPassedOrFailed, MFUActiveState.Prepared, -1, _stdoutFilename, _stderrFilename, _stackTraceFilename, (double)0, "", "");
        }
        this.collectionInfo = _collectionInfo;
        this.testLanguage = _testlang;
    }

    /**
     * This is the only overload that sets testCaseNameFromCDI2; all the others leave it null.
     */
    public MFUTestCase (IMFUTestFixture _fixture, long _id, boolean _SkipTest, MFUTestCaseStyle _Style, String _TestCaseName, String _Description, double _TimeoutInMS, String _Traits, String _SourceFilename, long _SourceLineNumber, String _stdoutFilename, String _stderrFilename, String _stackTraceFilename, long _sequenceNumber, String _SourceSeqFilename, long _priority, String _collectionInfo, TestLang _testlang, TestType _testtype, String _managedFixtureClass, String _testcaseNameFromCDI2 )
    {
    	super();
    	this.id = _id;
        this.fixture = _fixture;
        this.skipTest = _SkipTest;
        this.style = _Style;
        this.testCaseName = _TestCaseName;
        this.description = _Description;
        this.timeoutInMS = _TimeoutInMS;
        this.traits = _Traits;
        this.sourceFilename = _SourceFilename;
        this.sourceLineNumber = _SourceLineNumber;
        this.sequenceLineNumber = _sequenceNumber;
        this.sourceSeqFilename = _SourceSeqFilename;
        this.priority = _priority;
        this.testType = _testtype;
        this.managedFixtureClass = _managedFixtureClass;
        // Stored without a check; when it is null, toString prints "TestCaseNameFromCDI2=null".
        this.testCaseNameFromCDI2 = _testcaseNameFromCDI2;

        if( this.skipTest == true )
        {
        	this.result = new MFUTestResult(_TestCaseName, MFURunState.NeitherPassedOrFailed, MFUActiveState.Skipped, -1, _stdoutFilename, _stderrFilename, _stackTraceFilename, (double)0, "", "");
        }
        else
        {
        	this.result = new MFUTestResult(_TestCaseName, MFURunState.NeitherPassedOrFailed, MFUActiveState.Prepared, -1, _stdoutFilename, _stderrFilename, _stackTraceFilename, (double)0, "", "");
        }
        this.collectionInfo = _collectionInfo;
        this.testLanguage = _testlang;
    }

    /**
     * Builds the dump field by field. Each field after the first is preceded by startLine and then
     * divString, so startLine acts as the separator and divString as the indent. style,
     * testLanguage and testType are dereferenced here, so a null in any of them throws
     * NullPointerException, while null String fields print as "null".
     */
    public String toString(String divString, String startLine )
    {
        // The header repeats the name, so the name appears twice: once after the arrow and once as
        // "Name=".
        String testCaseStr = "MFUTestCase ==> " + this.testCaseName;
        // Every field after the header is preceded by startLine and then divString, so no
        // separator is added before the header or after the last field.
        testCaseStr=testCaseStr+startLine;
        testCaseStr=testCaseStr+divString;
        testCaseStr=testCaseStr + "Name=" + this.testCaseName;
        testCaseStr=testCaseStr+startLine;
        testCaseStr=testCaseStr+divString;
        // With the one-line form and id 7, this part reads ", ID=7".
        testCaseStr=testCaseStr + "ID=" + Helper.unsignedToString(this.id);
        testCaseStr=testCaseStr+startLine;
        testCaseStr=testCaseStr+divString;
        testCaseStr=testCaseStr + "Skip=" + String.valueOf(this.skipTest);
        testCaseStr=testCaseStr+startLine;
        testCaseStr=testCaseStr+divString;
        // Here a null style throws NullPointerException, unlike the String fields, which are
        // concatenated and print "null".
        testCaseStr=testCaseStr + "Style=" + this.style.toString();
        testCaseStr=testCaseStr+startLine;
        testCaseStr=testCaseStr+divString;
        testCaseStr=testCaseStr + "Description=" + this.description;
        testCaseStr=testCaseStr+startLine;
        testCaseStr=testCaseStr+divString;
        // String.valueOf on a double always prints a decimal part, so 0 shows as "0.0".
        testCaseStr=testCaseStr + "TimeoutInMS=" + String.valueOf(this.timeoutInMS);
        testCaseStr=testCaseStr+startLine;
        testCaseStr=testCaseStr+divString;
        testCaseStr=testCaseStr + "Traits=" + this.traits;
        testCaseStr=testCaseStr+startLine;
        testCaseStr=testCaseStr+divString;
        testCaseStr=testCaseStr + "SourceFilename=" + this.sourceFilename;
        testCaseStr=testCaseStr+startLine;
        testCaseStr=testCaseStr+divString;
        testCaseStr=testCaseStr + "SourceLineNumber=" + Helper.unsignedToString(this.sourceLineNumber);
        testCaseStr=testCaseStr+startLine;
        testCaseStr=testCaseStr+divString;
        testCaseStr=testCaseStr + "SourceSeqFilename=" + this.sourceSeqFilename;
        testCaseStr=testCaseStr+startLine;
        testCaseStr=testCaseStr+divString;
        testCaseStr=testCaseStr + "SequenceLineNumber=" + Helper.unsignedToString(this.sequenceLineNumber);
        testCaseStr=testCaseStr+startLine;
        testCaseStr=testCaseStr+divString;
        testCaseStr=testCaseStr + "Priority=" + Helper.unsignedToString(this.priority);
        testCaseStr=testCaseStr+startLine;
        testCaseStr=testCaseStr+divString;
        testCaseStr=testCaseStr + "CollectionInfo=" + this.collectionInfo;
        testCaseStr=testCaseStr+startLine;
        testCaseStr=testCaseStr+divString;
        // This and the TestType line are the other two places where a null field throws.
        testCaseStr=testCaseStr + "Language=" + this.testLanguage.toString();
        testCaseStr=testCaseStr+startLine;
        testCaseStr=testCaseStr+divString;
        testCaseStr=testCaseStr + "TestType=" + this.testType.toString();
        testCaseStr=testCaseStr+startLine;
        testCaseStr=testCaseStr+divString;
        // This is the last plain field; whichever branch follows adds its own leading startLine.
        testCaseStr=testCaseStr + "TestCaseNameFromCDI2=" + this.testCaseNameFromCDI2;
        // Result details are printed only once the run state has moved off NeitherPassedOrFailed;
        // until then only FinalState is shown. The nested block gets divString doubled so it sits
        // one indent level deeper, e.g. an indent of "  " becomes "    ".
        if (this.getResult().getFinalState() != MFURunState.NeitherPassedOrFailed)
        {
            // Only startLine is added here, not divString, because the result's toString is handed
            // the doubled indent and adds its own.
            testCaseStr=testCaseStr+startLine;
            // With the one-line form, divString is "", so doubling it is still "" and the result's
            // fields continue on the same comma-separated line.
            testCaseStr=testCaseStr + this.getResult().toString(divString + divString, startLine);
        }
        else
        {
            // This branch writes the doubled indent itself, so "FinalState=" lines up with the
            // nested block the other branch would produce.
            testCaseStr=testCaseStr+startLine;
            testCaseStr=testCaseStr+divString+divString;
            // A freshly built case always ends up here, because every constructor starts the
            // result as NeitherPassedOrFailed.
            testCaseStr=testCaseStr + "FinalState=" + this.getResult().getFinalState().toString();
        }
        // Built with repeated String concatenation, which makes a new String for each piece; this
        // is acceptable at about twenty fields.
        return testCaseStr;
    }

    @Override
    public String toString()
    {
        // With divString "" and startLine ", " the dump comes out on one line, e.g. "MFUTestCase
        // ==> T1, Name=T1, ID=7, Skip=false, ...".
        return toString("", ", ");
    }

	// PROPERTIES
	@Override
	@GetProperty( value = "Fixture")
	public IMFUTestFixture getFixture(){
		// Returns the reference given to the constructor, which may be null.
		return this.fixture;
	}

	@Override
	@GetProperty( value = "SkipTest")
	public boolean getSkipTest(){
		// Also decided which active state the result started with.
		return this.skipTest;
	}

	@Override
	@GetProperty( value = "Style")
	public MFUTestCaseStyle getStyle(){
		return this.style;
	}

	@Override
	@GetProperty( value = "TestCaseName")
	public String getTestCaseName(){
		return this.testCaseName;
	}

	@Override
	@GetProperty( value = "Description")
	public String getDescription(){
		return this.description;
	}

	@Override
	@GetProperty( value = "TimeoutInMS")
	public double getTimeoutInMS(){
		return this.timeoutInMS;
	}

	@Override
	@GetProperty( value = "Traits")
	public String getTraits(){
		return this.traits;
	}

	@Override
	@GetProperty( value = "SourceFilename")
	public String getSourceFilename(){
		return this.sourceFilename;
	}

	@Override
	@GetProperty( value = "SourceLineNumber")
	public long getSourceLineNumber(){
		// Returned as a raw long. If a caller treats it as unsigned, values above Long.MAX_VALUE
		// show as negative when compared as signed.
		return this.sourceLineNumber;
	}

	@Override
	@GetProperty( value = "SourceSeqFilename")
	public String getSourceSeqFilename(){
		return this.sourceSeqFilename;
	}

	@Override
	@GetProperty( value = "SequenceLineNumber")
	public long getSequenceLineNumber(){
		return this.sequenceLineNumber;
	}

	@Override
	@GetProperty( value = "Id")
	public long getId(){
		// Unlike toString, this returns the raw bits without any unsigned formatting.
		return this.id;
	}

	@Override
	@GetProperty( value = "Result")
	public MFUTestResult getResult(){
		// Never null after construction, because every constructor creates a result.
		return this.result;
	}

	@Override
	@GetProperty( value = "Priority")
	public long getPriority(){
		// Stored as given, with no range check and no ordering applied within this class.
		return this.priority;
	}

	@Override
	@GetProperty( value = "CollectionInfo")
	public String getCollectionInfo(){
		// This is "" from the base overload and otherwise whatever the caller passed.
		return this.collectionInfo;
	}

	@Override
	@GetProperty( value = "TestLanguage")
	public TestLang getTestLanguage(){
		// CBL from the first two overloads, otherwise the argument, which may be null.
		return this.testLanguage;
	}

	@Override
	@GetProperty( value = "TestType")
	public TestType getTestType(){
		// DefaultType from the first three overloads, otherwise the argument, which may be null.
		return this.testType;
	}

	@Override
	@GetProperty( value = "ManagedFixtureClass")
	public String getManagedFixtureClass(){
		// This is "" from the base overload, null from the next three overloads, and otherwise the
		// argument.
		return this.managedFixtureClass;
	}

	@Override
	@GetProperty( value = "TestCaseNameFromCDI2")
	public String getTestCaseNameFromCDI2(){
		// This is null unless the longest overload was used.
		return this.testCaseNameFromCDI2;
	}
}
