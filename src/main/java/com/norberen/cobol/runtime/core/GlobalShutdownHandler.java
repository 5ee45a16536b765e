/*
 * A daemon thread that the JVM runs as a shutdown hook. It keeps a prioritized list of shutdown
 * actions and a stop-run flag. The run method sets the flag and runs every registered action, then
 * prints each RuntimeException that the list returns. One lock guards the list, the flag and the
 * installed marker. Global also uses that lock to make its installed check and hook registration
 * one step.
 */
package com.norberen.cobol.runtime.core;

import com.norberen.cobol.runtime.platform.ILockingAbstraction;

import java.util.List;

public class GlobalShutdownHandler extends Thread
{
	private final ILockingAbstraction globalShutdownHandlerLock = RuntimePlatform.getReentrantLock();
	private final PrioritizedList<IPrioritizable<Object>, Object> shutDownHandlers;
	private boolean isGlobalStopRun = false;
	private boolean installed = false;

	public GlobalShutdownHandler()
	{
		shutDownHandlers = new PrioritizedList<IPrioritizable<Object>, Object>(false, false, 100, true);
		// Marked as a daemon before it is ever started by the JVM as a hook.
		this.setDaemon(true);
	}

	public void addShutdownHandler(IPrioritizable<Object> shutDownHandler, int priority)
	{
		boolean monitorEntered = false;
		try
		{
			monitorEntered = globalShutdownHandlerLock.monitorEnter();

			shutDownHandlers.add(shutDownHandler, priority);
		}
		finally
		{
			if (monitorEntered)
			{
				globalShutdownHandlerLock.monitorExit();
				monitorEntered = false;
			}
		}
	}

	public void removeShutdownHandler(IPrioritizable<Object> shutDownHandler)
	{
		boolean monitorEntered = false;
		try
		{
			monitorEntered = globalShutdownHandlerLock.monitorEnter();

			shutDownHandlers.remove(shutDownHandler);
		}
		finally
		{
			if (monitorEntered)
			{
				globalShutdownHandlerLock.monitorExit();
				monitorEntered = false;
			}
		}
	}

	public boolean getInstalled()
	{
		boolean monitorEntered = false;
		try
		{
			monitorEntered = globalShutdownHandlerLock.monitorEnter();

			return this.installed;
		}
		finally
		{
			if (monitorEntered)
			{
				globalShutdownHandlerLock.monitorExit();
				monitorEntered = false;
			}
		}
	}

	public void setInstalled(boolean installed)
	{
		boolean monitorEntered = false;
		try
		{
			monitorEntered = globalShutdownHandlerLock.monitorEnter();

			this.installed = installed;
		}
		finally
		{
			if (monitorEntered)
			{
				globalShutdownHandlerLock.monitorExit();
				monitorEntered = false;
			}
		}
	}

	@Override
	public void run()
	{
		boolean monitorEntered = false;
		try
		{
			// The lock is held for the whole pass over the actions, so other threads calling add,
			// remove or inGlobalStopRun wait until every action has run.
			monitorEntered = globalShutdownHandlerLock.monitorEnter();
			isGlobalStopRun = true;

			// Run all shutdown handlers
			List<RuntimeException> errors = shutDownHandlers.action();

			// Report these errors
			for (RuntimeException e : errors)
			{
				e.printStackTrace();
			}
		}
		finally
		{
			if (monitorEntered)
			{
				globalShutdownHandlerLock.monitorExit();
				monitorEntered = false;
			}
		}
	}

	public boolean inGlobalStopRun()
	{
		boolean monitorEntered = false;
		try
		{
			monitorEntered = globalShutdownHandlerLock.monitorEnter();

			return this.isGlobalStopRun;
		}
		finally
		{
			if (monitorEntered)
			{
				globalShutdownHandlerLock.monitorExit();
				monitorEntered = false;
			}
		}
	}

	/**
	 * Exposed so Global.initialiseRuntime can hold this same lock across its check-and-install
	 * sequence.
	 */
	public ILockingAbstraction getGlobalShutdownHandlerLock()
	{
		return this.globalShutdownHandlerLock;
	}
}
