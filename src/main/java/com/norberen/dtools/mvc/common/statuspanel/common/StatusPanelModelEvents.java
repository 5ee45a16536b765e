/*
 * Property names passed to the status panel model's setProperty and matched by the view's
 * updateView switch.
 */
package com.norberen.dtools.mvc.common.statuspanel.common;

/**
 * Event types fired by Status Panel models.
 */
public class StatusPanelModelEvents {

	/**
	 * Each value equals its constant's name; the switch compares strings, so the values must stay
	 * distinct.
	 */
	public final static String OPEN_MODE_CHANGED = "OPEN_MODE_CHANGED";
	public final static String USING_TEMPORARY_CHANGED = "USING_TEMPORARY_CHANGED";
	public final static String FILE_STATE_CHANGED = "FILE_STATE_CHANGED";
	public final static String CURRENT_LENGTH_CHANGED = "CURRENT_LENGTH_CHANGED";
	public final static String CARET_POSITION_CHANGED = "CARET_POSITION_CHANGED";
	public final static String OVERWRITE_CHANGED = "OVERWRITE_CHANGED";
	public final static String RECORD_NUMBER_CHANGED = "RECORD_NUMBER_CHANGED";
	public final static String PROGRESS_BAR_STATE_CHANGED = "PROGRESS_BAR_STATE_CHANGED";
	public final static String STOP_LOADING = "STOP_LOADING";

}
