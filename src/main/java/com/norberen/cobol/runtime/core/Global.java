/*
 * Holds process-wide runtime state, which the static initializer builds once: the default run
 * unit, the shared memory lists with their locks, the class-to-method map loaded from the class
 * path, a 64-bit flag and the global shutdown handler. The handler is created only when EJB
 * support is off, so the shutdown-handler forwarding methods do nothing while it is null.
 * initialiseRuntime registers that handler as a JVM shutdown hook at most once and marks it
 * installed.
 */
package com.norberen.cobol.runtime.core;

import com.norberen.cobol.api.SharedMemory;
import com.norberen.cobol.api.SharedMemoryBlock;
import com.norberen.cobol.debugging.DbgHandle;
import com.norberen.cobol.runtime.platform.ILockingAbstraction;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Global
{
	public static final List<SharedMemoryBlock> sharedMemory;
	public static final List<SharedMemory> SEE_SharedMemory;
	public static final ILockingAbstraction sharedMemoryLock;
	public static final ILockingAbstraction SEE_SharedMemoryLock;

	public static final Map<String, String> ClassToMethodMap = new HashMap<String, String>();
	public static final boolean ClassToMethodMapActive;
	public static final Map<File, File> JarsOnClassPathMap = new HashMap<File, File>();

	private static GlobalShutdownHandler stopRunHandler;
	private static final RunUnit DefaultRunUnit;

	/**
	 * Derived priorities are 30 before and 70 after the run unit's 50.
	 */
	public static final int RUN_UNIT_PRIORITY = 50;
	public static final int PRE_RUN_UNIT_PRIORITY = RUN_UNIT_PRIORITY - 20;
	public static final int POST_RUN_UNIT_PRIORITY = RUN_UNIT_PRIORITY + 20;

	public static final RunUnit getDefaultRunUnit()
	{
		return DefaultRunUnit;
	}

	static
	{
		// Is64Bit Check
		is64Bit  =String.valueOf(64).equals(RuntimePlatform.getPlatform().getProperty("sun.arch.data.model", String.valueOf(32)));

		if (!RuntimePlatformTuneables.getEjbSupport())
			stopRunHandler = new GlobalShutdownHandler();
		else
			stopRunHandler = null;
		// The default run unit must exist before the shared memory lists and locks below, because
		// they are built from its threading mode.
		DefaultRunUnit = new RunUnit();
		DbgHandle.init();

		sharedMemory = SafeAllocator.createArrayList(DefaultRunUnit.isThreaded());
		SEE_SharedMemory =SafeAllocator.createArrayList(DefaultRunUnit.isThreaded());
		sharedMemoryLock = RuntimePlatform.getReentrantLock(DefaultRunUnit);
		SEE_SharedMemoryLock = RuntimePlatform.getReentrantLock(DefaultRunUnit);

		// Load the class to method map from the class path
		JarProgramMap.loadPropertiesFromClassPath(ClassToMethodMap, JarsOnClassPathMap);
		// True when the class path load added at least one entry.
		ClassToMethodMapActive = ClassToMethodMap.size() != 0;
		
		// Registers platform shutdown at 70, after run-unit-priority work at 50.
		if (stopRunHandler != null)
		{
			// Shut the platform down at post run unit priority
			stopRunHandler.addShutdownHandler(new GlobalShutDownTask(), POST_RUN_UNIT_PRIORITY);
		}
	}
	
	private static final boolean is64Bit;

	/**
	 * Shutdown action that shuts the platform down and lets the list continue with its remaining
	 * actions. compareTo ranks it equal to another instance of this class and greater than
	 * anything else.
	 */
	private static class GlobalShutDownTask implements IPrioritizable<Object>
	{
		@Override
		public PrioritizedList.ActionReply action(Object t)
		{
			RuntimePlatform.shutDown();
			return PrioritizedList.ActionReply.ContinueAction;
		}

		@Override
		public int compareTo(IPrioritizable<Object> o)
		{
			if (!(o instanceof GlobalShutDownTask))
				return 1;
			return 0;
		}
	}

	public static synchronized boolean initialiseRuntime(RunUnit currentRunUnit)
	{
		if (RuntimePlatform.isWebServerOrEjb())
			return false;
		boolean monitorEntered = false;
		try
		{
			// The handler's lock guards the installed check and update, so two run units cannot
			// both register the hook.
			monitorEntered = stopRunHandler.getGlobalShutdownHandlerLock().monitorEnter();

			if (!stopRunHandler.getInstalled())
			{
				boolean bad = false;
				try
				{
					Runtime.getRuntime().addShutdownHook(stopRunHandler);
				}
				catch (IllegalStateException e)
				{
					// addShutdownHook throws this once the JVM is already shutting down; installed
					// stays false.
					bad = true;
				}
				catch (SecurityException e)
				{
					// Ignored
				}
				// A SecurityException leaves bad false, so setup goes on as if the hook had been
				// added.
				if (!bad)
				{
					// The lock is dropped around checkCobsw and taken again before the license
					// call and setInstalled; monitorEntered records the current state, so the
					// finally block exits only a lock that is held.
					if (monitorEntered)
					{
						stopRunHandler.getGlobalShutdownHandlerLock().monitorExit();
					}
					RuntimePlatform.checkCobsw();
					monitorEntered = stopRunHandler.getGlobalShutdownHandlerLock().monitorEnter();
					RuntimePlatform.getLicense(currentRunUnit);
					stopRunHandler.setInstalled(true);
				}
			}
		}
		finally
		{
			if (monitorEntered)
			{
				stopRunHandler.getGlobalShutdownHandlerLock().monitorExit();
			}
		}
		return true;
	}

	public static void removeShutdownHandler(IPrioritizable<Object> stopRunHandler)
	{
		if (Global.stopRunHandler != null)
			Global.stopRunHandler.removeShutdownHandler(stopRunHandler);
	}

	public static void addShutdownHandler(IPrioritizable<Object> stopRunHandler, int priority)
	{
		if (Global.stopRunHandler != null)
			Global.stopRunHandler.addShutdownHandler(stopRunHandler, priority);
	}

	/**
	 * False when no handler exists, which is the case with EJB support on.
	 */
	public static boolean inGlobalStopRun()
	{
		return stopRunHandler == null ? false : stopRunHandler.inGlobalStopRun();
	}

	public static boolean is64bit()
	{
		return is64Bit;
	}
}
