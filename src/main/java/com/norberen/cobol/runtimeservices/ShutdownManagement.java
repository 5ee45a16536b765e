/*
 * Lets callers have plain Runnables run at shutdown by wrapping each one in a prioritized task and
 * passing it, with 30, to Global's shutdown handlers. The same Runnable can be withdrawn again.
 */
package com.norberen.cobol.runtimeservices;

import com.norberen.cobol.runtime.core.Global;
import com.norberen.cobol.runtime.core.IPrioritizable;
import com.norberen.cobol.runtime.core.PrioritizedList;

public class ShutdownManagement {

	private static class RunnableShutdownTask implements IPrioritizable<Object> {
		
		public final Runnable task;
		
		public RunnableShutdownTask(Runnable task) {
			this.task = task;
		}

		@Override
		public PrioritizedList.ActionReply action(Object argument) {
			task.run();
			return PrioritizedList.ActionReply.ContinueAction;
		}

		@Override
		public int compareTo(IPrioritizable<Object> that) {
			Runnable thatTask = null;
			if (that instanceof RunnableShutdownTask) {
				thatTask = ((RunnableShutdownTask)that).task;
			}
			// Returns 0 only for a wrapper of the very same Runnable instance, so the fresh
			// wrapper built in removeTask compares equal to the one that was added.
			return thatTask == task ? 0 : 1; 
		}
		
	}

	public static void addPreStoprunTask(Runnable task) {
		Global.addShutdownHandler(new RunnableShutdownTask(task), 30);
	}

	public static void removeTask(Runnable task) {
		Global.removeShutdownHandler(new RunnableShutdownTask(task));
	}
	
}
