/*
 * Property names that the spool tool bar model passes to setProperty and that the spool tool bar
 * view matches in updateView; the string values, not the constant names, are what must match.
 */
package com.norberen.dtools.mvc.common.toolbar.toolbars.spool;

//Event strings for the Spool Tool Bar
public class SpoolToolBarModelEvents
{
	public static final String FILTERBUTTON_ENABLE_TOGGLE	= "FILTER_TOGGLE";
	public static final String FILTERBOX_ENABLE_TOGGLE		= "FILTERBOX_ENABLE_TOGGLE";
	public static final String	FILTERBOX_SELECTION			= "FILTERBOX_SELECTION";
	public static final String	FILTERBOX_AVAILABLE_MODELS	= "FILTERBOX_AVAILABLE_MODELS";

	public static final String	SWITCH_OPEN_MODE_ENABLE_TOGGLE	= "SWITCH_OPEN_MODE_ENABLE_TOGGLE";

	public static final String	INSERT_ENABLE_TOGGLE	= "INSERT_TOGGLE";
	public static final String	EDIT_ENABLE_TOGGLE		= "EDIT_TOGGLE";
	public static final String	DELETE_ENABLE_TOGGLE	= "DELETE_TOGGLE";
	public static final String	SAVERECORD_ENABLE_TOGGLE	= "SAVE_TOGGLE";
	public static final String	CANCEL_ENABLE_TOGGLE		= "CANCEL_TOGGLE";

	public static final String	HEX_ENABLE_TOGGLE		= "HEX_TOGGLE";
	public static final String	VIEW_RULER_TOGGLE		= "VIEW_RULER_TOGGLE";
	public static final String	ENCODING_SELECTION_CHANGE = "ENCODING_SELECTION_CHANGE";
	public static final String	ENCODING_ENABLE_TOGGLE	= "ENCODING_ENABLE_TOGGLE";

	/**
	 * The view casts this event's new value to Boolean to enable or disable the go-to button.
	 */
	public static final String	GOTO_ENABLE_TOGGLE		= "GOTO_ENABLE_TOGGLE";

	// Key Related:
	public static final String KEYBOX_ENABLE_TOGGLE		= "KEYBOX_ENABLE_TOGGLE";
	public static final String	KEY_DEFINITION_CHANGE	= "KEY_DEFINITION_CHANGE";
	/**
	 * Carries the int index passed to the key box's setSelectedIndex, so it must follow
	 * KEY_DEFINITION_CHANGE, which clears and refills the box.
	 */
	public static final String	KEY_SELECTION_CHANGE	= "KEY_SELECTION_CHANGE";
}
