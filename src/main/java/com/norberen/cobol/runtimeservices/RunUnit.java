package com.norberen.cobol.runtimeservices;

import com.norberen.cobol.api.Tuneables;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.SetProperty;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.runtime.core.CodePage;
import com.norberen.cobol.runtime.core.Global;
import com.norberen.cobol.runtime.core.IRuntimeSessionManager;
import com.norberen.cobol.runtime.core.RuntimeSessionManager;
import com.norberen.cobol.runtime.core.Tuples;
import com.norberen.runtimeservices.management.RuntimeSessionManagerProxy;

import java.util.UUID;

/**
 * The execution context in which Java and COBOL programs run.
 * <p>
 * A RunUnit is identified at run-time by an ID value and a GUID, and may
 * optionally be given a session name. It holds the COBOL programs and user
 * data that take part in it until it is stopped.
 */
public class RunUnit implements IRunUnit, AutoCloseable {

	/**
	 * Null once StopRun has completed; getActive and checkState treat null as terminated.
	 */
	protected IRuntimeSessionManager session;
	private long id;
	private String sessionName = "";

	/**
	 * Both statics are read during class initialization, so loading RunUnit consults Tuneables and
	 * Global first.
	 */
	private final static boolean enableMBeans = Tuneables.getMBean_Behavior();
	private final static long defaultRunUnitId = Global.getDefaultRunUnit().getId();

	/**
	 * Multi-threaded session with an empty name. The MBean tuneable chooses between the proxy and
	 * the plain session manager.
	 */
	public RunUnit() {
		if (enableMBeans) {
			session = new RuntimeSessionManagerProxy(true, sessionName, true);
		} else {
			session = new RuntimeSessionManager(true, sessionName, enableMBeans);
		}
		id = session.getId();
	}

	public RunUnit(String sessionName) {
		this.sessionName = sessionName;
		if (enableMBeans) {
			session = new RuntimeSessionManagerProxy(true, sessionName, true);
		} else {
			session = new RuntimeSessionManager(true, sessionName, enableMBeans);
		}
		id = session.getId();
	}

	public RunUnit(String sessionName, RunUnitStartupOptions options) {
		// Example: UsePerformanceCounters set and UseSingleThreadedRuntime clear give a
		// multi-threaded session wrapped in the proxy. Here the proxy follows the option, not the
		// MBean tuneable.
		boolean enablePerf = (options.getValue() & RunUnitStartupOptions.UsePerformanceCounters.getValue()) != 0;
		boolean mt = (options.getValue() & RunUnitStartupOptions.UseSingleThreadedRuntime.getValue()) == 0;
		this.sessionName = sessionName;
		if (enablePerf) {
			session = new RuntimeSessionManagerProxy(mt, sessionName, enablePerf);
		} else {
			session = new RuntimeSessionManager(mt, sessionName, enablePerf);
		}
		id = session.getId();
	}

	/**
	 * Calls {@link #StopRun()} if the RunUnit is still active.
	 */
	@Override
	public void close() {
		// Safe to call after StopRun, because getActive is then false and nothing happens;
		// try-with-resources after an explicit stop does not throw.
		if (this.getActive()) {
			this.StopRun();
		}
	}

	public AutoCloseable Enter() {
		// GetInstance closes the returned AutoCloseable in a finally block, and other callers are
		// expected to close it the same way.
		checkState();
		return session.Enter();
	}

	/**
	 * Wraps an existing session rather than starting one, and takes its id from getRunUnitId
	 * instead of getId.
	 */
	private RunUnit(RuntimeSessionManager defaultSession) {
		session = defaultSession;
		id = session.getRunUnitId();
	}

	/**
	 * Gets the default RunUnit.
	 *
	 * @return The default RunUnit.
	 */
	@GetProperty("DefaultRunUnit")
	public static IRunUnit getDefaultRunUnit() {
		// The holder class delays building the default wrapper until first use, and JVM class
		// initialization ensures it is built once.
		return DelayedFieldAccessWrapper.defaultRunUnit;
	}

	/**
	 * Immediately ends the RunUnit with exit code zero.
	 */
	@Override
	public void StopRun() {
		this.StopRun(0);
	}

	/**
	 * Immediately ends the RunUnit and sets the exit code. The RunUnit is no
	 * longer active afterwards.
	 *
	 * @param exitCode - The status code being returned.
	 */
	@Override
	public void StopRun(int exitCode) {
		checkState();
		// session is cleared only after stopRun returns. If stopRun throws, the RunUnit stays
		// active.
		session.stopRun(exitCode);
		this.session = null;
	}

	/**
	 * Cancels a COBOL program.
	 *
	 * @param name COBOL program name.
	 */
	@Override
	public void Cancel(String name) {
		checkState();
		session.cancel(name.trim());
	}

	/**
	 * Execute a COBOL program with return code result.
	 * <p>
	 *
	 * This interface is intended for a simple call which has no arguments.
	 *
	 * @param name - The COBOL program name.
	 * @return Status code of the call.
	 */
	@Override
	public int Call(String name) {
		checkState();
		return session.execute(name.trim(), new Object[0]);
	}

	/**
	 * Execute a COBOL program with a set of arguments.
	 *
	 * @see #Call(String) Call(String name)
	 * @param name - The COBOL program name.
	 * @param args - An optional set of arguments.
	 * @return The status code of the call.
	 */
	@Override
	public int Call(String name, Object... args) {
		checkState();
		return session.execute(name.trim(), args);
	}

	/**
	 * Call the COBOL program and assign a return value.
	 *
	 * @param name - The COBOL program name.
	 * @param args - Argument list.
	 * @return Value returned by the program being called.
	 */
	@Override
	public Object CallObject(String name, Object... args) {
		checkState();
		return session.executeObject(name.trim(), args);
	}

	/**
	 * Adds a COBOL program to the RunUnit.
	 */
	@Override
	public void Add(IObjectControl obj) {
		checkState();
		session.add(obj);
	}

	/**
	 * Adds an object to the RunUnit if it is a COBOL program; other objects
	 * are ignored.
	 *
	 * @param obj - The program instance to be added
	 *
	 */
	@Override
	public void Add(Object obj) {
		// Objects that are not COBOL programs are dropped and never reach checkState.
		if (obj instanceof IObjectControl) {
			this.Add((IObjectControl) obj);
		}
	}

	@Override
	public IObjectControl GetInstance(Class<?> cls) {
		return GetInstance(cls, false);

	}

	@Override
	public IObjectControl GetInstance(Class<?> cls, boolean bLock) {
		checkState();
		// With bLock, the instance is obtained inside Enter(). The section is left in finally, and
		// a failure while leaving is ignored so it cannot replace the result or the original
		// exception.
		if (bLock) {
			AutoCloseable ac = null;
			try {
				ac = this.Enter();
				return session.getInstance(cls, bLock);
			} finally {
				try {
					if (ac != null) {
						ac.close();
					}
				} catch (Exception e) {
				}
			}
		}
		return session.getInstance(cls, bLock);
	}

	/**
	 * Reports whether the class is a COBOL program.
	 */
	@Override
	public boolean IsCOBOLProgram(Class<?> classType) {
		checkState();
		return session.isCOBOLProgram(classType);
	}

	/**
	 * Gets the RunUnit ID assigned for the current RunUnit.
	 */
	@Override
	@GetProperty("RunUnitID")
	public long getRunUnitID() {
		// id is captured at construction and stays readable after StopRun.
		return id;
	}

	/**
	 * Gets the GUID of the RunUnit.
	 * <p>
	 *
	 * {@link RunUnit#getActive RunUnit#getActive()} may be called if the user is not sure if the
	 * RunUnit is still valid for use.
	 *
	 * @return The GUID of the RunUnit.
	 */
	@Override
	@GetProperty("GUID")
	public UUID getGUID() {
		return session.getGUID();
	}

	/**
	 * Specifies whether the current RunUnit is still valid for use.
	 *
	 * @return True if the RunUnit is still valid and in use.
	 */
	@Override
	@GetProperty("Active")
	public boolean getActive() {
		return (session != null);
	}

	/**
	 * Gets the diagnostic status of the RunUnit.
	 *
	 * @return The same text as {@link #toString()}.
	 */
	@Override
	@GetProperty("DiagnosticStatus")
	public String getDiagnosticStatus() {
		return toString();
	}

	/**
	 *
	 * Checks to see if the runUnit session is valid
	 *
	 * @throws IllegalArgumentException if the runUnit has terminated
	 *
	 */
	protected void checkState() {
        // Most operations call this first, so a stopped RunUnit fails with
        // IllegalArgumentException before the null session is reached.
        if (session == null)
			throw new IllegalArgumentException("RunUnit has terminated");
	}

	/**
	 * Sets the command line for the RunUnit.
	 *
	 * @param commandLine - Overriding command line arguments for any further ACCEPT
	 *                    FROM COMMAND-LINE statements processed within the RunUnit.
	 *
	 * @throws IllegalArgumentException if the runUnit has terminated
	 */
	@Override
	@SetProperty("CommandLine")
	public void setCommandLine(String commandLine) {
		checkState();
		session.setCommandLine(commandLine);
	}

	/**
	 * Sets the command line switches for the RunUnit.
	 *
	 * @param switches The switches to use.
	 *
	 * @throws IllegalArgumentException if the runUnit has terminated
	 */
	@Override
	@SetProperty("Switches")
	public void setSwitches(String switches) {
		checkState();
		session.setSwitches(switches);
	}

	/**
	 * Converts the whole byte array to a string.
	 *
	 * @param obj the COBOL program the data belongs to
	 * @param b   the data that you wish to convert to a string
	 *
	 * @return String representation of the data provided
	 *
	 * @throws IllegalArgumentException if argument is not a COBOL program
	 * @throws IllegalArgumentException if the runUnit has terminated
	 */
	@Override
	public String GetString(IObjectControl obj, byte[] b) {
		checkState();
		// The program is checked before b; a null b then fails at b.length with
		// NullPointerException.
		if (obj == null)
			throw new IllegalArgumentException("Argument to GetString() is not a COBOL program");

		// Converts the whole array. For example, a 10-byte array gives offset 0 and length 10.
		return session.GetString(obj, b, 0, b.length);
	}

	/**
	 * Converts part of the byte array to a string.
	 *
	 * @param obj    the COBOL program the data belongs to
	 * @param b      the data that you wish to convert to a string
	 * @param offset the offset of the data within your array that you wish to start
	 *               retrieving from
	 * @param length the length of the data to retrieve from the array
	 * @return String representation of the data provided
	 * @throws IllegalArgumentException if argument is not a COBOL program
	 * @throws IllegalArgumentException if the runUnit has terminated
	 */
	@Override
	public String GetString(IObjectControl obj, byte[] b, int offset, int length) {
		checkState();
		if (obj == null)
			throw new IllegalArgumentException("Argument to GetString() is not a COBOL program");

		return session.GetString(obj, b, offset, length);
	}

	/**
	 * Converts the string to bytes for the given COBOL program.
	 *
	 * @param obj   COBOL program instance.
	 * @param entry the string to convert.
	 * @return A byte array containing the converted data.
	 *
	 * @throws IllegalArgumentException if argument is not a COBOL program
	 * @throws IllegalArgumentException if the runUnit has terminated
	 */
	@Override
	public byte[] GetBytes(IObjectControl obj, String entry) {
		checkState();
		if (obj == null)
			throw new IllegalArgumentException("Argument to GetBytes() is not a COBOL program");

		return session.GetBytes(obj, entry);
	}

	/**
	 * Gets the byte count of the string for the given COBOL program.
	 *
	 * @throws IllegalArgumentException if argument is not a COBOL program
	 * @throws IllegalArgumentException if the runUnit has terminated
	 */
	@Override
	public int GetBytesCount(IObjectControl obj, String entry) {
		checkState();
		if (obj == null)
			throw new IllegalArgumentException("Argument to GetBytes() is not a COBOL program");

		return session.GetBytesCount(obj, entry);
	}

	/**
	 * Gets the value of the environment variable
	 *
	 * @param name Environment variable to retrieve
	 * @throws NullPointerException if the argument to
	 *                              GetEnvironmentVariable()is null
	 * @throws IllegalArgumentException if the runUnit has terminated
	 */
	@Override
	public String GetEnvironmentVariable(String name) {
		checkState();
		// Only name is checked; value in SetEnvironmentVariable is passed on even when null.
		if (name == null) {
			throw new NullPointerException("Argument to GetEnvironmentVariable() is null");
		}

		return session.getEnvironmentVariable(name);
	}

	/**
	 * Sets the value of the environment variable
	 *
	 * @param name Environment variable to set
	 * @param value value to set in runtime
	 * @throws NullPointerException if the argument to
	 *                              SetEnvironmentVariable()is null
	 * @throws IllegalArgumentException if the runUnit has terminated
	 */

	@Override
	public void SetEnvironmentVariable(String name, String value) {
		checkState();
		if (name == null) {
			throw new NullPointerException("Argument to SetEnvironmentVariable() is null");
		}

		session.setEnvironmentVariable(name, value);
	}

	/**
	 * Sets a data entry using key/value that will be associated with the {@link IRunUnit runUnit}.
	 * 
	 * @param aKey   associated with the value to insert into this runUnit
	 * @param aValue to add to this {@link IRunUnit runUnit}
	 * @throws IllegalArgumentException if the runUnit has terminated
	 */
	@Override
	public void SetUserData(String aKey, Object aValue) {
		checkState();
		this.session.setUserData(aKey, aValue);
	}

	/**
	 * Gets the value associated with the given key.
	 * 
	 * @param aKey - String Key associated with the value added to the {@link IRunUnit runUnit}.
	 * @return an Object associated with the given key.
	 * @throws IllegalArgumentException if no value can be retrieved for the given key
	 * @throws IllegalArgumentException if the runUnit has terminated
	 */
	@Override
	public Object GetUserData(String aKey) {
		checkState();
		Tuples.Tuple2 result = this.session.getUserData(aKey);
		// T1 is the found flag and T2 the value. When T1 is false, the key itself becomes the
		// exception message.
		if (((Boolean) result.getT1()).booleanValue() == false) {
			throw new IllegalArgumentException(aKey);
		} else {
			return result.getT2();
		}
	}

	/**
	 * Get a string representation of the {@link IRunUnit runUnit}.
	 * <p>
	 * 
	 * It includes information such as the internal runUnit id, GUID, the CodePage (if set) and the session name.
	 * 
	 * @return a string containing information about the {@link IRunUnit runUnit}
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// A stopped RunUnit prints only this, followed by any session name.
		if (!getActive()) {
			sb.append("RunUnit not active");
		} else {
			sb.append(String.format("RunUnit is active, id=%s, GUID=%s", getRunUnitID(), getGUID()));
			CodePage codePage = null;

			try {
				// Any exception while reading the code page is written into the text, so toString
				// does not propagate it.
				codePage = this.session.getEnoding();

				if (codePage == null) {
					sb.append(", CodePage=not set");
				} else {
					sb.append(String.format(", CodePage=%s", codePage.getName()));
				}
			} catch (Exception ex) {
				sb.append(", CodePage not available due to an exception (" + ex.getMessage() + " / "
						+ (ex.getCause() != null ? ex.getCause() : ex).getClass().getName() + ")");
			}
		}

		// Appended whether or not the RunUnit is active; it is null only when a constructor was
		// passed null.
		if (this.sessionName != null) {
			sb.append(", SessionName=");
			sb.append(this.sessionName);
		}

		return sb.toString();
	}

	/**
	 * Holder for the default RunUnit, initialized on first access to getDefaultRunUnit.
	 */
	private static class DelayedFieldAccessWrapper {
		/**
		 * Wraps the runtime's existing default session instead of creating a new one.
		 */
		static final public IRunUnit defaultRunUnit = new RunUnit(RuntimeSessionManager.defaultRunUnit());
	}
}
