/*
 * String keys that name the changes a create-data-file model reports to its view. Each key is a
 * public constant, and its value matches its constant name except in two cases marked below.
 * Listeners that match on the raw string rather than on the constant must use the value, not the
 * name. The keys come in two groups. The first group reports that a value changed: the data and
 * structure files, organisation, format, encoding, lengths and options. The second group reports
 * that the state of a field, button, label, box or spinner changed.
 */
package com.norberen.dtools.mvc.dfed.createfile;

/**
 * This class is used to hold the events that the {@link CreateDataFileModel}
 * may send to the {@link ICreateDataFileView}.
 * 
 * 
 */
public class CreateDataFileModelEvents
{
	/**
	 * Marks the end of file creation; the two error keys that follow cover creation failures, one
	 * of them for failures involving the file system.
	 */
	public static final String FILE_CREATED = "FILE_CREATED";

	public static final String ERROR_OCCURRED = "ERROR_OCCURRED";

	public static final String ERROR_WITH_FS_OCCURRED = "ERROR_WITH_FS_OCCURRED";

	public static final String DATA_FILE_CHANGED = "DATA_FILE_CHANGED";

	public static final String STRUCTURE_FILE_CHANGED = "STRUCTURE_FILE_CHANGED";

	public static final String FILE_ORGANIZATION_CHANGED = "FILE_ORGANIZATION_CHANGED";

	public static final String FILE_FORMAT_CHANGED = "FILE_FORMAT_CHANGED";

	public static final String FILE_ENCODING_CHANGED = "FILE_ENCODING_CHANGED";

	public static final String MIN_LENGTH_CHANGED = "MIN_LENGTH_CHANGED";

	public static final String MAX_LENGTH_CHANGED = "MAX_LENGTH_CHANGED";

	/**
	 * The value is spelt "VARIABLE_OPTION_CHANGED" while the constant name is
	 * VARIABLE_OPITON_CHANGED, so string matching has to use the value.
	 */
	public static final String VARIABLE_OPITON_CHANGED = "VARIABLE_OPTION_CHANGED";

	public static final String SAVE_DETAILS_OPTION_CHANGED = "SAVE_DETAILS_OPTION_CHANGED";

	public static final String SAVE_DETAILS_TEXT_CHANGED = "SAVE_DETAILS_TEXT_CHANGED";

	public static final String USE_TEMPORARYFILE_OPTION_CHANGED = "USE_TEMPORARYFILE_OPTION_CHANGED";
	
	/**
	 * From here on, each key reports a change in the state of a widget rather than a change in one
	 * of the model's values.
	 */
	public static final String DATA_FILE_FIELD_STATE_CHANGED = "DATA_FILE_FIELD_STATE_CHANGED";

	public static final String DATA_FILE_RELOAD_BUTTON_STATE_CHANGED = "DATA_FILE_RELOAD_BUTTON_STATE_CHANGED";

	public static final String DATA_FILE_BROWSE_BUTTON_STATE_CHANGED = "DATA_FILE_BROWSE_BUTTON_STATE_CHANGED";

	public static final String STRUCTURE_FILE_FIELD_STATE_CHANGED = "STRUCTURE_FILE_FIELD_STATE_CHANGED";

	public static final String STRUCTURE_FILE_RELOAD_BUTTON_STATE_CHANGED = "STRUCTURE_FILE_RELOAD_BUTTON_STATE_CHANGED";

	public static final String STRUCTURE_FILE_BROWSE_BUTTON_STATE_CHANGED = "STRUCTURE_FILE_BROWSE_BUTTON_STATE_CHANGED";

	public static final String FILE_ORGANIZATION_LABEL_STATE_CHANGED = "FILE_ORGANIZATION_LABEL_STATE_CHANGED";

	public static final String FILE_ORGANIZATION_BOX_STATE_CHANGED = "FILE_ORGANIZATION_BOX_STATE_CHANGED";

	public static final String FILE_FORMAT_LABEL_STATE_CHANGED = "FILE_FORMAT_LABEL_STATE_CHANGED";

	public static final String FILE_FORMAT_BOX_STATE_CHANGED = "FILE_FORMAT_BOX_STATE_CHANGED";

	public static final String KEY_DEFINITION_BUTTON_STATE_CHANGED = "KEY_DEFINITION_BUTTON_STATE_CHANGED";

	public static final String VARIABLE_BOX_STATE_CHANGED = "VARIABLE_BOX_STATE_CHANGED";

	public static final String MIN_LABEL_STATE_CHANGED = "MIN_LABEL_STATE_CHANGED";

	public static final String MIN_SPINNER_STATE_CHANGED = "MIN_SPINNER_STATE_CHANGED";

	public static final String MAX_SPINNER_STATE_CHANGED = "MAX_SPINNER_STATE_CHANGED";

	public static final String SAVE_DETAILS_BOX_STATE_CHANGED = "SAVE_DETAILS_BOX_STATE_CHANGED";

	public static final String USE_TEMPORARYFILE_BOX_STATE_CHANGED = "USE_TEMPORARYFILE_BOX_STATE_CHANGED";

	public static final String CREATE_FILE_BUTTON_STATE_CHANGED = "CREATE_FILE_BUTTON_STATE_CHANGED";

	public static final String CANCEL_FILE_BUTTON_STATE_CHANGED = "CANCEL_FILE_BUTTON_STATE_CHANGED";

	/**
	 * The value "MINIMUM_POSSIBLE_LENGTH_CHANGED" leaves out the "DUE_TO_KEY" part of the constant
	 * name.
	 */
	public static final String MINIMUM_POSSIBLE_LENGTH_DUE_TO_KEY_CHANGED = "MINIMUM_POSSIBLE_LENGTH_CHANGED";

}
