package com.norberen.cobol.runtime.core;

/**
 * Data for a Cancel callback.
 */
public class CancelData {
	/**
	 * Save area for the program being cancelled
	 */
	public SaveArea saveArea;
	/**
	 * Reason for the call
	 */
	public int reason;
	/**
	 * Run unit associated with the callback.
	 */
	public RunUnit runUnit;

	/**
	 * The argument order is run unit, save area, reason, which differs from the field order.
	 */
	public CancelData(RunUnit run, SaveArea area, int rea) {
		saveArea = area;
		reason = rea;
		runUnit = run;
	}
}
