package com.norberen.runtimeservices.management;

import com.norberen.cobol.runtime.core.IRuntimeSessionManager;

/**
 * Callbacks the runtime posts into RunUnitBeanAggregator when a run unit starts and when it ends.
 */
public interface RunUnitEvents {

	/**
	 * New Runtime manager instance started for the RunUnit
	 * @param runUnit
	 * @param sessionName
	 * @param id
	 */
	public void NewRunUnit(IRuntimeSessionManager runUnit, String sessionName, long id);

	/**
	 * Signal the end of a Runtime instance completion
	 * @param runUnit cannot be null
	 * @param sessionName
	 * @param id
	 */
	public void EndRunUnit(IRuntimeSessionManager runUnit, String sessionName, long id);

}
