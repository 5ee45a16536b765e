/*
 * Names of the properties that KeyDefinitionModel announces through setProperty; listeners compare
 * incoming change names with these constants. Most changes carry old and new values, while
 * KEY_MODEL_UPDATED carries the definition itself.
 */
package com.norberen.dtools.mvc.dfed.keydefinition;

public class KeyDefinitionModelEvents {

	/**
	 * Fired after any key or component is inserted or removed, with the whole definition as the
	 * value.
	 */
	public static final String KEY_MODEL_UPDATED = "KEY_MODEL_UPDATED";

	public static final String KEY_MODEL_SELECTION_CHANGE = "KEY_MODEL_SELECTION_CHANGE";

	public static final String KEY_OPTIONS_ENABLED = "KEY_OPTIONS_ENABLED";

	public static final String KEY_COMPRESSION_OPTIONS_ENABLED = "KEY_COMPRESSION_OPTIONS_ENABLED";

	public static final String DUPLICATE_KEY_SELECTED = "DUPLICATE_KEY_SELECTED";

	public static final String SPARSE_KEY_SELECTED = "SPARSE_KEY_SELECTED";

	/**
	 * The string value differs from the constant's name, so listeners must test against the
	 * constant, not a literal copy of its name.
	 */
	public static final String SPARSE_SUBCONTROLS_ENABLED = "SPARSE_CONTROLS_ENABLED";

	public static final String SPARSE_KEY_VALUE_CHANGED = "SPARSE_KEY_VALUE_CHANGED";

	public static final String SPARSE_ENCODING_CHANGED = "SPARSE_ENCODING_CHANGED";

	public static final String COMPRESS_DUPLICATES_SELECTED = "COMPRESS_DUPLICATES_SELECTED";

	public static final String COMPRESS_LEADING_SPACES_SELECTED = "COMPRESS_LEADING_SPACES_SELECTED";

	public static final String COMPRESS_TRAILING_SPACES_SELECTED = "COMPRESS_TRAILING_SPACES_SELECTED";

	public static final String INSERT_KEY_BUTTONS_ENABLED = "INSERT_KEY_BUTTONS_ENABLED";

	public static final String DELETE_KEY_BUTTONS_ENABLED = "DELETE_KEY_BUTTONS_ENABLED";

	public static final String INSERT_KEY_COMPONENT_BUTTONS_ENABLED = "INSERT_KEY_COMPONENT_BUTTONS_ENABLED";

	public static final String DELETE_KEY_COMPONENT_BUTTONS_ENABLED = "DELETE_KEY_COMPONENT_BUTTONS_ENABLED";

	public static final String COMPONENT_CONTROLS_ENABLED = "COMPONENT_CONTROLS_ENABLED";

	public static final String COMPONENT_OFFSET_CHANGED = "COMPONENT_OFFSET_CHANGED";

	public static final String COMPONENT_LENGTH_CHANGED = "COMPONENT_LENGTH_CHANGED";

}
