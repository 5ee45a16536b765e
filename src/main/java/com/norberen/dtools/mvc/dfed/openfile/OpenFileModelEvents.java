/*
 * String constants that name model change notifications for the open-file dialog. They cover
 * backup progress and completion, the outcome of an open attempt and its error kinds, changes to
 * each user-editable value, and changes to whether each control is enabled or visible. Listeners
 * must compare against the string values, not the constant names. Every value is distinct, and all
 * but two values spell their constant's own name.
 */
package com.norberen.dtools.mvc.dfed.openfile;

public class OpenFileModelEvents {

	public static final String BACKUP_PROGRESS_CHANGED = "BACKUP_PROGRESS_CHANGED";
	
	public static final String BACKUP_FINISHED = "BACKUP_FINISHED";
	
	/**
	 * FILE_OPENED and the names through CONNECTION_ERROR are separate opening outcomes, split by
	 * error kind: general, file system, permission, edit permission, enqueue and connection.
	 */
	public static final String FILE_OPENED = "FILE_OPENED";
	
	public static final String ERROR_OCCURRED = "ERROR_OCCURRED";
	
	public static final String ERROR_WITH_FS_OCCURRED = "ERROR_WITH_FS_OCCURRED";
	
	public static final String NO_PERMISSION_ERROR = "NO_PERMISSION_ERROR";
	
	public static final String NO_EDIT_PERMISSION_ERROR = "NO_EDIT_PERMISSION_ERROR";
	
	public static final String PERMISSION_ERROR = "PERMISSION_ERROR";
	
	/**
	 * The value uses spaces instead of underscores, so code matching the literal text must use
	 * "FAILED TO ENQUEUE".
	 */
	public static final String FAILED_TO_ENQUEUE = "FAILED TO ENQUEUE";
	
	public static final String CONNECTION_ERROR = "CONNECTION_ERROR";
	
	public static final String TEMPORARY_FILE_CANCELED = "TEMPORARY_FILE_CANCELED";
	
	/**
	 * From here to USE_TEMPORARY_OPTION_CHANGED, most names pair with a setter on the controller,
	 * such as setSourceTabSelected, setIsVariable or setSaveToProfile;
	 * SOURCE_TAB_CHANGEABLE_CHANGED and DATASET_CHANGED have no setter there.
	 */
	public static final String SOURCE_TAB_SELECTED_CHANGED = "SOURCE_TAB_SELECTED_CHANGED";
	
	public static final String SOURCE_TAB_CHANGEABLE_CHANGED = "SOURCE_TAB_CHANGEABLE_CHANGED";
	
	public static final String DATASET_CHANGED = "DATASET_CHANGED";
	
	public static final String DATA_FILE_CHANGED = "DATA_FILE_CHANGED";
	
	public static final String STRUCTURE_FILE_CHANGED = "STRUCTURE_FILE_CHANGED";
	
	public static final String USERNAME_CHANGED = "USERNAME_CHANGED";
	
	public static final String PASSWORD_CHANGED = "PASSWORD_CHANGED";
	
	public static final String FILE_ORGANIZATION_CHANGED = "FILE_ORGANIZATION_CHANGED";
	
	public static final String FILE_FORMAT_CHANGED = "FILE_FORMAT_CHANGED";
	
	public static final String FILE_ENCODING_CHANGED = "FILE_ENCODING_CHANGED";
	
	public static final String MIN_LENGTH_CHANGED = "MIN_LENGTH_CHANGED";
	
	public static final String MAX_LENGTH_CHANGED = "MAX_LENGTH_CHANGED";
	
	/**
	 * The constant's name and its value are spelled differently; the value is
	 * VARIABLE_OPTION_CHANGED, and any matching must use the value.
	 */
	public static final String VARIABLE_OPITON_CHANGED = "VARIABLE_OPTION_CHANGED";
	
	public static final String SAVE_DETAILS_OPTION_CHANGED = "SAVE_DETAILS_OPTION_CHANGED";
	
	public static final String SAVE_DETAILS_TEXT_CHANGED = "SAVE_DETAILS_TEXT_CHANGED";
	
	public static final String USE_TEMPORARY_OPTION_CHANGED = "USE_TEMPORARY_OPTION_CHANGED";
	
	/**
	 * From here to the end, each name refers to one control. Most sit beside a controller getter
	 * for the same control, such as getDataFileFieldEnabled. The backup and filler stop buttons
	 * and progress bars, however, use _STATE_CHANGED names while their getters report visibility.
	 */
	public static final String DATA_FILE_FIELD_STATE_CHANGED = "DATA_FILE_FIELD_STATE_CHANGED";
	
	public static final String DATA_FILE_RELOAD_BUTTON_VISIBLE_CHANGED = "DATA_FILE_RELOAD_BUTTON_VISIBLE_CHANGED";
	
	public static final String DATA_FILE_RELOAD_BUTTON_STATE_CHANGED = "DATA_FILE_RELOAD_BUTTON_STATE_CHANGED";
	
	public static final String DATA_FILE_AUTH_RELOAD_BUTTON_VISIBLE_CHANGED = "DATA_FILE_AUTH_RELOAD_BUTTON_VISIBLE_CHANGED";
	
	public static final String DATA_FILE_BROWSE_BUTTON_VISIBLE_CHANGED = "DATA_FILE_BROWSE_BUTTON_VISIBLE_CHANGED";
	
	public static final String DATA_FILE_BROWSE_BUTTON_STATE_CHANGED = "DATA_FILE_BROWSE_BUTTON_STATE_CHANGED";	
	
	public static final String STRUCTURE_FILE_FIELD_STATE_CHANGED = "STRUCTURE_FILE_FIELD_STATE_CHANGED";

	public static final String STRUCTURE_FILE_RELOAD_BUTTON_STATE_CHANGED = "STRUCTURE_FILE_RELOAD_BUTTON_STATE_CHANGED";

	public static final String STRUCTURE_FILE_BROWSE_BUTTON_STATE_CHANGED = "STRUCTURE_FILE_BROWSE_BUTTON_STATE_CHANGED";	
	
	public static final String AUTH_PANEL_VISIBLE_CHANGED = "AUTH_PANEL_VISIBLE_CHANGED";
	
	public static final String AUTH_PANEL_STATE_CHANGED = "AUTH_PANEL_STATE_CHANGED";
	
	public static final String FILE_ORGANIZATION_LABEL_STATE_CHANGED = "FILE_ORGANIZATION_LABEL_STATE_CHANGED";	
	
	public static final String FILE_ORGANIZATION_BOX_STATE_CHANGED = "FILE_ORGANIZATION_BOX_STATE_CHANGED";
	
	public static final String FILE_FORMAT_LABEL_STATE_CHANGED = "FILE_FORMAT_LABEL_STATE_CHANGED";
	
	public static final String FILE_FORMAT_BOX_STATE_CHANGED = "FILE_FORMAT_BOX_STATE_CHANGED";
	
	public static final String FILE_ENCODING_LABEL_STATE_CHANGED = "FILE_ENCODING_LABEL_STATE_CHANGED";
	
	public static final String FILE_ENCODING_BOX_STATE_CHANGED = "FILE_ENCODING_BOX_STATE_CHANGED";
	
	public static final String VARIABLE_BOX_STATE_CHANGED = "VARIABLE_BOX_STATE_CHANGED";
	
	public static final String MIN_LABEL_STATE_CHANGED = "MIN_LABEL_STATE_CHANGED";
	
	public static final String MIN_SPINNER_STATE_CHANGED = "MIN_SPINNER_STATE_CHANGED";
	
	public static final String MAX_LABEL_STATE_CHANGED = "MAX_LABEL_STATE_CHANGED";
	
	public static final String MAX_SPINNER_STATE_CHANGED = "MAX_SPINNER_STATE_CHANGED";

	public static final String SAVE_DETAILS_BOX_STATE_CHANGED = "SAVE_DETAILS_BOX_STATE_CHANGED";
	
	public static final String USE_TEMPORARY_BOX_STATE_CHANGED = "USE_TEMPORARY_BOX_STATE_CHANGED";
	
	public static final String BACKUP_STOP_BUTTON_STATE_CHANGED = "BACKUP_STOP_BUTTON_STATE_CHANGED";
	
	/**
	 * This and BACKUP_STOP_BUTTON_STATE_CHANGED are different values for the same stop button, so
	 * a listener watching one does not receive the other.
	 */
	public static final String BACKUP_STOP_BUTTON_ENABLED_CHANGED = "BACKUP_STOP_BUTTON_ENABLED_CHANGED";
	
	public static final String FILLER_BACKUP_STOP_BUTTON_STATE_CHANGED = "FILLER_BACKUP_STOP_BUTTON_STATE_CHANGED";
	
	public static final String BACKUP_PROGRESS_BAR_STATE_CHANGED = "BACKUP_PROGRESS_BAR_STATE_CHANGED";
	
	public static final String FILLER_BACKUP_PROGRESS_BAR_STATE_CHANGED = "FILLER_BACKUP_PROGRESS_BAR_STATE_CHANGED";
	
	public static final String BACKUP_FILE_BROWSER_BUTTON_STATE_CHANGED = "BACKUP_FILE_BROWSER_BUTTON_STATE_CHANGED";
	
	public static final String OPEN_FILE_BROWSE_BUTTON_STATE_CHANGED = "OPEN_FILE_BROWSE_BUTTON_STATE_CHANGED";
	
	public static final String OPEN_FILE_EDIT_BUTTON_STATE_CHANGED = "OPEN_FILE_EDIT_BUTTON_STATE_CHANGED";
	
	public static final String CANCEL_FILE_BUTTON_STATE_CHANGED = "CANCEL_FILE_BUTTON_STATE_CHANGED";
}
