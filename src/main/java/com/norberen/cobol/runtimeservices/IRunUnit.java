package com.norberen.cobol.runtimeservices;

import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.SetProperty;
import com.norberen.cobol.program.IObjectControl;

import java.util.UUID;

/**
 * A RunUnit is the execution context in which Java and COBOL programs run.
 * <p>
 * A RunUnit is identified at run-time by an ID value and a GUID. It acts as a
 * container for the COBOL programs, objects and user data that take part in it
 * until it is stopped.
 */
public interface IRunUnit {

    /**
     * Specifies whether the current RunUnit is still valid for use.
     *
     * @return True if the RunUnit is still valid and in use.
     */
    @GetProperty("Active")
    boolean getActive();

    /**
     * Adds a program or object to the collection of objects which the
     * RunUnit will hold until it exits.
     *
     * @param obj - The program instance to be added
     */
    void Add(Object obj);

    /**
     * Adds a COBOL program to the collection of objects which the RunUnit will
     * hold until it exits.
     * 
     * @param objectControl 
     * 	      A COBOL program object (instance of a class that implements {@link IObjectControl}).
     *
     */
    void Add(IObjectControl objectControl);

    /**
     * Execute a COBOL program with an optional array of parameters.
     *
     * @param name - The COBOL program name.
     * @param args - An optional set of arguments.
     * @return The status code of the call.
     */
    int Call(String name, Object... args);

    /**
     * Execute a COBOL program with return code result.
     *
     * This interface is intended for a simple call which has no arguments.
     *
     * @param name - The COBOL program name.
     * @return Status code of the call.
     */
    int Call(String name);

    /**
     * Returns the byte count of the given string once converted for the given program. RunUnit
     * rejects a null program, or use after StopRun, with IllegalArgumentException.
     */
    int GetBytesCount(IObjectControl obj, String entry);

    /**
     * Gets the contents of a named field of a COBOL program as a byte array.
     *
     * @param obj   COBOL program instance.
     * @param entry COBOL entry name.
     * @return A byte array containing the contents of the returned field.
     */
    byte[] GetBytes(IObjectControl obj, String entry);

    /**
     * Call the COBOL program and assign a return value.
     *
     * @param name
     *            - The COBOL program name.
     * @param args
     *            - Argument list.
     * @return Value returned by the program being called.
     */
    Object CallObject(String name, Object... args);

    /**
     * Cancels a COBOL program.
     *
     * @param name
     *            COBOL program name.
     */
    void Cancel(String name);

    /**
     * Sets the command line for the RunUnit.
     *
     * @param commandLine - Overriding command line arguments for any further ACCEPT
     *                    FROM COMMAND-LINE statements processed within the
     *                    RunUnit.
     */
    @SetProperty("CommandLine")
    public void setCommandLine(String commandLine);

    /**
     * Gets the GUID of the RunUnit.
     * <p>
     *
     * {@link RunUnit#getActive RunUnit#getActive()} may be called if the user is not
     * sure if the RunUnit is still valid for use.
     * 
     * @return The GUID of the RunUnit.
     */
    @GetProperty("GUID")
    UUID getGUID();

    /**
     * Immediately ends the RunUnit and sets the exit code.
     * 
     * @param exitCode
     *            - The status code being returned.
     */
    void StopRun(int exitCode);

    /**
     * Immediately ends the RunUnit.
     */
    void StopRun();

    /**
     * Gets the diagnostic status of the RunUnit.
     * 
     * @return The diagnostic status of the RunUnit containing information about
     *         the state of the RunUnit.
     */
    @GetProperty("DiagnosticStatus")
    String getDiagnosticStatus();

    /**
     * Specifies the RunUnit ID of the current RunUnit.
     * 
     * @return the runUnitId of the current RunUnit
     */
    @GetProperty("RunUnitID")
    long getRunUnitID();

    /**
     * Sets the command line switches for the RunUnit.
     * 
     * @param switches
     *            The switches to use.
     */
    @SetProperty("Switches")
    void setSwitches(String switches);

    /**
     * Gets a COBOL program instance.
     *
     * @param cls
     *            The Class type of the COBOL program.
     * @return A program instance
     */
    IObjectControl GetInstance(Class<?> cls);

    /**
     * Gets a COBOL program instance and optionally places the application into
     * a critical section.
     *
     * @param cls
     *            The Class type of the COBOL program.
     * @param bLock
     *            true if the instance is to be obtained within the protection of a
     *            critical section.
     * @return A program instance
     */
    IObjectControl GetInstance(Class<?> cls, boolean bLock);

    /**
     * Determine if a class is a COBOL program class.
     *
     * @param cls
     *            Candidate class to be checked for being a valid COBOL program
     * @return true if the class is a COBOL program.
     */
    boolean IsCOBOLProgram(Class<?> cls);

    
    /**
     * Sets a variable in this RunUnit's environment. RunUnit throws NullPointerException for a
     * null name and IllegalArgumentException once stopped; a null value is passed on.
     */
    void SetEnvironmentVariable(String name, String value);

    
    /**
     * Reads a variable from this RunUnit's environment, with the same null-name and stopped-state
     * checks as SetEnvironmentVariable.
     */
    String GetEnvironmentVariable(String name);

    /**
     * Sets a data entry using key/value that will be associated with the
     * {@link IRunUnit runUnit}.
     * 
     * @param aKey associated with the value to insert into this runUnit
     * @param aValue to add to this {@link IRunUnit runUnit}
     */
    void SetUserData(String aKey, Object aValue);

    /**
     * Gets the value associated with the given key.
     * 
     * @param aKey - String Key associated with the value added to the {@link IRunUnit runUnit}.
     * @return an Object associated with the given key.
     */
    Object GetUserData(String aKey);

    /**
     * Gets a string from the given byte array using the code page of the {@link IRunUnit runUnit}.
     * 
     * @param owningObjectinstance
     *            the object in which you wish to retrieve the string
     * @param bytes
     *            the data that you wish to convert to a string
     * @param offset
     *            the offset of the data within your array that you wish to start retrieving from
     * @param length
     *            the length of the data to retrieve from the array
     * @return String representation of the data provided 
     */
    String GetString(IObjectControl owningObjectinstance, byte[] bytes, int offset, int length);

    /**
     * Gets a string from the given byte array using the code page of the {@link IRunUnit runUnit}.
     * 
     * @param owningObjectinstance
     *            the object in which you wish to retrieve the string
     * @param bytes
     *            the data that you wish to convert to a string
     * @return String representation of the data provided 
     */
    String GetString(IObjectControl owningObjectinstance, byte[] bytes);



}
