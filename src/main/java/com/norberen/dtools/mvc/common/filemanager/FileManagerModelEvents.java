/*
 * Holds the string keys the file manager model passes to setProperty, so listeners can tell which
 * change or error occurred. Each value equals its field name except one. The model sends these
 * from both the event thread and worker tasks, and some events carry a value while others carry
 * none.
 */
package com.norberen.dtools.mvc.common.filemanager;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

public class FileManagerModelEvents extends AbstractUserEvents {

	public static final String CONNECTIONS_UPDATED = "CONNECTIONS_UPDATED";

	public static final String CONNECTION_SELECTION_CHANGED = "CONNECTION_SELECTION_CHANGED";

	public static final String CONNECTION_SELECTION_INDEX_CHANGED = "CONNECTION_SELECTION_INDEX_CHANGED";
	
	public static final String CONNECTION_SECURITY_ALERT = "CONNECTION_SECURITY_ALERT";
	
	public static final String CONNECTION_SELECTED_VERIFIED = "CONNECTION_SELECTED_VERIFIED";
	
	public static final String CONNECTION_ERROR = "CONNECTION_ERROR";
	
	public static final String MFFILESYSTEM_ERROR = "MFFILESYSTEM_ERROR";

	public static final String DATASETS_UPDATED = "DATASETS_UPDATED";

	public static final String DATASETS_SUB_UPDATED = "DATASETS_SUB_UPDATED";

	public static final String DATASET_SELECTION_CHANGED = "DATASET_SELECTION_CHANGED";

	public static final String DATASET_OPEN_ENABLE_TOGGLE = "DATASET_OPEN_ENABLE_TOGGLE";

	public static final String DATASET_OPEN_FILEDIALOG = "DATASET_OPEN_FILEDIALOG";
	
	/**
	 * The string sent is "DATASETS_EMPTY", not the field name, so a listener that matches on the
	 * literal must use that value.
	 */
	public static final String DATASETS_REQUEST_EMPTY = "DATASETS_EMPTY";

	public static final String DATASETS_REQUEST_ERROR = "DATASETS_REQUEST_ERROR";

	/**
	 * Carries the resource whose attributes were just read, or null when the catalog is cleared.
	 */
	public static final String DCB_UPDATED = "DCB_UPDATED";

	/**
	 * Sent with no value, after the resource's dataset info has been reset following a failed
	 * attribute read.
	 */
	public static final String DCB_REQUEST_ERROR = "DCB_REQUEST_ERROR";

	public static final String RESOURCE_AUTH_ERROR = "RESOURCE_AUTH_ERROR";
	
	/**
	 * Every model task sends this when it starts running.
	 */
	public static final String LOADING_STARTED = "LOADING_STARTED";

	/**
	 * Sent when the active task count drops to zero, or when all current tasks are stopped.
	 */
	public static final String LOADING_STOPPED = "LOADING_STOPPED";
}
