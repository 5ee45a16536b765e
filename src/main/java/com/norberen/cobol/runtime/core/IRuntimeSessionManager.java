/*
 * Contract for a runtime session. A session runs programs and command lines, holds switches and
 * environment variables, converts between strings and bytes for a program, and stores keyed user
 * data. The nested StartupInformation records when the session was created and the caller stack at
 * that moment, with runtime-internal frames removed.
 */
package com.norberen.cobol.runtime.core;

import com.norberen.cobol.program.EnvVar;
import com.norberen.cobol.program.IObjectControl;

import java.lang.reflect.InvocationTargetException;
import java.util.UUID;

public interface IRuntimeSessionManager 
{
	void add(IObjectControl object) ;
	void setSwitches(RuntimeSwitches runtimeSwitches) ;
	void setEnvironmentVariables(EnvVar var) ;
	long getRunUnitId();
	void stopRun(int exitCode);
	int executeCommandLine(String runtimeClassName, String cmdLine) throws InvocationTargetException;
	int execute(String append, Object[] arguments);
	void setCommandLine(final String string);
	void setSwitches(final String string);
	long getId();
	UUID getGUID() ;
	CodePage getEnoding() ;
	String getSessionName() ;
	void cancel(final String name);
	Object executeObject(String programName, Object[] arguments);
	String GetString(IObjectControl currentProgram, byte[] bytesToConvert, int start, int count);
	byte[] GetBytes(final IObjectControl currentProgram, String stringToConvert);
	int GetBytesCount(final IObjectControl currentProgram, String stringToConvert);
	IObjectControl getInstance(final Class<?> className);
	IObjectControl getInstance(final Class<?> className, boolean initialiseWorkingStorage);
	boolean isCOBOLProgram(Class<?> className);
	String getEnvironmentVariable(String variableName);
	void setEnvironmentVariable(final String variableName, final String variableValue);
	boolean isNativeFeaturesDisabled();
	
	/**
	 * Captures the creation time and a filtered copy of the constructing thread's stack trace.
	 */
	public static class StartupInformation
	{
		private final long startupTime;
		private final StackTraceElement[] location;
		
		public StartupInformation()
		{
			startupTime	= System.currentTimeMillis();
			StackTraceElement[] trace = null;
			
			try
			{
				// Two passes are made over the stack: the first counts the kept frames and the
				// second copies them, so the array is sized exactly with no empty slots.
				StackTraceElement[] rawTrace = Thread.currentThread().getStackTrace();
				int count = 0;
				
				for (int i = 0; i < rawTrace.length; ++i)
					if (!skipStackTraceElement(rawTrace[i]))
						count++;
				
				trace = new StackTraceElement[count];
				
				int j = 0;
				
				for (int i = 0; i < rawTrace.length; ++i)
					if (!skipStackTraceElement(rawTrace[i]))
						trace[j++] = rawTrace[i];
			}
			catch (SecurityException e)
			{
				// When stack access is denied, location becomes the shared zero-length array
				// instead of null.
				trace = EMPTY;
			}
			
			location	= trace;
		}
		
		private static final StackTraceElement[] EMPTY	= new StackTraceElement[0];
		/**
		 * Entries are matched as prefixes, so nested and anonymous classes are dropped too:
		 * "com.norberen.cobol.runtime.core.IRuntimeSessionManager$StartupInformation", this
		 * constructor's own frame, starts with the IRuntimeSessionManager entry.
		 */
		private static final String[] classPrefixToSkip = new String[]
		{
			"com.norberen.runtimeservices.management",
			"com.norberen.cobol.runtime.core.RuntimeSessionManager",
			"com.norberen.cobol.runtime.core.IRuntimeSessionManager",
			"com.norberen.cobol.api.ExecAPI",
			"com.norberen.cobol.runtimeservices.RunUnit"
		};
		
		private boolean skipStackTraceElement(StackTraceElement stackTraceElement)
		{
			for (String s: classPrefixToSkip)
				if (stackTraceElement.getClassName().startsWith(s))
					return true;
			
			// Drops the Thread.getStackTrace frame, which is always at the top of the raw trace.
			if (stackTraceElement.getClassName().compareTo("java.lang.Thread")==0 && stackTraceElement.getMethodName().compareTo("getStackTrace")==0)
				return true;
			
			return false;
		}

		public long getStartupTime()
		{
			return startupTime;
		}

		public StackTraceElement[] getLocation()
		{
			// Returns the stored array itself, so a caller that changes its elements changes them
			// for every later caller.
			return location;
		}
	};
	
	public StartupInformation getStartupInformation();

	void setUserData(String key, Object item);

	Tuples.Tuple2<Boolean, Object> getUserData(String key);

	AutoCloseable Enter();
}
