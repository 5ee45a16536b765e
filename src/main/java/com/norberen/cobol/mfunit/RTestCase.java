/*
 * Wraps one test method of a fixture's test class and runs it by reflection on the fixture's
 * shared test object. InvokeTestCase raises the fixture's executed count and calls the method.
 * When an expected exception type is set, a thrown exception becomes a pass (SuccessException) or
 * a failure (AssertionFailedException). When the count reaches the size of the fixture's test case
 * list, the fixture's teardown method runs. The fixture must already hold its test class and
 * object, since both are read through it on every call.
 */
package com.norberen.cobol.mfunit;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.SetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.info.Unsigned;
import com.norberen.cobol.mfunit.framework.AssertionFailedException;
import com.norberen.cobol.mfunit.framework.SuccessException;
import com.norberen.cobol.program.Control;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@Charset("ASCII")
@Settings(value1=49155, value2=5124, value3=0)
public class RTestCase {        
	public RTestFixture Fixture = null;
	public String MethodName = null;
	public String Description = null;
	public String TestCaseTypeName = null;
    @Unsigned public int TestCaseId = 0;
    public String SetupMethodName = null;
    private Class exceptionType = null;
    @Unsigned public long Timeout = 0;
    public boolean Ignore = false;
    private String traits = "";
    private String owner = "";
    @Unsigned private long debugNameId = 0;

    static {
        // Runs Control.init for this class once, when the class is initialised, before any
        // instance is built.
        Control.init(RTestCase.class);
    }
	
    /**
     * The fixture must be non-null, because its setup method name and test class name are copied
     * here. A testCaseId of zero asks ManagedTestRunner for a new id; any other value is kept as
     * given.
     */
    public RTestCase(RTestFixture fixture, long debugNameID, String methodName, String description, long timeout, int testCaseId, boolean ignore, String traits, String owner)
    {
        setDebugNameID(debugNameID);
        Fixture = (fixture);
        MethodName = (methodName);
        Description = (description);
        Timeout = (timeout);
        Ignore = (ignore);
        setTraits(traits);
        setOwner(owner);
        SetupMethodName = (fixture.getTestSetupMethodName());
        TestCaseTypeName = (fixture.getTestClassName());

        if (testCaseId == 0)
        {
            int placeholder = 0;
			TestCaseId = ManagedTestRunner.AllocNewTestCaseId();
        }
        else 
        {
            TestCaseId = testCaseId;
        }
    }
    
    /**
	 * <code>InvokeTestCase</code>
	 * invokes testCase
	 */
    public void InvokeTestCase() throws AssertionFailedException, SuccessException, IllegalAccessException, NoSuchMethodException
    {
        try
        {
            // The count goes up before the call, so a test that throws still counts toward the
            // teardown check below.
            Fixture.setTestCasesExecuted (Fixture.getTestCasesExecuted()+1);
		    invokeTestCase();
        }
        catch (Exception e)
        {
            // Only an exact class match counts as the expected exception; a subclass of the
            // expected type goes to the mismatch branch.
            if (getExceptionType() != null && getExceptionType() == e.getClass())
            {
                throw new SuccessException("Test Case raised expected exception <" + getExceptionType().toString() + ">");
            }
            else if (getExceptionType() != null)
            {
                throw new AssertionFailedException("Expected exception <" + getExceptionType().toString() + "> but was <" + e.getClass().toString() + ">");
            }
            else
            {
                throw e;
            }
        }
        finally
        {
            // Teardown runs after the last case of the fixture. For example, with 3 cases, calls
            // one and two see counts 1 and 2 and skip it, and call three sees 3 and runs it.
            if (Fixture.getTestCasesExecuted() == Fixture.getTestCases().size())
            {
                invokeTearDown();
            }
        }
    }
    
    /**
	 * <code>invokeTestCase</code>
	 * invokes the method
	 * catches the InvocationTargetException and rethrows the inner Cause
	 */
    private final void invokeTestCase() throws IllegalAccessException, NoSuchMethodException
    {
        try
        {
            Object placeholder = null;
            // getMethod finds only a public method with no parameters, inherited ones included;
            // otherwise it throws NoSuchMethodException.
            Method Method = Fixture.getJ_TestClass().getMethod(MethodName);
            
            try
            {
            	    Method.invoke(Fixture.getTestObject());
            }
            catch (InvocationTargetException ex)
            {
                // Unwrapping the cause lets InvokeTestCase compare the test's own exception class,
                // not the reflection wrapper, against the expected type.
                throw ex.getCause();
            }
        }
        catch (Throwable undeclared)
        {
            // The throw in front of the call tells the compiler this path ends, and the generic
            // rethrow passes the original object on without a throws clause for Throwable.
            throw rethrow(undeclared);
        }
    }
    
    /**
	 * <code>invokeTearDown</code>
	 * invokes the teardown method
	 * catches the InvocationTargetException and rethrows the inner Cause
	 */
    private final void invokeTearDown() throws IllegalAccessException
    {
        try
        {
	        try 
	        {
	        		if ( Fixture.j_TestTeardownMethod != null)
	        			Fixture.j_TestTeardownMethod.invoke(Fixture.getTestObject());
	        }
	        catch (InvocationTargetException ex)
	        {
	            throw ex.getCause();
	        }
        }
        catch (Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }
	
    @Override
    public String toString()
    {
        Object placeholder = null;
        // For example, MethodName testAdd with Description "adds" yields "MethodName=testAdd,
        // Description=adds"; null parts are left out.
        String s = "MethodName=" + MethodName;
        if (Description != null)
        {
            s += ", Description=" + Description;
        }
        if (getExceptionType() != null)
        {
            s += ", ExceptionType=" + getExceptionType().toString();
        }
        return s;
    }
	
    /**
	 * <code>ExceptionType</code>
	 * Sets/ Gets property Exception Type
	 */
    @SetProperty ("ExceptionType")
    public void setExceptionType(Class value)
    {
        exceptionType = value;
    }
    @GetProperty ("ExceptionType")
    public Class getExceptionType()
    {
        return exceptionType;
    }

    /**
	 * <code>Traits</code>
	 * Sets/ Gets property Traits
	 */
	@SetProperty ("Traits")
	public void setTraits(String value)
	{
		traits = value;
	}
	@GetProperty ("Traits")
	public String getTraits()
	{
		return traits;
	}
	/**
	 * <code>Owner</code>
	 * Sets/ Gets property Owner
	 */
	@SetProperty ("Owner")
	public void setOwner(String value)
	{
		owner = value;
	}
	@GetProperty ("Owner")
	public String getOwner()
	{
		return owner;
	}

	/**
	 * <code>DebugNameId</code>
	 * Sets/ Gets property debugNameId
	 */
	@SetProperty ("DebugNameID")
	public void setDebugNameID (long value)
	{
		debugNameId = value;
	}
	@GetProperty ("DebugNameID")
	public long getDebugNameID()
	{
		return debugNameId;
	}

	// Rethrows any throwable without declaring it as checked
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The cast is unchecked and erased at runtime, so any Throwable leaves here as itself; T
		// is inferred as RuntimeException at each call site.
		throw (T) thrown;
	}
}
