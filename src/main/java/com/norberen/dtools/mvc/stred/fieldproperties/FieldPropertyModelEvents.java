/*
 * Property names that FieldPropertyModel fires when the condition or convert check box changes.
 */
package com.norberen.dtools.mvc.stred.fieldproperties;

public class FieldPropertyModelEvents {

	public final static String CONDITION_CHECKED_CHANGED = "FilePropertyModelEvents.CONDITION_CHECKED_CHANGED";
	public final static String FIELD_CONVERTABLE_CHANGED = "FieldPropertyModelEvents.FIELD_CONVERTABLE_CHANGED";
}
