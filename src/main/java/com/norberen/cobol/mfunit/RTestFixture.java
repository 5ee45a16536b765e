/*
 * Loads one test class, from the fixture file through its own class loader when that file exists,
 * creates a single shared instance of it and runs the setup method on it. RTestCase objects in the
 * test case list use this class and instance, raise the executed count as they run, and call the
 * public teardown Method after the last case. CreateTestCaseObject must run before any case is
 * invoked, because it fills in the class, the instance and both Methods. DropTestCase clears the
 * instance, so the next CreateTestCaseObject reloads the class and runs setup again.
 */
package com.norberen.cobol.mfunit;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.SetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.info.Unsigned;
import com.norberen.cobol.mfunit.framework.extensions.StringExtensions;
import com.norberen.cobol.program.Control;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

@Charset("ASCII")
@Settings(value1=49155, value2=5124, value3=0)
public class RTestFixture {
    private String fixtureFilename = null;
    private String idyFilename = null;
    private String description = null;
    private int timeout = 0;
    private List<RTestCase> testCases = null;
    private int testCasesExecuted = 0;
    @Unsigned
	private int id = 0;
    private String testClassName = null;
    private String tearDownMethodName = null;
    private Object testObject = null;
    private String testSetupMethodName = null;
    private String testTearDownMethodName = null;
    /**
     * Stays null while the fixture file has never been found, which makes CreateTestCaseObject
     * load the class by name through the default loader.
     */
    public URLClassLoader j_TestJarLoader = null;
    private Class jTestClass = null;
    private Method j_TestSetupMethod = null;
    /**
     * Read directly by RTestCase to run teardown; stays null when no teardown name is given.
     */
    public Method j_TestTeardownMethod = null;

    static {
        Control.init(RTestFixture.class);
    }
	
	/**
	 * The class loader is set up here, before the test case list exists, and again by each
	 * CreateTestCaseObject that builds a new instance.
	 */
	public RTestFixture (String fixtureName, String testclassName,
                                 String idyFileName, int id, 
                                 String setupMethodName, String teardownMethodName)
	{
	        fixtureFilename = fixtureName;
	        testClassName = testclassName;
	        idyFilename = idyFileName;
	        setTestSetupMethodName( setupMethodName);
	        setTestTearDownMethodName( teardownMethodName);
	        setId(id);
	        setupClassLoader();
	        testCases = new ArrayList<>(); 
	}

	public void DropTestCase()
	{
	        // Only the instance is cleared; the class, loader and Methods stay until the next
	        // CreateTestCaseObject replaces them.
	        testObject = null;
	}
	
	private final void setupClassLoader()
	{
		try
		{
			Object placeholder = null;
			File file = null;
			URL urlFile = null;
			file = new File(getFixtureFilename());
			// A missing file leaves any earlier loader in place, so the class then comes from that
			// loader or, if there is none, by name from the default loader.
			if (file.exists()) 
			{
				urlFile = file.toURL();
				URL[] urlArray = new URL[]{urlFile};
				if (j_TestJarLoader != null)
				{
					// The previous loader is closed before a new one replaces it, which releases
					// its hold on the file.
					j_TestJarLoader.close();
				}
				j_TestJarLoader = new URLClassLoader(urlArray);
			}
		}
		catch (Throwable undeclared)
		{
			// Passes a failure such as an IOException from close on as itself, without a checked
			// throws clause.
			throw rethrow(undeclared);
		}
	}
	
	public void CreateTestCaseObject() throws ClassNotFoundException ,
    										IllegalAccessException, InstantiationException,
    										NoSuchMethodException, InvocationTargetException
	{
		// Further calls do nothing while an instance exists, so setup runs once per instance, not
		// once per test case.
		if (testObject == null) 
		{
			setupClassLoader();
			if (j_TestJarLoader != null) 
			{
				// Passing true initialises the class as it loads; a URLClassLoader asks its parent
				// first, so a class of the same name on the application classpath takes
				// precedence.
				jTestClass = Class.forName(testClassName,true,j_TestJarLoader);
			}
			else
			{
				jTestClass = Class.forName(testClassName);
			}
			testObject =  jTestClass.newInstance();;
			// A null or zero-length name means there is no setup method; otherwise a public method
			// with that name and no parameters must exist.
			if (testSetupMethodName != null && StringExtensions.Length(testSetupMethodName) != 0) 
			{
				j_TestSetupMethod = jTestClass.getMethod(testSetupMethodName);
			}
			if (testTearDownMethodName != null && StringExtensions.Length(testTearDownMethodName) != 0) 
			{
				j_TestTeardownMethod = jTestClass.getMethod(testTearDownMethodName);
			}
			
			//Execute the setup method 
			if (j_TestSetupMethod != null) 
			{
				// An exception inside setup arrives wrapped in InvocationTargetException and is
				// passed to the caller in that form.
				j_TestSetupMethod.invoke(testObject);
			}
			
		}
	}
	
    /**
     * <code>FixtureFilename</code>
     * Gets property Fixture Filename
     */
    @GetProperty ("FixtureFilename")
     public String getFixtureFilename()
    {
        return fixtureFilename;
    }
   
    /**
     * <code>IDYFilename</code>
     * Gets property IDY Filename
     */
    @GetProperty ("IDYFilename")
    public String getIDYFilename()
    {
        return idyFilename;
    }

    /**
     * <code>Description</code>
     * Sets/ Gets property Description
     */
    @SetProperty ("Description")
    public void setDescription (String value) 
    {
	    description = value;
    }
    @GetProperty ("Description")
    public String getDescription()
    {
        return description;
    }

    /**
     * <code>Timeout</code>
     * Sets/ Gets property Timeout
     */
	@SetProperty ("Timeout")
	public void setTimeout(int value)
	{
		timeout = value;
	}
	@GetProperty ("Timeout")
	public int getTimeout ()
	{
	        return timeout;
	}

    /**
     * <code>TestCases</code>
     * Sets/ Gets property Test Cases
     */
	@SetProperty ("TestCases")
	public void setTestCases(List<RTestCase> value)
	{
		// RTestCase compares the executed count with the size of this list to decide when teardown
		// runs, so replacing the list moves that point.
		testCases = value;
	}
	@GetProperty ("TestCases")
	public List<RTestCase> getTestCases()
	{
		return testCases;
	}
        
        /**
     * <code>TestCasesExecuted</code>
     * Sets/ Gets property Test Cases Executed
     */
	@SetProperty ("TestCasesExecuted")
	public void setTestCasesExecuted(int value)
	{
		// Raised by RTestCase before each invocation and compared there with the size of the test
		// case list.
		testCasesExecuted = value;
	}
	@GetProperty ("TestCasesExecuted")
	public int getTestCasesExecuted()
	{
		return testCasesExecuted;
	}
        
        /**
     * <code>Id</code>
     * Sets/ Gets property Id
     */
	@SetProperty ("Id")
	public void setId(int value)
	{
		id = value;
	}
	@GetProperty ("Id")
        public int getId()
        {
                return id;
        }

    /**
     * <code>TestClassName</code>
     * Gets property TestClassName
     */
        @GetProperty ("TestClassName")
        public String getTestClassName()
        {
                return testClassName;
        }

    /**
     * <code>TeardownMethodName</code>
     * Sets/ Gets property TeardownMethodName
     */
        @SetProperty ("TearDownMethodName")
        public void setTearDownMethodName(String value)
        {
                tearDownMethodName = value;
        }
	@GetProperty ("TearDownMethodName")
        public String getTearDownMethodName()
        {
                return tearDownMethodName;
        }

    /**
     * <code>TestObject</code>
     * Sets/ Gets property TestObject
     */
        @SetProperty ("TestObject")
        public void setTestObject(Object value)
        {
                testObject = value;
        }
        @GetProperty ("TestObject")
        public Object getTestObject()
        {
                return testObject;
        }

    /**
     * <code>TestSetupMethodName</code>
     * Sets/ Gets property TestSetupMethodName
     */
    @SetProperty ("TestSetupMethodName")
    public void setTestSetupMethodName(String value)
    {
		testSetupMethodName = value;
	}
	@GetProperty ("TestSetupMethodName")
	public String getTestSetupMethodName()
	{
		return testSetupMethodName;
	}

    /**
     * <code>TestTearDownMethodName</code>
     * Sets/ Gets property TestTearDownMethodName
     */
	@SetProperty ("TestTearDownMethodName")
	public void setTestTearDownMethodName(String value) 
	{
		testTearDownMethodName = value;
	}
	@GetProperty ("TestTearDownMethodName")
	public String getTestTearDownMethodName()
	{
		return testTearDownMethodName;
	}

    /**
     * <code>J_TestClass</code>
     * Sets/ Gets property J_TestClass
     */
	@SetProperty ("j-TestClass")
	public void setJ_TestClass(Class value)
	{
		jTestClass = value;
	}
	@GetProperty ("j-TestClass")
	public Class getJ_TestClass()
	{
		return jTestClass;
	}

	// Rethrows any throwable without declaring it as checked
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The unchecked cast is erased at runtime, so the Throwable is thrown as itself and
		// callers need no throws clause.
		throw (T) thrown;
	}
}
