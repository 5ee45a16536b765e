package com.norberen.dtools.mvc.dfed.instance;

/**
 * This class contains all the model events that DFED may fire
 *
 */
public class FileInstanceModelEvents
	{
	// TODO: These should be prefixed by the [Containing class].[FIELD] e.g:
	// public static final String FILE_INSTANCE_MODEL.SAVE = "SAVE_FILE"; etc...
	// __OR__
	// public static final String SAVE_FILE = FILE_INSTANCE_MODEL.SAVE

	// Complete list of (model) events that DFED can generate...
	public static final String FILE_INSTANCE_HEX_VISIBLE = "FILE_INSTANCE_HEX_VISIBLE";
	/**
	 * Each value equals its constant name. Listeners match on these strings, so changing a value
	 * breaks any listener that compares against the literal.
	 */
	public static final String FILE_INSTANCE_FILESTATE_CHANGED = "FILE_INSTANCE_FILESTATE_CHANGED";
	public static final String FILE_INSTANCE_OVERWRITE_CHANGED = "FILE_INSTANCE_OVERWRITE_CHANGED";
	public static final String FILE_INSTANCE_OPEN_MODE_CHANGED = "FILE_INSTANCE_OPEN_MODE_CHANGED";
	public static final String FILE_INSTANCE_ENCODING_CHANGE = "FILE_INSTANCE_ENCODING_CHANGE";
	public static final String FILE_INSTANCE_FORCE_EXIT_FILE = "FILE_INSTANCE_FORCE_EXIT_FILE";
	public static final String FILE_INSTANCE_STRUCTUREMANAGER_CHANGED = "FILE_INSTANCE_STRUCTUREMANAGER_CHANGED";
	public static final String FILE_INSTANCE_SAVEREVERT_BEGIN = "FILE_INSTANCE_SAVEREVERT_BEGIN";
	public static final String FILE_INSTANCE_SAVE_SUCCESS = "FILE_INSTANCE_SAVE_SUCCESS";
	public static final String FILE_INSTANCE_REVERT_SUCCESS = "FILE_INSTANCE_REVERT_SUCCESS";
	public static final String FILE_INSTANCE_SAVEREVERT_FAILED = "FILE_INSTANCE_SAVEREVERT_FAILED";
	public static final String FAILED_TO_SWITCH_TO_SHARED = "FAILED_TO_SWITCH_TO_SHARED";
	public static final String FAILED_TO_SWITCH_TO_EXCLUSIVE = "FAILED_TO_SWITCH_TO_EXCLUSIVE";
	/**
	 * Raised when the file was closed but could not be reopened. FILE_INSTANCE_FORCE_EXIT_FILE
	 * always follows it.
	 */
	public static final String FAILED_TO_RECOVER_AFTER_FAILED_TO_SWITCH = "FAILED_TO_RECOVER_AFTER_FAILED_TO_SWITCH";
	}
