package com.norberen.cobol.runtime.core;

import com.norberen.cobol.api.Tuneables;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.EnvVar;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.ProcedurePointer;
import com.norberen.cobol.program.Reference;
import com.norberen.runtimeservices.management.RuntimeSessionManagerProxy;

import java.lang.reflect.InvocationTargetException;
import java.util.UUID;

/**
 * This is the IRuntimeSessionManager interface is used to access and maintain
 * a session scope. Each instance of this class creates a singleton scope
 * defined by it. An application may create one instance of it per singleton
 * domain and then use it to execute code in that domain.
 *
 */

public class RuntimeSessionManager implements IRuntimeSessionManager
{

    private final RunUnit runUnit;
    private final String sessionName;

    /**
     * Wraps an existing run unit instead of creating one. The session name is always "Default".
     */
    private RuntimeSessionManager (RunUnit runUnit)
    {
        super();
        this.runUnit = runUnit;
        this.sessionName = "Default";
    }

    /**
     * Create a RuntimeSessionManager with a new run unit, using the mbeans tuneable.
     *
     * @param WithNoNativeProcedurePointers - if this is true, no procedure pointers will
     *                                        enter native COBOL program space
     * @param sessionName - the name of the session
     */
    public RuntimeSessionManager(boolean WithNoNativeProcedurePointers, String sessionName) {
        super();

        runUnit = new RunUnit(true, WithNoNativeProcedurePointers, sessionName, Tuneables.getMBean_Behavior());
        this.sessionName = sessionName;
    }

    /**
     * Create a RuntimeSessionManager with a new run unit.
     *
     * @param WithNoNativeProcedurePointers - if this is true, no procedure pointers will
     *                                        enter native COBOL program space
     * @param sessionName - the name of the session
     * @param withMBeans - true if we want MBeans, false otherwise
     */
    public RuntimeSessionManager(boolean WithNoNativeProcedurePointers, String sessionName, boolean withMBeans) {
        super();

        runUnit = new RunUnit(true, WithNoNativeProcedurePointers, sessionName, withMBeans);
        this.sessionName = sessionName;
    }

    /**
     * Get an instance of the runtime session manager, a proxy if MBeans are wanted
     *
     * @return an instance of the IRuntimeSessionManager
     */
    public static synchronized IRuntimeSessionManager get(boolean WithNoNativeProcedurePointers, String sessionName, boolean withMBeans)
    {
        // Every call builds a new session with its own run unit; nothing is cached, and
        // synchronized only serialises creation. With MBeans the caller gets a proxy, not a
        // RuntimeSessionManager.
        if (withMBeans == true)
            return new RuntimeSessionManagerProxy(WithNoNativeProcedurePointers, sessionName, withMBeans);

        return new RuntimeSessionManager (WithNoNativeProcedurePointers, sessionName, withMBeans);
    }

    /**
     * Get An instance of the RuntimeSessionManager for the
     * default runtime session
     *
     * @return An instance of the RuntimeSessionManager
     */
    public static RuntimeSessionManager defaultRunUnit()
    {
        // Each call returns a new manager around the shared default run unit. State set through
        // one, such as switches, user data or environment variables, is therefore visible through
        // all of them.
        return new RuntimeSessionManager(Global.getDefaultRunUnit());
    }

    /**
     * Add an instance to this run unit
     */
    @Override
    public void add(IObjectControl objectWithControlField)
    {
        runUnit.getRunUnitThread();
        runUnit.addInstance(objectWithControlField);

        // An instance without a control object is still registered. Only objects that have one are
        // pointed back at this run unit.
        ObjectControl oc = objectWithControlField.get__MF_CONTROL();
        if(oc != null) {
            oc.setRunUnit(runUnit);
        }
    }

    /** set runtime switches */
    @Override
    public void setSwitches(RuntimeSwitches switches)
    {
        // Copies the given switches into the run unit's existing Switches object.
        switches.transferSwitchesTo(runUnit.Switches);
    }

    /** set user data for key name in the current session */
    @Override
    public void setUserData(String key, Object data)   {
        runUnit.setUserData(key, data);
    }

    /** get user data for key name from the current session */
    @Override
    public Tuples.Tuple2<Boolean, Object> getUserData(String key) {
        return runUnit.tryGetUserData(key);
    }

    /** set environment variables to be used by the current session */
    @Override
    public void setEnvironmentVariables(EnvVar envVars) {
        runUnit.envVars = envVars.clone(runUnit);
    }

    /** get unique id for current run unit */
    @Override
    public long getRunUnitId() {
        return runUnit.getId();
    }

    /** allow stop run to occur for this run unit */
    @Override
    public void stopRun(int exitCode) {
        // The exit code is stored only when stop run has not yet completed, so a second call keeps
        // the first code. It is set before stopRunUnit, so it is already in place during the stop.
        // The thread is detached in finally, even if the stop throws or had already completed.
        try {
          if (runUnit.getStopRunCompleted() != true) {
            runUnit.exitCode = exitCode;
            runUnit.stopRunUnit();
          }
        }
        finally {
          runUnit.detatchRunUnitThreadAtStopRun();
        }
    }

    /** execute a program with a command line and return int value. */
    @Override
    public int executeCommandLine(String name, String commandLine) throws InvocationTargetException
    {
        // The command line goes into the run unit's buffer, not into the call. The program itself
        // receives no parameters.
        runUnit.commandLine.setCommandLineBuffer(commandLine);
        return execute(runUnit, name, new Object[0]);
    }

    /** execute named program with parameters and return a value */
    @Override
    public int execute(String programName, Object parameters[])
    {
        return staticExecute(runUnit, programName, parameters);
    }

    /** set the command line arguments for current session or thread */
    @Override
    public void setCommandLine(String commandLine) {
        runUnit.commandLine.setCommandLineBuffer(commandLine);
    }

    @Override
    public void setSwitches(String switchString) {
        // Replaces the run unit's Switches object with a new one built from the string, instead of
        // updating the existing object as the other overload does.
        RuntimeSwitches switches = new RuntimeSwitches(runUnit);
        switches.processSwitchString(switchString);
        runUnit.Switches = switches;
    }

    /** get unique id for this run unit */
    @Override
    public long getId() {
        return runUnit.getId();
    }

    /** get run units GUID */
    @Override
    public UUID getGUID() {
        return runUnit.getGUID();
    }

    @Override
    public CodePage getEnoding() {
        return runUnit.getCurrentCodePage();
    }


    @Override
    public void cancel(String programName)
    {
        Control.cancel(runUnit, programName);
    }

    /** execute a program and return the parameter data */
    @Override
    public Object executeObject(String programName, Object parameters[])
    {
        return executeObject(runUnit, programName, parameters);
    }

    /** get code page to be used based on the controlling runtime session */
    private CodePage getEncoding(IObjectControl objectControl) {
        // Uses the code page of the run unit that owns the object, which need not be this
        // manager's run unit. Unlike add(), a null control object is not checked here and throws
        // NullPointerException.
        return objectControl.get__MF_CONTROL().getRunUnit().getCurrentCodePage();
    }

    /*
     * This method produces a string from data in the bytes byte array beginning
     * at byte index offset that extends for length bytes, using the COBOL current code page.
     *
     * @param bytes - the bytes in the current code page
     * @param offset - the first byte to use
     * @param length - how many bytes to use
     *
     * @return - the string representing the given bytes in the COBOL current code page
     */
    @Override
    public String GetString(IObjectControl objectControl, byte[] bytes, int offset, int length) {
        return getEncoding(objectControl).getString(bytes, offset, length);
    }

    /*
     * This method treats all characters in the given string as members of the COBOL current code page.
     *
     * @param string - a string to convert
     *
     * @return - the string converted to a byte array in the COBOL current code page
    */
    @Override
    public byte[] GetBytes(IObjectControl objectControl, String string) {
        return getEncoding(objectControl).getBytes(string);
    }

    @Override
    public int GetBytesCount(IObjectControl objectControl, String string) {
        return getEncoding(objectControl).getByteCount(string);
    }

    /** get an initialized instance-with-control of the given type.
     *
     * This API allows a java application to create instances of COBOL programs or class types.
     * To the caller, such instances behaves the same as any other java instance,
     * though they implement one additional interface, callable from COBOL,
     * that implements the functionality tailored to COBOL. The Method getInstance initializes such an instance before returning it.
     *
     *  @param cls - a Class that extends one of the runtime types
     *
     * @return - an instance of the requested cls with a functional runtime system
     */
    @Override
    public IObjectControl getInstance(Class<?> cls)
    {
        return Control.getInstance(cls,runUnit);
    }

    /** get an instance-with-control of the given type.
     *
     * This API allows a java application to create instances of COBOL programs or class types.
     * To the caller, such instances behaves the same as any other java instance,
     * though they implement one additional interface, callable from COBOL,
     * that implements the functionality tailored to COBOL. The Method getInstance initializes such an instance before returning it.
     *
     *  @param cls - a Class that extends one of the runtime types
     *  @param callclinit - true call the static initializer identified by the name 'clinit_'; if false
     *                    then only default procedure division initialization will be done.
     *
     * @return - an instance of the requested cls with a functional runtime system
     */
    @Override
    public IObjectControl getInstance(Class<?> cls, boolean callclinit)
    {
        return Control.getInstance(cls,runUnit, callclinit);
    }

    /** call static class program and return an 'int'.
     *
     * This API allows a java application to call named COBOL programs.
     * If those programs fail to exist then an exception is thrown.
     * To the caller, these programs
     * behaves the same as any other java static method,
     * though they implement one additional interface access,
     * callable from COBOL. The Method execute returns a value.
     *
     *  @param runUnit - the run unit to call the program in.
     *  @param progName - the name of a COBOL program to be called.
     *  @param objectlist - an object array which represents the parameters.
     *
     * @return - an int value of the COBOL program after its complete execution
     */
    public static int execute(RunUnit runUnit, String progName, Object [] objectlist)
    {
        return staticExecute(runUnit, progName, objectlist);
    }

    /** call static program and return an object.
     *
     * This API allows a java application to call named COBOL programs.
     * If those programs fail to exist then an exception is thrown.
     * To the caller, these programs
     * behaves the same as any other java static method,
     * though they implement one additional interface access,
     * callable from COBOL. The Method execute returns a value.
     *
     *  @param runUnit - the run unit to call the program in.
     *  @param progName - the name of a COBOL program to be called.
     *  @param objectlist - an object array which represents the parameters.
     *
     * @return - an object value of the COBOL program after its complete execution
     */
    public static Object executeObject(RunUnit runUnit, String progName, Object [] objectlist)
    {
        return staticExecuteObject(runUnit, progName, objectlist);
    }

    private static int staticExecute(RunUnit runUnit, String programName, Object parameters[])
    {
        Object results = staticExecuteObject(runUnit, programName, parameters);

        // Only Number results map to an exit code, narrowed by intValue: a Long of 4294967297
        // gives 1. A null result or any other type gives 0.
        if (results != null && results instanceof Number)
        {
            Number exitCode = (Number) results;
            return exitCode.intValue();
        }

        return 0;
    }

    private static Object staticExecuteObject(RunUnit runUnit, String programName, Object parameters[])
    {
        ProcedurePointer pp = ProcedurePointer.getProcedurePointer(runUnit, programName);

        // An unresolved name raises error 173 before any argument handling.
        if (pp == null)
        {
            throw new COBOLRuntimeException(runUnit, 173, programName) ;
        }

        Class<?> expectedParms[] = pp.toCall.getParameterTypes();
        // The array is sized by the target's parameter count. Extra supplied arguments are dropped
        // and missing ones stay null; with three expected and two given, the third is null. A null
        // parameters array throws NullPointerException.
        Object convertedParms[] = new Object[expectedParms.length];

        int len = parameters.length < convertedParms.length ? parameters.length : convertedParms.length;

        for (int i = 0; i < len; i++)
        {
            // The type is matched by exact class name, so only a parameter declared exactly as
            // Reference gets the wrapper. Subclasses receive the raw byte array.
            if (parameters[i] instanceof byte[] && expectedParms[i].getName().compareTo("com.norberen.cobol.program.Reference")==0)
                convertedParms[i] = new Reference((byte[])parameters[i], 0);	// if these are bytes, wrap byte to support memory modification
            else
                convertedParms[i] = parameters[i];
        }

        Object result = null;

        try
        {
            // Only IllegalArgumentException is turned into error 200. Other exceptions pass
            // through unchanged.
            result = pp.callReturningObject(0, convertedParms) ;
        }
        catch (IllegalArgumentException iae)
        {
            throw new COBOLRuntimeException(runUnit, 200, iae) ;
        }

        return result;
    }

    /**
     * Determine if a class is a COBOL program - applies to statically linked classes only
     *
     * @param program - the class to check
     *
     */
    @Override
    public boolean isCOBOLProgram(Class<?> program) {
        ClassInfo ci = runUnit.getClassInfo(program);

        // False when the run unit holds no class information for the type.
        if (ci == null)
            return false;

        return ci.isCOBOLProgram();
    }

    /**
     * Get an environment variable for this run unit
     *
     * @param var - the name of the environment variable
     *
     * @return the value of the environment variable
     */
    @Override
    public String getEnvironmentVariable(String var) {
        return runUnit.envVars.getValue(var);
    }

    /**
     * Set an environment variable for this run unit
     *
     * @param var - the name of the environment variable
     * @param value - the value to set the environment variable to
     */
    @Override
    public void setEnvironmentVariable(String var, String value) {
        runUnit.envVars.setVar(var, value);
    }

    /*
     * Get the name of this run time session
     *
     * @return - the name of this runtime session
     */
    @Override
    public String getSessionName() {
        return sessionName;
    }

    /**
     * Obtain startup initialization information.
     *
     * @return always null
     */
    @Override
    public StartupInformation getStartupInformation() {
        return null;
    }

    /**
     * If the runtime has performed a stoprun, obtain the exit code associated with it.
     *
     * @return an int representing the exit code
     */
    public int getExitCode() {
        // Set by stopRun. Before any stop run, this returns whatever the run unit already holds.
        return runUnit.exitCode;
    }

    /**
     * Enter the run unit's thread; closing the returned object leaves it again.
     *
     * @return the object to close when done
     */
    @Override
    public AutoCloseable Enter() {
        // Close the returned object, for example with try-with-resources, to leave the run unit's
        // thread again.
        return runUnit.EnterRununitThreadForAutoClose();
    }

	/**
	 * Returns whether native COBOL features are disabled.
	 * @return if native features are blocked
	 */
	@Override
	public boolean isNativeFeaturesDisabled() {
		return runUnit.NativeProcedurePointersDisabled;
	}
}
